package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;

/**
 * Glow lichen: a glowing layer on any of the six faces of the cell, like the sculk vein; each face
 * needs a solid block behind it, and the lichen goes when no face is left.
 */
public class BlockGlowLichen extends BlockMultiface {
    public BlockGlowLichen() {
        super("glow_lichen");
        // A light value of 7/15 is multiplied by 15, giving light level 7.
        func_149715_a(7.0F / 15.0F);
    }

    /**
     * Each face is shown exactly where a solid face lies behind it, whatever the stored state
     * says.
     */
    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        for (EnumFacing face : EnumFacing.values())
            state = state.func_177226_a(FACES[face.func_176745_a()], BlockSculkVein.hasSupport(world, pos, face));
        return state;
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        for (EnumFacing face : EnumFacing.values()) if (BlockSculkVein.hasSupport(world, pos, face)) return super.func_176196_c(world, pos);
        return false;
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        // Only the server removes it.
        if (world.field_72995_K) return;
        // If any face still has support, the lichen stays.
        for (EnumFacing face : EnumFacing.values()) if (BlockSculkVein.hasSupport(world, pos, face)) return;
        // With no supported face, the cell is handed back through restoreFluid, which keeps any
        // water the lichen held.
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
    }
}
