/*
 * Supplies one generator's per-position terrain inputs: density samples, deepslate and floor
 * choices, preliminary heights and aquifers. node() answers a density lookup from its local
 * insertion-ordered map first, then from the shared ModernGenerationCache. Only when both miss
 * does it sample the five final-density components. Chunk sampling and preliminary heights also go
 * through that cache, which is handed this context so it can call back into it. The terrain
 * pipeline is built on the first finish or verticalBiome call and reused after that.
 */
package xy177.farmersfuturedelight.common.world.modern;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.world.noise.FFDXoroshiroRandom;
import xy177.farmersfuturedelight.common.world.terrain.FFDDensityFunction;
import xy177.farmersfuturedelight.common.world.terrain.FFDModernAquifer;
import xy177.farmersfuturedelight.common.world.terrain.FFDModernWorldgenData;
import xy177.farmersfuturedelight.common.worldgen.FFDModernStoneProvider;
import xy177.farmersfuturedelight.common.worldgen.WorldGenModernOreVeins;

/**
 * Worldgen data and noise caches shared by the noise chunks of one generator.
 */
public final class ModernNoiseContext {
    final FFDModernWorldgenData data;
    final WorldGenModernOreVeins veins;
    private final long seed;
    final boolean deepCaves;
    private final FFDModernStoneProvider stones;
    final ModernGenerationCache cache;
    private ModernTerrainPipeline pipeline;
    /**
     * The order is fixed: index 0 is the main density, then the toggle, the thickness and the two
     * ridge components. Every double[] from node() uses these indices.
     */
    private final FFDDensityFunction[] fields;
    private final FFDXoroshiroRandom.PositionalFactory deepslateRandom;
    private final IBlockState deepslate;
    private final int transitionMinimum;
    private final int transitionMaximum;
    private final FFDXoroshiroRandom.PositionalFactory bedrockRandom;
    // Hot noise calls use this inexpensive cache first; misses fall back to the shared generation cache.
    private final Long2ObjectLinkedOpenHashMap<double[]> nodes = new Long2ObjectLinkedOpenHashMap<>(32768);

    /**
     * The public entry gets a fresh private cache and leaves deep caves off, so bedrockRandom
     * stays null and deepCavesBoundary must not be reached for floor rows.
     */
    public ModernNoiseContext(long seed, FFDModernStoneProvider stones) {
        this(seed, stones, new ModernGenerationCache(), false);
    }

    ModernNoiseContext(long seed, FFDModernStoneProvider stones,
            ModernGenerationCache cache, boolean deepCaves) {
        this.seed = seed;
        this.stones = stones;
        this.cache = cache;
        this.deepCaves = deepCaves;
        data = new FFDModernWorldgenData(seed, 32768);
        veins = new WorldGenModernOreVeins(data, stones);
        FFDModernWorldgenData.FinalDensityComponents components = data.finalDensityComponents();
        fields = new FFDDensityFunction[] {
                components.main(), components.noodleToggle(), components.noodleThickness(),
                components.noodleRidgeA(), components.noodleRidgeB()
        };
        deepslateRandom = data.positionalFactory("minecraft:deepslate");
        // Only deep-cave contexts get a floor random; all others hold null here.
        bedrockRandom = deepCaves ? data.positionalFactory("minecraft:bedrock_floor") : null;
        deepslate = stones.deepslate();
        transitionMinimum = FFDConfig.deepslateTransitionMinY;
        transitionMaximum = FFDConfig.deepslateTransitionMaxY;
    }

    /**
     * Nodes are cells 4 blocks wide on X and Z and 8 blocks tall, counted from Y -64. The key
     * packs 25 bits of X at bit 31, 25 bits of Z at bit 6 and 6 bits of Y at bit 0. For block (-1,
     * -64, 5) that gives gridX 2^25-1, gridZ 1 and gridY 0. Cell coordinates beyond 25 bits wrap.
     * The stored values come from the exact block position of the call that first missed both
     * caches.
     */
    double[] node(int blockX, int blockY, int blockZ) {
        long gridX = Math.floorDiv(blockX, 4) & ((1L << 25) - 1L);
        long gridZ = Math.floorDiv(blockZ, 4) & ((1L << 25) - 1L);
        long gridY = Math.floorDiv(blockY - -64, 8) & ((1L << 6) - 1L);
        long key = gridX << 31 | gridZ << 6 | gridY;
        double[] result = nodes.get(key);
        if (result != null) {
            return result;
        }
        result = cache.node(key);
        if (result == null) {
            result = new double[fields.length];
            for (int field = 0; field < fields.length; field++) {
                result[field] = fields[field].sample(blockX, blockY, blockZ);
            }
            // Fresh samples go into the shared cache, so other users of that cache can skip
            // sampling the same key.
            cache.rememberNode(key, result);
        }
        nodes.put(key, result);
        // get does not reorder entries, so removeFirst drops the oldest insertion rather than the
        // least recently read entry, and the map never holds more than 32768 entries.
        if (nodes.size() > 32768) {
            nodes.removeFirst();
        }
        return result;
    }

    public ModernNoiseChunk sample(int chunkX, int chunkZ) {
        return cache.noise(this, chunkX, chunkZ);
    }

    void finish(ModernProtoChunk prepared, ModernGenerationInput input, boolean skylight,
            FFDChunkLoadProgress progress, int progressIndex) {
        pipeline().finish(prepared, input, skylight, progress, progressIndex);
    }

    FFDVerticalBiome verticalBiome(int blockX, int blockY, int blockZ) {
        return pipeline().verticalBiome(blockX, blockY, blockZ);
    }

    private ModernTerrainPipeline pipeline() {
        if (pipeline == null) {
            pipeline = new ModernTerrainPipeline(seed, this, stones);
        }
        return pipeline;
    }

    /**
     * Rows 62 to 64 become Blocks.field_150357_h and rows above them the other fixed state; null
     * means no override. On the floor, Y -64 is always field_150357_h. Y -63 to -60 get it with
     * chance (5 - depth) / 5 from a position-seeded random, so Y -63 gives 0.8 and Y -60 gives
     * 0.2. The depth-0 case returns before the random is touched.
     */
    IBlockState deepCavesBoundary(int blockX, int blockY, int blockZ) {
        if (blockY >= ModernProtoChunk.DEEP_CAVES_ROOF) {
            return blockY <= ModernProtoChunk.DEEP_CAVES_TOP
                    ? Blocks.field_150357_h.func_176223_P() : Blocks.field_150350_a.func_176223_P();
        }
        int floorDepth = blockY - -64;
        if (floorDepth == 0 || floorDepth > 0 && floorDepth < 5
                && bedrockRandom.at(blockX, blockY, blockZ).nextFloat() < (5 - floorDepth) / 5.0D) {
            return Blocks.field_150357_h.func_176223_P();
        }
        return null;
    }

    int preliminaryHeight(int blockX, int blockZ) {
        return cache.preliminaryHeight(this, blockX, blockZ);
    }

    FFDModernAquifer aquifer(int chunkX, int chunkZ) {
        return new FFDModernAquifer(data, chunkX, chunkZ, this::preliminaryHeight);
    }

    /**
     * At or below transitionMinimum the result is deepslate; at or above transitionMaximum, or
     * with an empty range, it is the fixed stone state. In between, the deepslate chance falls
     * linearly, so with a 0 to 8 range Y 2 is deepslate with chance 6/8. The random is seeded per
     * position, so the same seed repeats the same choice. When the provider gives no deepslate
     * state, every Y gets the fixed state.
     */
    IBlockState stoneAt(int blockX, int blockY, int blockZ) {
        if (deepslate == null) {
            return Blocks.field_150348_b.func_176223_P();
        }
        if (blockY <= transitionMinimum) {
            return deepslate;
        }
        if (blockY >= transitionMaximum || transitionMaximum <= transitionMinimum) {
            return Blocks.field_150348_b.func_176223_P();
        }
        double probability = (double) (transitionMaximum - blockY) / (transitionMaximum - transitionMinimum);
        return deepslateRandom.at(blockX, blockY, blockZ).nextFloat() < probability
                ? deepslate : Blocks.field_150348_b.func_176223_P();
    }
}
