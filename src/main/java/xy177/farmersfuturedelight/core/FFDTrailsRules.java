/*
 * Static rules called from outside this class for three behaviours: minecart drops, player step
 * sounds, and enchanting-table bookshelf checks. For the four listed cart classes, the cart drops
 * a single item in place of its usual drops. Step sounds come from `playBlockStep`, which scales a
 * block's own sound for wading steps and for steps on thin surface layers. `enchantingParticles`
 * calls `getEnchantPower` for each candidate bookshelf. `getEnchantPower` counts a bookshelf only
 * when the block midway to the table is in the `isEnchantingGap` list.
 */
package xy177.farmersfuturedelight.core;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityMinecart;
import net.minecraft.entity.item.EntityMinecartChest;
import net.minecraft.entity.item.EntityMinecartFurnace;
import net.minecraft.entity.item.EntityMinecartHopper;
import net.minecraft.entity.item.EntityMinecartTNT;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockGlowLichen;
import xy177.farmersfuturedelight.common.block.BlockSculkVein;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public final class FFDTrailsRules {

	private FFDTrailsRules() {
	}

	/**
	 * Compares the exact runtime class, so subclasses of these carts do not match. Returns null
	 * for a plain cart or any other type.
	 */
	private static Item combinedMinecart(EntityMinecart cart) {
		Class<?> type = cart.getClass();
		if (type == EntityMinecartChest.class) {
			return Items.field_151108_aI;
		}
		if (type == EntityMinecartFurnace.class) {
			return Items.field_151109_aJ;
		}
		if (type == EntityMinecartHopper.class) {
			return Items.field_151140_bW;
		}
		if (type == EntityMinecartTNT.class) {
			return Items.field_151142_bV;
		}
		return null;
	}

	public static Item minecartDrop(Item original, EntityMinecart cart) {
		Item combined = combinedMinecart(cart);
		return combined == null ? original : combined;
	}

	/**
	 * Returns null without dropping for combined carts; other carts drop through their own call.
	 */
	public static EntityItem dropMinecartBlock(EntityMinecart cart, ItemStack stack, float offset) {
		return combinedMinecart(cart) == null ? cart.func_70099_a(stack, offset) : null;
	}

	public static EntityItem dropMinecartBlock(EntityMinecart cart, Item item, int count, float offset) {
		return combinedMinecart(cart) == null ? cart.func_145778_a(item, count, offset) : null;
	}

	/**
	 * Plays the floor block's sound at 5% volume and 80% pitch for a player who is on the ground
	 * and not swimming. The floor must not be air, and must either not be a liquid or be
	 * waterlogged.
	 */
	public static void playMuffledWadingStep(Entity entity, BlockPos support) {
		if (!(entity instanceof EntityPlayer) || !entity.field_70122_E
				|| FFDGameplayHooks.isSwimming((EntityPlayer) entity)) {
			return;
		}
		IBlockState floor = entity.field_70170_p.func_180495_p(support);
		if (!floor.func_177230_c().isAir(floor, entity.field_70170_p, support)
				&& (!floor.func_185904_a().func_76224_d() || WaterloggedBlockApi.isWaterlogged(entity.field_70170_p, support))) {
			playBlockStep(entity, support, floor, 0.05F, 0.8F);
		}
	}

	/**
	 * Checks the block above `support`. Every listed block plays its own step at 15% volume. The
	 * `combination` blocks also play the support block's step at 5% volume and 80% pitch. Returns
	 * false, with no sound, for non-players and unlisted blocks.
	 */
	public static boolean playLayeredStep(Entity entity, BlockPos support) {
		if (!(entity instanceof EntityPlayer)) {
			return false;
		}
		BlockPos surfacePos = support.func_177984_a();
		IBlockState surface = entity.field_70170_p.func_180495_p(surfacePos);
		Block block = surface.func_177230_c();
		boolean combination = block == Blocks.field_150404_cg || block == Blocks.field_150431_aC
				|| block == FFDBlocks.MOSS_CARPET || block == FFDBlocks.NETHER_SPROUTS
				|| block == FFDBlocks.WARPED_ROOTS || block == FFDBlocks.CRIMSON_ROOTS;
		if (!combination && block != Blocks.field_150392_bi && block != FFDBlocks.POWDER_SNOW
				&& !(block instanceof BlockSculkVein) && !(block instanceof BlockGlowLichen)
				&& block != FFDBlocks.SMALL_AMETHYST_BUD && block != FFDBlocks.PINK_PETALS) {
			return false;
		}
		playBlockStep(entity, surfacePos, surface, 0.15F, 1.0F);
		if (combination) {
			playBlockStep(entity, support, entity.field_70170_p.func_180495_p(support), 0.05F, 0.8F);
		}
		return true;
	}

	/**
	 * Scales the block's sound-type volume and pitch by the given factors, relative to the
	 * entity's position.
	 */
	private static void playBlockStep(Entity entity, BlockPos pos, IBlockState state, float volume, float pitch) {
		SoundType sound = state.func_177230_c().getSoundType(state, entity.field_70170_p, pos, entity);
		entity.func_184185_a(sound.func_185844_d(),
				sound.func_185843_a() * volume,
				sound.func_185847_b() * pitch);
	}

	public static float getEnchantPower(World world, BlockPos bookshelf, BlockPos table) {
		// The block halfway between table and bookshelf must not obstruct
		BlockPos gap = new BlockPos(table.func_177958_n() + (bookshelf.func_177958_n() - table.func_177958_n()) / 2,
				bookshelf.func_177956_o(),
				table.func_177952_p() + (bookshelf.func_177952_p() - table.func_177952_p()) / 2);
		// An obstructed gap yields zero power, whatever the bookshelf is.
		return isEnchantingGap(world, gap) ? ForgeHooks.getEnchantPower(world, bookshelf) : 0.0F;
	}

	private static boolean isEnchantingGap(World world, BlockPos pos) {
		IBlockState state = world.func_180495_p(pos);
		Block block = state.func_177230_c();
		if (block == Blocks.field_150398_cm) {
			// The variant is read from the state returned by `func_185899_b`, and only the grass
			// and fern variants count as open.
			BlockDoublePlant.EnumPlantType type =
					state.func_185899_b(world, pos).func_177229_b(BlockDoublePlant.field_176493_a);
			return type == BlockDoublePlant.EnumPlantType.GRASS || type == BlockDoublePlant.EnumPlantType.FERN;
		}
		// Any other block counts as open only if it is air or one of these listed blocks.
		return block.isAir(state, world, pos)
				|| block == Blocks.field_150355_j
				|| block == Blocks.field_150358_i
				|| block == Blocks.field_150353_l
				|| block == Blocks.field_150356_k
				|| block == Blocks.field_150329_H
				|| block == Blocks.field_150330_I
				|| block == Blocks.field_150480_ab
				|| block == Blocks.field_150431_aC
				|| block == Blocks.field_150395_bd
				|| block == Blocks.field_189881_dj
				|| block == FFDBlocks.LIGHT
				|| block == FFDBlocks.SEAGRASS
				|| block == FFDBlocks.TALL_SEAGRASS
				|| block == FFDBlocks.SOUL_FIRE
				|| block instanceof BlockGlowLichen
				|| block == FFDBlocks.BUBBLE_COLUMN
				|| block == FFDBlocks.WARPED_ROOTS
				|| block == FFDBlocks.NETHER_SPROUTS
				|| block == FFDBlocks.CRIMSON_ROOTS
				|| block == FFDBlocks.HANGING_ROOTS;
	}

	/**
	 * Visits the 16 ring positions of the 5×5 square around the table, at heights 0 and 1, for 32
	 * candidates.
	 */
	public static void enchantingParticles(World world, BlockPos table, Random random) {
		for (int x = -2; x <= 2; x++) {
			for (int z = -2; z <= 2; z++) {
				// Skips the inner 3×3 square, where at least one of |x| and |z| is below 2.
				if (Math.abs(x) != 2 && Math.abs(z) != 2) {
					continue;
				}
				for (int y = 0; y <= 1; y++) {
					// The one-in-16 roll comes first, so the world reads in `getEnchantPower` run
					// only for the candidates it picks.
					if (random.nextInt(16) == 0
							&& getEnchantPower(world, table.func_177982_a(x, y, z), table) > 0.0F) {
						// Starts two blocks above the table centre. The last three arguments take
						// the candidate's offset, with random jitter and an extra downward shift
						// on y.
						world.func_175688_a(EnumParticleTypes.ENCHANTMENT_TABLE,
								table.func_177958_n() + 0.5,
								table.func_177956_o() + 2.0,
								table.func_177952_p() + 0.5,
								x + random.nextFloat() - 0.5,
								y - random.nextFloat() - 1.0F,
								z + random.nextFloat() - 0.5);
					}
				}
			}
		}
	}
}
