// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockSkull: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockSkull extends BlockContainer {
    public static final net.minecraft.block.properties.PropertyDirection field_176418_a = net.minecraft.block.properties.PropertyDirection.func_177714_a("facing");
    protected BlockSkull() {
        super(net.minecraft.block.material.Material.field_151594_q);
    }

    public net.minecraft.tileentity.TileEntity func_149915_a(net.minecraft.world.World world, int meta) {
        // Minecraft returns a new skull tile entity.
        return null;
    }

}
