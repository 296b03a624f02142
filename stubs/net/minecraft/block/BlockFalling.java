// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockFalling: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

/**
 * Unlike the real class, this stub defines no tick logic, so nothing here makes the block fall.
 */
public class BlockFalling extends Block {
    public BlockFalling() {
        super(net.minecraft.block.material.Material.field_151595_p);
    }

    public BlockFalling(net.minecraft.block.material.Material material) {
        super(material);
    }

    public static boolean field_149832_M;

    public void func_176502_a_(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos, net.minecraft.block.state.IBlockState fallingState, net.minecraft.block.state.IBlockState hitState) {
    }

    public void func_190974_b(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos) {
    }

    public static boolean func_185759_i(net.minecraft.block.state.IBlockState state) {
        net.minecraft.block.material.Material material = state.func_185904_a();
        return state.func_177230_c() == net.minecraft.init.Blocks.field_150480_ab || material == net.minecraft.block.material.Material.field_151579_a
                || material == net.minecraft.block.material.Material.field_151586_h || material == net.minecraft.block.material.Material.field_151587_i;
    }
}
