// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockAnvil: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockAnvil extends BlockFalling {
    public static final net.minecraft.block.properties.PropertyInteger field_176505_b = net.minecraft.block.properties.PropertyInteger.func_177719_a("damage", 0, 2);
    protected BlockAnvil() {
        super(net.minecraft.block.material.Material.field_151574_g);
    }

}
