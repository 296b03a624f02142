// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntityBanner: only what the mod calls, doing the least that lets it run.
package net.minecraft.tileentity;

public class TileEntityBanner extends TileEntity {
    public static int func_175113_c(net.minecraft.item.ItemStack p0) { return 0; }  // getPatterns
    public String func_70005_c_() { return null; }  // getName
}
