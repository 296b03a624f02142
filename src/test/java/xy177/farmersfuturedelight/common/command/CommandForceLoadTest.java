/*
 * Runs the forceload command's add, query and remove forms on a fresh host for each test, and
 * checks the forced chunks recorded by FFDForcedChunks after each step.
 */
package xy177.farmersfuturedelight.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

public class CommandForceLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInHost host;

    @Before
    public void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void addQueryAndRemoveForcedChunks() {
        WorldServer world = host.server().field_71305_c[0];
        // Blocks 0 to 31 by 0 to 15 span chunk x 0 and 1 at chunk z 0, so two chunks are forced.
        assertEquals(1, host.run("forceload add 0 0 31 15"));
        assertEquals(2, FFDForcedChunks.getChunks(world).size());
        // Block x 20 falls in chunk x 1 (20 >> 4 = 1), one of the two chunks just added.
        assertTrue(FFDForcedChunks.isForced(world, new BlockPos(20, 64, 3)));
        assertEquals(1, host.run("forceload query"));
        // Chunks already forced change nothing, which is an error.
        assertEquals(0, host.run("forceload add 0 0"));
        // More than 256 chunks in one area are refused.
        assertEquals(0, host.run("forceload add 0 0 256 256"));
        // 150 chunks need six tickets of 25; every chunk is recorded.
        assertEquals(1, host.run("forceload add 1024 1024 1503 1103"));
        // Blocks 1024 to 1503 cover chunk x 64 to 93, which is 30 chunks, and blocks 1024 to 1103
        // cover chunk z 64 to 68, which is 5 chunks. That gives 150 chunks, and the earlier 2
        // bring the total to 152.
        assertEquals(152, FFDForcedChunks.getChunks(world).size());
        // Removing chunk (0, 0) unforces the origin, while chunk (1, 0) and the large area stay
        // forced.
        assertEquals(1, host.run("forceload remove 0 0"));
        assertFalse(FFDForcedChunks.isForced(world, BlockPos.field_177992_a));
        assertEquals(1, host.run("forceload remove all"));
        // After remove all, no chunk remains recorded for this world.
        assertTrue(FFDForcedChunks.getChunks(world).isEmpty());
    }
}
