// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockCarpet: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockCarpet extends Block {
    protected BlockCarpet() {
        super(net.minecraft.block.material.Material.field_151593_r);
    }

}
