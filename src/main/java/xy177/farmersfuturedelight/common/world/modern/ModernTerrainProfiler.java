/*
 * Accumulates per-stage generation times and cave-surface counters in static atomic arrays, so
 * concurrent callers can add to them without locks, and reports them as a named map. The enabling
 * property is read once, when the class loads, so changing it later has no effect.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Optional timing collector, enabled with the ffd.worldgen.profile system
 * property.
 */
final class ModernTerrainProfiler {
    static final boolean ENABLED = Boolean.getBoolean("ffd.worldgen.profile");

    /**
     * The stage index passed to record selects the name at the same position, from 0 for surface
     * to 6 for vegetation. When enabled, an index outside that range throws
     * IndexOutOfBoundsException.
     */
    private static final String[] NAMES = {
            "surface", "carvers", "caveSurfaces", "local", "ores", "decoration", "vegetation"};
    private static final AtomicLongArray TOTALS = new AtomicLongArray(NAMES.length);
    /**
     * Ten slots in the argument order of recordCaveSurface: five timings followed by five counts.
     */
    private static final AtomicLongArray CAVE_SURFACE = new AtomicLongArray(10);

    private ModernTerrainProfiler() {
    }

    static void record(int stage, long nanos) {
        if (ENABLED) {
            TOTALS.addAndGet(stage, nanos);
        }
    }

    static void recordCaveSurface(long buildNanos, long stateNanos, long patchNanos,
                                  long biomeNanos, long fallbackNanos,
                                  int candidates, int bases, int biomeQueries,
                                  int fallbackQueries, int writes) {
        if (!ENABLED) {
            return;
        }
        long[] additions = {
                buildNanos, stateNanos, patchNanos, biomeNanos, fallbackNanos,
                candidates, bases, biomeQueries, fallbackQueries, writes};
        for (int i = 0; i < additions.length; i++) {
            CAVE_SURFACE.addAndGet(i, additions[i]);
        }
    }

    /**
     * Returns an empty map when disabled. Otherwise it gives one entry per stage, such as
     * surfaceNanos, then only two cave counters: candidates from slot 5 and writes from slot 9.
     */
    static Map<String, Long> snapshot() {
        Map<String, Long> result = new LinkedHashMap<>();
        if (!ENABLED) {
            return result;
        }
        for (int i = 0; i < NAMES.length; i++) {
            result.put(NAMES[i] + "Nanos", TOTALS.get(i));
        }
        result.put("caveSurfaceCandidates", CAVE_SURFACE.get(5));
        result.put("caveSurfaceWrites", CAVE_SURFACE.get(9));
        return result;
    }
}
