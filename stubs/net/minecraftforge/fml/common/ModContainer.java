// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.ModContainer: a loaded mod's id and instance.
package net.minecraftforge.fml.common;

public class ModContainer {
    private final String modId;
    private final Object mod;

    public ModContainer(String modId, Object mod) {
        this.modId = modId;
        this.mod = mod;
    }

    public String getModId() {
        return modId;
    }

    public Object getMod() {
        return mod;
    }
}
