// Stand-in for Minecraft 1.12.2's net.minecraft.world.World: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

public abstract class World {
    public WorldProvider field_73011_w;
    public boolean field_72995_K;
}
