// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntityLockable: a tile entity inventory that can be locked with a code.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.LockCode;

/**
 * Unlike Forge, the inventory is exposed as no item-handler capability, so capability lookups on
 * these tiles get false and null from TileEntity.
 */
public abstract class TileEntityLockable extends TileEntity implements IInventory {
    private LockCode code = LockCode.field_180162_a;

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        code = LockCode.func_180158_b(compound);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        if (code != null) code.func_180157_a(compound);
        return compound;
    }

    public boolean func_174893_q_() {
        return code != null && !code.func_180160_a();
    }

    public LockCode func_174891_i() {
        return code;
    }

    public void func_174892_a(LockCode code) {
        this.code = code;
    }

    public abstract Container func_174876_a(InventoryPlayer inventory, EntityPlayer player);

    public abstract String func_174875_k();

    @Override
    public ITextComponent func_145748_c_() {
        return func_145818_k_() ? new TextComponentString(func_70005_c_()) : new TextComponentTranslation(func_70005_c_());
    }
}
