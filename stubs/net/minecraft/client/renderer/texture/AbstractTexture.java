// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.AbstractTexture: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements ITextureObject {
    /**
     * Always 0; the game allocates an id.
     */
    public int func_110552_b() { return 0; }  // getGlTextureId
    public void func_147631_c() { }  // deleteGlTexture
}
