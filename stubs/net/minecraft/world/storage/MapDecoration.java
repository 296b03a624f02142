// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.MapDecoration: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage;

public class MapDecoration {
    public static enum Type {
    }
}
