package xy177.farmersfuturedelight.common.world.nether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.Block;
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
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.biome.VerticalBiomeDefinition;
import xy177.farmersfuturedelight.api.biome.VerticalBiomeRegistry;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.entity.EntityStrider;

public class NetherGenerationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
                            if (y == 31 && chunk.func_177435_g(new BlockPos(x, 32, z)).func_177230_c() == Blocks.field_150350_a) {
                                assertEquals(14, chunk.func_76587_i()[2].func_76674_d(x, 0, z));
                                shore++;
                            }
                        }
                    }
                }
            }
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
            for (int x = 0; x < 32; x++)
                for (int z = 0; z < 32; z++)
                    for (int y = 1; y < 128; y++) world.func_180501_a(new BlockPos(x, y, z), netherrack, 2 | 16);
            generator.func_185931_b(0, 0);
            int quartz = 0;
            for (int x = 0; x < 32; x++)
                for (int z = 0; z < 32; z++)
                    for (int y = 1; y < 128; y++)
                        if (world.func_180495_p(new BlockPos(x, y, z)).func_177230_c() == Blocks.field_150449_bY) quartz++;
            assertTrue(quartz > 16);
            assertSame(Blocks.field_150359_w, world.func_180495_p(new BlockPos(0, 100, 0)).func_177230_c());
            // Monsters come from the biome files' spawn lists first.
            Biome.SpawnListEntry piglins = NetherSpawns.get(FFDVerticalBiome.CRIMSON_FOREST,
                    EnumCreatureType.MONSTER).get(0);
            assertEquals(EntityPigZombie.class, piglins.field_76300_b);
            assertEquals(1, piglins.field_76292_a);
            assertEquals(2, piglins.field_76301_c);
        } finally {
            host.stop();
        }
    }

    @Test
    public void stridersSpawnInLava() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            assertSame(NetherSpawns.lavaPlacement(), EntitySpawnPlacementRegistry.func_180109_a(EntityStrider.class));
        } finally {
            host.stop();
        }
    }

    @Test
    public void worldsWithOldNetherRegionsOrTheModeDisabledKeepTheVanillaGenerator() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            File legacy = folder.newFolder("legacy");
            File region = new File(legacy, "DIM-1/region");
            assertTrue(region.mkdirs());
            assertTrue(new File(region, "r.0.0.mca").createNewFile());
            WorldServer old = nether(host, legacy);
            assertEquals(ChunkGeneratorHell.class, NetherGeneration.create(old, true, 42L).getClass());
            assertFalse(NetherGeneration.isModern(old));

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
