// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.FontRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class FontRenderer implements net.minecraft.client.resources.IResourceManagerReloadListener {
    public FontRenderer() {
    }
    public byte[] field_78287_e = new byte[65536];  // glyphWidth
    public int field_78288_b = 9;  // FONT_HEIGHT
    public float field_78295_j;  // posX
    public float field_78296_k;  // posY
    public void func_110549_a(net.minecraft.client.resources.IResourceManager p0) { }  // onResourceManagerReload
    public int func_175063_a(String p0, float p1, float p2, int p3) { return 0; }  // drawStringWithShadow
    public int func_175065_a(String p0, float p1, float p2, int p3, boolean p4) { return 0; }  // drawString
    // With no glyph sheets loaded, every character is measured at vanilla's common width of 6.
    public int func_78256_a(String p0) { return p0 == null ? 0 : p0.length() * 6; }  // getStringWidth
    public String func_78269_a(String p0, int p1) { return p0.substring(0, Math.min(p0.length(), Math.max(0, p1 / 6))); }  // trimStringToWidth
    /**
     * Cuts every width/6 characters, not at spaces as vanilla does, so a width of 60 gives lines
     * of 10.
     */
    public java.util.List<String> func_78271_c(String p0, int p1) {  // listFormattedStringToWidth
        java.util.List<String> lines = new java.util.ArrayList<>();
        int per = Math.max(1, p1 / 6);
        for (String line : p0.split("\n", -1)) {
            do {
                lines.add(line.substring(0, Math.min(per, line.length())));
                line = line.substring(Math.min(per, line.length()));
            } while (!line.isEmpty());
        }
        return lines;
    }
    public int func_78276_b(String p0, int p1, int p2, int p3) { return 0; }  // drawString
    protected float func_78277_a(char p0, boolean p1) { return 0; }  // renderUnicodeChar
    public void func_78279_b(String p0, int p1, int p2, int p3, int p4) { }  // drawSplitString

    public FontRenderer(net.minecraft.client.settings.GameSettings p0, net.minecraft.util.ResourceLocation p1, net.minecraft.client.renderer.texture.TextureManager p2, boolean p3) {
    }
}
