// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiIngame: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiIngame {
    /**
     * Null here, where vanilla always has a chat.
     */
    public net.minecraft.client.gui.GuiNewChat func_146158_b() { return null; }  // getChatGUI
    public int func_73834_c() { return 0; }  // getUpdateCounter
}
