package xy177.farmersfuturedelight.common.worldgen;

import net.minecraft.block.state.IBlockState;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

/**
 * Tells which states are the lush cave ground blocks that plants may also grow on.
 */
public class FFDLushCaveBlockProvider {
    private static final FFDLushCaveBlockProvider INSTANCE = new FFDLushCaveBlockProvider();

    public static FFDLushCaveBlockProvider get() {
        return INSTANCE;
    }

    /**
     * False for a null state and while FFDBlocks.MOSS_BLOCK is null, so callers need no null
     * checks of their own.
     */
    public boolean isMossBlock(IBlockState state) {
        return state != null && FFDBlocks.MOSS_BLOCK != null && state.func_177230_c() == FFDBlocks.MOSS_BLOCK;
    }

    /**
     * Same rule as for moss, for rooted dirt.
     */
    public boolean isRootedDirt(IBlockState state) {
        return state != null && FFDBlocks.ROOTED_DIRT != null && state.func_177230_c() == FFDBlocks.ROOTED_DIRT;
    }
}
