// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockSandStone: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

/**
 * No type property, unlike Minecraft's sandstone.
 */
public class BlockSandStone extends Block {
    public BlockSandStone() {
        super(net.minecraft.block.material.Material.field_151576_e);
    }

}
