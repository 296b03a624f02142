// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntityFlowerPot: only what the mod calls, doing the least that lets it run.
package net.minecraft.tileentity;

public class TileEntityFlowerPot extends TileEntity {
    private net.minecraft.item.ItemStack flower = net.minecraft.item.ItemStack.field_190927_a;

    public net.minecraft.item.ItemStack func_184403_b() {  // getFlowerItemStack
        return flower;
    }

    /**
     * Keeps the stack object itself; Minecraft stores only its item and damage.
     */
    public void func_190614_a(net.minecraft.item.ItemStack stack) {  // setItemStack
        flower = stack;
    }
}
