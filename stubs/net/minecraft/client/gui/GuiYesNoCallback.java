// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiYesNoCallback: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public interface GuiYesNoCallback {
    void func_73878_a(boolean result, int id);  // confirmClicked
}
