/*
 * Tests the schedule command against function files written into the game folder before the host
 * starts. Two functions each merge one key into storage test:s, and a function tag lists both of
 * them. The ran helper reads that storage to tell whether a function has run. start creates a host
 * for each test and stop shuts it down.
 */
package xy177.farmersfuturedelight.common.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.CommandStorageApi;

public class FFDFunctionSchedulerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInHost host;

    @Before
    public void start() throws Exception {
        File game = folder.newFolder("game");
        write(new File(game, "world/data/functions/test/f.mcfunction"), "data merge storage test:s {f:1}");
        write(new File(game, "world/data/functions/test/g.mcfunction"), "data merge storage test:s {g:1}");
        // Because the tag lists both functions, scheduling #test:both should run f and g.
        write(new File(game, "world/data/tags/functions/test/both.json"), "{\"values\":[\"test:f\",\"test:g\"]}");
        host = StandInHost.start(game);
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * True once a function has merged its key into test:s. The key being present is the only sign
     * of a run the tests use.
     */
    private boolean ran(String key) {
        return CommandStorageApi.get(host.server(), new ResourceLocation("test:s")).func_74764_b(key);
    }

    @Test
    public void scheduledFunctionRunsWhenDueAndClearCancelsIt() {
        assertEquals(1, host.run("schedule function test:f 2t"));
        // With a 2t delay, f must be absent after the first call to func_71217_p and present after
        // the second.
        host.server().func_71217_p();
        assertFalse(ran("f"));
        host.server().func_71217_p();
        assertTrue(ran("f"));

        assertEquals(1, host.run("schedule function #test:both 1t"));
        assertEquals(1, host.run("schedule function test:g 5t"));
        // Clearing by name returns 1 when it removes an entry and 0 when nothing by that name is
        // left.
        assertEquals(1, host.run("schedule clear test:g"));
        assertEquals(0, host.run("schedule clear test:g"));
        host.server().func_71217_p();
        // The tag's entry is kept under the tag, so clearing test:g leaves it to run both functions.
        assertTrue(ran("g"));
        // Unknown functions and zero delays are refused.
        assertEquals(0, host.run("schedule function test:none 1t"));
        assertEquals(0, host.run("schedule function test:f 0t"));
    }
}
