// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.Loader: which mods are loaded. The stand-in host adds
// each mod it loads.
package net.minecraftforge.fml.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Loader {
    private static final Loader INSTANCE = new Loader();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static Loader instance() {
        return INSTANCE;
    }

    public static boolean isModLoaded(String modId) {
        return INSTANCE.mods.containsKey(modId);
    }

    public Map<String, ModContainer> getIndexedModList() {
        return Collections.unmodifiableMap(mods);
    }

    public void addMod(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    public void removeMod(String modId) {
        mods.remove(modId);
    }
}
