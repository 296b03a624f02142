/*
 * Caches double arrays under long keys across 16 shards, each locked on its own and holding at
 * most 4096 entries in access order. get and put both move a found key to the newest end, and put
 * drops the oldest entry once a shard exceeds capacity, which bounds the cache at 65536 entries.
 */
package xy177.farmersfuturedelight.common.world.modern;

import it.unimi.dsi.fastutil.HashCommon;
import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

/**
 * Bounded, sharded cache of noise nodes; each shard evicts its oldest entry when full.
 */
final class ModernNodeCache {
    private static final int SEGMENT_COUNT = 16;
    private static final int SEGMENT_CAPACITY = 4096;

    private final Segment[] segments = new Segment[SEGMENT_COUNT];

    ModernNodeCache() {
        for (int i = 0; i < segments.length; i++)
            segments[i] = new Segment();
    }

    double[] get(long encodedPos) {
        Segment segment = segment(encodedPos);
        synchronized (segment) {
            return segment.values.getAndMoveToLast(encodedPos);
        }
    }

    void put(long encodedPos, double[] value) {
        Segment segment = segment(encodedPos);
        synchronized (segment) {
            // An existing entry is kept, not replaced, so when two threads put the same key the
            // first array stays.
            if (segment.values.getAndMoveToLast(encodedPos) != null)
                return;
            segment.values.put(encodedPos, value);
            if (segment.values.size() > SEGMENT_CAPACITY)
                segment.values.removeFirst();
        }
    }

    /**
     * Shards are locked one after another, so under concurrent writes the total may match no
     * single moment.
     */
    int size() {
        int size = 0;
        for (Segment segment : segments) {
            synchronized (segment) {
                size += segment.values.size();
            }
        }
        return size;
    }

    void clear() {
        for (Segment segment : segments) {
            synchronized (segment) {
                segment.values.clear();
            }
        }
    }

    private Segment segment(long encodedPos) {
        // The top 4 bits of the mixed hash pick one of the 16 shards, spreading neighbouring keys
        // across locks.
        return segments[(int) (HashCommon.mix(encodedPos) >>> 60)];
    }

    private static final class Segment {
        private final Long2ObjectLinkedOpenHashMap<double[]> values =
                new Long2ObjectLinkedOpenHashMap<double[]>(SEGMENT_CAPACITY);
    }
}
