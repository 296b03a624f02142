/*
 * Writes a config file by hand, starts a full host on that game folder, and then checks the loaded
 * mod, its proxy, the parsed config values, the config file saved back to disk and two console
 * commands. The config has to exist before StandInHost.start, because start is where the mod reads
 * it.
 */
package xy177.farmersfuturedelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.CommonProxy;
import xy177.farmersfuturedelight.common.FFDConfig;

public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hostLoadsTheModReadsItsConfigAndRunsACommand() throws Exception {
        File game = folder.newFolder("game");
        File config = new File(game, "config/farmers_future_delight.cfg");
        config.getParentFile().mkdirs();
        // The warden mode is a valid value. The creative inventory mode is misspelled on purpose,
        // and no other keys are given.
        Files.write(config.toPath(), "features {\n    S:wardenMode=DISABLED\n}\nclient {\n    S:creativeInventoryMode=MODRN\n}\n".getBytes(StandardCharsets.UTF_8));

        StandInHost host = StandInHost.start(game);

        assertNotNull(FarmerFutureDelight.instance);
        // assertSame compares the exact class, so a subclass of CommonProxy would fail this check.
        assertSame(CommonProxy.class, FarmerFutureDelight.proxy.getClass());
        assertEquals(FFDConfig.FeatureMode.DISABLED, FFDConfig.wardenMode);
        // A mistyped mode keeps the default instead of stopping pre-init.
        assertEquals(FFDConfig.CreativeInventoryMode.MODERN, FFDConfig.creativeInventoryMode);
        String written = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("S:wardenMode=DISABLED"));
        // This key was not in the hand-written text, so finding it with true shows that the file
        // was saved back with missing keys filled in.
        assertTrue(written.contains("B:modernVillagerSystem=true"));

        // A handled command returns 1. The preset changes wardenMode from DISABLED to AUTO both in
        // memory and in the saved file.
        assertEquals(1, host.run("/ffd_compat preset"));
        assertEquals(FFDConfig.FeatureMode.AUTO, FFDConfig.wardenMode);
        assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("S:wardenMode=AUTO"));
        // An unknown subcommand returns 0, and the config is left as it is.
        assertEquals(0, host.run("ffd_compat nonsense"));
        host.stop();
    }
}
