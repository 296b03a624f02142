// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiSlot: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiSlot {
    public int field_148151_d;  // right
    public int field_148152_e;  // left
    public int field_148153_b;  // top
    public int field_148154_c;  // bottom
    protected int func_148127_b() { return 0; }  // getSize
    public void func_148128_a(int p0, int p1, float p2) { }  // drawScreen
    public void func_148136_c(int p0, int p1, int p2, int p3) { }  // overlayBackground
    protected int func_148137_d() { return 0; }  // getScrollBarX
    public int func_148139_c() { return 0; }  // getListWidth
    public void func_178039_p() { }  // handleMouseInput
}
