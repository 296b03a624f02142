// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntityDispenser: a dispenser's nine slots.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.NonNullList;

public class TileEntityDispenser extends TileEntityLockableLoot {
    private NonNullList<ItemStack> stacks = NonNullList.func_191197_a(9, ItemStack.field_190927_a);

    @Override
    public int func_70302_i_() {
        return 9;
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack stack : stacks) if (!stack.func_190926_b()) return false;
        return true;
    }

    public int func_146019_a(ItemStack stack) {
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).func_190926_b()) {
                func_70299_a(i, stack);
                return i;
            }
        }
        return -1;
    }

    @Override
    public String func_70005_c_() {
        return func_145818_k_() ? field_190577_o : "container.dispenser";
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        stacks = NonNullList.func_191197_a(func_70302_i_(), ItemStack.field_190927_a);
        if (!func_184283_b(compound)) ItemStackHelper.func_191283_b(compound, stacks);
        if (compound.func_150297_b("CustomName", 8)) field_190577_o = compound.func_74779_i("CustomName");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        if (!func_184282_c(compound)) ItemStackHelper.func_191282_a(compound, stacks);
        if (func_145818_k_()) compound.func_74778_a("CustomName", field_190577_o);
        return compound;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public String func_174875_k() {
        return "minecraft:dispenser";
    }

    /**
     * Gives null in this stub; Minecraft returns a dispenser container for the player.
     */
    @Override
    public Container func_174876_a(InventoryPlayer inventory, EntityPlayer player) {
        return null;
    }

    @Override
    protected NonNullList<ItemStack> func_190576_q() {
        return stacks;
    }
}
