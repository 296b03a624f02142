/*
 * Glow berries are a food worth 2 hunger and 0.1 saturation that also plant cave vines when used
 * on the underside of a block. The vine goes into the space below the clicked block, which must be
 * air, editable and able to hold a vine, and the feature must be enabled. On the server it places
 * a plant segment if a cave vine already lies below, otherwise a head with a random age. It then
 * plays the placement sound and consumes one berry unless the player is in creative.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.block.BlockCaveVines;
import xy177.farmersfuturedelight.common.block.BlockCaveVinesBase;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public class ItemGlowBerries extends ItemFood {
    public ItemGlowBerries() {
        super(2, 0.1F, false);
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Any other face returns PASS, leaving the item's normal use to run.
        if (facing != EnumFacing.DOWN) return EnumActionResult.PASS;
        BlockPos target = pos.func_177977_b();
        ItemStack stack = player.func_184586_b(hand);
        if (!FFDItems.isGlowBerryEnabled() || !player.func_175151_a(target, facing, stack) || !world.func_175623_d(target) || !FFDBlocks.CAVE_VINES.func_176196_c(world, target)) {
            return EnumActionResult.FAIL;
        }
        if (!world.field_72995_K) {
            // If the block below the target is already a vine, the new block joins it as a plant
            // segment instead of a new head.
            boolean body = BlockCaveVinesBase.isCaveVine(world.func_180495_p(target.func_177977_b()));
            IBlockState state = body ? FFDBlocks.CAVE_VINES_PLANT.func_176223_P() : FFDBlocks.CAVE_VINES.func_176223_P();
            world.func_180501_a(target, state, 3);
            // Only a head gets an age, drawn from 0 to 24 inclusive.
            if (!body) BlockCaveVines.setAge(world, target, world.field_73012_v.nextInt(25));
            SoundType sound = state.func_177230_c().getSoundType(state, world, target, player);
            // Volume is the sound's volume plus one, halved, and pitch is scaled by 0.8. A volume
            // of 1.0 therefore stays 1.0.
            world.func_184133_a(null, target, sound.func_185841_e(), SoundCategory.BLOCKS, (sound.func_185843_a() + 1.0F) / 2.0F, sound.func_185847_b() * 0.8F);
            if (!player.field_71075_bZ.field_75098_d) stack.func_190918_g(1);
        }
        // The client returns SUCCESS without changing the world. The server does the placing.
        return EnumActionResult.SUCCESS;
    }

    @Override
    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        // When glow berries are disabled, no stack is listed in any tab.
        if (FFDItems.isGlowBerryEnabled() && this.func_194125_a(tab)) items.add(new ItemStack(this));
    }
}
