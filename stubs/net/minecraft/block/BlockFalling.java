// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockFalling: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockFalling extends Block {
    public BlockFalling() {
        super(net.minecraft.block.material.Material.field_151595_p);
    }

    public BlockFalling(net.minecraft.block.material.Material material) {
        super(material);
    }

    public static boolean field_149832_M;
}
