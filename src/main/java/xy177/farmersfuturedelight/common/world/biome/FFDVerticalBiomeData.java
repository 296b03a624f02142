package xy177.farmersfuturedelight.common.world.biome;

/**
 * Vertical biome ids of one chunk on 4 x 4 x 96 quart cells covering y -64..319; indices run
 * y-major, then z, then x, and cell y 0 is quart y -16.
 */
public final class FFDVerticalBiomeData {
    public static final int CELLS = 4 * 4 * 96;
    private final int[] cells;

    public FFDVerticalBiomeData(int[] cells) {
        if (cells.length != CELLS) {
            throw new IllegalArgumentException("Vertical biome data needs " + CELLS + " cells");
        }
        // Copied here and in cells(), so no caller can change stored cells.
        this.cells = cells.clone();
    }

    /** The biome of the cell holding one block; NONE outside y -64..319. */
    public FFDVerticalBiome get(int blockX, int blockY, int blockZ) {
        // blockY -64 gives cell 0 and 319 gives 95. The & 3 keeps the quart column inside the
        // chunk, negative coordinates included.
        int cellY = (blockY >> 2) + 16;
        if (cellY < 0 || cellY >= 96) {
            return FFDVerticalBiome.NONE;
        }
        // Ids that are no longer registered read as NONE.
        return FFDVerticalBiome.byId(cells[(cellY * 4 + (blockZ >> 2 & 3)) * 4 + (blockX >> 2 & 3)]);
    }

    public int[] cells() {
        return cells.clone();
    }
}
