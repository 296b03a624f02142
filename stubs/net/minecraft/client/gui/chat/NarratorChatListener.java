// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.chat.NarratorChatListener: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui.chat;

public class NarratorChatListener {
    /**
     * Null here; Minecraft creates the instance.
     */
    public static net.minecraft.client.gui.chat.NarratorChatListener field_193643_a;  // INSTANCE
    public void func_192576_a(net.minecraft.util.text.ChatType p0, net.minecraft.util.text.ITextComponent p1) { }  // say
}
