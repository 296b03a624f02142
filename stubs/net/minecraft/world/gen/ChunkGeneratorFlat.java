// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.ChunkGeneratorFlat: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen;

public class ChunkGeneratorFlat {
}
