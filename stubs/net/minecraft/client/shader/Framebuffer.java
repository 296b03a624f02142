// Stand-in for Minecraft 1.12.2's net.minecraft.client.shader.Framebuffer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.shader;

/**
 * All methods here are empty; Minecraft's make OpenGL calls.
 */
public class Framebuffer {
    public int field_147618_d;  // framebufferHeight
    public int field_147621_c;  // framebufferWidth
    public void func_147607_a(int p0) { }  // setFramebufferFilter
    public void func_147608_a() { }  // deleteFramebuffer
    public void func_147609_e() { }  // unbindFramebuffer
    public void func_147610_a(boolean p0) { }  // bindFramebuffer
    public void func_147613_a(int p0, int p1) { }  // createBindFramebuffer
    public void func_147614_f() { }  // framebufferClear
    public void func_147615_c(int p0, int p1) { }  // framebufferRender
}
