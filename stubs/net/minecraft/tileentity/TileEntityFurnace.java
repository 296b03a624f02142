// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntityFurnace: only the fuel burn times the mod reads.
package net.minecraft.tileentity;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

public abstract class TileEntityFurnace extends TileEntityLockable {
    /**
     * Knows only a few fuels; the game also burns wooden tools, signs, saplings, blaze rods,
     * doors, bows and coal blocks, and Forge lets items set their own time.
     */
    public static int func_145952_a(ItemStack stack) {
        if (stack.func_190926_b()) return 0;
        Item item = stack.func_77973_b();
        if (item instanceof ItemBlock) {
            Block block = ((ItemBlock) item).func_179223_d();
            if (block == Blocks.field_150376_bx) return 150;
            if (block.func_176223_P().func_185904_a() == Material.field_151575_d) return 300;
        }
        if (item == Items.field_151055_y) return 100;
        if (item == Items.field_151044_h) return 1600;
        if (item == Items.field_151129_at) return 20000;
        if (item == Items.field_151124_az || item == Items.field_185150_aH || item == Items.field_185151_aI || item == Items.field_185152_aJ
                || item == Items.field_185153_aK || item == Items.field_185154_aL) return 400;
        return 0;
    }

    public static boolean func_145954_b(ItemStack stack) {
        return func_145952_a(stack) > 0;
    }

    public int func_174887_a_(int p0) { return 0; }  // getField
    public String func_70005_c_() { return null; }  // getName
    public net.minecraft.item.ItemStack func_70301_a(int p0) { return null; }  // getStackInSlot
    public void func_73660_a() { }  // update
}
