// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockAnvil: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockAnvil extends BlockFalling {
    protected BlockAnvil() {
        super(net.minecraft.block.material.Material.field_151574_g);
    }

}
