// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.items.wrapper.SidedInvWrapper: a sided inventory's slots for one side.
package net.minecraftforge.items.wrapper;

import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * isItemValid is not overridden, so it is true for every index, unlike Forge, which asks the
 * inventory about the mapped slot.
 */
public class SidedInvWrapper implements IItemHandlerModifiable {
    protected final ISidedInventory inv;
    protected final EnumFacing side;
    private final InvWrapper slots;

    public SidedInvWrapper(ISidedInventory inv, EnumFacing side) {
        this.inv = inv;
        this.side = side;
        this.slots = new InvWrapper(inv);
    }

    private int slot(int index) {
        int[] slots = inv.func_180463_a(side);
        return index >= 0 && index < slots.length ? slots[index] : -1;
    }

    @Override
    public int getSlots() {
        return inv.func_180463_a(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int index) {
        int slot = slot(index);
        return slot == -1 ? ItemStack.field_190927_a : inv.func_70301_a(slot);
    }

    @Override
    public ItemStack insertItem(int index, ItemStack stack, boolean simulate) {
        int slot = slot(index);
        if (slot == -1 || !inv.func_180462_a(slot, stack, side)) return stack;
        return slots.insertItem(slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int index, int amount, boolean simulate) {
        int slot = slot(index);
        if (slot == -1 || !inv.func_180461_b(slot, inv.func_70301_a(slot), side)) return ItemStack.field_190927_a;
        return slots.extractItem(slot, amount, simulate);
    }

    @Override
    public void setStackInSlot(int index, ItemStack stack) {
        int slot = slot(index);
        if (slot != -1) inv.func_70299_a(slot, stack);
    }

    @Override
    public int getSlotLimit(int index) {
        return inv.func_70297_j_();
    }
}
