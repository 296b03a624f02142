// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.TextureMap: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.texture;

public class TextureMap extends AbstractTexture {
    /**
     * Null here, unlike the game.
     */
    public static net.minecraft.util.ResourceLocation field_110575_b;  // LOCATION_BLOCKS_TEXTURE
    public void func_110551_a(net.minecraft.client.resources.IResourceManager p0) { }  // loadTexture
    private final java.util.Map<String, TextureAtlasSprite> field_110574_e = new java.util.HashMap<>();  // mapRegisteredSprites
    private final TextureAtlasSprite field_94249_f = new TextureAtlasSprite("missingno");  // missingImage
    public net.minecraft.client.renderer.texture.TextureAtlasSprite func_110572_b(String p0) { return field_110574_e.getOrDefault(p0, field_94249_f); }  // getAtlasSprite
    public net.minecraft.client.renderer.texture.TextureAtlasSprite func_174942_a(net.minecraft.util.ResourceLocation p0) { return field_110574_e.computeIfAbsent(p0.toString(), TextureAtlasSprite::new); }  // registerSprite
    public net.minecraft.client.renderer.texture.TextureAtlasSprite func_174944_f() { return field_94249_f; }  // getMissingSprite

    // Forge's additions
    public boolean setTextureEntry(TextureAtlasSprite entry) {
        return field_110574_e.putIfAbsent(entry.func_94215_i(), entry) == null;
    }

    public int getMipmapLevels() {
        // Fixed here; the game gives the configured mipmap level.
        return 4;
    }
}
