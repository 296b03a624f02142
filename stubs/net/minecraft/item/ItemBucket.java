// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemBucket: a bucket and the fluid block it holds, which it can place.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemBucket extends Item {
    private final Block containedBlock;

    public ItemBucket(Block containedBlock) {
        this.containedBlock = containedBlock;
        this.field_77777_bU = 1;
    }

    /** Places the held fluid at pos when the space is free or replaceable; an empty bucket places nothing. */
    public boolean func_180616_a(EntityPlayer player, World world, BlockPos pos) {
        if (containedBlock == Blocks.field_150350_a) return false;
        IBlockState state = world.func_180495_p(pos);
        boolean replaceable = state.func_177230_c().func_176200_f(world, pos);
        // Unlike Minecraft, non-solid blocks don't count as free and water never vaporises.
        if (!world.func_175623_d(pos) && !replaceable) return false;
        if (!world.field_72995_K && replaceable && !state.func_185904_a().func_76224_d()) world.func_175655_b(pos, true);
        Block still = containedBlock == Blocks.field_150358_i ? Blocks.field_150355_j : containedBlock == Blocks.field_150356_k ? Blocks.field_150353_l : containedBlock;
        world.func_180501_a(pos, still.func_176223_P(), 11);
        return true;
    }
}
