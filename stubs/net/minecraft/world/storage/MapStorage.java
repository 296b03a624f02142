// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.MapStorage: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage;

public class MapStorage {
}
