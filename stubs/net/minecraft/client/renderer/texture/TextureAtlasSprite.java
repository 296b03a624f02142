// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.TextureAtlasSprite: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final String field_110984_i;  // iconName
    protected int field_130223_c;  // width
    protected int field_130224_d;  // height

    public TextureAtlasSprite() {
        this("missingno");
    }
    public String func_94215_i() { return field_110984_i; }  // getIconName
    public void func_110966_b(int p0) { field_130223_c = p0; }  // setIconWidth
    public void func_110968_a(java.util.List p0) { }  // setFramesTextureData
    public void func_110969_c(int p0) { field_130224_d = p0; }  // setIconHeight
    /**
     * UV getters all give 0; the game returns the sprite's place in the atlas.
     */
    public float func_94206_g() { return 0; }  // getMinV
    public float func_94207_b(double p0) { return 0; }  // getInterpolatedV
    public float func_94209_e() { return 0; }  // getMinU
    public float func_94210_h() { return 0; }  // getMaxV
    public int func_94211_a() { return field_130223_c; }  // getIconWidth
    public float func_94212_f() { return 0; }  // getMaxU
    public float func_94214_a(double p0) { return 0; }  // getInterpolatedU
    public int func_94216_b() { return field_130224_d; }  // getIconHeight
    public TextureAtlasSprite(String p0) {
        this.field_110984_i = p0;
    }

    // Forge's additions
    public boolean hasCustomLoader(net.minecraft.client.resources.IResourceManager manager, net.minecraft.util.ResourceLocation location) {
        return false;
    }

    public boolean load(net.minecraft.client.resources.IResourceManager manager, net.minecraft.util.ResourceLocation location, java.util.function.Function<net.minecraft.util.ResourceLocation, TextureAtlasSprite> textureGetter) {
        return true;
    }

}
