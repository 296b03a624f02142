// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiNewChat: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiNewChat extends Gui {
    /**
     * Discards the message, while Minecraft adds it to the chat.
     */
    public void func_146227_a(net.minecraft.util.text.ITextComponent p0) { }  // printChatMessage
    public void func_146229_b(int p0) { }  // scroll
    public int func_146232_i() { return 0; }  // getLineCount
}
