// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.ITextureObject: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.texture;

public interface ITextureObject {
    default void func_110551_a(net.minecraft.client.resources.IResourceManager p0) { }  // loadTexture
    default int func_110552_b() { return 0; }  // getGlTextureId
}
