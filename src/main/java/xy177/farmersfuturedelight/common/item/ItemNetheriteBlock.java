/*
 * Item form of a block that carries the INetheriteItem marker and is listed in the mod's creative
 * tab.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class ItemNetheriteBlock extends ItemBlock implements INetheriteItem
{
   public ItemNetheriteBlock( Block block )
   {
      super( block );
      func_77637_a( FFDCreativeTab.INSTANCE );
   }
}
