// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.inventory.GuiContainer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;

public class GuiContainer extends GuiScreen {
    public GuiContainer() {
    }
    public int field_146999_f = 176;  // xSize
    public int field_147000_g = 166;  // ySize
    public net.minecraft.inventory.Container field_147002_h;  // inventorySlots
    /**
     * Never set here, so getSlotUnderMouse always returns null.
     */
    private net.minecraft.inventory.Slot field_147006_u;  // hoveredSlot
    // Forge's addition
    public net.minecraft.inventory.Slot getSlotUnderMouse() { return field_147006_u; }
    public int field_147003_i;  // guiLeft
    public int field_147009_r;  // guiTop
    protected void func_146976_a(float p0, int p1, int p2) { }  // drawGuiContainerBackgroundLayer
    protected boolean func_146978_c(int p0, int p1, int p2, int p3, int p4, int p5) { return false; }  // isPointInRegion
    protected void func_146979_b(int p0, int p1) { }  // drawGuiContainerForegroundLayer
    protected void func_184098_a(net.minecraft.inventory.Slot p0, int p1, int p2, net.minecraft.inventory.ClickType p3) { }  // handleMouseClick
    public void func_191948_b(int p0, int p1) { }  // renderHoveredToolTip
    protected boolean func_193983_c(int p0, int p1, int p2, int p3) { return false; }  // hasClickedOutside

    public GuiContainer(net.minecraft.inventory.Container p0) {
        this.field_147002_h = p0;
    }
}
