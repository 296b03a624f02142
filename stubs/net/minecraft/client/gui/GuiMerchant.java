// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiMerchant: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

import net.minecraft.client.gui.inventory.GuiContainer;

public class GuiMerchant extends GuiContainer {
    public net.minecraft.entity.IMerchant func_147035_g() { return null; }  // getMerchant
}
