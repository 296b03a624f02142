/*
 * Netherite material item in the mod's creative tab. isBeaconPayment accepts a stack only if it is
 * non-null and its item is FFDItems.NETHERITE_INGOT, whichever item this instance is.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public final class ItemNetheriteComponent extends Item implements INetheriteItem
{
   public ItemNetheriteComponent()
   {
      func_77637_a( FFDCreativeTab.INSTANCE );
   }

   @Override
   public boolean isBeaconPayment( ItemStack stack )
   {
      return stack != null && stack.func_77973_b() == FFDItems.NETHERITE_INGOT;
   }
}
