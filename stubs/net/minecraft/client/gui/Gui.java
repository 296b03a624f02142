// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.Gui: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

/**
 * Every draw call here is empty, where vanilla renders.
 */
public class Gui {
    public static net.minecraft.util.ResourceLocation field_110324_m;  // ICONS
    public float field_73735_i;  // zLevel
    public static void func_146110_a(int p0, int p1, float p2, float p3, int p4, int p5, float p6, float p7) { }  // drawModalRectWithCustomSizedTexture
    public static void func_152125_a(int p0, int p1, float p2, float p3, int p4, int p5, int p6, int p7, float p8, float p9) { }  // drawScaledCustomSizeModalRect
    public void func_73729_b(int p0, int p1, int p2, int p3, int p4, int p5) { }  // drawTexturedModalRect
    public void func_73731_b(net.minecraft.client.gui.FontRenderer p0, String p1, int p2, int p3, int p4) { }  // drawString
    public void func_73732_a(net.minecraft.client.gui.FontRenderer p0, String p1, int p2, int p3, int p4) { }  // drawCenteredString
    public static void func_73734_a(int p0, int p1, int p2, int p3, int p4) { }  // drawRect
}
