// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.TextureManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.texture;

public class TextureManager {
    public void func_110549_a(net.minecraft.client.resources.IResourceManager p0) { }  // onResourceManagerReload
    public void func_110577_a(net.minecraft.util.ResourceLocation p0) { }  // bindTexture
    public boolean func_110579_a(net.minecraft.util.ResourceLocation p0, net.minecraft.client.renderer.texture.ITextureObject p1) { return false; }  // loadTexture
    /**
     * Always null, as loadTexture stores nothing.
     */
    public net.minecraft.client.renderer.texture.ITextureObject func_110581_b(net.minecraft.util.ResourceLocation p0) { return null; }  // getTexture
}
