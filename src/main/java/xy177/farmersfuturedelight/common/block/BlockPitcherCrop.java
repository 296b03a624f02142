/*
 * A two-block crop whose age (0..4) is driven by its lower half; the upper half is a copy of the
 * lower state with HALF set to UPPER and appears once age reaches TALL_AGE. Random ticks and
 * growth requests both go through canAdvance, which checks age, world height, light and headroom,
 * and then through advance, which writes the new age below and, from age 3, the upper block as
 * well. func_180671_f ties the halves together: an upper half needs a lower half of age 3 or more
 * beneath it, and a lower half that old needs its upper half above it. Only the lower half drops
 * items.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCrops;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.ForgeEventFactory;

import xy177.farmersfuturedelight.common.entity.EntityRavager;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public final class BlockPitcherCrop extends BlockCrops {
	public static final PropertyEnum<BlockDoublePlant.EnumBlockHalf> HALF = PropertyEnum.func_177709_a("half", BlockDoublePlant.EnumBlockHalf.class);
	/**
	 * Ages 0..4 use the low three metadata bits; HALF takes the bit with value 8.
	 */
	private static final PropertyInteger STAGE = PropertyInteger.func_177719_a("age", 0, 4);
	/**
	 * The age from which the upper half must exist above the lower one.
	 */
	private static final int TALL_AGE = 3;
	/**
	 * Bottom -1 extends the box 1/16 below the block into the soil.
	 */
	private static final AxisAlignedBB BULB = column(6, -1, 3);
	private static final AxisAlignedBB STEM = column(10, -1, 5);
	private static final AxisAlignedBB[] LOWER_SHAPES = {
			BULB,
			column(10, -1, 14),
			column(10, -1, 16),
			column(10, -1, 16),
			column(10, -1, 16)
	};
	/**
	 * Ages 0 to 2 have no upper half, so their entries hold field_185506_k as a marker that
	 * func_185496_a replaces.
	 */
	private static final AxisAlignedBB[] UPPER_SHAPES = {
			field_185506_k,
			field_185506_k,
			field_185506_k,
			column(10, 0, 11),
			column(10, 0, 15)
	};

	public BlockPitcherCrop() {
		this.setRegistryName("farmers_future_delight", "pitcher_crop");
		this.func_149663_c("farmers_future_delight.pitcher_plant");
		this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(STAGE, 0).func_177226_a(HALF, BlockDoublePlant.EnumBlockHalf.LOWER));
	}

	static AxisAlignedBB column(int width, int bottom, int top) {
		// Width is in sixteenths and the inset is split evenly on both sides: width 10 gives (16 -
		// 10) / 32 = 0.1875, so the box spans 0.1875 to 0.8125; column(6, -1, 3) spans y -0.0625
		// to 0.1875.
		double inset = (16 - width) / 32.0D;
		return new AxisAlignedBB(inset, bottom / 16.0D, inset, 1.0D - inset, top / 16.0D, 1.0D - inset);
	}

	static boolean isHalf(IBlockState state, Block block, BlockDoublePlant.EnumBlockHalf half) {
		// The block check comes first, so HALF is only read from states of the given block;
		// BlockPitcherPlant passes itself here because its states also carry HALF.
		return state.func_177230_c() == block && state.func_177229_b(HALF) == half;
	}

	protected PropertyInteger func_185524_e() {
		return STAGE;
	}

	protected BlockStateContainer func_180661_e() {
		return new BlockStateContainer(this, new IProperty[] { STAGE, HALF });
	}

	public int func_185526_g() {
		return 4;
	}

	public IBlockState func_176203_a(int meta) {
		// meta & 7 can be up to 7 and is clamped to the maximum age 4; bit 8 picks the half, so
		// meta 11 gives an upper half at age 3.
		return this.func_185528_e(Math.min(meta & 7, this.func_185526_g()))
				.func_177226_a(HALF, (meta & 8) == 0 ? BlockDoublePlant.EnumBlockHalf.LOWER : BlockDoublePlant.EnumBlockHalf.UPPER);
	}

	public int func_176201_c(IBlockState state) {
		// The inverse of the decoder: an upper half at age 4 gives 4 | 8 = 12.
		return this.func_185527_x(state) | (state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER ? 8 : 0);
	}

	protected Item func_149866_i() {
		return FFDItems.PITCHER_POD;
	}

	protected Item func_149865_P() {
		return FFDItems.PITCHER_PLANT;
	}

	public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
		// The table is chosen by half and indexed by age; the field_185506_k marker is swapped for
		// field_185505_j for this query only.
		AxisAlignedBB shape = (state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.LOWER ? LOWER_SHAPES : UPPER_SHAPES)[this.func_185527_x(state)];
		return shape == field_185506_k ? field_185505_j : shape;
	}

	public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
		if (state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER) {
			// An upper half returns field_185506_k at every age; a lower half uses the small bulb
			// at age 0 and the stem afterwards.
			return field_185506_k;
		}
		return this.func_185527_x(state) == 0 ? BULB : STEM;
	}

	public boolean func_180671_f(World world, BlockPos pos, IBlockState state) {
		if (state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER) {
			IBlockState below = world.func_180495_p(pos.func_177977_b());
			// An upper half is valid only above a lower half of this block aged 3 or more.
			return isHalf(below, this, BlockDoublePlant.EnumBlockHalf.LOWER) && this.func_185527_x(below) >= TALL_AGE;
		}
		IBlockState soil = world.func_180495_p(pos.func_177977_b());
		// A lower half needs light of at least 8 or func_175678_i, a soil that sustains it, and
		// from age 3 its upper half above; a lower half at age 3 with air above fails and is
		// broken on its next tick.
		return (world.func_175699_k(pos) >= 8 || world.func_175678_i(pos))
				&& soil.func_177230_c().canSustainPlant(soil, world, pos.func_177977_b(), EnumFacing.UP, this)
				&& (this.func_185527_x(state) < TALL_AGE || isHalf(world.func_180495_p(pos.func_177984_a()), this, BlockDoublePlant.EnumBlockHalf.UPPER));
	}

	public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
		// Only the lower half runs growth, so a plant is never advanced twice in one pass.
		if (state.func_177229_b(HALF) != BlockDoublePlant.EnumBlockHalf.LOWER) {
			return;
		}
		if (!this.func_180671_f(world, pos, state)) {
			// An unsupported lower half is broken with func_175655_b and true, and the tick ends
			// there.
			world.func_175655_b(pos, true);
			return;
		}

		int age = this.func_185527_x(state);
		if (!this.canAdvance(world, pos, age)) {
			return;
		}

		float speed = func_180672_a(this, world, pos);
		// Roughly one chance in (int)(25 / speed) + 1: speed 5 gives 1 in 6.
		// ForgeHooks.onCropsGrowPre receives this roll and returns the final decision.
		if (ForgeHooks.onCropsGrowPre(world, pos, state, random.nextInt((int) (25.0F / speed) + 1) == 0)) {
			// The post-growth hook fires only when advance actually wrote the new state.
			if (this.advance(world, pos, state)) {
				ForgeHooks.onCropsGrowPost(world, pos, state, world.func_180495_p(pos));
			}
		}
	}

	public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean client) {
		if (state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER) {
			// A request on the upper half is redirected to the lower half; if no lower half of
			// this block is there, nothing grows.
			pos = pos.func_177977_b();
			state = world.func_180495_p(pos);
			if (!isHalf(state, this, BlockDoublePlant.EnumBlockHalf.LOWER)) {
				return false;
			}
		}
		return this.canAdvance(world, pos, this.func_185527_x(state));
	}

	public void func_176474_b(World world, Random random, BlockPos pos, IBlockState state) {
		if (state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER) {
			pos = pos.func_177977_b();
			state = world.func_180495_p(pos);
		}
		// isHalf is checked again because the redirect may have read a block that is not this
		// crop.
		if (isHalf(state, this, BlockDoublePlant.EnumBlockHalf.LOWER) && this.canAdvance(world, pos, this.func_185527_x(state))) {
			this.advance(world, pos, state);
		}
	}

	// From age 3 on the crop needs a free (or already its own) block above for the upper half.
	private boolean canAdvance(World world, BlockPos pos, int age) {
		// No growth past the maximum age, or when the row above would be outside the world height.
		if (age >= this.func_185526_g() || pos.func_177956_o() + 1 >= world.func_72800_K()) {
			return false;
		}
		// The same light rule that func_180671_f applies to the lower half.
		if (world.func_175699_k(pos) < 8 && !world.func_175678_i(pos)) {
			return false;
		}
		// Growing to age 1 or 2 needs no headroom: age 1 to 2 returns here, while age 2 to 3 goes
		// on to check the block above.
		if (age + 1 < TALL_AGE) {
			return true;
		}
		// The block above must be air or already this crop's upper half; any other block stops
		// growth.
		return world.func_175623_d(pos.func_177984_a())
				|| isHalf(world.func_180495_p(pos.func_177984_a()), this, BlockDoublePlant.EnumBlockHalf.UPPER);
	}

	private boolean advance(World world, BlockPos pos, IBlockState old) {
		int age = this.func_185527_x(old) + 1;
		IBlockState grown = old.func_177226_a(STAGE, age);
		// If the lower write fails, the upper half is left alone and false stops the post-growth
		// hook.
		if (!world.func_180501_a(pos, grown, 2)) {
			return false;
		}
		if (age >= TALL_AGE) {
			// The upper half copies the new age, and it is written after the lower half so that
			// its validity check finds a lower half already aged 3 or more.
			world.func_180501_a(pos.func_177984_a(), grown.func_177226_a(HALF, BlockDoublePlant.EnumBlockHalf.UPPER), 3);
		}
		return true;
	}

	public void func_176208_a(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
		// When player.field_71075_bZ.field_75098_d is set and the upper half is broken, the lower
		// half is cleared with func_175698_g before the normal handling runs.
		if (player.field_71075_bZ.field_75098_d && state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.UPPER
				&& isHalf(world.func_180495_p(pos.func_177977_b()), this, BlockDoublePlant.EnumBlockHalf.LOWER)) {
			world.func_175698_g(pos.func_177977_b());
		}
		super.func_176208_a(world, pos, state, player);
	}

	public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
		if (state.func_177229_b(HALF) == BlockDoublePlant.EnumBlockHalf.LOWER) {
			// One item per plant from the lower half: func_185525_y chooses between the crop item
			// and the seed item.
			drops.add(new ItemStack(this.func_185525_y(state) ? this.func_149865_P() : this.func_149866_i()));
		}
	}

	public void func_180634_a(World world, BlockPos pos, IBlockState state, Entity entity) {
		// Runs only server-side, and only for an EntityRavager when the mob griefing event allows
		// it.
		if (!world.field_72995_K && entity instanceof EntityRavager && ForgeEventFactory.getMobGriefingEvent(world, entity)) {
			world.func_175655_b(pos, true);
		}
	}

}
