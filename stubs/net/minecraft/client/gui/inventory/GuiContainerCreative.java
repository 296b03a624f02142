// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.inventory.GuiContainerCreative: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.renderer.InventoryEffectRenderer;

public class GuiContainerCreative extends InventoryEffectRenderer {
    public GuiContainerCreative() {
    }
    public static int field_147058_w;  // selectedTabIndex
    // Forge's pages of creative tabs.
    private static int tabPage = 0;
    private int maxPages = 0;
    protected boolean func_147049_a(net.minecraft.creativetab.CreativeTabs p0, int p1, int p2) { return false; }  // isMouseOverTab
    public void func_147050_b(net.minecraft.creativetab.CreativeTabs p0) { }  // setCurrentCreativeTab
    protected void func_147051_a(net.minecraft.creativetab.CreativeTabs p0) { }  // drawTab
    protected boolean func_147052_b(net.minecraft.creativetab.CreativeTabs p0, int p1, int p2) { return false; }  // renderCreativeInventoryHoveringText
    /**
     * Returns 0, not field_147058_w as Minecraft does.
     */
    public int func_147056_g() { return 0; }  // getSelectedTabIndex

    public GuiContainerCreative(net.minecraft.entity.player.EntityPlayer p0) {
    }
}
