/*
 * Memoizes noise chunks, interpolation nodes, preliminary surface heights and neighbour block
 * states under mixed 64-bit coordinate keys. Guava bounds the noise and state caches to 256 chunks
 * and the height cache to 65,536 columns, evicting entries when full. clear() empties all four
 * caches, and statistics() reports their sizes.
 */
package xy177.farmersfuturedelight.common.world.modern;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import it.unimi.dsi.fastutil.HashCommon;

import java.util.Map;
import java.util.concurrent.ExecutionException;

final class ModernGenerationCache {
    private final Cache<Long, ModernNoiseChunk> noise =
        CacheBuilder.newBuilder().maximumSize(256).build();
    private final ModernNodeCache nodes = new ModernNodeCache();
    private final Cache<Long, Integer> heights =
        CacheBuilder.newBuilder().maximumSize(65_536).build();
    private final Cache<Long, ModernNeighborStates> states =
        CacheBuilder.newBuilder().maximumSize(256).build();
    ModernNoiseChunk noise(ModernNoiseContext context, int chunkX, int chunkZ) {
        // chunkX fills the low 32 bits and is masked so a negative value does not set the high
        // bits. Unmasked, -1 would erase chunkZ in the OR. HashCommon.mix is invertible, so
        // distinct pairs stay distinct keys.
        long key = HashCommon.mix(chunkX & 0xFFFF_FFFFL | (long) chunkZ << 32);
        try {
            return noise.get(key, () -> new ModernNoiseChunk(context, chunkX, chunkZ));
        } catch (ExecutionException exception) {
            throw new IllegalStateException(
                "Cannot sample modern noise at " + chunkX + "," + chunkZ, exception.getCause());
        }
    }

    double[] node(long key) { return nodes.get(key); }

    void rememberNode(long key, double[] values) { nodes.put(key, values); }

    int preliminaryHeight(ModernNoiseContext context, int blockX, int blockZ) {
        long key = HashCommon.mix(blockX & 0xFFFF_FFFFL | (long) blockZ << 32);
        // Two threads may both compute the same height. putIfAbsent keeps the first value stored,
        // but each caller returns the value it computed.
        Integer height = heights.getIfPresent(key);
        if (height == null) {
            height = context.data.preliminarySurfaceLevel(blockX, blockZ);
            heights.asMap().putIfAbsent(key, height);
        }
        return height;
    }

    ModernNeighborStates states(int chunkX, int chunkZ) {
        long key = HashCommon.mix(chunkX & 0xFFFF_FFFFL | (long) chunkZ << 32);
        try {
            return states.get(key, ModernNeighborStates::new);
        } catch (ExecutionException exception) {
            throw new IllegalStateException(
                "Cannot cache modern neighbor terrain at " + chunkX + "," + chunkZ,
                exception.getCause());
        }
    }

    void clear() {
        noise.invalidateAll();
        nodes.clear();
        heights.invalidateAll();
        states.invalidateAll();
    }

    void statistics(Map<String, Long> result) {
        result.put("cachedNoise", noise.size());
        result.put("cachedNodes", (long) nodes.size());
        result.put("cachedHeights", heights.size());
        long stateCount = 0L;
        long sectionCount = 0L;
        // Walks the cached neighbour states and sums their populated states and allocated
        // sections.
        for (ModernNeighborStates cached : states.asMap().values()) {
            stateCount += cached.populatedStates();
            sectionCount += cached.allocatedSections();
        }
        result.put("cachedStates", stateCount);
        result.put("cachedStateChunks", states.size());
        result.put("cachedStateSections", sectionCount);
    }
}
