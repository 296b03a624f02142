/*
 * Records block states for one chunk column of 24 sections starting at y -64, so y -64 to 319,
 * allocating each 16x16x16 section on its first write. Compare-and-set at both levels makes
 * concurrent writers share one array per section and keeps only the first state stored per
 * position, and the two counters count only successful sets.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.block.state.IBlockState;

/**
 * Thread-safe block state storage for one chunk column. Sections are allocated lazily
 * and the first state remembered for a position is kept.
 */
final class ModernNeighborStates {
    private static final int SECTION_COUNT = 24;
    private static final int BOTTOM_Y = -64;

    private final AtomicReferenceArray<AtomicReferenceArray<IBlockState>> sections =
            new AtomicReferenceArray<AtomicReferenceArray<IBlockState>>(SECTION_COUNT);
    private final AtomicInteger populated = new AtomicInteger();
    private final AtomicInteger allocated = new AtomicInteger();

    /**
     * Returns null where nothing has been stored; blockY outside -64 to 319 gives an out-of-range
     * section index.
     */
    IBlockState get(int localX, int blockY, int localZ) {
        int yIndex = blockY - BOTTOM_Y;
        AtomicReferenceArray<IBlockState> section = sections.get(yIndex >> 4);
        return section == null ? null : section.get(index(localX, yIndex, localZ));
    }

    void remember(int localX, int blockY, int localZ, IBlockState state) {
        int yIndex = blockY - BOTTOM_Y;
        int sectionY = yIndex >> 4;
        AtomicReferenceArray<IBlockState> section = sections.get(sectionY);
        if (section == null) {
            AtomicReferenceArray<IBlockState> empty = new AtomicReferenceArray<IBlockState>(4096);
            // If another thread installed the section first, its array is used and this one is
            // dropped, so allocated counts each section once.
            if (sections.compareAndSet(sectionY, null, empty)) {
                section = empty;
                allocated.incrementAndGet();
            } else {
                section = sections.get(sectionY);
            }
        }
        if (section.compareAndSet(index(localX, yIndex, localZ), null, state))
            populated.incrementAndGet();
    }

    int populatedStates() {
        return populated.get();
    }

    int allocatedSections() {
        return allocated.get();
    }

    private static int index(int localX, int yIndex, int localZ) {
        // Packs y, z, x into 12 bits: local x 3, blockY -59 (yIndex 5) and local z 2 give 5*256 +
        // 2*16 + 3 = 1315.
        return ((yIndex & 15) << 8) | ((localZ & 15) << 4) | (localX & 15);
    }
}
