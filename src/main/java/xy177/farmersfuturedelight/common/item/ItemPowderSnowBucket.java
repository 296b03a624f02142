/*
 * Single-stack bucket that places the powder snow block on right-click and hands back
 * Items.field_151133_ar, which is also its container item. func_180614_a resolves the block
 * through FFDItems.effectiveBlock and picks the clicked or adjacent position. It then checks the
 * held stack, the player and the world, sets the state, runs the block's placement hook and plays
 * the emptying sound. On the server, unless the player's capability flag is set, it swaps the held
 * stack for an empty bucket.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class ItemPowderSnowBucket extends Item
{
   public ItemPowderSnowBucket()
   {
      func_77625_d( 1 );
      func_77642_a( Items.field_151133_ar );
   }

   @Override
   @SideOnly( Side.CLIENT )
   public void func_150895_a( CreativeTabs tab, NonNullList<ItemStack> items )
   {
      if( func_194125_a( tab ) )
         items.add( new ItemStack( this ) );
   }

   @Override
   public EnumActionResult func_180614_a( EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ )
   {
      Block powderSnow = FFDItems.effectiveBlock( FFDBlocks.POWDER_SNOW );
      // A null block from effectiveBlock makes every use fail without touching the world.
      if( powderSnow == null )
         return EnumActionResult.FAIL;
      // Place into the clicked block only when it is replaceable and not powder snow already.
      IBlockState clickedState = world.func_180495_p( pos );
      if( clickedState.func_177230_c() == powderSnow || !clickedState.func_177230_c().func_176200_f( world, pos ) )
         pos = pos.func_177972_a( facing );
      ItemStack stack = player.func_184586_b( hand );
      // Three gates must pass: the held stack is non-empty, func_175151_a allows this player at
      // pos, and func_190527_a accepts the block there. Failing any of them returns FAIL.
      if( !stack.func_190926_b() && player.func_175151_a( pos, facing, stack ) && world.func_190527_a( powderSnow, pos, true, facing, player ) )
      {
         IBlockState placementState = powderSnow.getStateForPlacement( world, pos, facing, hitX, hitY, hitZ, stack.func_77960_j(), player, hand );
         // A false return stops here, before the hook, the sound or the bucket swap.
         if( !world.func_180501_a( pos, placementState, 11 ) )
            return EnumActionResult.FAIL;
         // The state is re-read, so the hook receives what is actually at pos and is skipped if
         // that is not powder snow.
         IBlockState placedState = world.func_180495_p( pos );
         if( placedState.func_177230_c() == powderSnow )
            powderSnow.func_180633_a( world, pos, placedState, player, stack );
         // The sound plays on both sides, while the bucket swap below happens only where
         // field_72995_K is false.
         world.func_184133_a( player, pos, FFDSounds.BUCKET_EMPTY_POWDER_SNOW, SoundCategory.BLOCKS, 1.0F, 1.0F );
         if( !world.field_72995_K && !player.field_71075_bZ.field_75098_d )
            player.func_184611_a( hand, new ItemStack( Items.field_151133_ar ) );
         return EnumActionResult.SUCCESS;
      }
      return EnumActionResult.FAIL;
   }
}
