// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiCreateWorld: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiCreateWorld extends GuiScreen {
    public int field_146331_K;  // selectedIndex
    public net.minecraft.client.gui.GuiTextField field_146333_g;  // worldNameField
    public net.minecraft.client.gui.GuiTextField field_146335_h;  // worldSeedField
    public boolean field_146337_w;  // hardCoreMode
    public boolean field_146338_v;  // bonusChestEnabled
    public boolean field_146340_t;  // allowCheats
    public boolean field_146341_s;  // generateStructuresEnabled
    public void func_146316_a(boolean p0) { }  // showMoreWorldOptions
    /**
     * Copies nothing from the world info, unlike vanilla.
     */
    public void func_146318_a(net.minecraft.world.storage.WorldInfo p0) { }  // recreateFromExistingWorld
}
