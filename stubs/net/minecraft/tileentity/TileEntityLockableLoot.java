// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntityLockableLoot: a lockable inventory that may be filled from a loot table
// and may carry a custom name.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;

public abstract class TileEntityLockableLoot extends TileEntityLockable {
    protected ResourceLocation field_184284_m;
    protected long field_184285_n;
    protected String field_190577_o;

    protected boolean func_184283_b(NBTTagCompound compound) {
        if (compound.func_150297_b("LootTable", 8)) {
            field_184284_m = new ResourceLocation(compound.func_74779_i("LootTable"));
            field_184285_n = compound.func_74763_f("LootTableSeed");
            return true;
        }
        return false;
    }

    protected boolean func_184282_c(NBTTagCompound compound) {
        if (field_184284_m != null) {
            compound.func_74778_a("LootTable", field_184284_m.toString());
            if (field_184285_n != 0L) compound.func_74772_a("LootTableSeed", field_184285_n);
            return true;
        }
        return false;
    }

    /**
     * Only drops the loot table; the game first rolls that table into the slots, so here a table
     * read from NBT or set by func_189404_a leaves the inventory empty once any slot is touched.
     */
    public void func_184281_d(EntityPlayer player) {
        field_184284_m = null;
    }

    public void func_189404_a(ResourceLocation table, long seed) {
        field_184284_m = table;
        field_184285_n = seed;
    }

    public ResourceLocation func_184276_b() {
        return field_184284_m;
    }

    @Override
    public boolean func_145818_k_() {
        return field_190577_o != null && !field_190577_o.isEmpty();
    }

    public void func_190575_a(String name) {
        field_190577_o = name;
    }

    protected abstract NonNullList<ItemStack> func_190576_q();

    @Override
    public ItemStack func_70301_a(int index) {
        func_184281_d(null);
        return func_190576_q().get(index);
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        func_184281_d(null);
        ItemStack stack = ItemStackHelper.func_188382_a(func_190576_q(), index, count);
        if (!stack.func_190926_b()) func_70296_d();
        return stack;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        func_184281_d(null);
        return ItemStackHelper.func_188383_a(func_190576_q(), index);
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        func_184281_d(null);
        func_190576_q().set(index, stack);
        if (stack.func_190916_E() > func_70297_j_()) stack.func_190920_e(func_70297_j_());
        func_70296_d();
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return field_145850_b.func_175625_s(field_174879_c) == this
                && player.func_70092_e(field_174879_c.func_177958_n() + 0.5D, field_174879_c.func_177956_o() + 0.5D, field_174879_c.func_177952_p() + 0.5D) <= 64.0D;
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
        func_184281_d(null);
        func_190576_q().clear();
    }
}
