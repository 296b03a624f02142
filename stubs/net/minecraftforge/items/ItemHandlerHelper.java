// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.items.ItemHandlerHelper: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.items;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ItemHandlerHelper {

    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        // Capability compatibility is not checked, unlike Forge.
        if (a.func_190926_b() || !a.func_77969_a(b) || a.func_77942_o() != b.func_77942_o()) return false;
        return !a.func_77942_o() || a.func_77978_p().equals(b.func_77978_p());
    }

    public static void giveItemToPlayer(EntityPlayer player, ItemStack stack) {
        if (!player.func_191521_c(stack) && !stack.func_190926_b()) player.func_71019_a(stack, false);
    }
}
