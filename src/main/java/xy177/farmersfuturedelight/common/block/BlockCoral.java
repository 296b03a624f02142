/*
 * Places floor coral: a tall plant box, or a low fan box when a wall fan block is given. A
 * WATERLOGGED flag in metadata bit 0 makes the block report water as its material. A click on a
 * block's side is tested against the wall fan's own placement rules, and when they pass, the wall
 * fan's state is placed instead. Losing the solid top below drops the block as an item and hands
 * the old state to WaterloggedBlockApi.restoreFluid.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;

/**
 * A coral plant or a coral fan on the floor, standing on the solid top of the block below; it
 * holds water like the coral wall fans.
 */
public class BlockCoral extends Block implements IWaterloggableBlock {
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * The plant box spans 2 to 14 pixels and is 15 pixels high; the fan box is the same width and
     * 4 pixels high.
     */
    private static final AxisAlignedBB PLANT = new AxisAlignedBB(0.125D, 0.0D, 0.125D, 0.875D, 0.9375D, 0.875D);
    private static final AxisAlignedBB FAN = new AxisAlignedBB(0.125D, 0.0D, 0.125D, 0.875D, 0.25D, 0.875D);
    private final AxisAlignedBB shape;
    /** The wall fan a floor fan becomes on the side of a block; none for the coral plants. */
    private final Block wallFan;

    public BlockCoral(String name, Block wallFan) {
        super(Material.field_151589_v);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149672_a(SoundType.field_185850_c);
        // Giving a wall fan picks the low fan box; null picks the plant box.
        shape = wallFan != null ? FAN : PLANT;
        this.wallFan = wallFan;
        // Defaults to waterlogged; placement sets the flag from the water actually present.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(WATERLOGGED, true));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, WATERLOGGED);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(WATERLOGGED, (meta & 1) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(WATERLOGGED) ? 1 : 0;
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        // Checks the block as well, so a state of another block never counts as waterlogged.
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        // While waterlogged, the block reports water as its material instead of its own.
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    private static boolean hasGround(World world, BlockPos pos) {
        BlockPos below = pos.func_177977_b();
        // Only a SOLID top face counts; fences and slabs with other face shapes don't.
        return world.func_180495_p(below).func_193401_d(world, below, EnumFacing.UP) == BlockFaceShape.SOLID;
    }

    /** Needs a solid top below, in air or water. */
    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // The cell must hold air or water; any other block there fails.
        return hasGround(world, pos) && (world.func_175623_d(pos) || WaterloggedBlockApi.containsWater(world, pos));
    }

    /** A fan used on the side of a block hangs there as its wall fan. */
    @Override
    public boolean func_176198_a(World world, BlockPos pos, EnumFacing side) {
        // && binds first: a fan passes when the wall fan accepts the side, even with no ground
        // below, and otherwise falls back to the floor check.
        return wallFan != null && wallFan.func_176198_a(world, pos, side) || func_176196_c(world, pos);
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer,
            EnumHand hand) {
        // The same side test picks the state, so the placed block is then the wall fan, not this
        // block.
        if (wallFan != null && wallFan.func_176198_a(world, pos, facing))
            return wallFan.getStateForPlacement(world, pos, facing, hitX, hitY, hitZ, meta, placer, hand);
        // Waterlogged only when the cell held water before placement.
        return func_176223_P().func_177226_a(WATERLOGGED, WaterloggedBlockApi.containsWater(world, pos));
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        if (!world.field_72995_K && !hasGround(world, pos)) {
            // Drops the coral as an item with fortune 0, then restores the fluid from the old
            // state with flag 3.
            func_176226_b(world, pos, state, 0);
            WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        }
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return shape;
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The null box gives coral no collision.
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
        // UNDEFINED, so nothing can attach to coral.
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }
}
