// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.world.ChunkDataEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.world;

public class ChunkDataEvent extends ChunkEvent {
    public static class Load extends ChunkDataEvent {
    }

    public static class Save extends ChunkDataEvent {
    }
}
