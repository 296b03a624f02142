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

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.func_190926_b() || !inv.func_94041_b(slot, stack)) return stack;
        ItemStack existing = inv.func_70301_a(slot);
        int limit = Math.min(getSlotLimit(slot), stack.func_77976_d());
        if (!existing.func_190926_b()) {
            if (!net.minecraftforge.items.ItemHandlerHelper.canItemStacksStack(stack, existing)) return stack;
            limit -= existing.func_190916_E();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.func_190916_E());
        if (!simulate) {
            ItemStack placed = existing.func_190926_b() ? stack.func_77946_l() : existing;
            placed.func_190920_e(existing.func_190926_b() ? moved : existing.func_190916_E() + moved);
            inv.func_70299_a(slot, placed);
            inv.func_70296_d();
        }
        ItemStack rest = stack.func_77946_l();
        rest.func_190918_g(moved);
        return rest.func_190926_b() ? ItemStack.field_190927_a : rest;
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = inv.func_70301_a(slot);
        if (amount == 0 || existing.func_190926_b()) return ItemStack.field_190927_a;
        int taken = Math.min(amount, existing.func_190916_E());
        if (simulate) {
            ItemStack copy = existing.func_77946_l();
            copy.func_190920_e(taken);
            return copy;
        }
        ItemStack result = inv.func_70298_a(slot, taken);
        inv.func_70296_d();
        return result;
    }

    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.func_94041_b(slot, stack);
    }
}
