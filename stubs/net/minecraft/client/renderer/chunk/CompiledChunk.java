// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.chunk.CompiledChunk: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.chunk;

public class CompiledChunk {
    /**
     * Null here; the game sets an instance.
     */
    public static net.minecraft.client.renderer.chunk.CompiledChunk field_178502_a;  // DUMMY
}
