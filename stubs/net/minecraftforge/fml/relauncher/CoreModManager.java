// Stand-in for Forge 1.12.2's net.minecraftforge.fml.relauncher.CoreModManager: the jars left out of the mod search and
// the coremod jars searched again for mods, and loading a core plugin into the tweaker that registers its transformers.
package net.minecraftforge.fml.relauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;

public class CoreModManager {
    private static final List<String> ignoredModFiles = new ArrayList<String>();
    private static final List<String> reparsedCoremods = new ArrayList<String>();

    public static List<String> getIgnoredMods() {
        return ignoredModFiles;
    }

    public static List<String> getReparseableCoremods() {
        return reparsedCoremods;
    }

    /**
     * The location argument is ignored, and the plugin's TransformerExclusions annotation is never
     * read, unlike Forge.
     */
    private static ITweaker loadCoreMod(LaunchClassLoader classLoader, String coreModClass, File location) throws ReflectiveOperationException {
        final IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) Class.forName(coreModClass, true, classLoader).getDeclaredConstructor().newInstance();
        return new ITweaker() {
            @Override
            public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
            }

            @Override
            public void injectIntoClassLoader(LaunchClassLoader loader) {
                for (String transformer : plugin.getASMTransformerClass()) loader.registerTransformer(transformer);
            }

            @Override
            public String getLaunchTarget() {
                return null;
            }

            @Override
            public String[] getLaunchArguments() {
                return new String[0];
            }
        };
    }
}
