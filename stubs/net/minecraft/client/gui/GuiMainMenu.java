// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiMainMenu: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiMainMenu extends GuiScreen {
    public String field_73975_c;  // splashText
    public void func_73971_c(int p0, int p1, float p2) { }  // renderSkybox
}
