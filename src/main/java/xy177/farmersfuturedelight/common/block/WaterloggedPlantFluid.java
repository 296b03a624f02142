package xy177.farmersfuturedelight.common.block;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;

/**
 * Water that a plant-like block can hold. Other mods' plants would join through adapters; this mod
 * registers none, so only its own waterloggable blocks hold water.
 */
public final class WaterloggedPlantFluid {
    private WaterloggedPlantFluid() {
    }

    /** A still water source at pos, or a block holding one. */
    public static boolean isSourceWater(IBlockAccess world, BlockPos pos) {
        // Defers entirely to WaterloggedBlockApi.isWaterSource.
        return WaterloggedBlockApi.isWaterSource(world, pos);
    }

    /** Whether any adapter for other mods' plants is registered; none are. */
    public static boolean hasRegisteredAdapters() {
        // Always false, so callers can skip any adapter lookup.
        return false;
    }
}
