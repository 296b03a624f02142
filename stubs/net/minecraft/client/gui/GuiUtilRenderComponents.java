// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiUtilRenderComponents: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiUtilRenderComponents {
    /**
     * Returns null here; Minecraft returns the split lines.
     */
    public static java.util.List func_178908_a(net.minecraft.util.text.ITextComponent p0, int p1, net.minecraft.client.gui.FontRenderer p2, boolean p3, boolean p4) { return null; }  // splitText
}
