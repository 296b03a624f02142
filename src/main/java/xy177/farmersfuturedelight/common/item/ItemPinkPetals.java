/*
 * Block item for pink petals that first tries StackableBlockItemPlacement.tryStack to add a petal
 * to an existing patch, and falls back to normal block placement on PASS. The client-side check
 * mirrors this. It accepts the click when func_70093_af is false and a patch below four petals
 * sits at the clicked or target position, or when the parent check allows it.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.block.BlockPinkPetals;

public final class ItemPinkPetals extends ItemBlock
{
   public ItemPinkPetals( BlockPinkPetals block )
   {
      super( block );
      // Copies the block's registry name, so the item and the block share one id.
      setRegistryName( block.getRegistryName() );
   }

   // Adds a petal to an existing patch first, otherwise places normally.
   @Override
   public EnumActionResult func_180614_a( EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ )
   {
      // The 4 matches the limit in canStack. PASS falls through to normal placement, and any other
      // result is returned unchanged.
      EnumActionResult result = StackableBlockItemPlacement.tryStack( player, world, pos, side, hand, field_150939_a, BlockPinkPetals.AMOUNT, 4, 11 );
      return result == EnumActionResult.PASS ? super.func_180614_a( player, world, pos, hand, side, hitX, hitY, hitZ ) : result;
   }

   @SideOnly( Side.CLIENT )
   @Override
   public boolean func_179222_a( World world, BlockPos pos, EnumFacing side, EntityPlayer player, ItemStack stack )
   {
      IBlockState state = world.func_180495_p( pos );
      // target is pos itself when the clicked block's func_176200_f is true, otherwise it is the
      // neighbour on the clicked side.
      BlockPos target = state.func_177230_c().func_176200_f( world, pos ) ? pos : pos.func_177972_a( side );
      // && binds tighter than ||, so the func_70093_af test gates only the stacking checks, and
      // the parent check can still allow placement on its own.
      return !player.func_70093_af() && (canStack( state ) || canStack( world.func_180495_p( target ) )) || super.func_179222_a( world, pos, side, player, stack );
   }

   private boolean canStack( IBlockState state )
   {
      // A patch with fewer than 4 petals can take another one; a full patch of 4 returns false.
      return state.func_177230_c() == field_150939_a && state.func_177229_b( BlockPinkPetals.AMOUNT ).intValue() < 4;
   }
}
