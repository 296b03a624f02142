// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.BlockStateContainer: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.chunk;

public class BlockStateContainer {
    public static class StateImplementation {
    }
}
