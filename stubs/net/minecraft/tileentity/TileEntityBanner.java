// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntityBanner: only what the mod calls, doing the least that lets it run.
package net.minecraft.tileentity;

public class TileEntityBanner extends TileEntity {
    /**
     * Always 0 in this stub; Minecraft counts the stack's banner patterns.
     */
    public static int func_175113_c(net.minecraft.item.ItemStack p0) { return 0; }  // getPatterns
    public String func_70005_c_() { return func_145818_k_() ? field_190617_a : "banner"; }  // getName
    private net.minecraft.item.EnumDyeColor field_175120_a = net.minecraft.item.EnumDyeColor.BLACK;  // baseColor
    public net.minecraft.item.ItemStack func_190615_l() {  // getItem
        return new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_179564_cE, 1, field_175120_a.func_176767_b());
    }
    private String field_190617_a;  // name
    public void func_175112_a(net.minecraft.item.ItemStack stack, boolean flag) {  // setItemValues
        field_175120_a = net.minecraft.item.ItemBanner.func_179225_h(stack);
        field_190617_a = stack.func_82837_s() ? stack.func_82833_r() : null;
    }
    public boolean func_145818_k_() { return field_190617_a != null && !field_190617_a.isEmpty(); }  // hasCustomName
}
