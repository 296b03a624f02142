package xy177.farmersfuturedelight.bootstrap;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.relauncher.CoreModManager;

/** Named as TweakClass in the mod jar's manifest, so it runs at launch before the game loads. */
public final class FFDLaunchTweaker implements ITweaker {
    /**
     * FML takes a jar that names a TweakClass as a tweaker only: it neither reads the jar's
     * FMLCorePlugin nor searches it for mods. So the jar is handed back as a coremod that holds the
     * mod, and the core plugin is loaded and queued among this launch round's tweakers, as FML
     * would have done.
     */
    @SuppressWarnings("unchecked")
    public FFDLaunchTweaker() throws Exception {
        File jar = new File(FFDLaunchTweaker.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Both lists hold jar file names, not paths.
        CoreModManager.getIgnoredMods().remove(jar.getName());
        CoreModManager.getReparseableCoremods().add(jar.getName());
        // loadCoreMod is private, so it is reached by reflection, and its name and parameter types
        // must match FML's.
        Method load = CoreModManager.class.getDeclaredMethod("loadCoreMod", LaunchClassLoader.class, String.class, File.class);
        load.setAccessible(true);
        ((List<ITweaker>) Launch.blackboard.get("Tweaks")).add((ITweaker) load.invoke(null, Launch.classLoader,
            "xy177.farmersfuturedelight.core.FFDLoadingPlugin", jar));
    }

    @Override
    public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
    }

    @Override
    public void injectIntoClassLoader(LaunchClassLoader classLoader) {
        // Runs when the class loader is prepared, before game classes load.
        FFDMixinHeightCompat.register(classLoader);
    }

    @Override
    public String getLaunchTarget() {
        // Null, as this is not the primary tweaker and names no main class.
        return null;
    }

    @Override
    public String[] getLaunchArguments() {
        return new String[0];
    }
}
