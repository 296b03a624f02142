package xy177.farmersfuturedelight.common.item;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Placing a block item onto a block of its own kind that counts pieces (petals and the like) adds
 * one piece instead of placing a new block.
 */
public final class StackableBlockItemPlacement {
    private StackableBlockItemPlacement() {
    }

    /**
     * Adds one to amount on the clicked block, or on the neighbour on the clicked face when the
     * clicked block cannot be replaced. PASS when there is nothing to add to, so the caller places
     * normally; sneaking always passes.
     */
    public static EnumActionResult tryStack(EntityPlayer player, World world, BlockPos pos, EnumFacing side, EnumHand hand, Block block,
            PropertyInteger amount, int max, int flags) {
        if (player.func_70093_af()) return EnumActionResult.PASS;
        BlockPos target = pos;
        IBlockState state = world.func_180495_p(target);
        // The clicked block is tried first. The neighbour is tried only when the clicked block is
        // neither stackable nor replaceable.
        if (!canStack(state, block, amount, max)) {
            // Normal placement would fill a replaceable clicked block, so no neighbour is checked.
            if (state.func_177230_c().func_176200_f(world, pos)) return EnumActionResult.PASS;
            target = pos.func_177972_a(side);
            state = world.func_180495_p(target);
            if (!canStack(state, block, amount, max)) return EnumActionResult.PASS;
        }
        ItemStack stack = player.func_184586_b(hand);
        // FAIL rather than PASS, so an empty hand or a refused edit also stops normal placement.
        if (stack.func_190926_b() || !player.func_175151_a(target, side, stack)) return EnumActionResult.FAIL;
        // max bounds this: with max 4, a block at 3 goes to 4 and then no longer stacks.
        world.func_180501_a(target, state.func_177226_a(amount, state.func_177229_b(amount) + 1), flags);
        SoundType sound = block.getSoundType(state, world, target, player);
        // Half again the block's volume and 0.8 of its pitch: volume 1 gives 1.0, pitch 1 gives
        // 0.8.
        world.func_184133_a(player, target, sound.func_185841_e(), SoundCategory.BLOCKS, (sound.func_185843_a() + 1.0F) / 2.0F, sound.func_185847_b() * 0.8F);
        // Creative players keep the item.
        if (!player.field_71075_bZ.field_75098_d) stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }

    private static boolean canStack(IBlockState state, Block block, PropertyInteger amount, int max) {
        return state.func_177230_c() == block && state.func_177229_b(amount) < max;
    }
}
