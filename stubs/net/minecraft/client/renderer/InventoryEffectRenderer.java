// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.InventoryEffectRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.inventory.GuiContainer;

public class InventoryEffectRenderer extends GuiContainer {
}
