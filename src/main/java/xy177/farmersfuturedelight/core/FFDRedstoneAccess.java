/*
 * Declares a single method that takes a block state, a world view and a position and returns a
 * block state.
 */
package xy177.farmersfuturedelight.core;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public interface FFDRedstoneAccess
{
    IBlockState ffd$getWireState(IBlockState state, IBlockAccess world, BlockPos position);
}
