// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiConfirmOpenLink: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiConfirmOpenLink extends GuiYesNo {
    public GuiConfirmOpenLink() {
    }

    /**
     * Ignores every argument, unlike vanilla.
     */
    public GuiConfirmOpenLink(net.minecraft.client.gui.GuiYesNoCallback p0, String p1, int p2, boolean p3) {
    }
}
