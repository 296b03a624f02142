// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiScreenBook: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui;

public class GuiScreenBook extends GuiScreen {
    private net.minecraft.item.ItemStack field_146474_h;  // book
    private boolean field_146475_i;  // bookIsUnsigned
    public boolean field_146480_s;  // bookGettingSigned
    public boolean field_146481_r;  // bookIsModified
    public net.minecraft.nbt.NBTTagList field_146483_y;  // bookPages
    public int field_146484_x;  // currPage
    public void func_146464_h() { }  // updateButtons

    public GuiScreenBook(net.minecraft.entity.player.EntityPlayer p0, net.minecraft.item.ItemStack p1, boolean p2) {
        this.field_146474_h = p1;
        this.field_146475_i = p2;
    }
}
