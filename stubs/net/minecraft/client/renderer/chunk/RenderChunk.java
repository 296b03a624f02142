// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.chunk.RenderChunk: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.chunk;

public class RenderChunk {
    /**
     * Null here; the game starts each chunk at DUMMY.
     */
    public net.minecraft.client.renderer.chunk.CompiledChunk func_178571_g() { return null; }  // getCompiledChunk
}
