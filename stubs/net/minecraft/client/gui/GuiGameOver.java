// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiGameOver: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiGameOver extends GuiScreen {
}
