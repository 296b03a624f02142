/*
 * Carves cave tunnels and rooms into a chunk's primer from a world seed. mask gathers the paths
 * planned for every source chunk within eight chunks of the target, which source builds from a
 * per-chunk random seed and caches, and marks each path's ellipsoid shapes in a bit set of cells.
 * apply then rewrites the marked cells in the primer. Paths are trees: tunnel lays shapes along a
 * wandering line and may end by forking into two narrower child tunnels. Plans depend only on the
 * seed and chunk coordinates, so an evicted plan is rebuilt identically.
 */
package xy177.farmersfuturedelight.common.world.nether;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.chunk.ChunkPrimer;

public final class NetherCarvers {
    /**
     * Precomputed sine over 65536 steps of one full turn, read by sin and cos.
     */
    private static final float[] SINE = sineTable();
    private final long seed;
    // Access-ordered cache of carver paths per source chunk, holding the 512 most recently used
    private final Map<Long, List<Path>> plans = new LinkedHashMap<Long, List<Path>>(512, .75F, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<Long, List<Path>> eldest) {
            return size() > 512;
        }
    };

    public NetherCarvers(long seed) {
        this.seed = seed;
    }

    /**
     * Rewrites every marked cell unless the primer already holds the block compared against; cells
     * below y 32 get one fill block and higher cells another.
     */
    public void apply(ChunkPrimer primer, int x, int z) {
        BitSet mask = mask(x, z);
        // Bit index layout: y * 256 + z * 16 + x
        for (int i = mask.nextSetBit(0); i >= 0; i = mask.nextSetBit(i + 1)) {
            int bx = i & 15, bz = (i >> 4) & 15, y = i >> 8;
            if (primer.func_177856_a(bx, y, bz).func_177230_c() != Blocks.field_150357_h)
                primer.func_177855_a(bx, y, bz, (y < 32 ? Blocks.field_150353_l : Blocks.field_150350_a).func_176223_P());
        }
    }

    public BitSet mask(int x, int z) {
        // 32768 bits hold 16 by 16 columns of 128 heights; shapes only set heights 2 to 120.
        BitSet mask = new BitSet(32768);
        // A tunnel begun up to eight chunks away can reach this chunk, so all 17 by 17 source
        // chunks are replayed, and each path clips itself to the target chunk.
        for (int dx = -8; dx <= 8; ++dx)
            for (int dz = -8; dz <= 8; ++dz)
                for (Path path : source(x + dx, z + dz))
                    path.apply(mask, x, z);
        return mask;
    }

    private List<Path> source(int sourceX, int sourceZ) {
        // Packs sourceX into the low 32 bits and sourceZ into the high 32, so (-1, 2) gives
        // 0x2FFFFFFFF and negative coordinates do not collide.
        long key = (sourceX & 0xffffffffL) | ((long) sourceZ << 32);
        List<Path> cached = plans.get(key);
        if (cached != null) return cached;
        List<Path> paths = new ArrayList<>();
        // The two multipliers come from the world seed alone, so each source chunk gets a
        // repeatable stream; the order of every later draw fixes the result and must not change.
        Random random = new Random(seed);
        long xs = random.nextLong(), zs = random.nextLong();
        random.setSeed((sourceX * xs) ^ (sourceZ * zs) ^ seed);
        // About one source chunk in five gets caves.
        if (random.nextFloat() <= .2F) {
            // Three nested bounded draws skew the count toward zero; it ranges from 0 to 9.
            int caves = random.nextInt(random.nextInt(random.nextInt(10) + 1) + 1);
            for (int cave = 0; cave < caves; ++cave) {
                double x = sourceX * 16 + random.nextInt(16), y = random.nextInt(127), z = sourceZ * 16 + random.nextInt(16);
                int branches = 1;
                if (random.nextInt(4) == 0) {
                    float size = 1 + random.nextFloat() * 6;
                    // The sine of a quarter turn is 1, so the room radius is 1.5 plus size, from
                    // 2.5 to below 8.5, with a vertical radius of half that.
                    double radius = 1.5 + sin((float) Math.PI / 2) * size;
                    Path room = new Path();
                    // The step, distance and thickness given here are not consulted, because
                    // Path.apply skips the reach test for rooms.
                    room.shapes.add(new Shape(x + 1, y, z, radius, radius * .5, -1, 0, 0, true));
                    paths.add(room);
                    branches += random.nextInt(4);
                }
                for (int branch = 0; branch < branches; ++branch) {
                    float direction = random.nextFloat() * ((float) Math.PI * 2);
                    float motion = (random.nextFloat() - .5F) / 4;
                    float size = random.nextFloat() * 4 + random.nextFloat() * 2;
                    // Tunnels run 85 to 112 segments.
                    int length = 112 - random.nextInt(28);
                    // Main tunnels get a vertical factor of 5, so their vertical radius is five
                    // times the horizontal one.
                    paths.add(tunnel(random.nextLong(), x, y, z, size, direction, motion, 0, length, 5));
                }
            }
        }
        plans.put(key, paths);
        return paths;
    }

    private static Path tunnel(long seed, double x, double y, double z, float size, float direction, float motion, int from, int to, double vertical) {
        Random random = new Random(seed);
        // The fork point lies in the middle half, e.g. 28 to 83 for 112 segments.
        int split = random.nextInt(to / 2) + to / 4;
        // One tunnel in six damps its pitch more slowly (0.92 instead of 0.7), so it keeps
        // climbing or falling longer.
        boolean shaft = random.nextInt(6) == 0;
        float horizontalFactor = 0, verticalFactor = 0;
        Path path = new Path();
        for (int segment = from; segment < to; ++segment) {
            // The radius swells from 1.5 at the ends to 1.5 plus size midway, e.g. at segment 56
            // of 112.
            double radius = 1.5 + sin((float) Math.PI * segment / to) * size;
            x += cos(direction) * cos(motion);
            y += sin(motion);
            z += sin(direction) * cos(motion);
            motion *= shaft ? .92F : .7F;
            motion += verticalFactor * .1F;
            direction += horizontalFactor * .1F;
            verticalFactor *= .9F;
            horizontalFactor *= .75F;
            verticalFactor += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2;
            horizontalFactor += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4;
            // Children start at this segment with sizes from 0.5 to below 1, so they never pass
            // size > 1 and never fork; break ends the parent here.
            if (segment == split && size > 1) {
                path.children.add(tunnel(random.nextLong(), x, y, z, random.nextFloat() * .5F + .5F, direction - (float) Math.PI / 2, motion / 3, segment, to, 1));
                path.children.add(tunnel(random.nextLong(), x, y, z, random.nextFloat() * .5F + .5F, direction + (float) Math.PI / 2, motion / 3, segment, to, 1));
                break;
            }
            // A quarter of segments leave no shape, but every draw is still made, so later
            // segments stay unchanged.
            if (random.nextInt(4) != 0) path.shapes.add(new Shape(x, y, z, radius, radius * vertical, segment, to, size, false));
        }
        return path;
    }

    private static float[] sineTable() {
        float[] table = new float[65536];
        for (int i = 0; i < table.length; ++i) table[i] = (float) Math.sin(i / 10430.378350470453);
        return table;
    }

    private static float sin(double value) {
        // 65536 / 2π ≈ 10430.378 maps radians onto table indices, and the mask wraps any angle,
        // negative ones included, into range.
        return SINE[(int) ((long) (value * 10430.378350470453) & 0xffff)];
    }

    private static float cos(double value) {
        // Adding a quarter of the table shifts the lookup by a quarter turn.
        return SINE[(int) ((long) (value * 10430.378350470453 + 16384) & 0xffff)];
    }

    private static final class Path {
        private final List<Shape> shapes = new ArrayList<>();
        private final List<Path> children = new ArrayList<>(2);

        private void apply(BitSet mask, int x, int z) {
            for (Shape shape : shapes) {
                // The first unreachable tunnel shape returns at once, skipping the remaining
                // shapes and all child tunnels.
                if (!shape.room && !shape.canReach(x, z)) return;
                shape.apply(mask, x, z);
            }
            for (Path child : children) child.apply(mask, x, z);
        }
    }

    private static final class Shape {
        private final double x, y, z, radius, radiusY;
        private final int step, distance;
        private final float thickness;
        private final boolean room;

        private Shape(double x, double y, double z, double radius, double radiusY, int step, int distance, float thickness, boolean room) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.radiusY = radiusY;
            this.step = step;
            this.distance = distance;
            this.thickness = thickness;
            this.room = room;
        }

        private boolean canReach(int chunkX, int chunkZ) {
            double dx = x - (chunkX * 16 + 8);
            double dz = z - (chunkZ * 16 + 8);
            // The segments left until the tunnel ends bound how far it can still travel.
            double dist = distance - step;
            double range = thickness + 2 + 16;
            // Example: 100 blocks away with 90 segments left and thickness 4 gives 10000 − 8100 =
            // 1900 against 22² = 484, so the shape is unreachable.
            return dx * dx + dz * dz - dist * dist <= range * range;
        }

        private void apply(BitSet mask, int chunkX, int chunkZ) {
            double centerX = chunkX * 16 + 8;
            double centerZ = chunkZ * 16 + 8;
            // Rejects the shape when its center lies horizontally farther than 16 plus its
            // diameter from the chunk center.
            if (Math.abs(x - centerX) > 16 + radius * 2 || Math.abs(z - centerZ) > 16 + radius * 2) return;
            // Bounds are chunk-local, clamped to 0..15, with one extra cell on the low side.
            int startX = Math.max(0, MathHelper.func_76128_c(x - radius) - chunkX * 16 - 1);
            int endX = Math.min(15, MathHelper.func_76128_c(x + radius) - chunkX * 16);
            int startZ = Math.max(0, MathHelper.func_76128_c(z - radius) - chunkZ * 16 - 1);
            int endZ = Math.min(15, MathHelper.func_76128_c(z + radius) - chunkZ * 16);
            int startY = Math.max(1, MathHelper.func_76128_c(y - radiusY) - 1);
            int endY = Math.min(120, MathHelper.func_76128_c(y + radiusY) + 1);
            for (int bx = startX; bx <= endX; ++bx) {
                double dx = (chunkX * 16 + bx + .5 - x) / radius;
                for (int bz = startZ; bz <= endZ; ++bz) {
                    double dz = (chunkZ * 16 + bz + .5 - z) / radius;
                    if (dx * dx + dz * dz >= 1) continue;
                    // Scans downward from endY, stopping before startY.
                    for (int y = endY; y > startY; --y) {
                        double dy = (y - .5 - this.y) / radiusY;
                        // Cells in the bottom 30 percent of the ellipsoid are left out, which
                        // flattens the floor; the bit index matches the decoding in apply.
                        if (dy > -.7F && dx * dx + dy * dy + dz * dz < 1)
                            mask.set(y * 256 + bz * 16 + bx);
                    }
                }
            }
        }
    }
}
