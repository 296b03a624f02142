// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiVideoSettings: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiVideoSettings extends GuiScreen {
    public net.minecraft.client.gui.GuiListExtended field_146501_h;  // optionsRowList
}
