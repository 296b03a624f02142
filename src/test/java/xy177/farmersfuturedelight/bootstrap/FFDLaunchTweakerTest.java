/*
 * Checks that constructing FFDLaunchTweaker undoes what FML does to a jar that names a tweak
 * class. The jar must leave the ignored-mods set and join the reparseable coremods. Exactly one
 * tweaker must be queued on the launch blackboard, and injecting it into the launch class loader
 * must register an FFDHeightTransformer.
 */
package xy177.farmersfuturedelight.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.relauncher.CoreModManager;

import xy177.farmersfuturedelight.core.FFDHeightTransformer;

public class FFDLaunchTweakerTest {
    @Test
    public void tweakerHandsTheJarBackAsAModAndQueuesTheCorePlugin() throws Exception {
        // The jar is keyed by its bare file name, taken from the location the tweaker class was
        // loaded from, because that is how the mod lists hold it.
        String jar = new File(FFDLaunchTweaker.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getName();
        // As FML leaves a jar naming a TweakClass: out of the mod search, its core plugin unread.
        CoreModManager.getIgnoredMods().add(jar);
        List<ITweaker> tweaks = new ArrayList<>();
        Launch.blackboard.put("Tweaks", tweaks);

        new FFDLaunchTweaker();

        assertFalse(CoreModManager.getIgnoredMods().contains(jar));
        assertTrue(CoreModManager.getReparseableCoremods().contains(jar));
        assertEquals(1, tweaks.size());
        // The transformer only appears once the queued tweaker is injected. Clearing the
        // transformer list and the blackboard key afterwards stops this shared launch state from
        // leaking into other tests.
        tweaks.get(0).injectIntoClassLoader(Launch.classLoader);
        List<IClassTransformer> transformers = Launch.classLoader.getTransformers();
        assertTrue(transformers.stream().anyMatch(transformer -> transformer instanceof FFDHeightTransformer));
        transformers.clear();
        Launch.blackboard.remove("Tweaks");
    }
}
