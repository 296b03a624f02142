/*
 * Places a coral fan on a block's side, keeping its horizontal facing in metadata bits 0 to 1 and
 * WATERLOGGED in bit 2; while waterlogged, its material is water. Placement and neighbour checks
 * both look at the block behind the fan, one step against FACING, and need its face toward the fan
 * to be SOLID. When that support goes, the server drops the fan and passes the old state to
 * WaterloggedBlockApi.restoreFluid. No creative tab is set on this block.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;

/**
 * A coral fan on the side of a block, FACING away from the solid face it hangs on; it holds water
 * like the other waterloggable blocks.
 */
public class BlockCoralWallFan extends Block implements IWaterloggableBlock {
    public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * Indexed by horizontal index (0 south, 1 west, 2 north, 3 east); each box sits against the
     * side of the block it hangs on, for example south spans z 0 to 11 pixels, next to the block
     * to the north.
     */
    private static final AxisAlignedBB[] SHAPES = {
            new AxisAlignedBB(0.0D, 0.25D, 0.0D, 1.0D, 0.75D, 0.6875D),
            new AxisAlignedBB(0.3125D, 0.25D, 0.0D, 1.0D, 0.75D, 1.0D),
            new AxisAlignedBB(0.0D, 0.25D, 0.3125D, 1.0D, 0.75D, 1.0D),
            new AxisAlignedBB(0.0D, 0.25D, 0.0D, 0.6875D, 0.75D, 1.0D)};

    public BlockCoralWallFan(String name) {
        super(Material.field_151589_v);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149672_a(SoundType.field_185850_c);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH).func_177226_a(WATERLOGGED, true));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, FACING, WATERLOGGED);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Example: meta 6 is binary 110, giving horizontal index 2 (north) with waterlogged set.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3)).func_177226_a(WATERLOGGED, (meta & 4) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Inverse of the line above: a waterlogged east fan (index 3) gives 3 | 4 = 7.
        return state.func_177229_b(FACING).func_176736_b() | (state.func_177229_b(WATERLOGGED) ? 4 : 0);
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    /** Needs a solid face on the block behind it, opposite its facing. */
    @Override
    public boolean func_176198_a(World world, BlockPos pos, EnumFacing side) {
        // A click on a top or bottom face never places a wall fan.
        if (!side.func_176740_k().func_176722_c()) return false;
        // Clicking the east face of a block puts the fan on that face's side; behind is then west,
        // the clicked block itself.
        BlockPos behind = pos.func_177972_a(side.func_176734_d());
        // The face tested is the one facing the fan, and the fan's cell must hold air or water.
        return world.func_180495_p(behind).func_193401_d(world, behind, side) == BlockFaceShape.SOLID
                && (world.func_175623_d(pos) || WaterloggedBlockApi.containsWater(world, pos));
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer,
            net.minecraft.util.EnumHand hand) {
        // Takes FACING from the clicked side; a vertical side falls back to NORTH.
        return func_176223_P().func_177226_a(FACING, facing.func_176740_k().func_176722_c() ? facing : EnumFacing.NORTH)
                .func_177226_a(WATERLOGGED, WaterloggedBlockApi.containsWater(world, pos));
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        EnumFacing facing = state.func_177229_b(FACING);
        BlockPos behind = pos.func_177972_a(facing.func_176734_d());
        // On the server only, the fan drops once the block behind no longer has a SOLID face
        // toward it.
        if (!world.field_72995_K && world.func_180495_p(behind).func_193401_d(world, behind, facing) != BlockFaceShape.SOLID) {
            func_176226_b(world, pos, state, 0);
            WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        }
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The shape follows FACING through its horizontal index into SHAPES.
        return SHAPES[state.func_177229_b(FACING).func_176736_b()];
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The null box gives the fan no collision.
        return field_185506_k;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // UNDEFINED, so nothing can attach to a wall fan.
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }
}
