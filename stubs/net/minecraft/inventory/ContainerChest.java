// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.ContainerChest: a chest screen over an inventory and the player's own.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ContainerChest extends Container {
    private final IInventory lowerChestInventory;
    private final int numRows;

    public ContainerChest(IInventory playerInventory, IInventory chestInventory, EntityPlayer player) {
        this.lowerChestInventory = chestInventory;
        this.numRows = chestInventory.func_70302_i_() / 9;
        chestInventory.func_174889_b(player);
        int offset = (numRows - 4) * 18;
        for (int row = 0; row < numRows; row++)
            for (int column = 0; column < 9; column++) func_75146_a(new Slot(chestInventory, column + row * 9, 8 + column * 18, 18 + row * 18));
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++) func_75146_a(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 103 + row * 18 + offset));
        for (int column = 0; column < 9; column++) func_75146_a(new Slot(playerInventory, column, 8 + column * 18, 161 + offset));
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return lowerChestInventory.func_70300_a(player);
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        ItemStack result = ItemStack.field_190927_a;
        Slot slot = field_75151_b.get(index);
        if (slot != null && slot.func_75216_d()) {
            ItemStack stack = slot.func_75211_c();
            result = stack.func_77946_l();
            if (index < numRows * 9) {
                if (!func_75135_a(stack, numRows * 9, field_75151_b.size(), true)) return ItemStack.field_190927_a;
            } else if (!func_75135_a(stack, 0, numRows * 9, false)) return ItemStack.field_190927_a;
            if (stack.func_190926_b()) slot.func_75215_d(ItemStack.field_190927_a);
            else slot.func_75218_e();
        }
        return result;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        lowerChestInventory.func_174886_c(player);
    }

    public IInventory func_85151_d() {
        return lowerChestInventory;
    }
}
