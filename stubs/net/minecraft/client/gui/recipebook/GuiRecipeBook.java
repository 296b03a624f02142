// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.recipebook.GuiRecipeBook: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui.recipebook;

import net.minecraft.client.gui.Gui;

public class GuiRecipeBook extends Gui {
    public net.minecraft.client.gui.GuiTextField field_193962_q;  // searchBar
    public boolean func_191878_b() { return false; }  // isVisible
}
