// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockEnchantmentTable: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockEnchantmentTable extends BlockContainer {
    protected BlockEnchantmentTable() {
        super(net.minecraft.block.material.Material.field_151576_e);
    }

    public net.minecraft.tileentity.TileEntity func_149915_a(net.minecraft.world.World world, int meta) {
        // Null here; Minecraft returns a new TileEntityEnchantmentTable.
        return null;
    }

}
