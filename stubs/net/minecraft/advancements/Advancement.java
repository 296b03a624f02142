// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.Advancement: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements;

public class Advancement {
    public static class Builder {
    }
}
