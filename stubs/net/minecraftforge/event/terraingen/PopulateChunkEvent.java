// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.terraingen.PopulateChunkEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.terraingen;

public class PopulateChunkEvent extends ChunkGeneratorEvent {
    public static class Post extends PopulateChunkEvent {
    }

    public static class Pre extends PopulateChunkEvent {
    }
}
