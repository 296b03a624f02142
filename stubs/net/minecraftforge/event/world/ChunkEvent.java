// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.world.ChunkEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.world;

public class ChunkEvent extends WorldEvent {
    public static class Load extends ChunkEvent {
    }

    public static class Unload extends ChunkEvent {
    }
}
