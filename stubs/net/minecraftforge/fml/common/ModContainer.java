// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.ModContainer: a loaded mod's id and instance.
package net.minecraftforge.fml.common;

/**
 * An interface in Forge; a plain class here.
 */
public class ModContainer {
    private final String modId;
    private final Object mod;
    private final String version;

    public ModContainer(String modId, Object mod) {
        this(modId, mod, "");
    }

    public ModContainer(String modId, Object mod, String version) {
        this.modId = modId;
        this.mod = mod;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public String getModId() {
        return modId;
    }

    public Object getMod() {
        return mod;
    }
}
