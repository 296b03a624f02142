// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.SlotFurnaceFuel: a slot that takes fuel (and buckets).
package net.minecraft.inventory;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityFurnace;

public class SlotFurnaceFuel extends Slot {
    public SlotFurnaceFuel(IInventory inventory, int index, int xPosition, int yPosition) {
        super(inventory, index, xPosition, yPosition);
    }

    @Override
    public boolean func_75214_a(ItemStack stack) {
        return TileEntityFurnace.func_145954_b(stack) || func_178173_c_(stack);
    }

    @Override
    public int func_178170_b(ItemStack stack) {
        return func_178173_c_(stack) ? 1 : super.func_178170_b(stack);
    }

    public static boolean func_178173_c_(ItemStack stack) {
        return stack.func_77973_b() == Items.field_151133_ar;
    }
}
