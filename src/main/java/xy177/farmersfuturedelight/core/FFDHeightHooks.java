package xy177.farmersfuturedelight.core;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import xy177.farmersfuturedelight.common.world.FFDWorldTypes;

/**
 * Height bounds of a world: 0..255 normally, -64..319 in the overworld of the extended world
 * type. Vanilla sections keep storage indices 0-15; in an extended world sections below 0 follow
 * at 16-19 and sections above 255 at 20-23, so vanilla code that indexes y >> 4 still finds them.
 */
public final class FFDHeightHooks {
    private static final int EXTENDED_MIN_Y = -64;
    private static final int EXTENDED_MAX_Y = 320;

    private FFDHeightHooks() {
    }

    public static int minY(World world) {
        return isExtended(world) ? EXTENDED_MIN_Y : 0;
    }

    public static int maxYExclusive(World world) {
        return isExtended(world) ? EXTENDED_MAX_Y : 256;
    }

    public static int maxYInclusive(World world) {
        return maxYExclusive(world) - 1;
    }

    /**
     * A null world or a null provider counts as not extended. Only dimension 0 gets the extended
     * bounds; other dimensions keep 0..255 even in the extended world type.
     */
    public static boolean isExtended(World world) {
        return world != null && world.field_73011_w != null && world.field_73011_w.getDimension() == 0
                && world.func_175624_G() == FFDWorldTypes.EXTENDED;
    }

    public static boolean isOutsideBuildHeight(World world, BlockPos pos) {
        // For example, y = -1 is outside a normal world but inside an extended one, and y = 320 is
        // outside both.
        return pos.func_177956_o() < minY(world) || pos.func_177956_o() >= maxYExclusive(world);
    }

    /** The storage index of block height y, or -1 outside the world's height. */
    public static int storageIndex(int y, World world) {
        // y >> 4 rounds down. So y = -1 is section -1 (storage index 19) and y = -17 is section
        // -2, where y / 16 would give 0 and -1.
        return y < minY(world) || y >= maxYExclusive(world) ? -1 : storageIndexForSectionY(y >> 4, world);
    }

    public static int storageIndexForSectionY(int sectionY, World world) {
        if (sectionY < minSectionY(world) || sectionY >= maxSectionYExclusive(world)) return -1;
        if (sectionY >= 0 && sectionY < 16) return sectionY;
        // For example, section -4 gives 16, section -1 gives 19 and section 16 gives 20.
        return sectionY < 0 ? 16 + sectionY - (EXTENDED_MIN_Y >> 4) : 20 + sectionY - 16;
    }

    public static int storageIndexForChunk(int y, Chunk chunk) {
        return storageIndex(y, chunk.func_177412_p());
    }

    public static ExtendedBlockStorage getStorageForSectionY(Chunk chunk, int sectionY) {
        int index = storageIndexForSectionY(sectionY, chunk.func_177412_p());
        ExtendedBlockStorage[] storage = chunk.func_76587_i();
        // An index past the array's end gives the value getTopFilledSegment counts as empty,
        // rather than throwing.
        return index >= 0 && index < storage.length ? storage[index] : Chunk.field_186036_a;
    }

    public static int sectionCount(World world) {
        // 24 sections in an extended overworld (-4 up to 19), 16 otherwise.
        return maxSectionYExclusive(world) - minSectionY(world);
    }

    public static int minSectionY(World world) {
        return minY(world) >> 4;
    }

    public static int maxSectionYExclusive(World world) {
        return maxYExclusive(world) >> 4;
    }

    /** The lowest block height of the highest non-empty section, or minY when all are empty. */
    public static int getTopFilledSegment(Chunk chunk) {
        World world = chunk.func_177412_p();
        for (int sectionY = maxSectionYExclusive(world) - 1; sectionY >= minSectionY(world); sectionY--) {
            // For example, a highest filled section of 2 gives 32, and section -2 gives -32.
            if (getStorageForSectionY(chunk, sectionY) != Chunk.field_186036_a) return sectionY << 4;
        }
        return minY(world);
    }

    /** Local x in bits 12-15, local z in bits 8-11 and the signed height from bit 16 up. */
    public static int packLocalBlockChange(int x, int y, int z) {
        // y keeps its sign. x = 3, y = -1, z = 5 packs to 0xFFFF3500, and unpackLocalBlockY gives
        // -1 back because >> copies the sign bit.
        return y << 16 | (x & 15) << 12 | (z & 15) << 8;
    }

    public static int unpackLocalBlockY(int packed) {
        return packed >> 16;
    }

    /**
     * Opens the scope in which world generation reads an extended world's full height. The bounds
     * of an extended world hold from its creation on, so the scope holds no state of its own.
     */
    public static WorldgenHeightScope enterExtendedWorldgenHeight() {
        // Always the same shared instance. Its close does nothing, so opening it again or inside
        // another scope is harmless.
        return WorldgenHeightScope.OPEN;
    }

    public static final class WorldgenHeightScope implements AutoCloseable {
        private static final WorldgenHeightScope OPEN = new WorldgenHeightScope();

        private WorldgenHeightScope() {
        }

        @Override
        public void close() {
        }
    }
}
