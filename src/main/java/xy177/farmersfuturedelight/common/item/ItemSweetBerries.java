/*
 * Sweet berries are a food worth 2 hunger and 0.1 saturation. Used on the top face of a block,
 * they plant a sweet berry bush above it instead of being eaten.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDGrowthSounds;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class ItemSweetBerries extends ItemFood {
    public ItemSweetBerries() {
        super(2, 0.1F, false);
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Planted like a seed: on the top of ground the bush can stay on, as a young bush.
        BlockPos target = pos.func_177984_a();
        ItemStack stack = player.func_184586_b(hand);
        // Fails unless the top face was clicked, the player may edit the spot above, that spot is
        // air and the bush can stay there.
        if (facing != EnumFacing.UP || !player.func_175151_a(target, facing, stack) || !world.func_175623_d(target) || !FFDBlocks.SWEET_BERRY_BUSH.func_176196_c(world, target)) {
            return EnumActionResult.FAIL;
        }
        world.func_180501_a(target, FFDBlocks.SWEET_BERRY_BUSH.func_176223_P(), 11);
        FFDGrowthSounds.onPlant(true, world, pos, player);
        // One berry is used up whatever the player's game mode.
        stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }
}
