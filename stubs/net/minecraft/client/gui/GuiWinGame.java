// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiWinGame: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiWinGame extends GuiScreen {
    public static net.minecraft.util.ResourceLocation field_193980_h;  // poem
    public void func_146575_b(int p0, int p1, float p2) { }  // drawWinGameScreen
}
