// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.LayeredTexture: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.texture;

public class LayeredTexture extends AbstractTexture {
    public LayeredTexture() {
    }
    public void func_110551_a(net.minecraft.client.resources.IResourceManager p0) { }  // loadTexture

    /**
     * Layer names are dropped; nothing is loaded.
     */
    public LayeredTexture(String... p0) {
    }
}
