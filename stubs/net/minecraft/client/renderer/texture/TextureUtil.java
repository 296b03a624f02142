// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.TextureUtil: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.texture;

public class TextureUtil {
    public static int func_110989_a(int p0, java.awt.image.BufferedImage p1, boolean p2, boolean p3) { return 0; }  // uploadTextureImageAllocate
    /**
     * Null; the game decodes the stream.
     */
    public static java.awt.image.BufferedImage func_177053_a(java.io.InputStream p0) { return null; }  // readBufferedImage
}
