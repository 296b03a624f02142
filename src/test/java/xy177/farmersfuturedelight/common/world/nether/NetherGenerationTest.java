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
import net.minecraft.entity.EntitySpawnPlacementRegistry;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkGeneratorHell;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.FFDConfig;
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
            for (int y = 0; y < 128; y++) {
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        Block block = chunk.func_177435_g(new BlockPos(x, y, z)).func_177230_c();
                        if (block == Blocks.field_150424_aL) netherrack++;
                        if (block == Blocks.field_150353_l) {
                            lava++;
                            // The sea fills open space below y 32 only.
                            assertTrue(y < NetherGeneration.SEA_LEVEL);
                        }
                    }
                }
            }
            assertTrue(netherrack > 16 * 16 * 32);
            assertTrue(lava > 16 * 16);
            assertSame(Blocks.field_150357_h, chunk.func_177435_g(BlockPos.field_177992_a).func_177230_c());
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
