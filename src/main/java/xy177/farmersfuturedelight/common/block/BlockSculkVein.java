package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * Sculk vein: a thin layer on any of the six faces of the cell, each face a flag in the state
 * (its bit is 1 &lt;&lt; the facing's index), with each face needing a solid block behind it.
 */
public class BlockSculkVein extends Block implements IWaterloggableBlock {
    private static final PropertyBool[] FACES = new PropertyBool[6];
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");

    static {
        for (EnumFacing facing : EnumFacing.values()) FACES[facing.func_176745_a()] = PropertyBool.func_177716_a(facing.func_176610_l());
    }

    public BlockSculkVein() {
        super(Material.field_151582_l);
        setRegistryName("farmers_future_delight", "sculk_vein");
        func_149663_c("farmers_future_delight.sculk_vein");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.2F);
        func_149672_a(FFDSounds.SCULK_CATALYST);
        IBlockState state = field_176227_L.func_177621_b().func_177226_a(WATERLOGGED, false);
        for (PropertyBool face : FACES) state = state.func_177226_a(face, false);
        func_180632_j(state);
    }

    private static Block vein() {
        return FFDItems.localBlock(new net.minecraft.util.ResourceLocation("farmers_future_delight", "sculk_vein"));
    }

    public static int bit(EnumFacing face) {
        return 1 << face.func_176745_a();
    }

    /** The faces a vein covers, or 0 for any other block. */
    public static int mask(IBlockState state) {
        if (!(state.func_177230_c() instanceof BlockSculkVein)) return 0;
        int mask = 0;
        for (EnumFacing face : EnumFacing.values()) if (state.func_177229_b(FACES[face.func_176745_a()])) mask |= bit(face);
        return mask;
    }

    /** A vein state covering the faces in mask. */
    public static IBlockState stateFor(int mask, boolean waterlogged) {
        IBlockState state = vein().func_176223_P().func_177226_a(WATERLOGGED, waterlogged);
        for (EnumFacing face : EnumFacing.values()) state = state.func_177226_a(FACES[face.func_176745_a()], (mask & bit(face)) != 0);
        return state;
    }

    /** A still water source, which a vein may grow into. */
    public static boolean isSourceWater(IBlockState state) {
        return state.func_177230_c() instanceof BlockLiquid && state.func_185904_a() == Material.field_151586_h
                && state.func_177229_b(BlockLiquid.field_176367_b) == 0;
    }

    /** Whether the block on the face side of pos has a solid face toward it. */
    public static boolean hasSupport(IBlockAccess world, BlockPos pos, EnumFacing face) {
        BlockPos behind = pos.func_177972_a(face);
        return world.func_180495_p(behind).func_193401_d(world, behind, face.func_176734_d()) == BlockFaceShape.SOLID;
    }

    /** Adds face to the vein at pos (making one in air, water, or a plant when allowed); true when something changed. */
    public static boolean growFace(World world, BlockPos pos, EnumFacing face, boolean replacePlants) {
        if (vein() == null || !hasSupport(world, pos, face)) return false;
        IBlockState state = world.func_180495_p(pos);
        int mask = mask(state);
        if ((mask & bit(face)) != 0) return false;
        boolean water = isSourceWater(state) || WaterloggedBlockApi.isWaterlogged(state);
        if (mask == 0 && !world.func_175623_d(pos) && !water
                && !(replacePlants && state.func_185904_a() == Material.field_151585_k && state.func_177230_c().func_176200_f(world, pos)))
            return false;
        return world.func_180501_a(pos, stateFor(mask | bit(face), water), 3);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, FACES[0], FACES[1], FACES[2], FACES[3], FACES[4], FACES[5], WATERLOGGED);
    }

    // The metadata keeps only the waterlogged flag; the faces are worked out again from support.
    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(WATERLOGGED) ? 1 : 0;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(WATERLOGGED, (meta & 1) != 0);
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        if (mask(state) != 0) return state;
        for (EnumFacing face : EnumFacing.values()) state = state.func_177226_a(FACES[face.func_176745_a()], hasSupport(world, pos, face));
        return state;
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
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        if (world.field_72995_K) return;
        int valid = 0;
        int mask = mask(state);
        for (EnumFacing face : EnumFacing.values()) if ((mask & bit(face)) != 0 && hasSupport(world, pos, face)) valid |= bit(face);
        if (valid == mask) return;
        if (valid == 0) WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        else world.func_180501_a(pos, stateFor(valid, state.func_177229_b(WATERLOGGED)), 3);
    }

    @Override
    public int func_149745_a(Random random) {
        return 0;
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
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
    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }
}
