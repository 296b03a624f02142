// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.IInventoryChangedListener: told when an InventoryBasic changes.
package net.minecraft.inventory;

public interface IInventoryChangedListener {
    void func_76316_a(IInventory inventory);
}
