// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockPortal: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockPortal extends Block {
    public BlockPortal() {
        super(Material.field_151594_q);
    }

    // trySpawnPortal: the stand-in builds no portals.
    public boolean func_176548_d(World world, BlockPos pos) {
        return false;
    }
}
