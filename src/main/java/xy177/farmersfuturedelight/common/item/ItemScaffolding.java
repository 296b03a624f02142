/*
 * Places scaffolding from an item. The use handler asks placementPosition for a target cell,
 * checks the held stack, edit permission and world border, then places the block, plays its sound
 * and uses up one item. placementPosition works in one of two ways: from a block that isn't
 * scaffolding it offsets once, and on scaffolding it walks along the column to its first free
 * cell, within seven horizontal steps and the build height from FFDHeightHooks. func_179222_a
 * reuses the same search, so both paths agree on which clicks are valid.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.block.BlockScaffolding;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

public class ItemScaffolding extends ItemBlock {
    public ItemScaffolding(Block block) {
        super(block);
    }

    @Override
    public int getItemBurnTime(ItemStack itemStack) {
        // Fuel time in ticks, a quarter of the 200 ticks one smelt takes.
        return 50;
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // A null from placementPosition means there is no legal cell, and it is tested first so
        // the later checks never see a null position.
        BlockPos placePos = this.placementPosition(world, pos, facing, player);
        ItemStack stack = player.func_184586_b(hand);
        if (placePos == null || stack.func_190926_b() || !player.func_175151_a(placePos, facing, stack) || !world.func_175723_af().func_177746_a(placePos)) {
            return EnumActionResult.FAIL;
        }

        // The state is computed at placePos, not the clicked pos, so placement properties match
        // where the block actually lands; 0 is the metadata argument.
        IBlockState placedState = this.field_150939_a.getStateForPlacement(world, placePos, facing, hitX, hitY, hitZ, 0, player, hand);
        if (!this.placeBlockAt(stack, player, world, placePos, facing, hitX, hitY, hitZ, placedState)) {
            return EnumActionResult.FAIL;
        }

        SoundType soundType = this.field_150939_a.getSoundType(placedState, world, placePos, player);
        // Volume and pitch are scaled from the sound type: with volume 1.0 and pitch 1.0 this
        // plays at (1.0 + 1)/2 = 1.0 volume and 0.8 pitch.
        world.func_184133_a(player, placePos, soundType.func_185841_e(), SoundCategory.BLOCKS, (soundType.func_185843_a() + 1.0F) / 2.0F, soundType.func_185847_b() * 0.8F);
        if (!player.field_71075_bZ.field_75098_d) {
            stack.func_190918_g(1);
        }
        return EnumActionResult.SUCCESS;
    }

    /**
     * Returns the cell a click on pos would fill, or null. For a block that isn't scaffolding, the
     * target is pos itself when it is replaceable, otherwise its neighbour on facing, and it must
     * be inside the build height, replaceable, and have BlockScaffolding.distance below 7.
     */
    public BlockPos placementPosition(World world, BlockPos pos, EnumFacing facing, EntityPlayer player) {
        Block sourceBlock = world.func_180495_p(pos).func_177230_c();
        if (sourceBlock != this.field_150939_a) {
            BlockPos targetPos = sourceBlock.func_176200_f(world, pos) ? pos : pos.func_177972_a(facing);
            return !FFDHeightHooks.isOutsideBuildHeight(world, targetPos)
                    && world.func_180495_p(targetPos).func_177230_c().func_176200_f(world, targetPos)
                    && BlockScaffolding.distance(world, targetPos) < 7 ? targetPos : null;
        }

        // Clicking existing scaffolding extends it: upward by default, along the look direction when clicking the top,
        // or along the clicked face while sneaking.
        boolean placingArea = new AxisAlignedBB(pos).func_72318_a(player.func_174824_e(1.0F));
        // Example: a player who isn't sneaking extends upward after clicking a side face, and
        // toward their horizontal facing after clicking the top; a sneaking player uses the
        // clicked face, reversed when their eye is inside the clicked block.
        EnumFacing direction = player.func_70093_af()
                ? (placingArea ? facing.func_176734_d() : facing)
                : (facing == EnumFacing.UP ? player.func_174811_aO() : EnumFacing.UP);

        BlockPos cursor = pos.func_177972_a(direction);
        int maxDistance = 7;
        int distance = 0;
        // Only horizontal steps count toward maxDistance, so a vertical walk goes on until the
        // height limit or a cell that isn't scaffolding.
        while (distance < maxDistance && !FFDHeightHooks.isOutsideBuildHeight(world, cursor)) {
            IBlockState state = world.func_180495_p(cursor);
            if (state.func_177230_c() != this.field_150939_a) {
                // The first cell that isn't scaffolding ends the walk: a replaceable one is
                // returned, and anything else blocks placement instead of being skipped.
                return state.func_177230_c().func_176200_f(world, cursor) ? cursor : null;
            }
            cursor = cursor.func_177972_a(direction);
            if (direction.func_176740_k().func_176722_c()) {
                distance++;
            }
        }

        // Reached only when the loop ran out; the message shows the highest buildable Y,
        // maxYExclusive minus 1, and is sent only when field_72995_K is false.
        if (!world.field_72995_K && cursor.func_177956_o() >= FFDHeightHooks.maxYExclusive(world)) {
            player.func_146105_b(new TextComponentTranslation("build.tooHigh", new Object[] {FFDHeightHooks.maxYExclusive(world) - 1})
                    .func_150255_a(new Style().func_150238_a(TextFormatting.RED)), true);
        }
        return null;
    }

    @Override
    public boolean func_179222_a(World world, BlockPos pos, EnumFacing side, EntityPlayer player, ItemStack stack) {
        // Sharing placementPosition keeps this check in step with func_180614_a, including the
        // too-high message.
        return this.placementPosition(world, pos, side, player) != null;
    }
}
