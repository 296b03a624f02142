// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockStainedGlassPane: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockStainedGlassPane extends BlockPane {
    public BlockStainedGlassPane() {
        super(net.minecraft.block.material.Material.field_151592_s, false);
    }

}
