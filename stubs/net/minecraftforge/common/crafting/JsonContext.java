// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.crafting.JsonContext: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common.crafting;

public class JsonContext {
    private final String modId;

    public JsonContext(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }
}
