/*
 * Checks world generation on small worlds built over one shared host. Each test fills chosen
 * layers with blocks and may replace the world provider's biome provider by reflection with one
 * that reports a single biome for every position. It then runs GameRegistry.generateWorld over a
 * grid of chunks and scans a box of positions for the block the generator should add. The host
 * starts once in start, and each test makes its own folder under the class-level temporary folder,
 * so folder names must not repeat. The Nether forest decorator is called directly, and the
 * generator's flower-range check is tested on the host's own overworld.
 */
package xy177.farmersfuturedelight.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.world.biome.FFDModernBiomeProvider;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.worldgen.FFDNetherBlockProvider;
import xy177.farmersfuturedelight.common.worldgen.NetherForestWorldgenEvents;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

public class FFDWorldGeneratorTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by every test, set once in start before any test runs.
     */
    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
    }

    @Test
    public void populatingANetherChunkLaysBlackstoneVeinsAndAncientDebrisInItsNetherrack() throws Exception {
        File directory = folder.newFolder("nether");
        // The last argument, -1, makes this a Nether world for the generators.
        WorldServer nether = new WorldServer(host.server(), () -> directory, new WorldInfo(), -1);
        // Fills a 32 by 40 by 32 box, covering chunks 0 and 1 on each axis, from y 1 to 40.
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 1, 0), new BlockPos(31, 40, 31))) {
            nether.func_180501_a(pos, Blocks.field_150424_aL.func_176223_P(), 2);
        }
        // Ancient debris reads the chunk's own sections, which the stand-in's world does not fill.
        for (int chunk = 0; chunk < 4; chunk++) {
            // Loop index 0..3 maps to chunk coordinates (index % 2, index / 2): 0 to (0,0), 1 to
            // (1,0), 2 to (0,1) and 3 to (1,1).
            Chunk filled = new Chunk(nether, chunk % 2, chunk / 2);
            // Three sections starting at y 0, 16 and 32 cover heights 0 to 47, enough to hold the
            // filled box up to y 40.
            for (int y = 0; y < 48; y += 16) {
                ExtendedBlockStorage section = new ExtendedBlockStorage(y, true);
                for (BlockPos pos : BlockPos.func_177980_a(BlockPos.field_177992_a, new BlockPos(15, 15, 15))) {
                    section.func_177484_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), Blocks.field_150424_aL.func_176223_P());
                }
                // The array slot comes from FFDHeightHooks.storageIndex rather than a plain y /
                // 16. This puts the section where the world's height hooks will look for it.
                filled.func_76587_i()[FFDHeightHooks.storageIndex(y, nether)] = section;
            }
            // Putting each filled chunk into the provider's loaded-chunk map makes later lookups
            // of these four chunks return it.
            nether.func_72863_F().field_73244_f.put(ChunkPos.func_77272_a(chunk % 2, chunk / 2), filled);
        }
        boolean blackstone = false, debris = false;
        for (int chunk = 0; chunk < 4; chunk++) {
            GameRegistry.generateWorld(chunk % 2, chunk / 2, nether, null, null);
        }
        // Only whether each block appears anywhere in the box is checked, not how many there are
        // or where.
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 1, 0), new BlockPos(31, 40, 31))) {
            blackstone |= nether.func_180495_p(pos).func_177230_c() == FFDBlocks.BLACKSTONE;
            debris |= nether.func_180495_p(pos).func_177230_c() == FFDBlocks.ANCIENT_DEBRIS;
        }
        assertTrue(blackstone);
        assertTrue(debris);
    }

    @Test
    public void populatingPlainsChunksGrowsCornflowers() throws Exception {
        File directory = folder.newFolder("plains");
        WorldServer world = new WorldServer(host.server(), () -> directory, new WorldInfo(), 0);
        // The world provider's private field_76578_c is replaced with a provider that returns
        // Biomes.field_76772_c for every position.
        ObfuscationReflectionHelper.setPrivateValue(WorldProvider.class, world.field_73011_w, new BiomeProvider() {
            @Override
            public Biome func_180631_a(BlockPos pos) {
                return Biomes.field_76772_c;
            }
        }, "field_76578_c");
        // A single layer of Blocks.field_150349_c at y 63 over 128 by 128 blocks forms the ground.
        // Flowers are looked for one block above it.
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 63, 0), new BlockPos(127, 63, 127))) {
            world.func_180501_a(pos, Blocks.field_150349_c.func_176223_P(), 2);
        }
        boolean cornflower = false;
        // Generates 49 chunks, a 7 by 7 grid at (chunk % 7, chunk / 7). That grid spans 112 blocks
        // per axis, inside the 128 filled.
        for (int chunk = 0; chunk < 49; chunk++) GameRegistry.generateWorld(chunk % 7, chunk / 7, world, null, null);
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 64, 0), new BlockPos(127, 64, 127))) {
            cornflower |= world.func_180495_p(pos).func_177230_c() == FFDBlocks.CORNFLOWER;
        }
        assertTrue(cornflower);
    }

    @Test
    public void populatingAMangroveSwampChunkGrowsMangroves() throws Exception {
        File directory = folder.newFolder("swamp");
        WorldServer world = new WorldServer(host.server(), () -> directory, new WorldInfo(), 0);
        ObfuscationReflectionHelper.setPrivateValue(WorldProvider.class, world.field_73011_w, new BiomeProvider() {
            @Override
            public Biome func_180631_a(BlockPos pos) {
                return FFDBiomes.MANGROVE_SWAMP;
            }
        }, "field_76578_c");
        // Besides the provider, the biome bytes stored in chunk (0,0) are set to the mangrove
        // swamp's id.
        Arrays.fill(world.func_72964_e(0, 0).func_76605_m(), (byte) Biome.func_185362_a(FFDBiomes.MANGROVE_SWAMP));
        // Mud at y 62 over Blocks.field_150348_b at y 61, across 48 by 48 blocks, gives the trees
        // ground.
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 62, 0), new BlockPos(47, 62, 47))) {
            world.func_180501_a(pos, FFDBlocks.MUD.func_176223_P(), 2);
            world.func_180501_a(pos.func_177977_b(), Blocks.field_150348_b.func_176223_P(), 2);
        }
        // The legacy flag is on only around the one generateWorld call. The finally block sets it
        // back to false even if generation throws, so other tests see it off.
        FFDConfig.legacyMangroveSwampGeneration = true;
        try {
            GameRegistry.generateWorld(0, 0, world, null, null);
        } finally {
            FFDConfig.legacyMangroveSwampGeneration = false;
        }
        boolean log = false;
        // Logs are searched from y 63 to 90, above the mud layer.
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 63, 0), new BlockPos(47, 90, 47))) {
            log |= world.func_180495_p(pos).func_177230_c() == FFDBlocks.MANGROVE_LOG;
        }
        assertTrue(log);
    }

    @Test
    public void populatingABambooJungleOfTheExtendedWorldGrowsBamboo() throws Exception {
        WorldServer world = bambooJungle("bamboo");
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 63, 0), new BlockPos(127, 63, 127))) {
            world.func_180501_a(pos, Blocks.field_150349_c.func_176223_P(), 2);
        }
        boolean bamboo = false;
        // Generation stops as soon as any bamboo appears, so at most 49 chunks run. The whole 128
        // by 128 layer at y 64 is rescanned after each chunk.
        for (int chunk = 0; chunk < 49 && !bamboo; chunk++) {
            GameRegistry.generateWorld(chunk % 7, chunk / 7, world, null, null);
            for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 64, 0), new BlockPos(127, 64, 127))) {
                bamboo |= world.func_180495_p(pos).func_177230_c() == FFDBlocks.BAMBOO;
            }
        }
        assertTrue(bamboo);
    }

    @Test
    public void bambooUnderAnOverhangLeavesTheOverhangInPlace() throws Exception {
        WorldServer world = bambooJungle("overhang");
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 63, 0), new BlockPos(47, 63, 47))) {
            world.func_180501_a(pos, Blocks.field_150349_c.func_176223_P(), 2);
            // Blocks.field_150348_b five blocks up, at y 68, forms a roof over every grass block.
            // This leaves four air blocks, y 64 to 67, for the bamboo.
            world.func_180501_a(pos.func_177981_b(5), Blocks.field_150348_b.func_176223_P(), 2);
        }
        boolean bamboo = false;
        // A 3 by 3 grid of chunks covers the 48 by 48 filled square.
        for (int chunk = 0; chunk < 9 && !bamboo; chunk++) {
            GameRegistry.generateWorld(chunk % 3, chunk / 3, world, null, null);
            for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 64, 0), new BlockPos(47, 64, 47))) {
                bamboo |= world.func_180495_p(pos).func_177230_c() == FFDBlocks.BAMBOO;
            }
        }
        assertTrue(bamboo);
        // Every block at y 68 must still be the roof block, so bamboo that grows upward has to
        // stop below it rather than replace it.
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 68, 0), new BlockPos(47, 68, 47))) {
            assertSame(Blocks.field_150348_b, world.func_180495_p(pos).func_177230_c());
        }
    }

    /** An extended-type overworld whose every column is a bamboo jungle. */
    private WorldServer bambooJungle(String name) throws Exception {
        File directory = folder.newFolder(name);
        WorldServer world = new WorldServer(host.server(), () -> directory, new WorldInfo(), 0);
        // FFDModernBiomeProvider is subclassed rather than a plain BiomeProvider, keeping that
        // provider type while every position reports the bamboo jungle.
        ObfuscationReflectionHelper.setPrivateValue(WorldProvider.class, world.field_73011_w, new FFDModernBiomeProvider(1L) {
            @Override
            public Biome func_180631_a(BlockPos pos) {
                return FFDBiomes.BAMBOO_JUNGLE;
            }
        }, "field_76578_c");
        return world;
    }

    @Test
    public void netherApiCrimsonForestFloorsTurnToNyliumAndGrowHugeFungi() throws Exception {
        File directory = folder.newFolder("crimson");
        WorldServer nether = new WorldServer(host.server(), () -> directory, new WorldInfo(), -1);
        ObfuscationReflectionHelper.setPrivateValue(WorldProvider.class, nether.field_73011_w, new BiomeProvider() {
            @Override
            public Biome func_180631_a(BlockPos pos) {
                return FFDBiomes.CRIMSON_FOREST;
            }
        }, "field_76578_c");
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 40, 0), new BlockPos(47, 40, 47))) {
            nether.func_180501_a(pos, Blocks.field_150424_aL.func_176223_P(), 2);
        }
        // Decoration of chunk (0,0) is called directly with a Random seeded with 1, so the result
        // repeats from run to run.
        NetherForestWorldgenEvents.decorateNetherApiForests(nether, new Random(1L), 0, 0);
        // The floor at (20, 40, 20), inside the filled layer, must have turned to crimson nylium.
        assertSame(FFDBlocks.CRIMSON_NYLIUM, nether.func_180495_p(new BlockPos(20, 40, 20)).func_177230_c());
        boolean stem = false;
        // Stems are searched for at x and z 8 to 23 and y 41 to 70, above the floor layer.
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(8, 41, 8), new BlockPos(23, 70, 23))) {
            // Whole block states are compared with ==, so the state placed in the world must be
            // the same instance that FFDNetherBlockProvider returns for stem(false).
            stem |= nether.func_180495_p(pos) == FFDNetherBlockProvider.get().stem(false);
        }
        assertTrue(stem);
    }

    @Test
    public void aFlowerCountsWithinTwoBlocksSidewaysAndOneUpOrDown() {
        // Uses the host's own dimension-0 world rather than a fresh one.
        WorldServer world = host.server().func_71218_a(0);
        BlockPos base = new BlockPos(100, 64, 100);
        assertFalse(FFDWorldGenerator.hasNearbyFlower(world, base));
        // An offset of 3 sideways at (3, 0, 0) and one of 2 up at (0, 2, 0) are both just outside
        // the range, so neither counts.
        world.func_180501_a(base.func_177982_a(3, 0, 0), Blocks.field_150328_O.func_176223_P(), 2);
        world.func_180501_a(base.func_177982_a(0, 2, 0), Blocks.field_150328_O.func_176223_P(), 2);
        assertFalse(FFDWorldGenerator.hasNearbyFlower(world, base));
        // (2, 1, -2) sits at the edge on all three axes and counts. This shows that the range
        // includes its limits and that x and z are each allowed up to 2.
        world.func_180501_a(base.func_177982_a(2, 1, -2), Blocks.field_150328_O.func_176223_P(), 2);
        assertTrue(FFDWorldGenerator.hasNearbyFlower(world, base));
    }
}
