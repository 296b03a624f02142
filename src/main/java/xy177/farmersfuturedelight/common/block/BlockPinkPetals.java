/*
 * A ground-cover block that holds one to four petal clusters plus a horizontal facing, packs both
 * into metadata, and looks up its selection box in a table built once at class load. Placement
 * sets FACING from the placer, and growth then raises AMOUNT one step at a time until a full patch
 * produces items instead. The metadata encoding and the SHAPES table both use the facing's
 * horizontal index and AMOUNT - 1, so each must stay within 0..3.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockBush;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.IGrowable;
import net.minecraft.block.SoundType;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.worldgen.FFDLushCaveBlockProvider;

public final class BlockPinkPetals extends BlockBush implements IGrowable {
	public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;
	/**
	 * Ranges 1..4; it is stored in two metadata bits and used as a SHAPES index, both as AMOUNT -
	 * 1, so raising the upper bound past 4 would overflow both.
	 */
	public static final PropertyInteger AMOUNT = PropertyInteger.func_177719_a("flower_amount", 1, 4);
	/**
	 * Built before any instance exists and shared by every state; the first index is the facing's
	 * horizontal index and the second is AMOUNT - 1.
	 */
	private static final AxisAlignedBB[][] SHAPES = makeShapes();

	public BlockPinkPetals() {
		this.setRegistryName("farmers_future_delight", "pink_petals");
		this.func_149663_c("farmers_future_delight.pink_petals");
		this.func_149647_a(FFDCreativeTab.INSTANCE);
		this.func_149711_c(0.0F);
		this.func_149672_a(SoundType.field_185850_c);
		this.func_149675_a(false);
		// The default is one petal facing north, so a state with no placement context still maps
		// to valid metadata and a valid SHAPES entry.
		this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH).func_177226_a(AMOUNT, Integer.valueOf(1)));
	}

	public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing face, float hitX, float hitY, float hitZ,
			int meta, EntityLivingBase placer, EnumHand hand) {
		// The clicked face and hit point are ignored; only the placer's facing, passed through
		// func_176734_d, sets the orientation, and AMOUNT keeps its default of 1.
		return this.func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
	}

	public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
		return false;
	}

	protected boolean func_185514_i(IBlockState state) {
		// Adds the moss and rooted-dirt checks from FFDLushCaveBlockProvider to whatever soil the
		// superclass already accepts.
		return super.func_185514_i(state) || FFDLushCaveBlockProvider.get().isMossBlock(state) || FFDLushCaveBlockProvider.get().isRootedDirt(state);
	}

	public boolean func_180671_f(World world, BlockPos pos, IBlockState state) {
		// The widened soil test on the block below is tried first; the superclass check is
		// consulted only when that test fails.
		return this.func_185514_i(world.func_180495_p(pos.func_177977_b())) || super.func_180671_f(world, pos, state);
	}

	public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
		// Example: a facing with horizontal index 2 and AMOUNT 3 reads SHAPES[2][2], the box built
		// from three quarters.
		return SHAPES[state.func_177229_b(FACING).func_176736_b()][state.func_177229_b(AMOUNT).intValue() - 1];
	}

	public int quantityDropped(IBlockState state, int fortune, Random random) {
		// One item per petal cluster, so a full patch of 4 returns 4 and fortune has no effect.
		return state.func_177229_b(AMOUNT).intValue();
	}

	/**
	 * Growth is always allowed, even at AMOUNT 4, because the growth step below handles a full
	 * patch by producing an item instead of changing the state.
	 */
	public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean client) {
		return true;
	}

	public boolean func_180670_a(World world, Random random, BlockPos pos, IBlockState state) {
		return true;
	}

	public void func_176474_b(World world, Random random, BlockPos pos, IBlockState state) {
		int amount = state.func_177229_b(AMOUNT).intValue();
		// A full patch cannot hold more, so the state is left as it is and a single stack of this
		// block is passed to func_180635_a at pos.
		if (amount == 4) {
			this.func_180635_a(world, pos, new ItemStack(this));
		} else {
			// Flag 3 both notifies neighbours and sends the change to clients.
			world.func_180501_a(pos, state.func_177226_a(AMOUNT, Integer.valueOf(amount + 1)), 3);
		}
	}

	protected BlockStateContainer func_180661_e() {
		return new BlockStateContainer(this, new IProperty[] { FACING, AMOUNT });
	}

	// Bits 0-1 hold the horizontal facing, bits 2-3 hold the amount minus one.
	public IBlockState func_176203_a(int meta) {
		// Example: meta 9 (binary 1001) gives the facing from index 1 and AMOUNT (2 & 3) + 1 = 3.
		return this.func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3)).func_177226_a(AMOUNT, Integer.valueOf((meta >> 2 & 3) + 1));
	}

	public int func_176201_c(IBlockState state) {
		// Operator precedence makes this index | ((AMOUNT - 1) << 2); facing index 1 with AMOUNT 3
		// gives 1 | 8 = 9, which the decoder above turns back into the same state.
		return state.func_177229_b(FACING).func_176736_b() | state.func_177229_b(AMOUNT).intValue() - 1 << 2;
	}

	public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
		// Only FACING turns; the petal count is kept, and so is the matching SHAPES row after the
		// turn.
		return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
	}

	public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
		return state.func_177226_a(FACING, mirror.func_185803_b(state.func_177229_b(FACING)));
	}

	// Each extra petal fills the next quarter of the block, starting from a corner that depends on the facing.
	private static AxisAlignedBB[][] makeShapes() {
		AxisAlignedBB[][] shapes = new AxisAlignedBB[4][4];

		for (EnumFacing facing : EnumFacing.Plane.HORIZONTAL) {
			// The starting quadrant is the horizontal index plus two, wrapped to 0..3; index 0
			// starts at quadrant 2 and index 3 starts at quadrant 1.
			int rotation = facing.func_176736_b() + 2 & 3;
			AxisAlignedBB box = null;

			for (int segment = 0; segment < 4; ++segment) {
				// Quadrants run 0 at (0,0), 1 at (0.5,0), 2 at (0.5,0.5) and 3 at (0,0.5) in x and
				// z, so successive segments go around the block.
				int quadrant = segment + rotation & 3;
				double east = (double) (quadrant == 1 || quadrant == 2 ? 0.5F : 0.0F);
				double south = (double) (quadrant >= 2 ? 0.5F : 0.0F);
				// Each quarter is half a block on each side and 3/16 of a block tall.
				AxisAlignedBB next = new AxisAlignedBB(east, 0.0D, south, east + 0.5F, 0.1875D, south + 0.5F);
				// Each entry merges the new quarter into the previous box with func_111270_a, so a
				// higher AMOUNT never gives a smaller box than a lower one.
				box = box == null ? next : box.func_111270_a(next);
				shapes[facing.func_176736_b()][segment] = box;
			}
		}

		return shapes;
	}

}
