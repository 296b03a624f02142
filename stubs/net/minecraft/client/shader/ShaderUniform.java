// Stand-in for Minecraft 1.12.2's net.minecraft.client.shader.ShaderUniform: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.shader;

/**
 * Stores nothing, unlike Minecraft.
 */
public class ShaderUniform {
    public void func_148087_a(float p0, float p1) { }  // set
    public void func_148090_a(float p0) { }  // set
}
