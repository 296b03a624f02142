// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiListWorldSelectionEntry: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiListWorldSelectionEntry {
    public net.minecraft.client.gui.GuiWorldSelection field_186785_f;  // worldSelScreen
    public net.minecraft.world.storage.WorldSummary field_186786_g;  // worldSummary
    public void func_148277_b(int p0, int p1, int p2, int p3, int p4, int p5) { }  // mouseReleased
    public boolean func_148278_a(int p0, int p1, int p2, int p3, int p4, int p5) { return false; }  // mousePressed
    /**
     * Loads no world, unlike vanilla.
     */
    public void func_186774_a() { }  // joinWorld
    public void func_192633_a(int p0, int p1, int p2, float p3) { }  // updatePosition
    public void func_192634_a(int p0, int p1, int p2, int p3, int p4, int p5, int p6, boolean p7, float p8) { }  // drawEntry
}
