/*
 * Netherite sword listed in the mod's creative tab. Its attribute map for each queried slot is
 * rebuilt by NetheriteItemAttributes.apply using 8.0 and -2.4.
 */
package xy177.farmersfuturedelight.common.item;

import com.google.common.collect.Multimap;

import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemSword;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class ItemNetheriteSword extends ItemSword implements INetheriteItem
{
   public ItemNetheriteSword( ToolMaterial material )
   {
      super( material );
      func_77637_a( FFDCreativeTab.INSTANCE );
   }

   @Override
   public Multimap<String, AttributeModifier> func_111205_h( EntityEquipmentSlot slot )
   {
      // The parent's map for the slot is handed to apply, so whatever the parent supplies is the
      // starting point.
      return NetheriteItemAttributes.apply( super.func_111205_h( slot ), slot, 8.0D, -2.4D );
   }
}
