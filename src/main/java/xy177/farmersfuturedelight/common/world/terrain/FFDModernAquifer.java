package xy177.farmersfuturedelight.common.world.terrain;

import java.util.function.IntBinaryOperator;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

/**
 * Chooses the substance of open positions in one chunk: lava in the deep lava layer, water up to
 * the sea level in columns whose terrain lies below it, air elsewhere. Solid positions give null.
 */
public final class FFDModernAquifer {
    private static final int LAVA_LEVEL = -54;
    private final FFDModernWorldgenData data;
    private final int chunkX;
    private final int chunkZ;
    private final IntBinaryOperator heights;
    private boolean scheduleFluidUpdate;

    public FFDModernAquifer(FFDModernWorldgenData data, int chunkX, int chunkZ, IntBinaryOperator heights) {
        this.data = data;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.heights = heights;
    }

    public IBlockState computeSubstance(int blockX, int blockY, int blockZ, double density) {
        // Reset on every call, so the flag describes only the last position.
        scheduleFluidUpdate = false;
        if (density > 0.0D) {
            return null;
        }
        // Every open position below y -54 is lava, whatever the column's height.
        if (blockY < LAVA_LEVEL) {
            // Lava in a cave below the terrain may border air and must be able to flow.
            scheduleFluidUpdate = true;
            return Blocks.field_150353_l.func_176223_P();
        }
        if (blockY < FFDModernWorldgenData.SEA_LEVEL) {
            int surface = heights.applyAsInt(blockX, blockZ);
            // Water fills only columns whose surface is at or below 63, from one under the surface
            // up to y 62. For example, a surface of 50 gives water at open positions in y 49..62.
            if (surface <= FFDModernWorldgenData.SEA_LEVEL && blockY >= surface - 1) {
                return Blocks.field_150355_j.func_176223_P();
            }
        }
        return Blocks.field_150350_a.func_176223_P();
    }

    /** Whether the last substance computed is a fluid that needs a scheduled update. */
    public boolean shouldScheduleFluidUpdate() {
        return scheduleFluidUpdate;
    }
}
