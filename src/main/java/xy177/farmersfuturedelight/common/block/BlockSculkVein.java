package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * Sculk vein: a thin layer on any of the six faces of the cell, each face a flag in the state
 * (its bit is 1 &lt;&lt; the facing's index), with each face needing a solid block behind it.
 */
public class BlockSculkVein extends BlockMultiface {
    public BlockSculkVein() {
        super("sculk_vein");
        func_149672_a(FFDSounds.SCULK_CATALYST);
    }

    private static Block vein() {
        return FFDItems.localBlock(new net.minecraft.util.ResourceLocation("farmers_future_delight", "sculk_vein"));
    }

    /**
     * Bits follow the facing index: DOWN 1, UP 2, NORTH 4, SOUTH 8, WEST 16, EAST 32.
     */
    public static int bit(EnumFacing face) {
        return 1 << face.func_176745_a();
    }

    /** The faces a vein covers, or 0 for any other block. */
    public static int mask(IBlockState state) {
        if (!(state.func_177230_c() instanceof BlockSculkVein)) return 0;
        int mask = 0;
        // For example, a vein on the floor and the north wall gives mask 1 | 4 = 5.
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
        // Only level 0 counts; flowing water is never grown into.
        return state.func_177230_c() instanceof BlockLiquid && state.func_185904_a() == Material.field_151586_h
                && state.func_177229_b(BlockLiquid.field_176367_b) == 0;
    }

    /** Whether the block on the face side of pos has a solid face toward it. */
    public static boolean hasSupport(IBlockAccess world, BlockPos pos, EnumFacing face) {
        BlockPos behind = pos.func_177972_a(face);
        // The block on the face side must show a solid face back toward pos.
        return world.func_180495_p(behind).func_193401_d(world, behind, face.func_176734_d()) == BlockFaceShape.SOLID;
    }

    /** Adds face to the vein at pos (making one in air, water, or a plant when allowed); true when something changed. */
    public static boolean growFace(World world, BlockPos pos, EnumFacing face, boolean replacePlants) {
        // Nothing happens when the vein block is not registered or the face has no support.
        if (vein() == null || !hasSupport(world, pos, face)) return false;
        IBlockState state = world.func_180495_p(pos);
        int mask = mask(state);
        if ((mask & bit(face)) != 0) return false;
        // Water is carried over from a source block or from a waterlogged vein, so the new state
        // keeps it.
        boolean water = isSourceWater(state)
                || (state.func_177230_c() instanceof BlockSculkVein && WaterloggedBlockApi.isWaterlogged(state));
        // A new vein needs air, source water, or, when replacePlants is set, a replaceable plant;
        // an existing vein only gains the face.
        if (mask == 0 && !world.func_175623_d(pos) && !water
                && !(replacePlants && state.func_185904_a() == Material.field_151585_k && state.func_177230_c().func_176200_f(world, pos)))
            return false;
        return world.func_180501_a(pos, stateFor(mask | bit(face), water), 3);
    }

    /** A vein is placed only against a face that supports it. */
    @Override
    public boolean func_176198_a(World world, BlockPos pos, EnumFacing side) {
        // side is the clicked face, so the supporting block is on the opposite side.
        return hasSupport(world, pos, side.func_176734_d()) && super.func_176198_a(world, pos, side);
    }

    /** A vein placed against a block covers the face it was placed against. */
    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer, EnumHand hand) {
        // The covered face points back at the clicked block. For example, clicking the top of a
        // block (UP) gives DOWN, mask 1.
        return stateFor(bit(facing.func_176734_d()), WaterloggedBlockApi.containsWater(world, pos));
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Stored faces are kept; only a state with no faces, as read from metadata, is filled from
        // the supports.
        if (mask(state) != 0) return state;
        for (EnumFacing face : EnumFacing.values()) state = state.func_177226_a(FACES[face.func_176745_a()], hasSupport(world, pos, face));
        return state;
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        if (world.field_72995_K) return;
        int valid = 0;
        // A vein loaded from metadata has no faces in its state; its faces are the supported ones.
        int mask = mask(func_176221_a(state, world, pos));
        for (EnumFacing face : EnumFacing.values()) if ((mask & bit(face)) != 0 && hasSupport(world, pos, face)) valid |= bit(face);
        // If every face is still supported, nothing is written.
        if (valid == mask && valid != 0) return;
        // With no supported face left the vein drops and leaves the water it held.
        if (valid == 0) {
            func_176226_b(world, pos, state, 0);
            WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        } else world.func_180501_a(pos, stateFor(valid, state.func_177229_b(WATERLOGGED)), 3);
    }

    @Override
    public int func_149745_a(Random random) {
        // Breaking it drops nothing.
        return 0;
    }
}
