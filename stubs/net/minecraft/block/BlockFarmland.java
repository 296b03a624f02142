// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockFarmland: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

/**
 * No moisture property here; Minecraft's farmland has moisture 0 to 7.
 */
public class BlockFarmland extends Block {
    protected BlockFarmland() {
        super(net.minecraft.block.material.Material.field_151578_c);
    }

}
