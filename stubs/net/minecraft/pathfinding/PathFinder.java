// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathFinder: only what the mod calls, doing the least that lets it run.
package net.minecraft.pathfinding;

/**
 * Has no path search; it only holds the processor.
 */
public class PathFinder {
    private final NodeProcessor nodeProcessor;

    public PathFinder(NodeProcessor processor) {
        this.nodeProcessor = processor;
    }
}
