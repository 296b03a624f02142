/*
 * Checks whether one block column of a chunk still needs light work, and runs a chunk's initial
 * light check; each runs inside a ModernLightAccess scope for the chunk. checkColumnLight walks
 * the column downward in two passes and returns false at the first suspicious block for which
 * world.func_175664_x returns false, or true if it finds none. isWaterlogged keeps a per-thread
 * identity cache that clearCache discards.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.block.WaterloggedPlantFluid;
import xy177.farmersfuturedelight.core.FFDChunkLightingAccess;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

public final class ModernChunkLighting {
    /**
     * Keyed by state instance identity and kept per thread, so it needs no locking.
     */
    private static final ThreadLocal<Map<IBlockState, Boolean>> WATERLOGGED_STATES =
        ThreadLocal.withInitial(IdentityHashMap::new);
    private ModernChunkLighting() {}
    /**
     * Try-with-resources closes the access even if the check throws. The chunk must implement
     * FFDChunkLightingAccess.
     */
    public static void checkInitial(Chunk chunk) {
        try (ModernLightAccess ignored = ModernLightAccess.open(chunk)) {
            ((FFDChunkLightingAccess) chunk).ffd$checkLight();
        }
    }
    public static boolean checkColumn(Chunk chunk, int x, int z) {
        // Reuses an access already open for this world instead of opening a nested one.
        if (ModernLightAccess.isOpenFor(chunk.func_177412_p())) {
            return checkColumnLight(chunk, x, z);
        }
        try (ModernLightAccess ignored = ModernLightAccess.open(chunk)) {
            return checkColumnLight(chunk, x, z);
        }
    }

    private static boolean checkColumnLight(Chunk chunk, int x, int z) {
        World world = chunk.func_177412_p();
        int minimumY = FFDHeightHooks.minY(world);
        int seaLevel = world.func_181545_F();
        int topY = FFDHeightHooks.getTopFilledSegment(chunk) + 15;
        int localX = x & 15;
        int localZ = z & 15;
        boolean hasSkyLight = world.field_73011_w.func_191066_m();
        boolean waterloggingEnabled = FFDConfig.isWaterloggingEnabled();
        boolean foundOpaque = false;
        boolean foundFullOpaqueBelowSea = false;
        int sectionY = Integer.MIN_VALUE;
        int sectionIndex = -1;
        ExtendedBlockStorage[] storage = chunk.func_76587_i();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(
            (chunk.field_76635_g << 4) + x,
            minimumY,
            (chunk.field_76647_h << 4) + z);
        // The first pass always scans above sea level. Below it, the pass keeps going only until a
        // block of opacity 255 is seen, stopping before minimumY. For example, with sea level 63
        // and a fully opaque block at 40, the pass ends after y = 40.
        for (int y = topY; y > seaLevel || (y > minimumY && !foundFullOpaqueBelowSea); y--) {
            cursor.func_185336_p(y);
            // The section is looked up again only when y enters a new 16-block section; y >> 4
            // floors negative values, so -1 gives -1.
            if (sectionY != y >> 4) {
                sectionY = y >> 4;
                sectionIndex = FFDHeightHooks.storageIndex(y, world);
            }
            // Out-of-range or missing sections are read as Chunk.field_186036_a, yielding the
            // default state of Blocks.field_150350_a.
            ExtendedBlockStorage section = sectionIndex >= 0 && sectionIndex < storage.length
                ? storage[sectionIndex] : Chunk.field_186036_a;
            IBlockState state = section == Chunk.field_186036_a
                ? Blocks.field_150350_a.func_176223_P()
                : section.func_177485_a(localX, y & 15, localZ);
            int opacity = state.getLightOpacity(world, cursor);
            if (opacity == 255 && y < seaLevel) { foundFullOpaqueBelowSea = true; }
            // The first block with nonzero opacity only sets foundOpaque and is not itself tested.
            // Below it, a transparent, water, lit or waterlogged block fails the column.
            if (!foundOpaque && opacity > 0) {
                foundOpaque = true;
            } else if (foundOpaque
                && (opacity == 0
                    || state.func_185904_a() == Material.field_151586_h
                    || hasStoredLight(chunk, section, cursor, localX, y & 15, localZ, hasSkyLight)
                    || isWaterlogged(state, waterloggingEnabled))
                && !world.func_175664_x(cursor)) {
                return false;
            }
        }
        // The second pass continues down from where the first left the cursor, testing light
        // emission instead of opacity.
        for (int y = cursor.func_177956_o(); y > minimumY; y--) {
            cursor.func_185336_p(y);
            if (sectionY != y >> 4) {
                sectionY = y >> 4;
                sectionIndex = FFDHeightHooks.storageIndex(y, world);
            }
            ExtendedBlockStorage section = sectionIndex >= 0 && sectionIndex < storage.length
                ? storage[sectionIndex] : Chunk.field_186036_a;
            IBlockState state = section == Chunk.field_186036_a
                ? Blocks.field_150350_a.func_176223_P()
                : section.func_177485_a(localX, y & 15, localZ);
            if ((state.getLightValue(world, cursor) > 0
                    || state.func_185904_a() == Material.field_151586_h
                    || hasStoredLight(chunk, section, cursor, localX, y & 15, localZ, hasSkyLight)
                    || isWaterlogged(state, waterloggingEnabled))
                && !world.func_175664_x(cursor)) {
                return false;
            }
        }
        return true;
    }

    public static void clearCache() {
        WATERLOGGED_STATES.remove();
    }

    static boolean isWaterlogged(IBlockState state, boolean enabled) {
        if (!enabled) { return false; }
        // Custom state classes, IWaterloggableBlock blocks, and any case with registered plant
        // adapters always query the API directly. Only other states are cached.
        if (state.getClass() != BlockStateContainer.StateImplementation.class
            || state.func_177230_c() instanceof IWaterloggableBlock
            || WaterloggedPlantFluid.hasRegisteredAdapters()) {
            return WaterloggedBlockApi.isWaterlogged(state);
        }
        Map<IBlockState, Boolean> cache = WATERLOGGED_STATES.get();
        Boolean result = cache.get(state);
        if (result == null) {
            result = WaterloggedBlockApi.isWaterlogged(state);
            // At 4096 entries the whole cache is cleared rather than evicting a single entry.
            if (cache.size() >= 4096) { cache.clear(); }
            cache.put(state, result);
        }
        return result;
    }

    private static boolean hasStoredLight(
        Chunk chunk,
        ExtendedBlockStorage section,
        BlockPos cursor,
        int x,
        int y,
        int z,
        boolean hasSkyLight) {
        // A missing section can only contribute sky light, read through the chunk. A present
        // section is checked for block light, and for sky light when the world has it and
        // func_76671_l is non-null.
        if (section == Chunk.field_186036_a) {
            return hasSkyLight && chunk.func_177444_d(cursor);
        }
        return section.func_76674_d(x, y, z) > 0
            || hasSkyLight && section.func_76671_l() != null
                && section.func_76670_c(x, y, z) > 0;
    }
}
