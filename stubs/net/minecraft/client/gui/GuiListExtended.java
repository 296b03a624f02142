// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiListExtended: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiListExtended extends GuiSlot {
    public GuiListExtended() {
    }
    /**
     * Always false, where vanilla passes the click to the entry under the mouse.
     */
    public boolean func_148179_a(int p0, int p1, int p2) { return false; }  // mouseClicked
    public net.minecraft.client.gui.GuiListExtended.IGuiListEntry func_148180_b(int p0) { return null; }  // getListEntry
    public boolean func_148181_b(int p0, int p1, int p2) { return false; }  // mouseReleased

    public interface IGuiListEntry {
        void func_192633_a(int slotIndex, int x, int y, float partialTicks);  // updatePosition
        void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX, int mouseY, boolean isSelected, float partialTicks);  // drawEntry
        boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX, int relativeY);  // mousePressed
        void func_148277_b(int slotIndex, int x, int y, int mouseEvent, int relativeX, int relativeY);  // mouseReleased
    }

    public GuiListExtended(net.minecraft.client.Minecraft p0, int p1, int p2, int p3, int p4, int p5) {
    }
}
