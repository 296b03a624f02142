/*
 * Tests the mod's Nether generation on WorldServers built for dimension -1 with seed 42 in
 * temporary save folders. The tests cover a generated chunk's terrain, lava light and per-height
 * biomes; the ores and biome features that population places; the spawn lists and lava placement;
 * when a client Nether counts as modern; and the cases that keep the vanilla generator. Each test
 * starts the host and stops it in a finally block. Tests that switch
 * FFDConfig.modernNetherGenerationMode restore AUTO in their own finally, so later tests see that
 * mode.
 */
package xy177.farmersfuturedelight.common.world.nether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.Block;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntitySpawnPlacementRegistry;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkGeneratorHell;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.biome.VerticalBiomeDefinition;
import xy177.farmersfuturedelight.api.biome.VerticalBiomeRegistry;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.entity.EntityStrider;

public class NetherGenerationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The save directory comes from the lambda, so each test picks the folder whose region files
     * NetherGeneration.create sees.
     */
    private WorldServer nether(StandInHost host, File directory) {
        WorldInfo info = new WorldInfo();
        info.setSeed(42L);
        return new WorldServer(host.server(), () -> directory, info, -1);
    }

    @Test
    public void modernNetherFillsChunksWithNetherrackOverALavaSeaFromItsData() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer world = nether(host, folder.newFolder("world"));
            Chunk chunk = NetherGeneration.create(world, true, 42L).func_185932_a(0, 0);
            assertTrue(NetherGeneration.isModern(world));
            int netherrack = 0;
            int lava = 0;
            int shore = 0;
            // Scans every block of the chunk from y 0 to 127, counting netherrack, lava, and lava
            // at y 31 with air above it.
            for (int y = 0; y < 128; y++) {
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        Block block = chunk.func_177435_g(new BlockPos(x, y, z)).func_177230_c();
                        if (block == Blocks.field_150424_aL) netherrack++;
                        if (block == Blocks.field_150353_l) {
                            lava++;
                            // The sea fills open space below y 32 only.
                            assertTrue(y < NetherGeneration.SEA_LEVEL);
                            // Its block light is lit when the chunk is made: 15 in the lava, one less above.
                            assertEquals(15, chunk.func_76587_i()[y >> 4].func_76674_d(x, y & 15, z));
                            // y 31 is the top of section 1 (31 >> 4 = 1, 31 & 15 = 15); the block
                            // above lies in section 2 at local y 0, where the light must be 14.
                            if (y == 31 && chunk.func_177435_g(new BlockPos(x, 32, z)).func_177230_c() == Blocks.field_150350_a) {
                                assertEquals(14, chunk.func_76587_i()[2].func_76674_d(x, 0, z));
                                shore++;
                            }
                        }
                    }
                }
            }
            // More than 8192 netherrack is more than a solid 32-block-deep layer, and more than
            // 256 lava is more than one full layer.
            assertTrue(netherrack > 16 * 16 * 32);
            assertTrue(lava > 16 * 16);
            assertTrue(shore > 0);
            assertSame(Blocks.field_150357_h, chunk.func_177435_g(BlockPos.field_177992_a).func_177230_c());
            // Its per-height biomes are recorded for lookups through the api.
            assertSame(VerticalBiomeDefinition.Category.NETHER,
                    VerticalBiomeRegistry.getBiome(world, new BlockPos(8, 64, 8)).getCategory());
        } finally {
            host.stop();
        }
    }

    @Test
    public void populatingPlacesTheOresItsJsonListsAndRunsTheApiBiomesFeatures() throws Exception {
        ResourceLocation name = new ResourceLocation("ffd_test", "nether_marker");
        // Registering only when the name is absent adds the marker biome once, however often this
        // test runs in the process; its vegetation feature puts one block at the chunk's corner at
        // y 100.
        if (VerticalBiomeRegistry.get(name) == null) {
            VerticalBiomeRegistry.register(VerticalBiomeDefinition.builder(name)
                    .category(VerticalBiomeDefinition.Category.NETHER)
                    .feature(VerticalBiomeDefinition.Stage.VEGETATION, context -> context.setBlockState(
                            context.getChunkX() * 16, 100, context.getChunkZ() * 16, Blocks.field_150359_w.func_176223_P()))
                    .build());
        }
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer world = nether(host, folder.newFolder("world"));
            IChunkGenerator generator = NetherGeneration.create(world, true, 42L);
            // Population writes through the world, so the rock the ores replace is put there first.
            IBlockState netherrack = Blocks.field_150424_aL.func_176223_P();
            // Fills the 32 by 32 area of chunks 0,0 to 1,1 from y 1 to 127, the same area the
            // quartz count below scans.
            for (int x = 0; x < 32; x++)
                for (int z = 0; z < 32; z++)
                    for (int y = 1; y < 128; y++) world.func_180501_a(new BlockPos(x, y, z), netherrack, 2 | 16);
            // Population of chunk 0,0 may write into its neighbours, which is why the count covers
            // the 2 by 2 chunks.
            generator.func_185931_b(0, 0);
            int quartz = 0;
            for (int x = 0; x < 32; x++)
                for (int z = 0; z < 32; z++)
                    for (int y = 1; y < 128; y++)
                        if (world.func_180495_p(new BlockPos(x, y, z)).func_177230_c() == Blocks.field_150449_bY) quartz++;
            // More than 16 quartz shows the ore lists were applied, and the block at 0,100,0 shows
            // the marker biome's feature ran.
            assertTrue(quartz > 16);
            assertSame(Blocks.field_150359_w, world.func_180495_p(new BlockPos(0, 100, 0)).func_177230_c());
            // Monsters come from the biome files' spawn lists first.
            Biome.SpawnListEntry piglins = NetherSpawns.get(FFDVerticalBiome.CRIMSON_FOREST,
                    EnumCreatureType.MONSTER).get(0);
            // The first crimson forest monster entry must be the pig zombie, with the numbers 1
            // and 2 taken from the biome file.
            assertEquals(EntityPigZombie.class, piglins.field_76300_b);
            assertEquals(1, piglins.field_76292_a);
            assertEquals(2, piglins.field_76301_c);
        } finally {
            host.stop();
        }
    }

    @Test
    public void eachBiomesVanillaFeaturesLoadAndPopulateItsChunks() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer world = nether(host, folder.newFolder("world"));
            IChunkGenerator generator = NetherGeneration.create(world, false, 42L);
            // The stand-in's height map stands at the sea level; the Nether's is under its roof.
            world.func_181544_b(127);
            // Each call names a biome and a chunk where the source holds it; the maps hold blocks
            // gained, so a count above 0 means population placed that block.
            Map<Block, Integer> crimson = populate(world, generator, FFDVerticalBiome.CRIMSON_FOREST, 11, -4);
            assertTrue(crimson.getOrDefault(block("crimson_stem"), 0) > 0);
            assertTrue(crimson.getOrDefault(FFDBlocks.CRIMSON_ROOTS, 0) > 0);
            assertTrue(crimson.getOrDefault(block("weeping_vines"), 0) > 0);
            assertTrue(crimson.getOrDefault(Blocks.field_189878_dg, 0) > 0);
            Map<Block, Integer> warped = populate(world, generator, FFDVerticalBiome.WARPED_FOREST, 11, -13);
            assertTrue(warped.getOrDefault(block("warped_stem"), 0) > 0);
            assertTrue(warped.getOrDefault(FFDBlocks.WARPED_ROOTS, 0) > 0);
            assertTrue(warped.getOrDefault(FFDBlocks.NETHER_SPROUTS, 0) > 0);
            Map<Block, Integer> soul = populate(world, generator, FFDVerticalBiome.SOUL_SAND_VALLEY, -10, -5);
            assertTrue(soul.getOrDefault(Blocks.field_150425_aM, 0) > 0);
            assertTrue(soul.getOrDefault(Blocks.field_150426_aN, 0) > 0);
            Map<Block, Integer> deltas = populate(world, generator, FFDVerticalBiome.BASALT_DELTAS, -24, -19);
            // Basalt must grow by more than 1000 blocks over the 2 by 2 chunk area.
            assertTrue(deltas.getOrDefault(FFDBlocks.BASALT, 0) > 1000);
            assertTrue(deltas.getOrDefault(Blocks.field_189877_df, 0) > 0);
            Map<Block, Integer> wastes = populate(world, generator, FFDVerticalBiome.NETHER_WASTES, -3, -2);
            assertTrue(wastes.getOrDefault(Blocks.field_150351_n, 0) > 0);
            assertTrue(wastes.getOrDefault(block("nether_gold_ore"), 0) > 0);
            assertTrue(wastes.getOrDefault(Blocks.field_150356_k, 0) > 0);
        } finally {
            host.stop();
        }
    }

    private static Block block(String path) {
        // Looks up a block the mod registers under its own namespace, by path.
        return Block.field_149771_c.func_82594_a(new ResourceLocation("farmers_future_delight", path));
    }

    /** Puts the generated terrain of the chunks population reaches into the world, populates, and counts the blocks it adds. */
    private static Map<Block, Integer> populate(WorldServer world, IChunkGenerator generator, FFDVerticalBiome biome,
                                                int chunkX, int chunkZ) {
        // The point 16 blocks past the chunk's corner is the centre of the 2 by 2 chunk area; a
        // wrong biome fails here before any counting.
        assertSame(biome, NetherGeneration.source(world).get(chunkX * 16 + 16, 64, chunkZ * 16 + 16));
        // The terrain of the chunk and its three neighbours towards +x and +z is copied into the
        // world, because population reads and writes blocks through the world and not the chunk.
        for (int cx = chunkX; cx <= chunkX + 1; cx++)
            for (int cz = chunkZ; cz <= chunkZ + 1; cz++) {
                Chunk chunk = generator.func_185932_a(cx, cz);
                for (int x = 0; x < 16; x++)
                    for (int z = 0; z < 16; z++)
                        for (int y = 0; y < 128; y++)
                            world.func_180501_a(new BlockPos(cx * 16 + x, y, cz * 16 + z),
                                    chunk.func_177435_g(new BlockPos(x, y, z)), 2 | 16);
            }
        Map<Block, Integer> added = new HashMap<>();
        // Counting with -1 before and +1 after leaves each block's net change: 5000 netherrack
        // before and 4800 after gives -200, and a block absent before and placed 30 times gives
        // 30.
        count(world, chunkX, chunkZ, added, -1);
        generator.func_185931_b(chunkX, chunkZ);
        count(world, chunkX, chunkZ, added, 1);
        return added;
    }

    private static void count(WorldServer world, int chunkX, int chunkZ, Map<Block, Integer> counts, int sign) {
        // Covers 32 × 32 × 128 = 131072 positions from the chunk's corner.
        for (int x = chunkX * 16; x < chunkX * 16 + 32; x++)
            for (int z = chunkZ * 16; z < chunkZ * 16 + 32; z++)
                for (int y = 0; y < 128; y++)
                    counts.merge(world.func_180495_p(new BlockPos(x, y, z)).func_177230_c(), sign, Integer::sum);
    }

    @Test
    public void stridersSpawnInLava() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            // The strider's spawn placement must be the very object NetherSpawns returns for lava.
            assertSame(NetherSpawns.lavaPlacement(), EntitySpawnPlacementRegistry.func_180109_a(EntityStrider.class));
        } finally {
            host.stop();
        }
    }

    @Test
    public void aClientNetherIsModernOnlyWhenTheIntegratedServersNetherIs() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer vanilla = nether(host, folder.newFolder("vanilla"));
            // The disabled mode is in force only while the vanilla world's generator is created,
            // and is restored before anything else runs.
            FFDConfig.modernNetherGenerationMode = FFDConfig.FeatureMode.DISABLED;
            try {
                NetherGeneration.create(vanilla, true, 42L);
            } finally {
                FFDConfig.modernNetherGenerationMode = FFDConfig.FeatureMode.AUTO;
            }
            // The client's Nether is judged by the server's second world slot: first the vanilla
            // world, then the modern one.
            host.server().field_71305_c = new WorldServer[] {host.server().field_71305_c[0], vanilla};
            assertFalse(NetherGeneration.isModern(clientNether()));
            WorldServer modern = nether(host, folder.newFolder("modern"));
            NetherGeneration.create(modern, true, 42L);
            host.server().field_71305_c[1] = modern;
            assertTrue(NetherGeneration.isModern(clientNether()));
        } finally {
            host.stop();
        }
    }

    /** The client makes its Nether once its player is in the server's, and Forge posts its load. */
    private static WorldClient clientNether() {
        // The world is flagged remote and given the dimension -1 provider before its load event is
        // posted.
        WorldClient world = new WorldClient();
        world.field_72995_K = true;
        world.field_73011_w = DimensionManager.createProviderFor(-1);
        world.field_73011_w.setDimension(-1);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
        return world;
    }

    @Test
    public void worldsWithOldNetherRegionsOrTheModeDisabledKeepTheVanillaGenerator() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            File legacy = folder.newFolder("legacy");
            File region = new File(legacy, "DIM-1/region");
            // An empty region file under DIM-1 is enough for the save to count as holding old
            // Nether terrain, so the generator stays ChunkGeneratorHell and the world is not
            // modern.
            assertTrue(region.mkdirs());
            assertTrue(new File(region, "r.0.0.mca").createNewFile());
            WorldServer old = nether(host, legacy);
            assertEquals(ChunkGeneratorHell.class, NetherGeneration.create(old, true, 42L).getClass());
            assertFalse(NetherGeneration.isModern(old));

            // A fresh folder with no region files still gets the vanilla generator while the mode
            // is disabled.
            FFDConfig.modernNetherGenerationMode = FFDConfig.FeatureMode.DISABLED;
            try {
                assertEquals(ChunkGeneratorHell.class,
                        NetherGeneration.create(nether(host, folder.newFolder("fresh")), true, 42L).getClass());
            } finally {
                FFDConfig.modernNetherGenerationMode = FFDConfig.FeatureMode.AUTO;
            }
        } finally {
            host.stop();
        }
    }
}
