/*
 * Netherite shovel listed in the mod's creative tab. Its attribute map for each queried slot is
 * rebuilt by NetheriteItemAttributes.apply using 6.5 and -3.0.
 */
package xy177.farmersfuturedelight.common.item;

import com.google.common.collect.Multimap;

import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemSpade;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class ItemNetheriteShovel extends ItemSpade implements INetheriteItem
{
   public ItemNetheriteShovel( ToolMaterial material )
   {
      super( material );
      func_77637_a( FFDCreativeTab.INSTANCE );
   }

   @Override
   public Multimap<String, AttributeModifier> func_111205_h( EntityEquipmentSlot slot )
   {
      // The parent's map for the slot is handed to apply, so whatever the parent supplies is the
      // starting point.
      return NetheriteItemAttributes.apply( super.func_111205_h( slot ), slot, 6.5D, -3.0D );
   }
}
