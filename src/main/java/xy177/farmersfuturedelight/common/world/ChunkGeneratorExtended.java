/*
 * Generates overworld chunks from y -64 up to 319 by taking terrain the modern scheduler has
 * already prepared, then adds biomes, fluid updates and structure starts. func_185932_a commits
 * the scheduler's prepared proto-chunk into a new Chunk, and func_185931_b then populates it with
 * vanilla-style lakes, dungeons, decoration, animals, ice and snow. Structure lookups go first to
 * three mod structures and then to the vanilla set, which structures() rebuilds on each call from
 * this class's generators and fields of the parent generator. The structure-height methods
 * resample terrain density on the world thread through a context separate from the scheduler's.
 * mineshafts being null stands for a world without map features throughout.
 */
package xy177.farmersfuturedelight.common.world;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFalling;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldEntitySpawner;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.ChunkGeneratorOverworld;
import net.minecraft.world.gen.feature.WorldGenDungeons;
import net.minecraft.world.gen.feature.WorldGenLakes;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import net.minecraftforge.event.terraingen.TerrainGen;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeManager;
import xy177.farmersfuturedelight.common.world.modern.ModernGenerationInput;
import xy177.farmersfuturedelight.common.world.modern.ModernGenerationLifecycle;
import xy177.farmersfuturedelight.common.world.modern.ModernGenerationScheduler;
import xy177.farmersfuturedelight.common.world.modern.ModernGenerationSettings;
import xy177.farmersfuturedelight.common.world.modern.ModernNoiseChunk;
import xy177.farmersfuturedelight.common.world.modern.ModernNoiseContext;
import xy177.farmersfuturedelight.common.world.modern.ModernProtoChunk;
import xy177.farmersfuturedelight.common.world.terrain.FFDModernAquifer;
import xy177.farmersfuturedelight.common.world.terrain.FFDModernWorldgenData;
import xy177.farmersfuturedelight.common.worldgen.FFDModernMineshaftGenerator;
import xy177.farmersfuturedelight.common.worldgen.FFDModernScatteredFeatureGenerator;
import xy177.farmersfuturedelight.common.worldgen.FFDModernStoneProvider;
import xy177.farmersfuturedelight.common.worldgen.FFDStructureBeard;
import xy177.farmersfuturedelight.common.worldgen.MapGenFFDAncientCity;
import xy177.farmersfuturedelight.common.worldgen.MapGenFFDRuinedPortal;
import xy177.farmersfuturedelight.common.worldgen.MapGenFFDTrailRuins;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Overworld generator of the extended world type (y -64..319): terrain is prepared by the modern
 * scheduler, on worker threads when the options ask for workers, and committed here.
 */
public class ChunkGeneratorExtended extends ChunkGeneratorOverworld
        implements FFDWorldgenTerrain, ModernGenerationLifecycle.ScheduledGenerator {
    /**
     * Lowest block y of the extended world.
     */
    private static final int MIN_Y = -64;
    /**
     * Exclusive top, so a column holds 384 states, from y -64 to y 319.
     */
    private static final int MAX_Y = 320;
    private final World world;
    private final long seed;
    private final ModernGenerationScheduler scheduler;
    /**
     * The same stone provider feeds the scheduler, the structure sampling context and the
     * deepslate choice in structureBaseColumn.
     */
    private final FFDModernStoneProvider stones = new FFDModernStoneProvider();
    // Structure sampling runs on the world thread, apart from the scheduler's contexts.
    private final ModernNoiseContext structureContext;
    /**
     * Worldgen data used only by the structure aquifers, kept apart from what the scheduler uses.
     */
    private final FFDModernWorldgenData structureData;
    // Null when the world has no map features, as vanilla's generator then makes no structures.
    private final FFDModernMineshaftGenerator mineshafts;
    private final FFDModernScatteredFeatureGenerator temples;

    public ChunkGeneratorExtended(World world, long seed, boolean mapFeatures, String options,
                                  ModernGenerationSettings settings) {
        super(world, seed, mapFeatures, options);
        this.world = world;
        this.seed = seed;
        BiomeProvider biomes = world.func_72959_q();
        // The input factory gets chunk coordinates and shifts them to block coordinates, so chunk
        // 3 reads biomes from block 48 over a 16x16 area.
        scheduler = new ModernGenerationScheduler(seed, world.field_73011_w.func_191066_m(), stones, settings,
                (x, z) -> new ModernGenerationInput(x, z,
                        biomes.func_76933_b(null, x << 4, z << 4, 16, 16)));
        structureContext = new ModernNoiseContext(seed, stones);
        structureData = new FFDModernWorldgenData(seed, 4096);
        // Both generators are null together when map features are off; later checks test
        // mineshafts alone for that case.
        mineshafts = mapFeatures ? new FFDModernMineshaftGenerator(this) : null;
        temples = mapFeatures ? new FFDModernScatteredFeatureGenerator(this) : null;
        // The exploration maps find the temples in the overworld generator's own field.
        if (mapFeatures) {
            // Puts this class's temple generator into the parent's private field by reflection, so
            // parent code reading that field uses it.
            ObfuscationReflectionHelper.setPrivateValue(ChunkGeneratorOverworld.class, this, temples, "field_186007_z");
        }
    }

    @Override
    public ModernGenerationScheduler generationScheduler() {
        return scheduler;
    }

    @Override
    public Chunk func_185932_a(int x, int z) {
        // take supplies this chunk's prepared terrain; prefetch is then handed the same
        // coordinates.
        ModernProtoChunk prepared = scheduler.take(x, z);
        scheduler.prefetch(x, z);
        Chunk chunk = new Chunk(world, x, z);
        // Terrain from the proto-chunk is copied into a fresh Chunk, which is built here rather
        // than by the parent generator.
        prepared.commitTo(chunk);
        // The proto-chunk's vertical biomes are stored per world and chunk for
        // FFDVerticalBiomeManager.
        FFDVerticalBiomeManager.put(world, x, z, prepared.verticalBiomes());
        Biome[] biomes = world.func_72959_q().func_76933_b(null, x << 4, z << 4, 16, 16);
        byte[] ids = chunk.func_76605_m();
        // Each entry of the chunk's biome id array takes the id of the biome at the same index of
        // the provider's 16x16 array, narrowed to a byte.
        for (int index = 0; index < ids.length; index++) {
            ids[index] = (byte) Biome.func_185362_a(biomes[index]);
        }
        // Fluids the terrain asked to update are made flowing, so they spread once the chunk is
        // live.
        for (int packed : prepared.fluidUpdates()) {
            // Packed layout: local x in bits 12-15, local z in bits 8-11, and y decoded by
            // FFDHeightHooks.
            int y = FFDHeightHooks.unpackLocalBlockY(packed);
            // A null section has no blocks stored, so there is no fluid there to change.
            ExtendedBlockStorage section = chunk.func_76587_i()[FFDHeightHooks.storageIndexForChunk(y, chunk)];
            if (section == null) continue;
            int localX = (packed >> 12) & 15;
            int localZ = (packed >> 8) & 15;
            // y & 15 is the height inside the section and also works below zero: y = -1 gives 15.
            Block fluid = section.func_177485_a(localX, y & 15, localZ).func_177230_c();
            // Only these two fluid blocks are replaced, with field_150358_i and field_150356_k
            // respectively; any other block at the position is left as it is.
            if (fluid == Blocks.field_150355_j || fluid == Blocks.field_150353_l) {
                section.func_177484_a(localX, y & 15, localZ, (fluid == Blocks.field_150355_j
                        ? Blocks.field_150358_i : Blocks.field_150356_k).func_176223_P());
            }
        }
        // The structure starts around the chunk are made before it is populated.
        if (mineshafts != null) {
            // Structure starts are laid out with a null primer, since the terrain is already
            // committed.
            for (MapGenStructure structure : structures()) {
                structure.func_186125_a(world, x, z, null);
            }
        }
        chunk.func_76603_b();
        return chunk;
    }

    /** Populates as vanilla's overworld generator does: structures, lakes, dungeons, the biome's decoration, animals, ice and snow. */
    @Override
    public void func_185931_b(int x, int z) {
        // Set for the whole population pass and cleared as its last step.
        BlockFalling.field_149832_M = true;
        BlockPos origin = new BlockPos(x * 16, 0, z * 16);
        // Sampled at origin + 16, the centre of the area populated, which spans origin + 8 to
        // origin + 23.
        Biome biome = world.func_180494_b(origin.func_177982_a(16, 0, 16));
        // The random depends only on the seed and the chunk coordinates, so the same chunk replays
        // the same rolls; x = 1, z = 0 gives seed ^ 341873128712.
        Random random = new Random(seed ^ x * 341873128712L ^ z * 132897987541L);
        boolean village = false;
        // The pre event always sees village as false, since structures have not run yet.
        ForgeEventFactory.onChunkPopulate(true, this, world, random, x, z, village);
        if (mineshafts != null) {
            ChunkPos pos = new ChunkPos(x, z);
            MapGenStructure[] structures = structures();
            for (int index = 0; index < structures.length; index++) {
                // The second is the village, which keeps lakes out of its chunk.
                village |= structures[index].func_175794_a(world, random, pos) && index == 1;
            }
        }
        // The chances are those of vanilla's default settings: water lakes 4, lava lakes 80, dungeons 8.
        if (biome != Biomes.field_76769_d && biome != Biomes.field_76786_s && !village && random.nextInt(4) == 0
                && TerrainGen.populate(this, world, random, x, z, village, PopulateChunkEvent.Populate.EventType.LAKE)) {
            // One chunk in four, outside two excluded biomes and village chunks, tries a water
            // lake at any y from 0 to 255.
            new WorldGenLakes(Blocks.field_150355_j).func_180709_b(world, random,
                    origin.func_177982_a(random.nextInt(16) + 8, random.nextInt(256), random.nextInt(16) + 8));
        }
        if (!village && random.nextInt(8) == 0
                && TerrainGen.populate(this, world, random, x, z, village, PopulateChunkEvent.Populate.EventType.LAVA)) {
            int lavaX = random.nextInt(16) + 8;
            // Two nested rolls bias lava lakes downward: an inner roll of 100 limits lavaY to
            // 0..107, and the widest range is 0..254.
            int lavaY = random.nextInt(random.nextInt(248) + 8);
            int lavaZ = random.nextInt(16) + 8;
            // Lava lakes at or above the world's func_181545_F height survive only one roll in
            // ten.
            if (lavaY < world.func_181545_F() || random.nextInt(10) == 0) {
                new WorldGenLakes(Blocks.field_150353_l).func_180709_b(world, random, origin.func_177982_a(lavaX, lavaY, lavaZ));
            }
        }
        if (TerrainGen.populate(this, world, random, x, z, village, PopulateChunkEvent.Populate.EventType.DUNGEON)) {
            // Eight dungeon attempts per chunk, each at a random spot in the populated area.
            for (int dungeon = 0; dungeon < 8; dungeon++) {
                new WorldGenDungeons().func_180709_b(world, random,
                        origin.func_177982_a(random.nextInt(16) + 8, random.nextInt(256), random.nextInt(16) + 8));
            }
        }
        // The biome decorates from the chunk origin.
        biome.func_180624_a(world, random, origin);
        if (TerrainGen.populate(this, world, random, x, z, village, PopulateChunkEvent.Populate.EventType.ANIMALS)) {
            // Animals spawn over the same 16x16 area, offset by 8 from the chunk corner.
            WorldEntitySpawner.func_77191_a(world, biome, x * 16 + 8, z * 16 + 8, 16, 16, random);
        }
        if (TerrainGen.populate(this, world, random, x, z, village, PopulateChunkEvent.Populate.EventType.ICE)) {
            for (int columnX = 0; columnX < 16; columnX++) {
                for (int columnZ = 0; columnZ < 16; columnZ++) {
                    // For each column the block below the top may freeze to ice, and the top
                    // position may get snow, both with flag 2.
                    BlockPos top = world.func_175725_q(origin.func_177982_a(columnX + 8, 0, columnZ + 8));
                    if (world.func_175675_v(top.func_177977_b())) world.func_180501_a(top.func_177977_b(), Blocks.field_150432_aD.func_176223_P(), 2);
                    if (world.func_175708_f(top, true)) world.func_180501_a(top, Blocks.field_150431_aC.func_176223_P(), 2);
                }
            }
        }
        // The post event receives the village result from the structure loop.
        ForgeEventFactory.onChunkPopulate(false, this, world, random, x, z, village);
        BlockFalling.field_149832_M = false;
    }

    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType type, BlockPos pos) {
        // Creature lists come unchanged from the parent generator.
        return super.func_177458_a(type, pos);
    }

    @Override
    @Nullable
    public BlockPos func_180513_a(World world, String structureName, BlockPos position, boolean findUnexplored) {
        // No structures exist without map features, so no position can be found.
        if (mineshafts == null) return null;
        // The three mod structures are matched by name before the vanilla set.
        if (MapGenFFDRuinedPortal.matches(structureName)) return MapGenFFDRuinedPortal.locate(world, position, findUnexplored);
        if (MapGenFFDAncientCity.matches(structureName)) return MapGenFFDAncientCity.locate(world, position, findUnexplored);
        if (MapGenFFDTrailRuins.matches(structureName)) return MapGenFFDTrailRuins.locate(world, position, findUnexplored);
        for (MapGenStructure structure : structures()) {
            // Vanilla structures are matched by the name func_143025_a returns; an unknown name
            // gives null.
            if (structure.func_143025_a().equals(structureName)) return structure.func_180706_b(world, position, findUnexplored);
        }
        return null;
    }

    @Override
    public boolean func_185933_a(Chunk chunk, int x, int z) {
        // Always false, so no chunk is handed back for a second pass here.
        return false;
    }

    @Override
    public void func_180514_a(Chunk chunk, int x, int z) {
        // Rebuilds structure starts for an already generated chunk, as func_185932_a does for a
        // new one.
        if (mineshafts != null) {
            for (MapGenStructure structure : structures()) {
                structure.func_186125_a(world, x, z, null);
            }
        }
    }

    @Override
    public boolean func_193414_a(World world, String structureName, BlockPos pos) {
        // Without map features no position lies inside a structure.
        if (mineshafts == null) return false;
        if (MapGenFFDRuinedPortal.matches(structureName)) return MapGenFFDRuinedPortal.inside(world, pos);
        if (MapGenFFDAncientCity.matches(structureName)) return MapGenFFDAncientCity.inside(world, pos);
        if (MapGenFFDTrailRuins.matches(structureName)) return MapGenFFDTrailRuins.inside(world, pos);
        for (MapGenStructure structure : structures()) {
            if (structure.func_143025_a().equals(structureName)) return structure.func_175795_b(pos);
        }
        return false;
    }

    /**
     * The structures in vanilla's order; the village, stronghold, monument and mansion are read
     * from the overworld generator's fields at each call, so the modern village put there when the
     * world loads is the one used.
     */
    private MapGenStructure[] structures() {
        // Every caller first checks that mineshafts is not null; index 1 is the village slot that
        // func_185931_b relies on, so changing this order changes which structure keeps lakes
        // away.
        return new MapGenStructure[] {mineshafts, inherited("field_186005_x"), inherited("field_186004_w"), temples,
                inherited("field_185980_B"), inherited("field_191060_C")};
    }

    private MapGenStructure inherited(String field) {
        // Reads the named private field of the parent generator by reflection on every call.
        return ObfuscationReflectionHelper.getPrivateValue(ChunkGeneratorOverworld.class, this, field);
    }

    /** The density terrain of one column from y -64 up to 319, before surface and features. */
    @Override
    public IBlockState[] structureBaseColumn(int x, int z) {
        // Chunk and local coordinates come from shifts and masks, which also hold below zero: x =
        // -1 gives chunk -1, local 15.
        ModernNoiseChunk.Column column = structureContext.sample(x >> 4, z >> 4).column(x & 15, z & 15);
        // A new aquifer is built for each column call.
        FFDModernAquifer aquifer = new FFDModernAquifer(structureData, x >> 4, z >> 4,
                structureData::preliminarySurfaceLevel);
        IBlockState deepslate = stones.deepslate();
        // The index is y - MIN_Y, so y = -64 lands at 0 and y = 319 at 383.
        IBlockState[] states = new IBlockState[MAX_Y - MIN_Y];
        for (int y = MIN_Y; y < MAX_Y; y++) {
            IBlockState state = aquifer.computeSubstance(x, y, z, column.sample(y));
            if (state == null) {
                // Where the aquifer gives no substance, the column is solid: deepslate below y 0
                // when the provider has one, otherwise field_150348_b.
                state = y < 0 && deepslate != null ? deepslate : Blocks.field_150348_b.func_176223_P();
            }
            states[y - MIN_Y] = state;
        }
        return states;
    }

    /** One above the highest block that blocks movement, or -64. */
    @Override
    public int structureFloorHeight(int x, int z) {
        // The whole column is sampled again on each call.
        IBlockState[] states = structureBaseColumn(x, z);
        for (int index = states.length - 1; index >= 0; index--) {
            if (states[index].func_185904_a().func_76230_c()) {
                // A topmost movement-blocking block at index 100 gives y = -64 + 100 + 1 = 37.
                return MIN_Y + index + 1;
            }
        }
        return MIN_Y;
    }

    /** One above the highest block that is not air, or -64. */
    @Override
    public int structureSurfaceHeight(int x, int z) {
        IBlockState[] states = structureBaseColumn(x, z);
        for (int index = states.length - 1; index >= 0; index--) {
            // The same scan as structureFloorHeight, but any material other than air stops it.
            if (states[index].func_185904_a() != Material.field_151579_a) {
                return MIN_Y + index + 1;
            }
        }
        return MIN_Y;
    }

    /** As structureSurfaceHeight, with the beard's density added to the terrain's. */
    @Override
    public int structureSurfaceHeight(int x, int z, FFDStructureBeard beard) {
        ModernNoiseChunk.Column column = structureContext.sample(x >> 4, z >> 4).column(x & 15, z & 15);
        FFDModernAquifer aquifer = new FFDModernAquifer(structureData, x >> 4, z >> 4,
                structureData::preliminarySurfaceLevel);
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            // The beard's density is added to the terrain's before the aquifer decides the
            // substance.
            IBlockState state = aquifer.computeSubstance(x, y, z, column.sample(y) + beard.sample(x, y, z));
            // A null substance counts as solid here, matching the stone fill in
            // structureBaseColumn, so the scan stops on it.
            if (state == null || state.func_185904_a() != Material.field_151579_a) {
                return y + 1;
            }
        }
        return MIN_Y;
    }
}
