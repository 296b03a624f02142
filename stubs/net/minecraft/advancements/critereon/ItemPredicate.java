// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.critereon.ItemPredicate: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements.critereon;

import net.minecraft.item.ItemStack;

public class ItemPredicate {

    /**
     * Always true here, while Minecraft tests item, count, durability, enchantments and NBT.
     */
    public boolean func_192493_a(ItemStack stack) {
        return true;
    }
}
