// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntitySign: only what the mod calls, doing the least that lets it run.
package net.minecraft.tileentity;

public class TileEntitySign extends TileEntity {
    public final net.minecraft.util.text.ITextComponent[] field_145915_a = new net.minecraft.util.text.ITextComponent[] { new net.minecraft.util.text.TextComponentString(""), new net.minecraft.util.text.TextComponentString(""), new net.minecraft.util.text.TextComponentString(""), new net.minecraft.util.text.TextComponentString("") };  // signText
    private net.minecraft.entity.player.EntityPlayer field_145920_c;

    public net.minecraft.entity.player.EntityPlayer func_145911_b() {  // getPlayer
        return field_145920_c;
    }

    public void func_145912_a(net.minecraft.entity.player.EntityPlayer player) {  // setPlayer
        field_145920_c = player;
    }
}
