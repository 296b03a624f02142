// Stand-in for Minecraft 1.12.2's net.minecraft.entity.IMerchant: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

public interface IMerchant {
    /**
     * Defaults here; the game's interface leaves these three abstract.
     */
    default net.minecraft.util.text.ITextComponent func_145748_c_() { return null; }  // getDisplayName
    default void func_70930_a(net.minecraft.village.MerchantRecipeList p0) { }  // setRecipes
    default void func_70932_a_(net.minecraft.entity.player.EntityPlayer p0) { }  // setCustomer

    net.minecraft.entity.player.EntityPlayer func_70931_l_();  // getCustomer

    net.minecraft.village.MerchantRecipeList func_70934_b(net.minecraft.entity.player.EntityPlayer player);  // getRecipes

    void func_70933_a(net.minecraft.village.MerchantRecipe recipe);  // useRecipe

    void func_110297_a_(net.minecraft.item.ItemStack stack);  // verifySellingItem

    net.minecraft.world.World func_190670_t_();  // getWorld

    net.minecraft.util.math.BlockPos func_190671_u_();  // getPos
}
