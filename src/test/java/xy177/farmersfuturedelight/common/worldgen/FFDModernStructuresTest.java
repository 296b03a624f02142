package xy177.farmersfuturedelight.common.worldgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.world.FFDWorldTypes;

public class FFDModernStructuresTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static StandInHost host;
    private static WorldServer world;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
        WorldInfo info = new WorldInfo();
        info.setSeed(1234L);
        info.func_76085_a(FFDWorldTypes.EXTENDED);
        File directory = folder.newFolder("extended");
        world = new WorldServer(host.server(), () -> directory, info, 0);
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    @Test
    public void theExtendedGeneratorLocatesItsMineshaftsAndTemples() {
        IChunkGenerator generator = world.func_72863_F().field_186029_c;
        BlockPos shaft = generator.func_180513_a(world, "Mineshaft", BlockPos.field_177992_a, false);
        assertNotNull(shaft);
        assertEquals(64, shaft.func_177956_o());
        assertNotNull(generator.func_180513_a(world, "Temple", BlockPos.field_177992_a, false));
        assertNull(generator.func_180513_a(world, "Fortress", BlockPos.field_177992_a, false));
    }
}
