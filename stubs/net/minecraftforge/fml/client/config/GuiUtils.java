// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.client.config.GuiUtils: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.client.config;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;

public class GuiUtils {
    /**
     * Draws nothing here, unlike Forge, which draws the tooltip.
     */
    public static void drawHoveringText(ItemStack stack, List<String> textLines, int mouseX, int mouseY, int screenWidth, int screenHeight, int maxTextWidth, FontRenderer font) {
    }
}
