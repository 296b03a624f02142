package xy177.farmersfuturedelight.api;

import net.minecraft.block.state.IBlockState;

/**
 * A block that can hold a water source in the same space, with a state for each case.
 */
public interface IWaterloggableBlock {
    boolean isWaterloggedState(IBlockState state);

    /**
     * setContainedFluid compares the result by identity, so return the given state when it cannot
     * change.
     */
    IBlockState setWaterloggedState(IBlockState state, boolean waterlogged);
}
