// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.GuiIngameForge: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client;

import net.minecraft.client.gui.GuiIngame;

public class GuiIngameForge extends GuiIngame {
    /**
     * Forge resets both to 39 each HUD frame; nothing here resets them.
     */
    public static int left_height = 39;
    public static int right_height = 39;

}
