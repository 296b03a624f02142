/*
 * Looks up Nether vertical biomes in one of two modes. A source built from a World classifies that
 * world's real biomes with ownedBiome. A source built from a seed scores climate noise: sample
 * picks a biome per 4-block quart, get resolves block coordinates through FFDVerticalBiomeZoomer
 * using sample as its callback, and sampleChunk packs a whole chunk's quarts. Climate values are
 * cached per thread and per column.
 */
package xy177.farmersfuturedelight.common.world.nether;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.api.biome.VerticalBiomeDefinition;
import xy177.farmersfuturedelight.api.biome.VerticalBiomeSample;
import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeData;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeZoomer;

/**
 * Nether biome lookup: reads the biomes of a Nether API world directly, or
 * otherwise samples this mod's own climate noise through the zoomer.
 */
public final class NetherBiomeSource {
    private final long seed;
    private final long zoomSeed;
    private final NetherNoise noise;
    private final World apiWorld;
    /**
     * Each thread gets its own access-ordered map, which is what the true argument selects. Once
     * it exceeds 4096 columns, the least recently used one is evicted.
     */
    private final ThreadLocal<Map<Long, double[]>> climates =
            ThreadLocal.withInitial(() -> new LinkedHashMap<Long, double[]>(4096, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, double[]> eldest) {
                    return size() > 4096;
                }
            });

    public NetherBiomeSource(long seed) {
        this(seed, null);
    }

    public NetherBiomeSource(World world) {
        this(world.func_72905_C(), world);
    }

    private NetherBiomeSource(long seed, World apiWorld) {
        this.seed = seed;
        this.apiWorld = apiWorld;
        this.zoomSeed = FFDVerticalBiomeZoomer.obfuscateSeed(seed);
        this.noise = new NetherNoise(seed);
    }

    public NetherNoise noise() {
        return noise;
    }

    /** Classifies one 4-block quart: highest priority wins, ties go to the lowest fitness. */
    public FFDVerticalBiome sample(int quartX, int quartY, int quartZ) {
        // In world-backed mode, quart coordinates are multiplied by 4 and read from the world
        // instead of the noise.
        if (apiWorld != null) return get(quartX * 4, quartY * 4, quartZ * 4);
        Climate sample = new Climate(quartX * 4, quartY * 4, quartZ * 4);
        double best = Double.POSITIVE_INFINITY;
        int priority = Integer.MIN_VALUE;
        FFDVerticalBiome selected = FFDVerticalBiome.NETHER_WASTES;
        for (FFDVerticalBiome biome : FFDVerticalBiome.samplingEntries()) {
            VerticalBiomeDefinition definition = biome.definition();
            if (definition.getCategory() != VerticalBiomeDefinition.Category.NETHER || !available(biome))
                continue;
            double fitness = definition.getSelectionRule().applyAsDouble(sample);
            if (!Double.isFinite(fitness) || fitness < 0.0) continue;
            // Higher priority always wins, and fitness only breaks ties. With A (priority 1,
            // fitness 0.5), B (1, 0.2) and C (2, 9.0), C is chosen. NaN, infinite or negative
            // fitness is skipped, and if nothing qualifies the result stays NETHER_WASTES.
            if (definition.getPriority() > priority || definition.getPriority() == priority && fitness < best) {
                best = fitness;
                priority = definition.getPriority();
                selected = biome;
            }
        }
        return selected;
    }

    /** The biome at one absolute block coordinate. */
    public FFDVerticalBiome get(int blockX, int blockY, int blockZ) {
        if (apiWorld != null) return NetherApiCompat.ownedBiome(apiWorld.func_180494_b(new BlockPos(blockX, blockY, blockZ)));
        // In noise mode the zoomer maps the block coordinate onto quarts, calling back into
        // sample.
        return FFDVerticalBiomeZoomer.getBiome(zoomSeed, blockX, blockY, blockZ, this::sample);
    }

    public FFDVerticalBiomeData sampleChunk(int chunkX, int chunkZ) {
        // The array holds 4×4×96 = 1536 ids in x, then z, then y order, but only cellY 16..79 are
        // filled, with quart y cellY-16. For example, cellX 1, cellZ 2, cellY 16 lands at index
        // (16·4+2)·4+1 = 265. Cells below 16 and from 80 up stay 0.
        int[] cells = new int[1536];
        for (int cellX = 0; cellX < 4; cellX++)
            for (int cellZ = 0; cellZ < 4; cellZ++)
                for (int cellY = 16; cellY < 80; cellY++)
                    cells[(cellY * 4 + cellZ) * 4 + cellX] =
                            sample(chunkX * 4 + cellX, cellY - 16, chunkZ * 4 + cellZ).id();
        return new FFDVerticalBiomeData(cells);
    }

    /**
     * The two forests are offered only while their FFD biome is registered; every other entry is
     * always available.
     */
    private static boolean available(FFDVerticalBiome biome) {
        if (biome == FFDVerticalBiome.CRIMSON_FOREST)
            return registered(FFDBiomes.CRIMSON_FOREST);
        if (biome == FFDVerticalBiome.WARPED_FOREST)
            return registered(FFDBiomes.WARPED_FOREST);
        return true;
    }

    private static boolean registered(Biome biome) {
        return biome.getRegistryName() != null
                && ForgeRegistries.BIOMES.getValue(biome.getRegistryName()) == biome;
    }

    /** The registered Minecraft biome for a vertical biome, falling back to the vanilla Nether. */
    public static Biome legacy(FFDVerticalBiome biome) {
        // Each FFD biome is returned only when the Forge registry holds that exact instance;
        // anything else, NONE included, falls back to Biomes.field_76778_j.
        if (biome == FFDVerticalBiome.CRIMSON_FOREST && registered(FFDBiomes.CRIMSON_FOREST)) return FFDBiomes.CRIMSON_FOREST;
        if (biome == FFDVerticalBiome.WARPED_FOREST && registered(FFDBiomes.WARPED_FOREST)) return FFDBiomes.WARPED_FOREST;
        if (biome == FFDVerticalBiome.SOUL_SAND_VALLEY && registered(FFDBiomes.SOUL_SAND_VALLEY)) return FFDBiomes.SOUL_SAND_VALLEY;
        if (biome == FFDVerticalBiome.BASALT_DELTAS && registered(FFDBiomes.BASALT_DELTAS)) return FFDBiomes.BASALT_DELTAS;
        return Biomes.field_76778_j;
    }

    private final class Climate implements VerticalBiomeSample {
        private final int blockX;
        private final int blockY;
        private final int blockZ;
        private final double temperature;
        private final double humidity;

        private Climate(int blockX, int blockY, int blockZ) {
            this.blockX = blockX;
            this.blockY = blockY;
            this.blockZ = blockZ;
            // Packs x into the low 32 bits, unsigned, and z into the high 32 bits, so each column
            // has a distinct key. y is left out because the climate depends only on x and z.
            long key = (blockX & 0xffff_ffffL) | ((long) blockZ << 32);
            double[] values = climates.get().get(key);
            if (values == null) {
                // Values are truncated toward zero at four decimal places, so 0.123456 becomes
                // 0.1234 and -0.56789 becomes -0.5678.
                values = new double[] {
                        (long) (noise.temperature(blockX, blockZ) * 10_000.0F) / 10_000.0,
                        (long) (noise.humidity(blockX, blockZ) * 10_000.0F) / 10_000.0
                };
                climates.get().put(key, values);
            }
            this.temperature = values[0];
            this.humidity = values[1];
        }

        @Override public int getDimension() { return -1; }
        @Override public long getWorldSeed() { return seed; }
        @Override public int getX() { return blockX; }
        @Override public int getY() { return blockY; }
        @Override public int getZ() { return blockZ; }
        /**
         * Every sample reports dimension -1, a surface y of 128 and zero for the four remaining
         * climate axes; only temperature and humidity vary.
         */
        @Override public int getSurfaceY() { return 128; }
        @Override public double getTemperature() { return temperature; }
        @Override public double getHumidity() { return humidity; }
        @Override public double getContinentalness() { return 0.0; }
        @Override public double getErosion() { return 0.0; }
        @Override public double getWeirdness() { return 0.0; }
        @Override public double getDepth() { return 0.0; }
    }
}
