// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.EntityRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

public class EntityRenderer {
    public void func_110549_a(net.minecraft.client.resources.IResourceManager p0) { }  // onResourceManagerReload
    /**
     * Always null, unlike Minecraft.
     */
    public net.minecraft.client.gui.MapItemRenderer func_147701_i() { return null; }  // getMapItemRenderer
    public void func_175071_c() { }  // switchUseShader
}
