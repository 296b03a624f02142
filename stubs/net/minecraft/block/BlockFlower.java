// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockFlower: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

/**
 * Concrete here; Minecraft's BlockFlower is abstract, with a flower type property.
 */
public class BlockFlower extends BlockBush {
    protected BlockFlower() {
        super();
    }

}
