// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockVine: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockVine extends Block {
    public BlockVine() {
        super(net.minecraft.block.material.Material.field_151582_l);
    }

}
