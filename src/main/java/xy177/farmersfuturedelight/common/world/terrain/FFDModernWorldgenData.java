package xy177.farmersfuturedelight.common.world.terrain;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import xy177.farmersfuturedelight.common.world.noise.FFDImprovedNoise;
import xy177.farmersfuturedelight.common.world.noise.FFDXoroshiroRandom;

/**
 * Seeded noises of the modern overworld: the terrain height of each column, the final density
 * (terrain shape, cheese caves and noodle caves) and named positional randoms.
 */
public final class FFDModernWorldgenData {
    public static final int SEA_LEVEL = 63;
    private final FFDXoroshiroRandom.PositionalFactory random;
    private final Octaves continents;
    private final Octaves erosion;
    private final Octaves detail;
    private final Octaves temperature;
    private final Octaves humidity;
    private final Octaves cheese;
    private final Octaves noodle;
    private final Octaves noodleThickness;
    private final Octaves noodleRidgeA;
    private final Octaves noodleRidgeB;
    private final int cacheSize;
    // Column heights, most recent last; one instance is used by one generation thread.
    private final Map<Long, Double> heights;

    public FFDModernWorldgenData(long seed, int cacheSize) {
        random = new FFDXoroshiroRandom(seed).forkPositional();
        continents = new Octaves(seed, "minecraft:continentalness", 3);
        erosion = new Octaves(seed, "minecraft:erosion", 2);
        detail = new Octaves(seed, "minecraft:offset", 3);
        temperature = new Octaves(seed, "minecraft:temperature", 2);
        humidity = new Octaves(seed, "minecraft:vegetation", 2);
        cheese = new Octaves(seed, "minecraft:cave_cheese", 3);
        noodle = new Octaves(seed, "minecraft:noodle", 1);
        noodleThickness = new Octaves(seed, "minecraft:noodle_thickness", 1);
        noodleRidgeA = new Octaves(seed, "minecraft:noodle_ridge_a", 1);
        noodleRidgeB = new Octaves(seed, "minecraft:noodle_ridge_b", 1);
        this.cacheSize = cacheSize;
        // Access order, so reads count as use; the least recently used entry is evicted once size
        // passes cacheSize. A cacheSize of 0 keeps nothing.
        heights = new LinkedHashMap<Long, Double>(256, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, Double> eldest) {
                return size() > FFDModernWorldgenData.this.cacheSize;
            }
        };
    }

    /** A positional random factory seeded from the world seed and the given name. */
    public FFDXoroshiroRandom.PositionalFactory positionalFactory(String name) {
        return random.fromHashOf(name).forkPositional();
    }

    public double continentalness(int blockX, int blockZ) {
        // One noise unit spans 1024 blocks; erosion uses 512, temperature 1536 and humidity 768.
        return continents.sample(blockX / 1024.0D, 0.0D, blockZ / 1024.0D);
    }

    public double erosion(int blockX, int blockZ) {
        return erosion.sample(blockX / 512.0D, 0.0D, blockZ / 512.0D);
    }

    public double temperature(int blockX, int blockZ) {
        return temperature.sample(blockX / 1536.0D, 0.0D, blockZ / 1536.0D);
    }

    public double humidity(int blockX, int blockZ) {
        return humidity.sample(blockX / 768.0D, 0.0D, blockZ / 768.0D);
    }

    /**
     * The terrain height of a column: oceans where continentalness is low, hills where erosion is
     * low; hills and detail fade in inland of the coast, so oceans stay below sea level.
     */
    public double terrainHeight(int blockX, int blockZ) {
        long key = ((long) blockX << 32) ^ (blockZ & 0xFFFFFFFFL);
        Double cached = heights.get(key);
        if (cached != null) {
            return cached;
        }
        double continental = continentalness(blockX, blockZ);
        // 0 at continentalness -0.08 or below, 1 at 0.12 or above.
        double inland = Math.min(1.0D, Math.max(0.0D, (continental + 0.08D) / 0.2D));
        double hills = Math.max(0.0D, 0.3D - erosion(blockX, blockZ)) * inland;
        // For example, continentalness -0.5 gives inland 0, so the height is 67 - 24 = 43.
        double height = SEA_LEVEL + 4.0D + continental * 48.0D + hills * 60.0D
                + detail.sample(blockX / 128.0D, 0.0D, blockZ / 128.0D) * 6.0D * inland;
        heights.put(key, height);
        return height;
    }

    /** The first block above the column's terrain, before caves are carved. */
    public int preliminarySurfaceLevel(int blockX, int blockZ) {
        // For example, a terrain height of 64.7 gives 65.
        return (int) Math.floor(terrainHeight(blockX, blockZ)) + 1;
    }

    public FinalDensityComponents finalDensityComponents() {
        return new FinalDensityComponents();
    }

    /** The five fields whose interpolated samples combine into the final density. */
    public final class FinalDensityComponents {
        private FinalDensityComponents() {
        }

        /** Terrain shape with cheese caves carved below the surface; solid near the world floor. */
        public FFDDensityFunction main() {
            return (x, y, z) -> {
                double surface = terrainHeight(x, z);
                // Density rises by 1 for every 16 blocks under the terrain height: a surface of 80
                // at y 64 gives 1.0.
                double density = (surface - y) / 16.0D;
                // The floor layer stays solid so caves end above the bedrock.
                if (y < -54) {
                    return Math.max(density, (-54 - y) / 2.0D + 0.5D);
                }
                // Cheese caves start 6 blocks under the terrain and are open where the noise
                // passes 0.1.
                if (y < surface - 6.0D) {
                    double cave = cheese.sample(x / 96.0D, y / 48.0D, z / 96.0D);
                    density = Math.min(density, (0.1D - cave) * 4.0D);
                }
                return density;
            };
        }

        /** Negative where no noodle cave runs; limited to y -60..319. */
        public FFDDensityFunction noodleToggle() {
            return (x, y, z) -> y < -60 || y >= 320 ? -1.0D
                    : noodle.sample(x / 64.0D, y / 64.0D, z / 64.0D);
        }

        /** In -0.1..-0.05. */
        public FFDDensityFunction noodleThickness() {
            // Samples at raw block coordinates with no scaling.
            return (x, y, z) -> -0.075D - 0.025D * noodleThickness.sample(x, y, z);
        }

        public FFDDensityFunction noodleRidgeA() {
            return (x, y, z) -> noodleRidgeA.sample(x / 24.0D, y / 24.0D, z / 24.0D);
        }

        public FFDDensityFunction noodleRidgeB() {
            return (x, y, z) -> noodleRidgeB.sample(x / 24.0D, y / 24.0D, z / 24.0D);
        }

        /**
         * The final density: main, cut by a noodle cave where the toggle is not negative. The
         * noodle is open where both ridges are near zero.
         */
        public static double combine(double main, double toggle, double thickness, double ridgeA, double ridgeB) {
            // Only a toggle in -1000000 up to but not including 0 turns the noodle off. Any other
            // value, NaN included, uses the ridge formula. For example, thickness -0.075 with
            // ridges 0.02 and -0.01 gives -0.045, which is open.
            double noodle = toggle >= -1000000.0D && toggle < 0.0D ? 64.0D
                    : thickness + 1.5D * Math.max(Math.abs(ridgeA), Math.abs(ridgeB));
            return Math.min(main, noodle);
        }
    }

    /** Octaves of improved noise seeded by name, summing to roughly -1..1. */
    private static final class Octaves {
        private final FFDImprovedNoise[] levels;

        private Octaves(long seed, String name, int count) {
            // The name's int hash is widened to long before multiplying. The same seed and name
            // always give the same octaves.
            Random random = new Random(seed ^ name.hashCode() * 0x9E3779B97F4A7C15L);
            levels = new FFDImprovedNoise[count];
            for (int index = 0; index < count; index++) {
                levels[index] = new FFDImprovedNoise(random);
            }
        }

        double sample(double x, double y, double z) {
            double result = 0.0D;
            double frequency = 1.0D;
            double amplitude = 1.0D;
            double total = 0.0D;
            for (FFDImprovedNoise level : levels) {
                // Each octave doubles frequency and halves amplitude. Dividing by the amplitude
                // total, 1.75 for three octaves, keeps the sum in about -1..1.
                result += amplitude * level.sampleFloat(x * frequency, y * frequency, z * frequency);
                total += amplitude;
                frequency *= 2.0D;
                amplitude *= 0.5D;
            }
            return result / total;
        }
    }
}
