package xy177.farmersfuturedelight.common.worldgen;

import net.minecraft.block.state.IBlockState;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

/**
 * The deep stones of modern terrain; deepslate is null while its block is not registered, and
 * then plain stone is used.
 */
public class FFDModernStoneProvider {
    /**
     * Null while FFDBlocks.DEEPSLATE is null; choosing the replacement is left to the caller.
     */
    public IBlockState deepslate() {
        return FFDBlocks.DEEPSLATE == null ? null : FFDBlocks.DEEPSLATE.func_176223_P();
    }

    /**
     * Null likewise without tuff; the ore veins then fill with deepslate or stone.
     */
    public IBlockState tuff() {
        return FFDBlocks.TUFF == null ? null : FFDBlocks.TUFF.func_176223_P();
    }
}
