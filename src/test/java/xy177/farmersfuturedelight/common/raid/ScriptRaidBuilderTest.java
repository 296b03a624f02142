/*
 * Checks that a raid built through RaidEventScripts, with one wave holding one witch, can be found
 * in RaidEventRegistry once register is called; the host is started first.
 */
package xy177.farmersfuturedelight.common.raid;

import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.raid.RaidEventRegistry;

public class ScriptRaidBuilderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void raidBuilderRegistersARaidEvent() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder());
        // Wave 1 gets one entry whose entity id comes from a supplier.
        RaidEventScripts.create("script_test:witch_raid").addWaveMob(1, () -> "minecraft:witch", 1.0D, false).register();
        assertNotNull(RaidEventRegistry.get(new ResourceLocation("script_test:witch_raid")));
        host.stop();
    }
}
