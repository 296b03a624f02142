// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.BufferBuilder: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

/**
 * Records no vertices: every call is a no-op, unlike Minecraft.
 */
public class BufferBuilder {
    public void func_178965_a() { }  // reset
    public void func_178977_d() { }  // finishDrawing
    public net.minecraft.client.renderer.BufferBuilder func_181662_b(double p0, double p1, double p2) { return this; }  // pos
    public net.minecraft.client.renderer.BufferBuilder func_181663_c(float p0, float p1, float p2) { return this; }  // normal
    public net.minecraft.client.renderer.BufferBuilder func_181666_a(float p0, float p1, float p2, float p3) { return this; }  // color
    public void func_181668_a(int p0, net.minecraft.client.renderer.vertex.VertexFormat p1) { }  // begin
    public net.minecraft.client.renderer.BufferBuilder func_181669_b(int p0, int p1, int p2, int p3) { return this; }  // color
    public void func_181675_d() { }  // endVertex
    public net.minecraft.client.renderer.BufferBuilder func_187314_a(int p0, int p1) { return this; }  // lightmap
    public net.minecraft.client.renderer.BufferBuilder func_187315_a(double p0, double p1) { return this; }  // tex
}
