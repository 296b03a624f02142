/*
 * Precomputes five density components at each corner of a grid of 4x8x4-block cells for one chunk,
 * 48 cells up from y -64, and rebuilds values at any block by trilinear interpolation. The
 * constructor fills the grid from ModernNoiseContext.node. sample interpolates a single point,
 * while Column fixes x and z and caches x-interpolated cell edges so a walk through y redoes that
 * work only on entering a new cell. Both paths hand the results to FinalDensityComponents.combine
 * and pass zeros for the last three components when the second lies in [-1000000, 0).
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.util.concurrent.CancellationException;

import xy177.farmersfuturedelight.common.world.terrain.FFDModernWorldgenData;

/**
 * Dense final-density cache for one chunk on a 5 x 49 x 5 grid that includes the
 * far cell edges.
 */
public final class ModernNoiseChunk {
    private static final int WIDTH = 4;
    private static final int HEIGHT = 8;
    private static final int GRID_SIDE = WIDTH + 1;
    private static final int GRID_HEIGHT = 49;
    private static final int GRID_SIZE = GRID_SIDE * GRID_SIDE * GRID_HEIGHT;

    /**
     * Indexed [component][corner]; component 0 is passed as main and 1 as toggle, and each array
     * holds 5*5*49 = 1225 corners.
     */
    private final double[][] values = new double[5][GRID_SIZE];
    public final int chunkX;
    public final int chunkZ;

    ModernNoiseChunk(ModernNoiseContext context, int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        for (int x = 0; x < GRID_SIDE; x++) {
            // Checked once per x slice, so an interrupt ends construction within one slice by
            // throwing CancellationException, leaving no usable object.
            if (Thread.currentThread().isInterrupted())
                throw new CancellationException("Modern noise sampling interrupted");
            for (int z = 0; z < GRID_SIDE; z++) {
                for (int y = 0; y < GRID_HEIGHT; y++) {
                    int index = index(x, y, z);
                    // Corners step 4 blocks in x and z from the chunk's first block, so index 4 is
                    // the next chunk's first column, and 8 blocks in y from -64, so y index 48 is
                    // y 320; node must return at least five components.
                    double[] components = context.node(
                            (chunkX << 4) + x * WIDTH,
                            -64 + y * HEIGHT,
                            (chunkZ << 4) + z * WIDTH);
                    for (int component = 0; component < values.length; component++)
                        values[component][index] = components[component];
                }
            }
        }
    }

    public double sample(int localX, int blockY, int localZ) {
        int cellX = Math.min(localX / 4, WIDTH - 1);
        int cellZ = Math.min(localZ / 4, WIDTH - 1);
        // Y is clamped to cells 0 to 47 but the fraction is not, so blocks outside the grid are
        // extrapolated; blockY 13 gives 77 / 8, cell 9, fraction 0.625, while blockY 330 gives
        // cell 47 and fraction 2.25.
        int cellY = Math.min(Math.max(Math.floorDiv(
                blockY - -64, HEIGHT), 0), GRID_HEIGHT - 2);
        double fractionX = (localX - cellX * 4) / 4.0D;
        double fractionY = (blockY - -64 - cellY * HEIGHT) / (double) HEIGHT;
        double fractionZ = (localZ - cellZ * 4) / 4.0D;
        double main = interpolate(0, cellX, cellY, cellZ, fractionX, fractionY, fractionZ);
        double toggle = interpolate(1, cellX, cellY, cellZ, fractionX, fractionY, fractionZ);
        // In this toggle range the last three components are never interpolated, which saves three
        // lookups per sample.
        if (toggle >= -1000000.0D && toggle < 0.0D)
            return FFDModernWorldgenData.FinalDensityComponents.combine(main,
                    toggle,
                    0.0D,
                    0.0D,
                    0.0D);
        return FFDModernWorldgenData.FinalDensityComponents.combine(main,
                toggle,
                interpolate(2, cellX, cellY, cellZ, fractionX, fractionY, fractionZ),
                interpolate(3, cellX, cellY, cellZ, fractionX, fractionY, fractionZ),
                interpolate(4, cellX, cellY, cellZ, fractionX, fractionY, fractionZ));
    }

    public Column column(int localX, int localZ) {
        return new Column(localX, localZ);
    }

    /**
     * Offsets from index reach the corners: +1 is the +x corner, +GRID_SIDE the +z corner and
     * +GRID_SIDE * GRID_SIDE the +y corner; x is blended first, then y, then z.
     */
    private double interpolate(int component, int x, int y, int z, double dx, double dy, double dz) {
        double[] grid = values[component];
        int index = index(x, y, z);
        // nx0/nx1 are the near-z corners at y and y + 1, nx2/nx3 the far-z corners.
        double nx0 = lerp(dx, grid[index], grid[index + 1]);
        double nx1 = lerp(dx, grid[index + GRID_SIDE * GRID_SIDE], grid[index + GRID_SIDE * GRID_SIDE + 1]);
        double nx2 = lerp(dx, grid[index + GRID_SIDE], grid[index + GRID_SIDE + 1]);
        double nx3 = lerp(dx, grid[index + GRID_SIDE * GRID_SIDE + GRID_SIDE],
                grid[index + GRID_SIDE * GRID_SIDE + GRID_SIDE + 1]);
        return lerp(dz, lerp(dy, nx0, nx1), lerp(dy, nx2, nx3));
    }

    private static int index(int x, int y, int z) {
        // Y-major, then z, then x: (1, 2, 3) gives (2*5 + 3)*5 + 1 = 66.
        return (y * GRID_SIDE + z) * GRID_SIDE + x;
    }

    private static double lerp(double t, double first, double second) {
        return first + t * (second - first);
    }

    /**
     * Holds a mutable edge cache, so one Column must not be shared between threads; it reads the
     * enclosing chunk's grid.
     */
    public final class Column {
        private final int cellX;
        private final int cellZ;
        private final double fractionX;
        private final double fractionZ;
        /**
         * Four x-blended edges per component starting at component * 4: near z at cellY and cellY
         * + 1, then far z at both.
         */
        private final double[] edges = new double[5 * 4];
        /**
         * No clamped cell equals MIN_VALUE, so the first sample always fills the edges.
         */
        private int cellY = Integer.MIN_VALUE;

        private Column(int localX, int localZ) {
            cellX = Math.min(localX / 4, WIDTH - 1);
            cellZ = Math.min(localZ / 4, WIDTH - 1);
            fractionX = (localX - cellX * 4) / 4.0D;
            fractionZ = (localZ - cellZ * 4) / 4.0D;
        }

        public double sample(int blockY) {
            int desiredCell = Math.min(Math.max(Math.floorDiv(
                    blockY - -64, HEIGHT), 0), GRID_HEIGHT - 2);
            // Edges are refilled only when the cell changes, so a walk down one column refills
            // once every 8 blocks.
            if (desiredCell != cellY) {
                cellY = desiredCell;
                int x0y0 = index(cellX, cellY, cellZ);
                for (int component = 0; component < values.length; component++) {
                    double[] grid = values[component];
                    int edge = component * 4;
                    edges[edge] = lerp(fractionX, grid[x0y0], grid[x0y0 + 1]);
                    edges[edge + 1] = lerp(fractionX, grid[x0y0 + GRID_SIDE * GRID_SIDE],
                            grid[x0y0 + GRID_SIDE * GRID_SIDE + 1]);
                    edges[edge + 2] = lerp(fractionX, grid[x0y0 + GRID_SIDE],
                            grid[x0y0 + GRID_SIDE + 1]);
                    edges[edge + 3] = lerp(fractionX, grid[x0y0 + GRID_SIDE * GRID_SIDE + GRID_SIDE],
                            grid[x0y0 + GRID_SIDE * GRID_SIDE + GRID_SIDE + 1]);
                }
            }
            double fractionY = (blockY - -64 - cellY * HEIGHT) / (double) HEIGHT;
            double main = interpolateColumn(0, fractionY);
            double toggle = interpolateColumn(1, fractionY);
            if (toggle >= -1000000.0D && toggle < 0.0D)
                return FFDModernWorldgenData.FinalDensityComponents.combine(main,
                        toggle,
                        0.0D,
                        0.0D,
                        0.0D);
            return FFDModernWorldgenData.FinalDensityComponents.combine(main,
                    toggle,
                    interpolateColumn(2, fractionY),
                    interpolateColumn(3, fractionY),
                    interpolateColumn(4, fractionY));
        }

        /**
         * Finishes the same y-then-z blend as interpolate in the same order, so it matches sample
         * for the same block.
         */
        private double interpolateColumn(int component, double fractionY) {
            int edge = component * 4;
            return lerp(fractionZ,
                    lerp(fractionY, edges[edge], edges[edge + 1]),
                    lerp(fractionY, edges[edge + 2], edges[edge + 3]));
        }
    }
}
