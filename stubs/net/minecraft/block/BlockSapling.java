// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockSapling: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

/**
 * No type or stage property, unlike Minecraft's sapling.
 */
public class BlockSapling extends BlockBush {
    protected BlockSapling() {
        super();
    }

}
