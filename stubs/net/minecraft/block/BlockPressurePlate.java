// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockPressurePlate: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockPressurePlate extends BlockBasePressurePlate {
    protected BlockPressurePlate(net.minecraft.block.material.Material material, Sensitivity sensitivity) {
        super(material);
    }

    public static enum Sensitivity {
        EVERYTHING,
        MOBS
    }
}
