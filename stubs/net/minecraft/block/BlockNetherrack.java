// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockNetherrack: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockNetherrack extends Block {
    /**
     * No map colour is passed here; Minecraft's gives netherrack its own.
     */
    public BlockNetherrack() {
        super(net.minecraft.block.material.Material.field_151576_e);
    }

}
