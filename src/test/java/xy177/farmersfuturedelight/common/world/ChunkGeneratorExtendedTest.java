package xy177.farmersfuturedelight.common.world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldType;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkGeneratorOverworld;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class ChunkGeneratorExtendedTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WorldServer extendedWorld(StandInHost host, long seed) throws Exception {
        WorldInfo info = new WorldInfo();
        info.setSeed(seed);
        info.func_76085_a(FFDWorldTypes.EXTENDED);
        File directory = folder.newFolder();
        return new WorldServer(host.server(), () -> directory, info, 0);
    }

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
            assertTrue(Arrays.asList(WorldType.field_77139_a).contains(FFDWorldTypes.EXTENDED));
            WorldServer world = extendedWorld(host, 1234L);
            assertTrue(world.func_72863_F().field_186029_c instanceof ChunkGeneratorExtended);
            Chunk chunk = world.func_72863_F().func_186025_d(0, 0);
            assertEquals(24, chunk.func_76587_i().length);

            IBlockState[] states = blocks(chunk);
            Block deepslate = FFDBlocks.DEEPSLATE;
            assertNotNull(deepslate);
            int deepslateBlocks = 0;
            for (int index = 0; index < states.length; index++) {
                int y = index / 256 - 64;
                Block block = states[index].func_177230_c();
                // Below the transition height (0) there is no plain stone, only deepslate with
                // caves, ores and veins in it; the floor is bedrock.
                if (y < 0) assertFalse("stone at " + y, block == Blocks.field_150348_b);
                if (y < 0 && block == deepslate) deepslateBlocks++;
                if (y == -64) assertSame(Blocks.field_150357_h, block);
                if (y == 319) assertSame(Blocks.field_150350_a, block);
            }
            assertTrue(deepslateBlocks > 256 * 32);
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int height = chunk.func_76611_b(x, z);
                    assertTrue(height > 0 && height < 320);
                    assertSame(Blocks.field_150350_a, chunk.func_177435_g(new BlockPos(x, height, z)).func_177230_c());
                    assertFalse(chunk.func_177435_g(new BlockPos(x, height - 1, z)).func_177230_c() == Blocks.field_150350_a);
                }
            }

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
            assertEquals(ChunkGeneratorOverworld.class,
                    FFDWorldTypes.EXTENDED.getChunkGenerator(world, "{\"ffdGenerator\":\"legacy\"}").getClass());
            // Options without an engine get the modern one.
            assertTrue(FFDWorldTypes.EXTENDED.getChunkGenerator(world, "{\"ffdGenerationWorkers\":0}")
                    instanceof ChunkGeneratorExtended);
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
}
