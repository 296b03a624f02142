// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.ChunkPos: only what the mod calls, doing the least that lets it run.
package net.minecraft.util.math;

public class ChunkPos {
}
