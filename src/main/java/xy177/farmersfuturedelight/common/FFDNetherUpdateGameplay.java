/*
 * Static hooks that change vanilla values, plus a few handlers. Each hook takes the caller's
 * original result and returns either that value or a replacement. Hoes get mining speed,
 * durability loss and enchantability from their tool material on the blocks matched by hoeTarget,
 * along with extra enchantments. knockBack recomputes knockback through the Forge event. The
 * bonemeal handler turns the clicked block into a nylium picked from its neighbours.
 * updateEndermanBlocks edits the enderman carry list.
 */
package xy177.farmersfuturedelight.common;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemHoe;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
/**
 * Hoe mining and enchanting, nylium bonemeal, knockback and enderman-carriable blocks.
 */
public final class FFDNetherUpdateGameplay {
	/**
	 * Resolved once by either field name; hoeMaterial reads it for every hoe hook.
	 */
	private static final java.lang.reflect.Field HOE_MATERIAL = ReflectionHelper
			.findField(ItemHoe.class, "toolMaterial", "field_77843_a");

	private FFDNetherUpdateGameplay() {
	}

	/**
	 * Shared by destroySpeed and destroyed, so the faster mining and the extra durability cost
	 * always apply to the same set of blocks: one material, three vanilla blocks and four mod
	 * blocks.
	 */
	public static boolean hoeTarget(IBlockState state) {
		Block block = state.func_177230_c();
		return (state.func_185904_a() == Material.field_151584_j) || block == Blocks.field_150407_cf
				|| block == Blocks.field_150360_v || block == Blocks.field_189878_dg
				|| effective(block, FFDBlocks.WARPED_WART_BLOCK) || effective(block, FFDBlocks.SHROOMLIGHT)
				|| effective(block, FFDBlocks.DRIED_KELP_BLOCK) || effective(block, FFDBlocks.TARGET);
	}

	/**
	 * Matches the mod's own block or whatever FFDItems.effectiveBlock maps it to, so a substituted
	 * block still counts.
	 */
	private static boolean effective(Block actual, Block local) {
		return actual == local || actual == FFDItems.effectiveBlock(local);
	}

	/**
	 * Only reached after an instanceof ItemHoe check; a reflection failure is rethrown unchecked
	 * rather than silently returning a default.
	 */
	private static Item.ToolMaterial hoeMaterial(Item item) {
		try {
			return (Item.ToolMaterial) HOE_MATERIAL.get(item);
		} catch (IllegalAccessException exception) {
			throw new IllegalStateException(exception);
		}
	}

	public static float destroySpeed(float original, ItemStack stack, IBlockState state) {
		return stack.func_77973_b() instanceof ItemHoe && hoeTarget(state)
				? hoeMaterial(stack.func_77973_b()).func_77998_b() : original;
	}

	public static int enchantability(int original, Item item) {
		return item instanceof ItemHoe ? hoeMaterial(item).func_77995_e() : original;
	}

	/**
	 * The three listed enchantments are forced true for any hoe, even when original is false.
	 * Otherwise && binds tighter, so this reads original || (that item && that enchantment).
	 */
	public static boolean canEnchant(boolean original, ItemStack stack, Enchantment enchantment) {
		if (stack.func_77973_b() instanceof ItemHoe && (enchantment == net.minecraft.init.Enchantments.field_185305_q
				|| enchantment == net.minecraft.init.Enchantments.field_185308_t
				|| enchantment == net.minecraft.init.Enchantments.field_185306_r)) {
			return true;
		}
		return original || stack.func_77973_b() == net.minecraft.init.Items.field_151111_aL
				&& enchantment == net.minecraft.init.Enchantments.field_190940_C;
	}

	public static boolean destroyed(boolean original, ItemStack stack, IBlockState state, EntityLivingBase user) {
		// Damage is applied only on the server side; original is returned unchanged, so this adds
		// one point on top of whatever the caller already charged.
		if (stack.func_77973_b() instanceof ItemHoe && hoeTarget(state) && !user.field_70170_p.field_72995_K) {
			stack.func_77972_a(1, user);
		}
		return original;
	}

	/**
	 * Fires the Forge knockback event and applies the resulting knockback, reduced by knockback resistance.
	 */
	public static void knockBack(EntityLivingBase entity, Entity attacker, float strength, double ratioX, double ratioZ) {
		net.minecraftforge.event.entity.living.LivingKnockBackEvent event =
				net.minecraftforge.common.ForgeHooks.onLivingKnockBack(entity, attacker, strength, ratioX, ratioZ);
		if (event.isCanceled()) {
			return;
		}
		// Resistance is clamped to 0..1, so the impulse never flips sign. Strength 0.4 with
		// resistance 0.5 gives impulse 0.2.
		double resistance = net.minecraft.util.math.MathHelper.func_151237_a(
				entity.func_110148_a(net.minecraft.entity.SharedMonsterAttributes.field_111266_c).func_111126_e(),
				0, 1);
		double impulse = event.getStrength() * (1 - resistance);
		double length = Math.sqrt(event.getRatioX() * event.getRatioX() + event.getRatioZ() * event.getRatioZ());
		// Zero impulse, or a near-zero direction that would divide by almost nothing, leaves
		// motion untouched.
		if (impulse <= 0 || length < 1.0E-8) {
			return;
		}
		entity.field_70160_al = true;
		entity.field_70133_I = true;
		// The ratio is normalised. For ratio (3, 4), length 5 and impulse 0.2, x motion becomes
		// half the old value minus 0.12 and z motion half minus 0.16.
		entity.field_70159_w = entity.field_70159_w / 2 - event.getRatioX() / length * impulse;
		entity.field_70179_y = entity.field_70179_y / 2 - event.getRatioZ() / length * impulse;
		if (entity.field_70122_E) {
			// Lift is added only on the ground and is capped at 0.4.
			entity.field_70181_x = Math.min(0.4D, entity.field_70181_x / 2 + impulse);
		}
	}

	@net.minecraftforge.fml.common.eventhandler.SubscribeEvent(priority = net.minecraftforge.fml.common.eventhandler
			.EventPriority.LOW)
	public static void bonemeal(BonemealEvent event) {
		// Only unresolved (DEFAULT) events on field_150424_aL are handled, and only when the state
		// above fails func_185915_l. LOW priority lets earlier handlers claim the event first.
		if (event.getResult() != net.minecraftforge.fml.common.eventhandler.Event.Result.DEFAULT
				|| event.getBlock().func_177230_c() != Blocks.field_150424_aL
				|| event.getWorld().func_180495_p(event.getPos().func_177984_a()).func_185915_l()) {
			return;
		}
		Block crimson = FFDItems.effectiveBlock(FFDBlocks.CRIMSON_NYLIUM);
		Block warped = FFDItems.effectiveBlock(FFDBlocks.WARPED_NYLIUM);
		boolean nearCrimson = false;
		boolean nearWarped = false;
		// Scans the 3x3x3 cube around and including the clicked block, skipping positions where
		// func_175667_e is false.
		for (BlockPos nearby : BlockPos.func_177980_a(event.getPos().func_177982_a(-1, -1, -1),
				event.getPos().func_177982_a(1, 1, 1))) {
			if (!event.getWorld().func_175667_e(nearby)) {
				continue;
			}
			Block block = event.getWorld().func_180495_p(nearby).func_177230_c();
			// A null effective block never matches, so that kind of nylium can never be chosen.
			nearCrimson |= crimson != null && block == crimson;
			nearWarped |= warped != null && block == warped;
		}
		if (!nearCrimson && !nearWarped) {
			return;
		}
		if (!event.getWorld().field_72995_K) {
			// Both kinds nearby gives a coin flip. Otherwise the one found is used, which cannot
			// be null because its flag only became true on a non-null match.
			Block selected = nearCrimson && nearWarped
					? (event.getWorld().field_73012_v.nextBoolean() ? warped : crimson)
					: (nearWarped ? warped : crimson);
			event.getWorld().func_180501_a(event.getPos(), selected.func_176223_P(), 3);
		}
		// ALLOW is set on both sides, so the client treats the bonemeal as used even though only
		// the server places the block.
		event.setResult(net.minecraftforge.fml.common.eventhandler.Event.Result.ALLOW);
	}

	public static void updateEndermanBlocks() {
		// Netherrack is not carriable; the nylium, fungus and roots blocks are.
		net.minecraft.entity.monster.EntityEnderman.setCarriable(Blocks.field_150424_aL, false);
		for (Block local : new Block[] {
				FFDBlocks.CRIMSON_NYLIUM, FFDBlocks.WARPED_NYLIUM, FFDBlocks.CRIMSON_FUNGUS,
				FFDBlocks.WARPED_FUNGUS, FFDBlocks.CRIMSON_ROOTS, FFDBlocks.WARPED_ROOTS
		}) {
			Block block = FFDItems.effectiveBlock(local);
			// Null or field_150350_a substitutes are skipped so they are never registered as
			// carriable.
			if (block != null && block != Blocks.field_150350_a) {
				net.minecraft.entity.monster.EntityEnderman.setCarriable(block, true);
			}
		}
	}

}
