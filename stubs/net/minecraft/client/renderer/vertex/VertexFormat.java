// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.vertex.VertexFormat: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
