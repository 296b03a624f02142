// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockCactus: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockCactus extends Block {
    protected BlockCactus() {
        super(Material.field_151570_A);
    }

    /** Cactus stands on sand or cactus with no solid block beside it. */
    public boolean func_176586_d(World world, BlockPos pos) {  // canBlockStay
        for (EnumFacing side : EnumFacing.Plane.HORIZONTAL) {
            // Lava beside the cactus does not break it here, unlike Minecraft.
            if (world.func_180495_p(pos.func_177972_a(side)).func_185904_a().func_76220_a()) return false;
        }
        Block below = world.func_180495_p(pos.func_177977_b()).func_177230_c();
        return below == this || below == net.minecraft.init.Blocks.field_150354_m;
    }
}
