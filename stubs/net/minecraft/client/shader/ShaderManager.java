// Stand-in for Minecraft 1.12.2's net.minecraft.client.shader.ShaderManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.shader;

public class ShaderManager {
    public ShaderManager() {
    }
    /**
     * Gives null here; Minecraft gives a dummy uniform.
     */
    public net.minecraft.client.shader.ShaderUniform func_147984_b(String p0) { return null; }  // getShaderUniformOrDefault
    public void func_147988_a() { }  // deleteShader
    public void func_147992_a(String p0, Object p1) { }  // addSamplerTexture
    public void func_147993_b() { }  // endShader
    public void func_147995_c() { }  // useShader

    public ShaderManager(net.minecraft.client.resources.IResourceManager p0, String p1) throws java.io.IOException {
    }
}
