// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockAir: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockAir extends Block {
    protected BlockAir() {
        super(net.minecraft.block.material.Material.field_151579_a);
    }

}
