/*
 * Defines azalea leaves in a plain or flowering form on top of BlockModernLeaves, where the flag
 * picks both the registry name and the azalea block that the supplier returns. Decay is checked
 * again after every neighbour change. Decay ticks go to the distance-based routine instead of the
 * inherited default.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockAzaleaLeaves extends BlockModernLeaves {
    public BlockAzaleaLeaves(boolean flowering) {
        // The lambda reads FFDBlocks only when it is called, so the matching azalea block can
        // still be null while these leaves are being built.
        super(flowering ? "flowering_azalea_leaves" : "azalea_leaves", FFDSounds.AZALEA_LEAVES,
                () -> flowering ? FFDBlocks.FLOWERING_AZALEA : FFDBlocks.AZALEA);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        // Inherited neighbour handling runs first, then the decay re-check.
        super.func_189540_a(state, world, pos, block, fromPos);
        checkDecayAfterNeighborChange(world, pos);
    }

    @Override
    protected void tickDecay(World world, BlockPos pos, IBlockState state, Random random) {
        tickDecayWithModernDistance(world, pos, state);
    }
}
