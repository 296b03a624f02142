// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockStainedGlass: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockStainedGlass extends Block {
    public BlockStainedGlass(net.minecraft.block.material.Material material) {
        super(material);
    }

}
