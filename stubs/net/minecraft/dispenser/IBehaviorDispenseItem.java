// Stand-in for Minecraft 1.12.2's net.minecraft.dispenser.IBehaviorDispenseItem: what a dispenser does with an item.
package net.minecraft.dispenser;

import net.minecraft.item.ItemStack;

public interface IBehaviorDispenseItem {
    IBehaviorDispenseItem field_82483_a = (source, stack) -> stack;

    ItemStack func_82482_a(IBlockSource source, ItemStack stack);
}
