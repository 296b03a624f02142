/*
 * Picks biomes for the extended world type by reading temperature, humidity, continentalness and
 * erosion from FFDModernWorldgenData and classifying them into a ModernBiome, which maps to a
 * registered Biome. Two ClimateLayer instances, one at four blocks per cell and one per block,
 * wrap that classification as GenLayers and pass through the modded biome hook. The provider's
 * lookups, area checks and searches then read the layers the hook returns. Resolver gives other
 * code the same direct and jittered samples.
 */
package xy177.farmersfuturedelight.common.world.biome;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.layer.GenLayer;

import java.util.List;
import java.util.Random;

import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.world.FFDWorldTypes;

import xy177.farmersfuturedelight.common.world.terrain.FFDModernWorldgenData;

/**
 * Biomes of the extended world type, chosen from the same climate noises as its terrain:
 * continentalness for oceans and coasts, temperature and humidity for the land biomes. Holds no
 * mutable state, so it can be used from any thread.
 */
public class FFDModernBiomeProvider extends BiomeProvider {
    /**
     * Mixed into the jitter hash of sampleFuzzy, so cell offsets differ between seeds.
     */
    private final long seed;
    private final FFDModernWorldgenData data;
    private final Resolver resolver = new Resolver();
    /**
     * Block-scale layer returned by the hook; point lookups and block-area fills read it.
     */
    private final GenLayer biomeLayer;
    /**
     * Quarter-scale layer returned by the hook; func_76937_a and both area searches read it in
     * quart-cell coordinates.
     */
    private final GenLayer genLayer;

    public FFDModernBiomeProvider(long seed) {
        this.seed = seed;
        // Only the uncached climate noises of this data are read.
        this.data = new FFDModernWorldgenData(seed, 0);
        // The climate's biomes are offered to the terrain bus as the world type's layers, one cell
        // per four blocks and one per block, so biomes such as the cherry grove are placed into
        // them; lookups read the block layer, generation reads the quarter layer.
        GenLayer quarters = new ClimateLayer(4);
        // The hook hands back an array in the same slots, so index 0 stands for the quarter layer
        // and index 1 for the block layer, whichever layers listeners put there.
        GenLayer[] layers = getModdedBiomeGenerators(FFDWorldTypes.EXTENDED, seed,
                new GenLayer[] {quarters, new ClimateLayer(1), quarters});
        genLayer = layers[0];
        biomeLayer = layers[1];
    }

    /** A provider for the world's seed that other threads may use. */
    public static FFDModernBiomeProvider snapshot(World world) {
        // Builds new climate data and layers from the seed instead of handing out the world's own
        // provider.
        return new FFDModernBiomeProvider(world.func_72905_C());
    }

    public Resolver resolver() {
        return resolver;
    }

    @Override
    public Biome func_180631_a(BlockPos pos) {
        // Reads a 1 x 1 area of the block layer at the column and turns the id back into a Biome.
        return Biome.func_150568_d(biomeLayer.func_75904_a(pos.func_177958_n(), pos.func_177952_p(), 1, 1)[0]);
    }

    @Override
    public Biome[] func_76937_a(Biome[] biomes, int x, int z, int width, int height) {
        // Here x and z are quart cells: cell (x, z) is classified at block (4x, 4z).
        return fill(genLayer, biomes, x, z, width, height);
    }

    @Override
    public Biome[] func_76931_a(Biome[] listToReuse, int x, int z, int width, int length, boolean cacheFlag) {
        // The cache flag is ignored; every call recomputes the block-scale area.
        return fill(biomeLayer, listToReuse, x, z, width, length);
    }

    @Override
    public boolean func_76940_a(int x, int z, int radius, List<Biome> allowed) {
        // Block bounds become quart cells by an arithmetic shift, which floors negatives too; for
        // x = 100 and radius = 10, cells 22 to 27 give width 6.
        int minX = x - radius >> 2;
        int minZ = z - radius >> 2;
        int width = (x + radius >> 2) - minX + 1;
        int height = (z + radius >> 2) - minZ + 1;
        // Every cell must be allowed; the first cell outside the list ends the check.
        for (Biome biome : func_76937_a(null, minX, minZ, width, height)) {
            if (!allowed.contains(biome)) return false;
        }
        return true;
    }

    @Override
    public BlockPos func_180630_a(int x, int z, int range, List<Biome> biomes, Random random) {
        int minX = x - range >> 2;
        int minZ = z - range >> 2;
        int width = (x + range >> 2) - minX + 1;
        int height = (z + range >> 2) - minZ + 1;
        Biome[] area = func_76937_a(null, minX, minZ, width, height);
        // Reservoir pick: the first match is taken outright and the k-th match replaces it with
        // chance 1 / k, so each matching cell is equally likely; null when nothing matches.
        BlockPos found = null;
        int count = 0;
        for (int i = 0; i < width * height; i++) {
            if (biomes.contains(area[i]) && (found == null || random.nextInt(count + 1) == 0)) {
                // Index i is column i % width and row i / width, shifted back to the cell's corner
                // block; with minX 22, width 6 and i 8, x is 24 << 2 = 96.
                found = new BlockPos(minX + i % width << 2, 0, minZ + i / width << 2);
                count++;
            }
        }
        return found;
    }

    private static Biome[] fill(GenLayer layer, Biome[] biomes, int x, int z, int width, int height) {
        // A passed array is reused only when large enough; cells run row by row, matching
        // ClimateLayer's layout.
        if (biomes == null || biomes.length < width * height) biomes = new Biome[width * height];
        int[] ids = layer.func_75904_a(x, z, width, height);
        for (int i = 0; i < width * height; i++) biomes[i] = Biome.func_150568_d(ids[i]);
        return biomes;
    }

    /** The climate's biome ids of an area, one cell per scale blocks. */
    private final class ClimateLayer extends GenLayer {
        private final int scale;

        private ClimateLayer(int scale) {
            // The seed stays 0 because ids come from the resolver, not from the layer's own
            // random.
            super(0L);
            this.scale = scale;
        }

        @Override
        public int[] func_75904_a(int x, int z, int width, int height) {
            int[] ids = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    // Blocks of one quart cell share a fuzzy sample point, so at scale 1 each 4 x
                    // 4 cell gets one biome, the same one the quarter layer finds at its corner
                    // block.
                    ids[column + row * width] = Biome.func_185362_a(
                            resolver.sampleFuzzy((x + column) * scale, (z + row) * scale).biome.legacy());
                }
            }
            return ids;
        }
    }

    public enum ModernBiome {
        DEEP_OCEAN, OCEAN, BEACH, PLAINS, MEADOW, FOREST, JUNGLE, DESERT, SAVANNA, SNOWY_PLAINS, TAIGA, SNOWY_TAIGA,
        DEEP_FROZEN_OCEAN, FROZEN_OCEAN, FROZEN_PEAKS, JAGGED_PEAKS, SNOWY_SLOPES, GROVE, BAMBOO_JUNGLE, SWAMP;

        /**
         * The layers store the id of the Biome returned here.
         */
        public Biome legacy() {
            switch (this) {
                case DEEP_OCEAN:
                case OCEAN:
                    return Biomes.field_76771_b;
                case FOREST:
                    return Biomes.field_76767_f;
                case JUNGLE:
                    return Biomes.field_76782_w;
                case MEADOW:
                    return FFDBiomes.MEADOW;
                case DEEP_FROZEN_OCEAN:
                    return FFDBiomes.DEEP_FROZEN_OCEAN;
                case FROZEN_OCEAN:
                    return FFDBiomes.FROZEN_OCEAN;
                case FROZEN_PEAKS:
                    return FFDBiomes.FROZEN_PEAKS;
                case JAGGED_PEAKS:
                    return FFDBiomes.JAGGED_PEAKS;
                case SNOWY_SLOPES:
                    return FFDBiomes.SNOWY_SLOPES;
                case GROVE:
                    return FFDBiomes.GROVE;
                case BAMBOO_JUNGLE:
                    return FFDBiomes.BAMBOO_JUNGLE;
                case DESERT:
                    return Biomes.field_76769_d;
                case SAVANNA:
                    return Biomes.field_150588_X;
                case SNOWY_PLAINS:
                    return Biomes.field_76774_n;
                case TAIGA:
                    return Biomes.field_76768_g;
                case SNOWY_TAIGA:
                    return Biomes.field_150584_S;
                case SWAMP:
                    return Biomes.field_76780_h;
                // BEACH and PLAINS have no case and land here.
                default:
                    return Biomes.field_76772_c;
            }
        }
    }

    /** The climate at one column and the biome it gives. */
    public static final class Sample {
        public final double temperature;
        public final double humidity;
        public final double continentalness;
        public final double erosion;
        public final ModernBiome biome;

        private Sample(double temperature, double humidity, double continentalness, double erosion) {
            this.temperature = temperature;
            this.humidity = humidity;
            this.continentalness = continentalness;
            this.erosion = erosion;
            this.biome = classify(temperature, humidity, continentalness, erosion);
        }

        /**
         * Checks run in order, so each branch applies only where all earlier ones failed: oceans
         * and beaches by continentalness, then cold highlands, cold flats, meadows and warmer
         * bands.
         */
        private static ModernBiome classify(double temperature, double humidity, double continentalness,
                                            double erosion) {
            if (continentalness < -0.5D) return temperature < -0.3D ? ModernBiome.DEEP_FROZEN_OCEAN : ModernBiome.DEEP_OCEAN;
            // Continentalness -0.3 with temperature -0.4 gives FROZEN_OCEAN; at -0.1 any climate
            // gives BEACH.
            if (continentalness < -0.12D) return temperature < -0.3D ? ModernBiome.FROZEN_OCEAN : ModernBiome.OCEAN;
            if (continentalness < -0.08D) return ModernBiome.BEACH;
            // Cold highlands: peaks where erosion is lowest, slopes and groves around them.
            if (erosion < -0.5D && temperature < -0.15D) {
                return humidity < 0.0D ? ModernBiome.FROZEN_PEAKS : ModernBiome.JAGGED_PEAKS;
            }
            if (erosion < -0.3D && temperature < -0.15D) return humidity < 0.0D ? ModernBiome.SNOWY_SLOPES : ModernBiome.GROVE;
            if (temperature < -0.45D) return humidity < 0.0D ? ModernBiome.SNOWY_PLAINS : ModernBiome.SNOWY_TAIGA;
            // Erosion below -0.3 with temperature below -0.15 returned above, so meadows take
            // temperatures -0.15 to 0.2; erosion -0.4 and temperature 0 give MEADOW.
            if (erosion < -0.3D && temperature < 0.2D) return ModernBiome.MEADOW;
            // Temperature is at least -0.45 here.
            if (temperature < -0.15D) return humidity < 0.0D ? ModernBiome.PLAINS : ModernBiome.TAIGA;
            // Wet lowlands, where erosion is highest, are swamps.
            if (erosion > 0.3D && humidity > 0.1D) return ModernBiome.SWAMP;
            // Swamps returned first, so a humid column at temperature 0 is a forest only where
            // erosion is at most 0.3.
            if (temperature < 0.2D) return humidity < 0.1D ? ModernBiome.PLAINS : ModernBiome.FOREST;
            if (temperature < 0.55D) {
                // Temperature 0.3 with humidity 0.2 gives JUNGLE; with humidity -0.5 it gives
                // SAVANNA.
                return humidity < -0.35D ? ModernBiome.SAVANNA
                        : humidity < 0.1D ? ModernBiome.PLAINS : humidity < 0.45D ? ModernBiome.JUNGLE : ModernBiome.BAMBOO_JUNGLE;
            }
            return ModernBiome.DESERT;
        }
    }

    /**
     * Inner class, so samples read this provider's climate data and seed.
     */
    public final class Resolver {
        private Resolver() {
        }

        /**
         * Each call samples all four noises at the exact block and classifies them afresh; nothing
         * is cached.
         */
        public Sample sample(int blockX, int blockZ) {
            return new Sample(data.temperature(blockX, blockZ), data.humidity(blockX, blockZ),
                    data.continentalness(blockX, blockZ), data.erosion(blockX, blockZ));
        }

        /** The sample of a jittered quart cell, so biome borders do not follow the 4-block grid. */
        public Sample sampleFuzzy(int blockX, int blockZ) {
            // Hashes the quart cell with the seed; blockX >> 2 and blockX & ~3 both floor, so
            // block -3 lies in the cell starting at -4.
            long hash = (blockX >> 2) * 3129871L ^ (blockZ >> 2) * 116129781L ^ seed;
            hash = hash * hash * 42317861L + hash * 11L;
            // Two hash bits each pick an offset 0 to 3, so every block of a cell maps to the same
            // point inside it.
            return sample((blockX & ~3) + (int) (hash >> 16 & 3), (blockZ & ~3) + (int) (hash >> 20 & 3));
        }
    }
}
