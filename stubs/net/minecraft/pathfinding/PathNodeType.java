// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathNodeType: only what the mod calls, doing the least that lets it run.
package net.minecraft.pathfinding;

public enum PathNodeType {
}
