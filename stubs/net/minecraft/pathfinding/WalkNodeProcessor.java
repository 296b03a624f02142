// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.WalkNodeProcessor: only what the mod calls, doing the least that lets it run.
package net.minecraft.pathfinding;

public class WalkNodeProcessor extends NodeProcessor {
    /**
     * Ignores the flag here; the game's setCanSwim stores it.
     */
    public void func_186316_c(boolean canSwim) {
    }
}
