// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.ForgeHooks: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class ForgeHooks {
    /** False when a listener of EntityTravelToDimensionEvent cancels the change. */
    public static boolean onTravelToDimension(net.minecraft.entity.Entity entity, int dimension) {
        return !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityTravelToDimensionEvent(entity, dimension));
    }

    /** What stays in the grid after crafting; the stand-in's items leave nothing behind. */
    public static NonNullList<ItemStack> defaultRecipeGetRemainingItems(InventoryCrafting inv) {
        return NonNullList.func_191197_a(inv.func_70302_i_(), ItemStack.field_190927_a);
    }
}
