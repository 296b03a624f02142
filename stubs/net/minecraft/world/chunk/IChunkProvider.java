// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.IChunkProvider: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.chunk;

public interface IChunkProvider {
    Chunk func_186026_b(int x, int z);

    Chunk func_186025_d(int x, int z);
}
