/*
 * finish wraps a prepared proto chunk's sections in a ModernTerrainBuffer and computes cave
 * vertical biomes from the column surface heights. It then runs seven timed stages in a fixed
 * order and returns the result through completeTerrain. Reads outside the chunk go through
 * neighborState, which rebuilds base terrain from the shared noise context and caches it per
 * chunk; Access drops writes outside the chunk. verticalBiome recomputes the biome at one block
 * from the seed without a proto chunk. Carver, ore and floor randoms come only from the seed and
 * from chunk or block positions.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import xy177.farmersfuturedelight.api.biome.VerticalBiomeDefinition;
import xy177.farmersfuturedelight.api.biome.VerticalBiomeSample;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeData;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeGeneration;
import xy177.farmersfuturedelight.common.world.noise.FFDXoroshiroRandom;
import xy177.farmersfuturedelight.common.world.terrain.FFDModernWorldgenData;
import xy177.farmersfuturedelight.common.worldgen.FFDModernStoneProvider;
import xy177.farmersfuturedelight.common.worldgen.WorldGenVerticalCaveBiomes;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Turns the density terrain of a proto chunk into finished terrain: vertical biomes, then the
 * stages surface, carvers, cave surfaces, local modifications, ores, underground decoration and
 * vegetation, each timed by ModernTerrainProfiler.
 */
final class ModernTerrainPipeline {
    /**
     * MIN_Y is inclusive and MAX_Y is exclusive, which gives 384 block rows, or the 96 cells of 4
     * that verticalBiomes walks.
     */
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    /** Ore block, attempts per chunk, lowest and highest y, blocks per vein. */
    private static final Object[][] ORES = {
            {Blocks.field_150365_q, 20, 0, 192, 12},
            {Blocks.field_150366_p, 10, -24, 56, 8},
            {Blocks.field_150352_o, 4, -64, 32, 8},
            {Blocks.field_150450_ax, 6, -64, 16, 7},
            {Blocks.field_150369_x, 2, -32, 32, 6},
            {Blocks.field_150482_ag, 1, -64, 16, 6}};

    private final long seed;
    private final ModernNoiseContext context;
    private final FFDModernStoneProvider stones;
    /**
     * Each floor block gets its own random from its position.
     */
    private final FFDXoroshiroRandom.PositionalFactory bedrockRandom;
    /**
     * One instance is kept for the pipeline's lifetime and passed to every generate call.
     */
    private final WorldGenVerticalCaveBiomes caveBiomes = new WorldGenVerticalCaveBiomes();

    ModernTerrainPipeline(long seed, ModernNoiseContext context, FFDModernStoneProvider stones) {
        this.seed = seed;
        this.context = context;
        this.stones = stones;
        this.bedrockRandom = context.data.positionalFactory("minecraft:bedrock_floor");
    }

    void finish(ModernProtoChunk prepared, ModernGenerationInput input, boolean skylight,
                FFDChunkLoadProgress progress, int progressIndex) {
        int chunkX = input.chunkX;
        int chunkZ = input.chunkZ;
        ExtendedBlockStorage[] sections = prepared.sections();
        ModernTerrainBuffer buffer = new ModernTerrainBuffer(sections, input, skylight);
        // Set before any stage runs, so buffer reads outside this chunk resolve to base neighbour
        // terrain.
        buffer.setNeighborReader(this::neighborState);
        int[] surfaces = prepared.surfaceHeights();
        // Taken from the prepared surfaces before any stage, so nothing carved or placed later
        // changes them.
        FFDVerticalBiomeData biomes = verticalBiomes(chunkX, chunkZ, surfaces);
        if (progress != null) {
            progress.recordNoiseBiomes(chunkX, chunkZ);
        }
        // Starts with the proto chunk's own fluid updates; Access.markFluidUpdate appends to it
        // during the biome stages, and the whole list goes to completeTerrain.
        List<Integer> updates = new ArrayList<>();
        for (int packed : prepared.fluidUpdates()) {
            updates.add(packed);
        }
        Access access = new Access(buffer, biomes, updates, chunkX, chunkZ);

        // Each stage call records the time since the previous one and returns the new start,
        // giving profiler indices 0 to 6 in run order.
        long start = System.nanoTime();
        surface(buffer, input, surfaces);
        start = stage(0, start);
        carve(buffer, chunkX, chunkZ, surfaces);
        start = stage(1, start);
        // Runs after carve because it looks for openings that tunnels left below the surface.
        caveSurfaces(buffer, input, surfaces);
        start = stage(2, start);
        // The three biome stages get the biomes at generation height; only completeTerrain
        // receives the shifted copy.
        FFDVerticalBiomeGeneration.generate(caveBiomes, seed, chunkX, chunkZ, biomes, access,
                VerticalBiomeDefinition.Stage.LOCAL_MODIFICATIONS);
        start = stage(3, start);
        ores(buffer, chunkX, chunkZ);
        start = stage(4, start);
        FFDVerticalBiomeGeneration.generate(caveBiomes, seed, chunkX, chunkZ, biomes, access,
                VerticalBiomeDefinition.Stage.UNDERGROUND_DECORATION);
        start = stage(5, start);
        FFDVerticalBiomeGeneration.generate(caveBiomes, seed, chunkX, chunkZ, biomes, access,
                VerticalBiomeDefinition.Stage.VEGETATION);
        stage(6, start);
        prepared.completeTerrain(worldHeights(biomes), updates);
    }

    private static long stage(int stage, long start) {
        long now = System.nanoTime();
        ModernTerrainProfiler.record(stage, now - start);
        return now;
    }

    /**
     * One cave vertical biome per 4 x 4 x 4 cell sampled at its centre; cells less than 8 blocks
     * under the column's surface have none.
     */
    private FFDVerticalBiomeData verticalBiomes(int chunkX, int chunkZ, int[] surfaces) {
        FFDModernWorldgenData data = context.data;
        int[] cells = new int[FFDVerticalBiomeData.CELLS];
        for (int cellX = 0; cellX < 4; cellX++) {
            for (int cellZ = 0; cellZ < 4; cellZ++) {
                // This is the block centre of the cell. For example, chunkX 3 and cellX 1 give 48
                // + 4 + 2 = 54.
                int x = (chunkX << 4) + cellX * 4 + 2;
                int z = (chunkZ << 4) + cellZ * 4 + 2;
                // The surfaces array is indexed z * 16 + x, so this reads the column at the cell's
                // centre.
                int surface = surfaces[(cellZ * 4 + 2) * 16 + cellX * 4 + 2];
                double temperature = data.temperature(x, z);
                double humidity = data.humidity(x, z);
                double continentalness = data.continentalness(x, z);
                double erosion = data.erosion(x, z);
                // Cell centres run from y -62 up to y 318.
                for (int cellY = 0; cellY < 96; cellY++) {
                    int y = MIN_Y + cellY * 4 + 2;
                    // For a surface of 64, cells with a centre at y 56 or above are skipped, so
                    // the highest filled cell is cellY 29 at y 54. Skipped cells stay 0.
                    if (y >= surface - 8) {
                        continue;
                    }
                    VerticalBiomeSample sample = new Sample(x, y, z, surface, temperature, humidity,
                            continentalness, erosion);
                    // x varies fastest, then z, then y, which puts 16 cells in each 4-block layer.
                    cells[(cellY * 4 + cellZ) * 4 + cellX] =
                            FFDVerticalBiome.select(VerticalBiomeDefinition.Category.CAVE, sample).id();
                }
            }
        }
        return new FFDVerticalBiomeData(cells);
    }

    /**
     * The cave biome at a position worked out from the seed alone, as finish stores it: the
     * highest solid block of the column sampled for it is taken from the preliminary surface, and
     * the chunk's other columns are left out.
     */
    FFDVerticalBiome verticalBiome(int blockX, int blockY, int blockZ) {
        int[] surfaces = new int[256];
        // One under the lowest block: a column with no solid block has no cave biomes.
        Arrays.fill(surfaces, MIN_Y - 1);
        // This is the local centre of the 4-block cell holding the block. For example, blockX 37
        // lies in chunk 2 at local 5, and 37 & 12 = 4 plus 2 gives 6.
        int localX = (blockX & 12) + 2;
        int localZ = (blockZ & 12) + 2;
        // In Deep Caves it is always the top of the bedrock roof; elsewhere it is the block under
        // the preliminary surface level.
        surfaces[localZ * 16 + localX] = context.deepCaves ? ModernProtoChunk.DEEP_CAVES_TOP
                : context.preliminaryHeight((blockX & ~15) + localX, (blockZ & ~15) + localZ) - 1;
        return worldHeights(verticalBiomes(blockX >> 4, blockZ >> 4, surfaces)).get(blockX, blockY, blockZ);
    }

    /**
     * Deep Caves keep their cave biomes at world height, DEEP_CAVES_OFFSET above the height they
     * are generated at; cells shifted above y 319 are dropped.
     */
    private FFDVerticalBiomeData worldHeights(FFDVerticalBiomeData biomes) {
        if (!context.deepCaves) {
            return biomes;
        }
        // One cell layer is 16 entries and covers 4 blocks, so the offset moves cells up by
        // DEEP_CAVES_OFFSET / 4 layers, rounded down.
        int shift = ModernProtoChunk.DEEP_CAVES_OFFSET / 4 * 16;
        int[] cells = new int[FFDVerticalBiomeData.CELLS];
        // The lowest shift entries stay 0, and the topmost source entries fall off the end.
        System.arraycopy(biomes.cells(), 0, cells, shift, cells.length - shift);
        return new FFDVerticalBiomeData(cells);
    }

    /**
     * Biome top and filler blocks on the highest solid block of each column (gravel under water),
     * and the bedrock floor that thins out over y -64..-60.
     */
    private void surface(ModernTerrainBuffer buffer, ModernGenerationInput input, int[] surfaces) {
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = (input.chunkX << 4) + localX;
                int z = (input.chunkZ << 4) + localZ;
                for (int depth = 0; depth < 5; depth++) {
                    // Layer y -64 is always placed. Layers -63 to -60 are placed with a chance of
                    // 0.8, 0.6, 0.4 and 0.2, each decided by that block's own positional random.
                    if (depth == 0 || bedrockRandom.at(x, MIN_Y + depth, z).nextFloat() < (5 - depth) / 5.0F) {
                        buffer.setState(localX, MIN_Y + depth, localZ, Blocks.field_150357_h.func_176223_P());
                    }
                }
                int top = surfaces[localZ * 16 + localX];
                // Columns whose top lies in the floor layers get no top or filler.
                if (top < MIN_Y + 5) {
                    continue;
                }
                Biome biome = input.biomeAt(x, z);
                // For example, if SEA_LEVEL is 63, a top of 61 counts as underwater and a top of
                // 62 does not.
                boolean underwater = top < FFDModernWorldgenData.SEA_LEVEL - 1;
                for (int depth = 0; depth < 4; depth++) {
                    int y = top - depth;
                    // Only an unbroken run of this one block from the top down is replaced, so any
                    // other block ends the column early.
                    if (buffer.stateAt(localX, y, localZ).func_177230_c() != Blocks.field_150348_b) {
                        break;
                    }
                    // At depth 0 the column gets the gravel state when underwater, or the biome
                    // top block otherwise. Depths 1 to 3 get the biome filler.
                    IBlockState state = depth == 0
                            ? underwater ? Blocks.field_150351_n.func_176223_P() : biome.field_76752_A
                            : biome.field_76753_B;
                    buffer.setState(localX, y, localZ, state);
                }
            }
        }
    }

    /**
     * Tunnel carvers: with a chance of 1 in 7 a chunk starts a tunnel; tunnels of the chunks
     * around are replayed so a tunnel crossing a border is carved on both sides.
     */
    private void carve(ModernTerrainBuffer buffer, int chunkX, int chunkZ, int[] surfaces) {
        // A tunnel travels at most 48 unit steps plus a radius of 3, so 51 blocks from its start.
        // A source 5 chunks away starts at least 65 blocks off, so scanning 4 chunks each way
        // covers every tunnel that can reach this chunk.
        for (int sourceX = chunkX - 4; sourceX <= chunkX + 4; sourceX++) {
            for (int sourceZ = chunkZ - 4; sourceZ <= chunkZ + 4; sourceZ++) {
                // The seed depends only on the source chunk, so every chunk that replays a source
                // draws the same tunnel. The extra XOR keeps this sequence different from the ore
                // random of the same chunk.
                Random random = new Random(seed ^ sourceX * 341873128712L ^ sourceZ * 132897987541L ^ 0x5DEECE66DL);
                if (random.nextInt(7) != 0) {
                    continue;
                }
                double x = (sourceX << 4) + random.nextInt(16);
                // Tunnels start between y -56 and y 43.
                double y = MIN_Y + 8 + random.nextInt(100);
                double z = (sourceZ << 4) + random.nextInt(16);
                float yaw = random.nextFloat() * (float) Math.PI * 2.0F;
                float pitch = (random.nextFloat() - 0.5F) * 0.5F;
                double radius = 1.5D + random.nextDouble() * 1.5D;
                // The direction vector has length 1, so each step advances exactly one block.
                for (int step = 0; step < 48; step++) {
                    x += Math.cos(yaw) * Math.cos(pitch);
                    y += Math.sin(pitch);
                    z += Math.sin(yaw) * Math.cos(pitch);
                    yaw += (random.nextFloat() - 0.5F) * 0.4F;
                    // The old pitch is damped by 0.7 and a drift of at most 0.15 is added, so the
                    // tunnel tends back toward level.
                    pitch = pitch * 0.7F + (random.nextFloat() - 0.5F) * 0.3F;
                    carveSphere(buffer, chunkX, chunkZ, surfaces, x, y, z, radius);
                }
            }
        }
    }

    private static void carveSphere(ModernTerrainBuffer buffer, int chunkX, int chunkZ, int[] surfaces,
                                    double centerX, double centerY, double centerZ, double radius) {
        // x and z are clamped to the target chunk, so spheres from replayed neighbour tunnels only
        // edit this chunk.
        int minX = Math.max((int) Math.floor(centerX - radius), chunkX << 4);
        int maxX = Math.min((int) Math.floor(centerX + radius), (chunkX << 4) + 15);
        int minZ = Math.max((int) Math.floor(centerZ - radius), chunkZ << 4);
        int maxZ = Math.min((int) Math.floor(centerZ + radius), (chunkZ << 4) + 15);
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Tunnels stay under the surface so they do not open holes into the sea.
                int ceiling = surfaces[(z & 15) * 16 + (x & 15)] - 4;
                // The y range is not clamped here; the bounds test in the loop keeps it inside the
                // floor and ceiling.
                for (int y = (int) Math.floor(centerY - radius); y <= Math.floor(centerY + radius); y++) {
                    double dx = x + 0.5D - centerX;
                    double dy = y + 0.5D - centerY;
                    double dz = z + 0.5D - centerZ;
                    // y -60 and below are never carved, which keeps the floor layers. Block
                    // centres are tested, offset by 0.5.
                    if (y <= MIN_Y + 4 || y >= ceiling || dx * dx + dy * dy + dz * dz > radius * radius) {
                        continue;
                    }
                    IBlockState state = buffer.stateAt(x, y, z);
                    // Only blocks of this one material are cleared, and the floor block is never
                    // cleared even if its material matches.
                    if (state.func_185904_a() == Material.field_151576_e && state.func_177230_c() != Blocks.field_150357_h) {
                        // Below y -54 the carved block gets one fixed state and above it another.
                        buffer.setState(x, y, z, y < -54
                                ? Blocks.field_150353_l.func_176223_P() : Blocks.field_150350_a.func_176223_P());
                    }
                }
            }
        }
    }

    /** Cave floors within 8 blocks under the surface get the biome's filler, as the surface does. */
    private void caveSurfaces(ModernTerrainBuffer buffer, ModernGenerationInput input, int[] surfaces) {
        long start = System.nanoTime();
        int candidates = 0;
        int writes = 0;
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int top = surfaces[localZ * 16 + localX];
                Biome biome = input.biomeAt((input.chunkX << 4) + localX, (input.chunkZ << 4) + localZ);
                // This checks the four levels from top - 8 to top - 5, which lie under the 4
                // blocks surface writes and inside carve's ceiling of top - 4.
                for (int y = top - 8; y < top - 4; y++) {
                    // A level only counts when the block above it has that material.
                    if (buffer.stateAt(localX, y + 1, localZ).func_185904_a() != Material.field_151579_a) {
                        continue;
                    }
                    candidates++;
                    if (buffer.stateAt(localX, y, localZ).func_177230_c() == Blocks.field_150348_b) {
                        buffer.setState(localX, y, localZ, biome.field_76753_B);
                        writes++;
                    }
                }
            }
        }
        // Candidates are reported in two slots, and the stages that do not run here report 0.
        ModernTerrainProfiler.recordCaveSurface(System.nanoTime() - start, 0L, 0L, 0L, 0L,
                candidates, candidates, 0, 0, writes);
    }

    /** Small ore veins replacing stone and deepslate. */
    private void ores(ModernTerrainBuffer buffer, int chunkX, int chunkZ) {
        // The seed uses the same mix as the carver but without the extra XOR, so it is fixed per
        // chunk.
        Random random = new Random(seed ^ chunkX * 341873128712L ^ chunkZ * 132897987541L);
        IBlockState deepslate = stones.deepslate();
        // Every attempt draws from one shared random in table order, so reordering, adding or
        // resizing rows moves every later vein.
        for (Object[] ore : ORES) {
            IBlockState state = ((Block) ore[0]).func_176223_P();
            int attempts = (Integer) ore[1];
            int minY = (Integer) ore[2];
            int maxY = (Integer) ore[3];
            int size = (Integer) ore[4];
            for (int attempt = 0; attempt < attempts; attempt++) {
                int x = random.nextInt(16);
                // The range covers minY to maxY - 1. For example, the row from -24 to 56 yields
                // -24 to 55. maxY must be above minY, or nextInt throws.
                int y = minY + random.nextInt(maxY - minY);
                int z = random.nextInt(16);
                for (int block = 0; block < size; block++) {
                    IBlockState current = buffer.stateAt(x, y, z);
                    // Deepslate is matched by state identity and may be null, in which case only
                    // the plain block is replaced.
                    if (current.func_177230_c() == Blocks.field_150348_b || deepslate != null && current == deepslate) {
                        buffer.setState(x, y, z, state);
                    }
                    // x and z take a ±1 random walk clamped to 0 to 15, so a vein never leaves the
                    // chunk. y is not clamped.
                    x = Math.max(0, Math.min(15, x + random.nextInt(3) - 1));
                    y += random.nextInt(3) - 1;
                    z = Math.max(0, Math.min(15, z + random.nextInt(3) - 1));
                }
            }
        }
    }

    /**
     * The base terrain block of a position in another chunk, remembered per chunk so every
     * neighbour reads the same state.
     */
    private IBlockState neighborState(int x, int y, int z) {
        // Reads outside y -64 to 319 return this fixed state without touching the cache.
        if (y < MIN_Y || y >= MAX_Y) {
            return Blocks.field_150350_a.func_176223_P();
        }
        // Every neighbour of a chunk reads the same ModernNeighborStates, so a state is computed
        // once per position.
        ModernNeighborStates states = context.cache.states(x >> 4, z >> 4);
        IBlockState state = states.get(x & 15, y, z & 15);
        if (state == null) {
            // The state comes from density plus aquifer only, so it shows base terrain with none
            // of this pipeline's stages applied.
            double density = context.sample(x >> 4, z >> 4).sample(x & 15, y, z & 15);
            state = context.aquifer(x >> 4, z >> 4).computeSubstance(x, y, z, density);
            if (state == null) {
                // If the aquifer gives nothing, the stone provider decides below y 0 and a single
                // fixed block is used from y 0 up.
                state = y < 0 ? context.stoneAt(x, y, z) : Blocks.field_150348_b.func_176223_P();
            }
            states.remember(x & 15, y, z & 15, state);
        }
        return state;
    }

    /**
     * Lets the vertical biome stages read live blocks in the target chunk and base terrain
     * elsewhere, and write only inside the target chunk.
     */
    private final class Access implements WorldGenVerticalCaveBiomes.Access {
        private final ModernTerrainBuffer buffer;
        private final FFDVerticalBiomeData biomes;
        private final List<Integer> updates;
        private final int chunkX;
        private final int chunkZ;

        private Access(ModernTerrainBuffer buffer, FFDVerticalBiomeData biomes, List<Integer> updates,
                       int chunkX, int chunkZ) {
            this.buffer = buffer;
            this.biomes = biomes;
            this.updates = updates;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }

        @Override
        public IBlockState getState(int x, int y, int z) {
            return isTargetChunk(x, z) ? buffer.stateAt(x, y, z) : neighborState(x, y, z);
        }

        @Override
        public void setState(int x, int y, int z, IBlockState state) {
            if (isTargetChunk(x, z)) {
                buffer.setState(x, y, z, state);
            }
        }

        @Override
        public void markFluidUpdate(int x, int y, int z) {
            // Coordinates are reduced to local ones whatever chunk they fall in, and the entry
            // goes into the list that finish hands to completeTerrain.
            updates.add(FFDHeightHooks.packLocalBlockChange(x & 15, y, z & 15));
        }

        @Override
        public boolean isTargetChunk(int x, int z) {
            return x >> 4 == chunkX && z >> 4 == chunkZ;
        }

        @Override
        public FFDVerticalBiome getBiome(int x, int y, int z) {
            // Biomes exist only for the target chunk, so any other position reports NONE.
            return isTargetChunk(x, z) ? biomes.get(x, y, z) : FFDVerticalBiome.NONE;
        }

        @Override
        public int getOceanFloorY(int x, int z) {
            // Scans all 384 rows from y 319 down and returns one above the first block whose
            // material passes the test, or MIN_Y if none does. Neighbour columns pay one cached
            // read per row.
            for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
                if (getState(x, y, z).func_185904_a().func_76230_c()) {
                    return y + 1;
                }
            }
            return MIN_Y;
        }
    }

    /**
     * Holds the inputs of one cell for FFDVerticalBiome.select. The four climate values are taken
     * once per column, so cells of a column differ only in y and depth. For example, surface 70
     * and y -58 give a depth of 2.0.
     */
    private final class Sample implements VerticalBiomeSample {
        private final int x;
        private final int y;
        private final int z;
        private final int surface;
        private final double temperature;
        private final double humidity;
        private final double continentalness;
        private final double erosion;

        private Sample(int x, int y, int z, int surface, double temperature, double humidity,
                       double continentalness, double erosion) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.surface = surface;
            this.temperature = temperature;
            this.humidity = humidity;
            this.continentalness = continentalness;
            this.erosion = erosion;
        }

        @Override public long getWorldSeed() { return seed; }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public int getZ() { return z; }
        @Override public int getSurfaceY() { return surface; }
        @Override public double getTemperature() { return temperature; }
        @Override public double getHumidity() { return humidity; }
        @Override public double getContinentalness() { return continentalness; }
        @Override public double getErosion() { return erosion; }
        /**
         * Weirdness is not sampled and is always 0.
         */
        @Override public double getWeirdness() { return 0.0D; }
        /** Blocks under the surface, in units of 64. */
        @Override public double getDepth() { return (surface - y) / 64.0D; }
    }
}
