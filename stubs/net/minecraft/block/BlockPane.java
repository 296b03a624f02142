// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockPane: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockPane extends Block {
    protected BlockPane(net.minecraft.block.material.Material material, boolean canDrop) {
        // canDrop is ignored; Minecraft's pane drops nothing when it is false.
        super(material);
    }

}
