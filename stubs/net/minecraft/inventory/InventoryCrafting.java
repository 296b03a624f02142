// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.InventoryCrafting: only what the mod calls, doing the least that lets it run.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class InventoryCrafting {
    private final NonNullList<ItemStack> field_70466_a;
    private final int field_70464_b;
    private final int field_174924_c;

    public InventoryCrafting(Container container, int width, int height) {
        this.field_70466_a = NonNullList.func_191197_a(width * height, ItemStack.field_190927_a);
        this.field_70464_b = width;
        this.field_174924_c = height;
    }

    public int func_70302_i_() {
        return field_70466_a.size();
    }

    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < field_70466_a.size() ? field_70466_a.get(index) : ItemStack.field_190927_a;
    }

    public ItemStack func_70463_b(int row, int column) {
        return row >= 0 && row < field_70464_b && column >= 0 && column <= field_174924_c ? func_70301_a(row + column * field_70464_b) : ItemStack.field_190927_a;
    }

    /**
     * Only stores the stack; the container given to the constructor is ignored, so Minecraft's
     * onCraftMatrixChanged call is never made.
     */
    public void func_70299_a(int index, ItemStack stack) {
        field_70466_a.set(index, stack);
    }

    public int func_174922_i() {
        return field_70464_b;
    }

    public int func_174923_h() {
        return field_174924_c;
    }

    /**
     * Null here, as is func_70005_c_, where Minecraft names the grid "container.crafting".
     */
    public net.minecraft.util.text.ITextComponent func_145748_c_() { return null; }  // getDisplayName
    public int func_174887_a_(int p0) { return 0; }  // getField
    public String func_70005_c_() { return null; }  // getName
}
