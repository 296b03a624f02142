/*
 * Mangrove leaves that can be bone-mealed to grow a new hanging propagule in the air just below
 * them. Growing is allowed only while the block under the leaves is air, and each successful
 * growth places a development-0, dry propagule there.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.IGrowable;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public final class BlockMangroveLeaves extends BlockModernLeaves implements IGrowable
{
    public BlockMangroveLeaves()
    {
        super("mangrove_leaves", SoundType.field_185850_c, () -> Blocks.field_150350_a);
    }

    @Override
    public boolean func_176473_a(final World world, final BlockPos pos, final IBlockState state, final boolean client)
    {
        // Growth needs an air block directly below, because that is where the propagule is put.
        return world.func_175623_d(pos.func_177977_b());
    }

    @Override
    public boolean func_180670_a(final World world, final Random random, final BlockPos pos, final IBlockState state)
    {
        // Every bone-meal use on growable leaves succeeds; there is no random chance.
        return true;
    }

    @Override
    public void func_176474_b(final World world, final Random random, final BlockPos pos, final IBlockState state)
    {
        // Air below is checked again because the world may have changed since canGrow ran.
        if (world.func_175623_d(pos.func_177977_b()))
        {
            // Flag 3 notifies neighbours and clients. The propagule block accepts stage 0 only
            // while these leaves stay above it.
            world.func_180501_a(pos.func_177977_b(), FFDBlocks.MANGROVE_PROPAGULE.hanging(0, false), 3);
        }
    }
}
