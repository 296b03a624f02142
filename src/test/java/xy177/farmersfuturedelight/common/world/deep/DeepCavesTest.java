package xy177.farmersfuturedelight.common.world.deep;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.FFDConfig;

public class DeepCavesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startRegistersTheDimensionWhoseFirstChunkHoldsTheEntranceRoom() throws Exception {
        File game = folder.newFolder("game");
        StandInHost host = StandInHost.start(game);
        try {
            assertTrue(new File(game, "config/farmers_future_delight/deep_caves/enabled.cfg").isFile());
            assertTrue(new File(game, "config/farmers_future_delight/deep_caves/world_types.cfg").isFile());
            int id = FFDConfig.deepCavesDimensionId;
            assertSame(DeepCaves.type(), DimensionManager.getProviderType(id));

            WorldInfo info = new WorldInfo();
            info.setSeed(42L);
            File directory = folder.newFolder("world");
            WorldServer world = new WorldServer(host.server(), () -> directory, info, id);
            assertTrue(DeepCaves.isDeepCaves(world));
            Chunk chunk = world.func_72863_F().func_186025_d(0, 0);
            BlockPos feet = DeepCaves.ENTRANCE;
            assertSame(Blocks.field_150350_a, chunk.func_177435_g(feet).func_177230_c());
            assertSame(Blocks.field_150350_a, chunk.func_177435_g(feet.func_177984_a()).func_177230_c());
            assertSame(Blocks.field_150348_b, chunk.func_177435_g(feet.func_177977_b()).func_177230_c());
            assertSame(Blocks.field_150357_h, chunk.func_177435_g(
                    new BlockPos(feet.func_177958_n(), DeepCaves.ROOF, feet.func_177952_p())).func_177230_c());
        } finally {
            host.stop();
        }
    }
}
