// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockOre: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockOre extends Block {
    public BlockOre() {
        this(net.minecraft.block.material.Material.field_151576_e.func_151565_r());
    }

    public BlockOre(net.minecraft.block.material.MapColor color) {
        super(net.minecraft.block.material.Material.field_151576_e, color);
    }

}
