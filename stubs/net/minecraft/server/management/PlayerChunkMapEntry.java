// Stand-in for Minecraft 1.12.2's net.minecraft.server.management.PlayerChunkMapEntry: only what the mod calls, doing the least that lets it run.
package net.minecraft.server.management;

public class PlayerChunkMapEntry {
}
