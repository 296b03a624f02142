// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.TexturedQuad: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class TexturedQuad {
    public TexturedQuad() {
    }
    public net.minecraft.client.model.PositionTextureVertex[] field_78239_a;  // vertexPositions
    public void func_178765_a(net.minecraft.client.renderer.BufferBuilder p0, float p1) { }  // draw
    public void func_78235_a() { }  // flipFace

    public TexturedQuad(net.minecraft.client.model.PositionTextureVertex[] p0, int p1, int p2, int p3, int p4, float p5, float p6) {
    }
    /**
     * Ignores the vertices, unlike Minecraft.
     */
    public TexturedQuad(net.minecraft.client.model.PositionTextureVertex[] p0) {
    }
}
