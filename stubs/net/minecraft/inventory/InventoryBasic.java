// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.InventoryBasic: a named list of slots that tells its listeners of changes.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

public class InventoryBasic implements IInventory {
    private String inventoryTitle;
    private final int slotsCount;
    private final NonNullList<ItemStack> inventoryContents;
    private List<IInventoryChangedListener> changeListeners;
    private boolean hasCustomName;

    public InventoryBasic(String title, boolean customName, int slotCount) {
        this.inventoryTitle = title;
        this.hasCustomName = customName;
        this.slotsCount = slotCount;
        this.inventoryContents = NonNullList.func_191197_a(slotCount, ItemStack.field_190927_a);
    }

    public InventoryBasic(ITextComponent title, int slotCount) {
        this(title.func_150260_c(), true, slotCount);
    }

    public void func_110134_a(IInventoryChangedListener listener) {
        if (changeListeners == null) changeListeners = new ArrayList<>();
        changeListeners.add(listener);
    }

    public void func_110132_b(IInventoryChangedListener listener) {
        if (changeListeners != null) changeListeners.remove(listener);
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < inventoryContents.size() ? inventoryContents.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        ItemStack stack = ItemStackHelper.func_188382_a(inventoryContents, index, count);
        if (!stack.func_190926_b()) func_70296_d();
        return stack;
    }

    public ItemStack func_174894_a(ItemStack stack) {
        ItemStack remaining = stack.func_77946_l();
        for (int i = 0; i < slotsCount; i++) {
            ItemStack slot = func_70301_a(i);
            if (slot.func_190926_b()) {
                func_70299_a(i, remaining);
                func_70296_d();
                return ItemStack.field_190927_a;
            }
            if (ItemStack.func_179545_c(slot, remaining) && ItemStack.func_77970_a(slot, remaining)) {
                int move = Math.min(Math.min(func_70297_j_(), slot.func_77976_d()) - slot.func_190916_E(), remaining.func_190916_E());
                if (move > 0) {
                    slot.func_190917_f(move);
                    remaining.func_190918_g(move);
                    if (remaining.func_190926_b()) {
                        func_70296_d();
                        return ItemStack.field_190927_a;
                    }
                }
            }
        }
        if (remaining.func_190916_E() != stack.func_190916_E()) func_70296_d();
        return remaining;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        ItemStack stack = inventoryContents.get(index);
        if (stack.func_190926_b()) return ItemStack.field_190927_a;
        inventoryContents.set(index, ItemStack.field_190927_a);
        return stack;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        inventoryContents.set(index, stack);
        if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_()) stack.func_190920_e(func_70297_j_());
        func_70296_d();
    }

    @Override
    public int func_70302_i_() {
        return slotsCount;
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack stack : inventoryContents) if (!stack.func_190926_b()) return false;
        return true;
    }

    @Override
    public String func_70005_c_() {
        return inventoryTitle;
    }

    @Override
    public boolean func_145818_k_() {
        return hasCustomName;
    }

    public void func_110133_a(String title) {
        hasCustomName = true;
        inventoryTitle = title;
    }

    @Override
    public ITextComponent func_145748_c_() {
        return func_145818_k_() ? new TextComponentString(func_70005_c_()) : new TextComponentTranslation(func_70005_c_());
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_70296_d() {
        if (changeListeners != null) for (IInventoryChangedListener listener : new ArrayList<>(changeListeners)) listener.func_76316_a(this);
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    @Override
    public void func_174889_b(EntityPlayer player) {
    }

    @Override
    public void func_174886_c(EntityPlayer player) {
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        return true;
    }

    @Override
    public int func_174887_a_(int id) {
        return 0;
    }

    @Override
    public void func_174885_b(int id, int value) {
    }

    @Override
    public int func_174890_g() {
        return 0;
    }

    @Override
    public void func_174888_l() {
        inventoryContents.clear();
    }
}
