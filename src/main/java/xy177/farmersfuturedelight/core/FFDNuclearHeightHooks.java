/*
 * Adapts explosion and radiation code to a world whose height range comes from FFDHeightHooks.minY
 * and maxYExclusive, which may extend below 0 and above 256. The methods bound-check heights, turn
 * section coordinates into storage indices, and map heights onto flat index spaces that keep the 0
 * to 255 layout first.
 */
package xy177.farmersfuturedelight.core;

import java.nio.ByteBuffer;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public final class FFDNuclearHeightHooks {

    private FFDNuclearHeightHooks() {
    }

    /**
     * Any world with minY below 0 gets maxYExclusive in place of original.
     */
    public static int ic2ExplosionHeight(int original, World world) {
        return FFDHeightHooks.minY(world) < 0 ? FFDHeightHooks.maxYExclusive(world) : original;
    }

    public static boolean hbmTraceOutsideHeight(int y, World world) {
        return y < FFDHeightHooks.minY(world) || y >= FFDHeightHooks.maxYExclusive(world);
    }

    public static ExtendedBlockStorage hbmTraceStorage(ExtendedBlockStorage[] storage, int sectionY, World world) {
        int index = FFDHeightHooks.storageIndexForSectionY(sectionY, world);
        return storage != null && index >= 0 && index < storage.length ? storage[index] : null;
    }

    public static int radiationSectionCount(Chunk chunk) {
        return FFDHeightHooks.sectionCount(chunk.func_177412_p());
    }

    // Vanilla sections keep indices 0-15; sections below 0 follow at 16, sections above 255 at 20
    public static int radiationIndex(int y, Chunk chunk) {
        World world = chunk.func_177412_p();
        if (y < FFDHeightHooks.minY(world) || y >= FFDHeightHooks.maxYExclusive(world)) return -1;
        if (y >= 0 && y < 256) return y >> 4;
        // Example: y = -1 gives 16 + (63 >> 4) = 19, and y = 256 gives 20.
        return y < 0 ? 16 + ((y - -64) >> 4) : 20 + ((y - 256) >> 4);
    }

    public static byte readRadiationSectionMarker(ByteBuffer data) {
        // An exhausted buffer yields marker 0 instead of throwing.
        return data.hasRemaining() ? data.get() : 0;
    }

    // Heights 255..-64 map to indices 0..319, heights above 255 follow from 320 on
    public static int explosionYIndex(int y) {
        // Example: y = 256 gives 383, and explosionYFromIndex(383) returns 256; y = -64 gives 319.
        return y < 256 ? 255 - y : 639 - y;
    }

    public static int explosionYFromIndex(int index) {
        return index < 320 ? 255 - index : 639 - index;
    }

}
