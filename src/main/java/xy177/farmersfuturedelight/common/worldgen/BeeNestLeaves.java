/*
 * Tells whether a block state is leaves a bee nest may attach to: the two registered leaf blocks
 * always match, and any other block fails unless it is the one vanilla block checked, which
 * matches only in its oak or birch variant.
 */
package xy177.farmersfuturedelight.common.worldgen;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

/**
 * The leaves of the trees that bee nests attach to: oak and birch, cherry and mangrove.
 */
final class BeeNestLeaves {
    private BeeNestLeaves() {
    }

    static boolean matches(IBlockState state) {
        Block block = state.func_177230_c();
        if (block == FFDBlocks.CHERRY_LEAVES || block == FFDBlocks.MANGROVE_LEAVES) return true;
        if (block != Blocks.field_150362_t) return false;
        for (IProperty<?> property : state.func_177227_a()) {
            if ("variant".equals(property.func_177701_a())) {
                String variant = String.valueOf(state.func_177229_b(property));
                return "oak".equals(variant) || "birch".equals(variant);
            }
        }
        // With no property named variant there is nothing to reject, so the state matches.
        return true;
    }
}
