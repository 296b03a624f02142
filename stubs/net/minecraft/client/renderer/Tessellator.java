// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.Tessellator: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

public class Tessellator {
    private static final Tessellator field_178182_a = new Tessellator();  // INSTANCE
    private final BufferBuilder field_178183_a = new BufferBuilder();  // buffer
    public net.minecraft.client.renderer.BufferBuilder func_178180_c() { return field_178183_a; }  // getBuffer
    public static net.minecraft.client.renderer.Tessellator func_178181_a() { return field_178182_a; }  // getInstance
    /**
     * Draws nothing, unlike Minecraft.
     */
    public void func_78381_a() { }  // draw
}
