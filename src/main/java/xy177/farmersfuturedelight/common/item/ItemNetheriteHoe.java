/*
 * Netherite hoe listed in the mod's creative tab. Its attribute map for each queried slot comes
 * from NetheriteItemAttributes.apply with 1.0 and 0.0.
 */
package xy177.farmersfuturedelight.common.item;

import com.google.common.collect.Multimap;

import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemHoe;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class ItemNetheriteHoe extends ItemHoe implements INetheriteItem
{
   public ItemNetheriteHoe( ToolMaterial material )
   {
      super( material );
      func_77637_a( FFDCreativeTab.INSTANCE );
   }

   @Override
   public Multimap<String, AttributeModifier> func_111205_h( EntityEquipmentSlot slot )
   {
      // The hoe passes 0.0 as the second value, where the other netherite tools in this document
      // pass negative values.
      return NetheriteItemAttributes.apply( super.func_111205_h( slot ), slot, 1.0D, 0.0D );
   }
}
