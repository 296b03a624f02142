// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.client.config.GuiSlider: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.client.config;

import net.minecraft.client.gui.GuiButton;

public class GuiSlider extends GuiButton {
}
