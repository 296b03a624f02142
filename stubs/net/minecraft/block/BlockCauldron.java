// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockCauldron: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockCauldron extends Block {
    public BlockCauldron() {
        super(net.minecraft.block.material.Material.field_151573_f);
    }

}
