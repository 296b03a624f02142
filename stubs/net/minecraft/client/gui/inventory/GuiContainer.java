// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.inventory.GuiContainer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;

public class GuiContainer extends GuiScreen {
}
