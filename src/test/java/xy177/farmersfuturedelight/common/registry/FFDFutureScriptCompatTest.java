/*
 * Starts and stops the host three times, changing which mods the loader reports between runs. This
 * checks that the FFDFutureScriptCompat classes are added to CraftTweaker's registered classes
 * only while crafttweaker is loaded and futuremc is not. The loader is a shared instance, so the
 * mods added here are removed again afterwards.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import crafttweaker.CraftTweakerAPI;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.host.StandInHost;

public class FFDFutureScriptCompatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theFutureMCNamesAreRegisteredWithCraftTweakerOnlyWhileFutureMCIsAbsent() throws Exception {
        // With neither mod present, nothing is registered.
        StandInHost.start(folder.newFolder()).stop();
        assertFalse(CraftTweakerAPI.REGISTERED_CLASSES.contains(FFDFutureScriptCompat.Smoker.class));

        // The plain Object passed in is just the container's mod instance. The loader only needs
        // the two ids to be present.
        Loader.instance().addMod(new ModContainer("crafttweaker", new Object()));
        Loader.instance().addMod(new ModContainer("futuremc", new Object()));
        StandInHost.start(folder.newFolder()).stop();
        // With futuremc present, the classes must stay unregistered even though crafttweaker is
        // loaded.
        assertFalse(CraftTweakerAPI.REGISTERED_CLASSES.contains(FFDFutureScriptCompat.Smoker.class));

        Loader.instance().removeMod("futuremc");
        // After futuremc is removed, the next start must register both Smoker and Composter.
        StandInHost.start(folder.newFolder()).stop();
        assertTrue(CraftTweakerAPI.REGISTERED_CLASSES.contains(FFDFutureScriptCompat.Smoker.class));
        assertTrue(CraftTweakerAPI.REGISTERED_CLASSES.contains(FFDFutureScriptCompat.Composter.class));
        // Removing crafttweaker puts the shared loader back, so later tests do not see it.
        Loader.instance().removeMod("crafttweaker");
    }
}
