// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockButton: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public abstract class BlockButton extends Block {
    protected BlockButton(boolean wooden) {
        super(net.minecraft.block.material.Material.field_151594_q);
    }

}
