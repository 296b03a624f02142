// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockPumpkin: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockPumpkin extends BlockHorizontal {
    protected BlockPumpkin() {
        super(net.minecraft.block.material.Material.field_151572_C);
    }

}
