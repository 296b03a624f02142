// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiYesNo: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiYesNo extends GuiScreen {
    public GuiYesNo() {
    }

    /**
     * Ignores its arguments here; Minecraft keeps the callback and messages.
     */
    public GuiYesNo(net.minecraft.client.gui.GuiYesNoCallback p0, String p1, String p2, int p3) {
    }
    public GuiYesNo(net.minecraft.client.gui.GuiYesNoCallback p0, String p1, String p2, String p3, String p4, int p5) {
    }
}
