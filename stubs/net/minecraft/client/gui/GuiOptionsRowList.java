// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiOptionsRowList: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiOptionsRowList extends GuiListExtended {
    public java.util.List field_148184_k;  // options
    /**
     * Always null here; Minecraft returns the row at that index.
     */
    public net.minecraft.client.gui.GuiOptionsRowList.Row func_148180_b(int p0) { return null; }  // getListEntry

    public static class Row implements GuiListExtended.IGuiListEntry {
        public Row(GuiButton buttonA, GuiButton buttonB) {
        }

        public void func_192633_a(int slotIndex, int x, int y, float partialTicks) { }
        public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks) { }
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY) { return false; }
        public void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY) { }
    }
}
