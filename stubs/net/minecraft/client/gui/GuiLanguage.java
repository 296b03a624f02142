// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiLanguage: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiLanguage extends GuiScreen {
    public GuiLanguage() {
    }

    public GuiLanguage(net.minecraft.client.gui.GuiScreen p0, net.minecraft.client.settings.GameSettings p1, net.minecraft.client.resources.LanguageManager p2) {
    }
}
