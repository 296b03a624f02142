// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.WorldSummary: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage;

public class WorldSummary {
    /**
     * Always null in this stub, unlike Minecraft's summary.
     */
    public String func_75786_a() { return null; }  // getFileName
    public String func_75788_b() { return null; }  // getDisplayName
}
