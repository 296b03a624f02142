// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.Tessellator: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

public class Tessellator {
    public net.minecraft.client.renderer.BufferBuilder func_178180_c() { return null; }  // getBuffer
    public static net.minecraft.client.renderer.Tessellator func_178181_a() { return null; }  // getInstance
    public void func_78381_a() { }  // draw
}
