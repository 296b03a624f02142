/*
 * Tests the extended world type's chunk generator, its option parsing and chunk population.
 * extendedWorld builds a new WorldServer of the EXTENDED type with a given seed, in its own
 * temporary folder, so two worlds with the same seed can be compared. blocks flattens a chunk into
 * 16 by 16 by 384 states. chunkPopulatedOnlyIn finds a chunk whose populate area lies inside
 * biomes that pass a test. The population tests set blocks in that area, generate and populate the
 * chunk, then inspect what changed.
 */
package xy177.farmersfuturedelight.common.world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkGeneratorOverworld;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.world.terrain.FFDModernWorldgenData;

public class ChunkGeneratorExtendedTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call takes a fresh folder, so worlds built here never share saved data.
     */
    private WorldServer extendedWorld(StandInHost host, long seed) throws Exception {
        WorldInfo info = new WorldInfo();
        info.setSeed(seed);
        info.func_76085_a(FFDWorldTypes.EXTENDED);
        File directory = folder.newFolder();
        return new WorldServer(host.server(), () -> directory, info, 0);
    }

    /**
     * The index is ((y + 64) * 16 + z) * 16 + x: y is outermost, then z, then x, so each run of
     * 256 entries is one layer. For example, y = -63, z = 1, x = 2 gives 256 + 16 + 2 = 274.
     */
    private static IBlockState[] blocks(Chunk chunk) {
        IBlockState[] states = new IBlockState[16 * 16 * 384];
        int index = 0;
        for (int y = -64; y < 320; y++)
            for (int z = 0; z < 16; z++)
                for (int x = 0; x < 16; x++)
                    states[index++] = chunk.func_177435_g(new BlockPos(x, y, z));
        return states;
    }

    @Test
    public void extendedWorldGeneratesTheSameTerrainForTheSameSeed() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            // The EXTENDED type must be in the game's list of world types.
            assertTrue(Arrays.asList(WorldType.field_77139_a).contains(FFDWorldTypes.EXTENDED));
            WorldServer world = extendedWorld(host, 1234L);
            assertTrue(world.func_72863_F().field_186029_c instanceof ChunkGeneratorExtended);
            Chunk chunk = world.func_72863_F().func_186025_d(0, 0);
            // 24 entries of 16 heights each make 384, the height range that blocks reads.
            assertEquals(24, chunk.func_76587_i().length);

            IBlockState[] states = blocks(chunk);
            Block deepslate = FFDBlocks.DEEPSLATE;
            assertNotNull(deepslate);
            int deepslateBlocks = 0;
            for (int index = 0; index < states.length; index++) {
                // This reverses the layout used by blocks: index 0 gives y = -64 and index 256
                // gives y = -63.
                int y = index / 256 - 64;
                Block block = states[index].func_177230_c();
                // Below the transition height (0) there is no plain stone, only deepslate with
                // caves, ores and veins in it; the floor is bedrock.
                if (y < 0) assertFalse("stone at " + y, block == Blocks.field_150348_b);
                if (y < 0 && block == deepslate) deepslateBlocks++;
                if (y == -64) assertSame(Blocks.field_150357_h, block);
                if (y == 319) assertSame(Blocks.field_150350_a, block);
            }
            // 256 * 32 = 8192, which is more than half of the 16384 positions below y 0 (64 layers
            // of 256).
            assertTrue(deepslateBlocks > 256 * 32);
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    // In every column the reported height must lie strictly between 0 and 320,
                    // with air at that height and a non-air block just below it.
                    int height = chunk.func_76611_b(x, z);
                    assertTrue(height > 0 && height < 320);
                    assertSame(Blocks.field_150350_a, chunk.func_177435_g(new BlockPos(x, height, z)).func_177230_c());
                    assertFalse(chunk.func_177435_g(new BlockPos(x, height - 1, z)).func_177230_c() == Blocks.field_150350_a);
                }
            }

            // A second world with seed 1234 must reproduce every state, while seed 4321 must
            // differ somewhere.
            assertArrayEquals(states, blocks(extendedWorld(host, 1234L).func_72863_F().func_186025_d(0, 0)));
            assertFalse(Arrays.equals(states, blocks(extendedWorld(host, 4321L).func_72863_F().func_186025_d(0, 0))));
        } finally {
            host.stop();
        }
    }

    @Test
    public void optionsNamingTheLegacyEngineGetTheVanillaGeneratorAndBadOnesAreRefused() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer world = extendedWorld(host, 1L);
            // An options JSON naming the legacy engine must return exactly the
            // ChunkGeneratorOverworld class.
            assertEquals(ChunkGeneratorOverworld.class,
                    FFDWorldTypes.EXTENDED.getChunkGenerator(world, "{\"ffdGenerator\":\"legacy\"}").getClass());
            // Options without an engine get the modern one.
            assertTrue(FFDWorldTypes.EXTENDED.getChunkGenerator(world, "{\"ffdGenerationWorkers\":0}")
                    instanceof ChunkGeneratorExtended);
            // Each of these must throw IllegalArgumentException: an unknown engine name, a
            // fractional worker count, and workers 4 given with capacity 4. fail is reached only
            // if no exception is thrown.
            for (String options : new String[] {"{\"ffdGenerator\":\"modern_v2\"}", "{\"ffdGenerationWorkers\":2.5}",
                    "{\"ffdGenerationWorkers\":4,\"ffdGenerationCapacity\":4}"}) {
                try {
                    FFDWorldTypes.EXTENDED.getChunkGenerator(world, options);
                    fail(options);
                } catch (IllegalArgumentException expected) {
                }
            }
        } finally {
            host.stop();
        }
    }

    /** A chunk whose populated area, offset by 8 as the game's populate is, lies wholly in biomes that match. */
    private static int[] chunkPopulatedOnlyIn(WorldServer world, Predicate<Biome> match) {
        BiomeProvider provider = world.func_72959_q();
        // Chunk coordinates run from -256 to 256 in steps of 2. For each chunk the provider is
        // asked for the 16 by 16 biomes starting 8 blocks in, so chunk 3 covers x 56 to 71. The
        // first chunk whose every biome matches is returned as {chunkX, chunkZ}.
        for (int chunkX = -256; chunkX <= 256; chunkX += 2)
            for (int chunkZ = -256; chunkZ <= 256; chunkZ += 2)
                if (Arrays.stream(provider.func_76933_b(null, chunkX * 16 + 8, chunkZ * 16 + 8, 16, 16)).allMatch(match))
                    return new int[] {chunkX, chunkZ};
        // If no chunk matches, the test fails instead of falling back to a default.
        throw new AssertionError("no such chunk");
    }

    @Test
    public void populatingAMangroveSwampChunkPostsItsEventsAndDecoratesItsBiome() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer world = extendedWorld(host, 1234L);
            int[] chunk = chunkPopulatedOnlyIn(world, biome -> biome == FFDBiomes.MANGROVE_SWAMP);
            int chunkX = chunk[0], chunkZ = chunk[1];
            // The stand-in's world keeps its own blocks apart from the chunks: the swamp's mud is laid where its decoration looks.
            Iterable<BlockPos> area = BlockPos.func_177980_a(new BlockPos(chunkX * 16 + 8, 63, chunkZ * 16 + 8),
                    new BlockPos(chunkX * 16 + 23, 63, chunkZ * 16 + 23));
            // The mud covers x and z from chunk * 16 + 8 to chunk * 16 + 23 at y 63, the same 16
            // by 16 area that chunkPopulatedOnlyIn checked.
            for (BlockPos pos : area) world.func_180501_a(pos, FFDBlocks.MUD.func_176223_P(), 2);
            List<String> events = new ArrayList<>();
            // Records each pre and post populate event with its chunk coordinates, in arrival
            // order.
            Object listener = new Object() {
                @SubscribeEvent
                public void pre(PopulateChunkEvent.Pre event) {
                    events.add("pre " + event.getChunkX() + " " + event.getChunkZ());
                }

                @SubscribeEvent
                public void post(PopulateChunkEvent.Post event) {
                    events.add("post " + event.getChunkX() + " " + event.getChunkZ());
                }
            };
            // The listener is registered only around generation and population, and unregistered
            // in finally, so it records nothing from other code.
            MinecraftForge.EVENT_BUS.register(listener);
            try {
                world.func_72863_F().func_186025_d(chunkX, chunkZ);
                world.func_72863_F().field_186029_c.func_185931_b(chunkX, chunkZ);
            } finally {
                MinecraftForge.EVENT_BUS.unregister(listener);
            }
            // The list must be exactly one pre followed by one post, both for this chunk; an extra
            // event, or one for another chunk, fails the comparison.
            assertEquals(Arrays.asList("pre " + chunkX + " " + chunkZ, "post " + chunkX + " " + chunkZ), events);
            boolean grass = false;
            // At least one position in the mud area must hold the block the grass flag tests for
            // once population is done.
            for (BlockPos pos : area) grass |= world.func_180495_p(pos).func_177230_c() == Blocks.field_150349_c;
            assertTrue(grass);
        } finally {
            host.stop();
        }
    }

    @Test
    public void populatingASnowyChunkFreezesItsWaterAndLaysSnow() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer world = extendedWorld(host, 1234L);
            int[] chunk = chunkPopulatedOnlyIn(world, biome -> biome.func_185353_n() < 0.15F);
            int chunkX = chunk[0], chunkZ = chunk[1];
            // Water at sea level in one column of the populated area, stone in another.
            BlockPos water = new BlockPos(chunkX * 16 + 8, 63, chunkZ * 16 + 8), stone = water.func_177982_a(15, 0, 15);
            world.func_180501_a(water, Blocks.field_150355_j.func_176223_P(), 2);
            world.func_180501_a(stone, Blocks.field_150348_b.func_176223_P(), 2);
            world.func_72863_F().func_186025_d(chunkX, chunkZ);
            world.func_72863_F().field_186029_c.func_185931_b(chunkX, chunkZ);
            // The water sits at the area's first corner, offset (8, 8), and the stone at the far
            // corner, offset (23, 23), so both ends of the populated area are checked. For the
            // stone, the block above it is checked, not the stone itself.
            assertSame(Blocks.field_150432_aD, world.func_180495_p(water).func_177230_c());
            assertSame(Blocks.field_150431_aC, world.func_180495_p(stone.func_177984_a()).func_177230_c());
        } finally {
            host.stop();
        }
    }

    @Test
    public void columnsTheProviderLabelsOceanLieBelowSeaLevel() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer world = extendedWorld(host, 1234L);
            BiomeProvider provider = world.func_72959_q();
            int oceans = 0;
            // Samples a 33 by 33 grid of chunks spaced 8 apart, from -128 to 128 on each axis, and
            // stops once six ocean columns have been checked. Index 0 gives chunk (-128, -128) and
            // index 34 gives (-120, -120).
            for (int index = 0; index < 33 * 33 && oceans < 6; index++) {
                int chunkX = (index % 33 - 16) * 8, chunkZ = (index / 33 - 16) * 8;
                // Only chunks whose centre column the provider labels ocean are generated and
                // checked.
                if (provider.func_180631_a(new BlockPos(chunkX * 16 + 8, 0, chunkZ * 16 + 8)) != Biomes.field_76771_b) continue;
                oceans++;
                Chunk chunk = world.func_72863_F().func_186025_d(chunkX, chunkZ);
                int floor = 319;
                while (!chunk.func_177435_g(new BlockPos(8, floor, 8)).func_185904_a().func_76230_c()) floor--;
                assertTrue("floor at " + floor, floor < FFDModernWorldgenData.SEA_LEVEL);
            }
            // Fewer than six ocean columns on the grid fails the test.
            assertEquals(6, oceans);
        } finally {
            host.stop();
        }
    }
}
