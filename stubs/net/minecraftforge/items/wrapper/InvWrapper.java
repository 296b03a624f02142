// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.items.wrapper.InvWrapper: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.items.wrapper;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class InvWrapper implements IItemHandlerModifiable {
    private final IInventory inv;

    public InvWrapper(IInventory inv) {
        this.inv = inv;
    }

    public IInventory getInv() {
        return inv;
    }

    public int getSlots() {
        return inv.func_70302_i_();
    }

    public ItemStack getStackInSlot(int slot) {
        return inv.func_70301_a(slot);
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        inv.func_70299_a(slot, stack);
    }

    public int getSlotLimit(int slot) {
        return inv.func_70297_j_();
    }
}
