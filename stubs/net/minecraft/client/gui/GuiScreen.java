// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiScreen: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiScreen extends Gui {
}
