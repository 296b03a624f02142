/*
 * Netherite axe listed in the mod's creative tab. Its attribute map for each queried slot is
 * rebuilt by NetheriteItemAttributes.apply using 10.0 and -3.0.
 */
package xy177.farmersfuturedelight.common.item;

import com.google.common.collect.Multimap;

import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemAxe;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class ItemNetheriteAxe extends ItemAxe implements INetheriteItem
{
   public ItemNetheriteAxe( ToolMaterial material )
   {
      // 6.0 and -3.0 are passed to the ItemAxe constructor, separately from the values given to
      // apply below.
      super( material, 6.0F, -3.0F );
      func_77637_a( FFDCreativeTab.INSTANCE );
   }

   @Override
   public Multimap<String, AttributeModifier> func_111205_h( EntityEquipmentSlot slot )
   {
      return NetheriteItemAttributes.apply( super.func_111205_h( slot ), slot, 10.0D, -3.0D );
   }
}
