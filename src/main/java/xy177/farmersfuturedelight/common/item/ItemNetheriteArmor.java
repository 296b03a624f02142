/*
 * Defines a netherite armor piece that takes its texture from one of two shared layer files and
 * adds knockback resistance when worn in its own slot. getAttributeModifiers starts from the
 * parent's map for the queried slot. Only when that slot equals field_77881_a does it add 0.1
 * under a per-slot id chosen by knockbackUuid.
 */
package xy177.farmersfuturedelight.common.item;

import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class ItemNetheriteArmor extends ItemArmor implements INetheriteItem
{
   /**
    * These ids are constant, so querying the same piece again always yields an identical modifier
    * id.
    */
   private static final UUID BOOTS_KNOCKBACK = UUID.fromString( "d39a168a-2a7d-4a95-b3d0-879d39a00001" );
   private static final UUID LEGGINGS_KNOCKBACK = UUID.fromString( "d39a168a-2a7d-4a95-b3d0-879d39a00002" );
   private static final UUID CHESTPLATE_KNOCKBACK = UUID.fromString( "d39a168a-2a7d-4a95-b3d0-879d39a00003" );
   private static final UUID HELMET_KNOCKBACK = UUID.fromString( "d39a168a-2a7d-4a95-b3d0-879d39a00004" );

   public ItemNetheriteArmor( ArmorMaterial material, EntityEquipmentSlot slot )
   {
      // 0 goes to the renderIndex parameter of ItemArmor; the texture itself comes from
      // getArmorTexture.
      super( material, 0, slot );
      func_77637_a( FFDCreativeTab.INSTANCE );
   }

   @Override
   public String getArmorTexture( ItemStack stack, Entity entity, EntityEquipmentSlot slot, String type )
   {
      // Leggings use layer 2 and every other slot uses layer 1, e.g. LEGS gives
      // netherite_layer_2.png.
      int layer = slot == EntityEquipmentSlot.LEGS ? 2 : 1;
      return "farmers_future_delight:textures/models/armor/netherite_layer_" + layer + ".png";
   }

   @Override
   public Multimap<String, AttributeModifier> getAttributeModifiers( EntityEquipmentSlot slot, ItemStack stack )
   {
      Multimap<String, AttributeModifier> modifiers = super.getAttributeModifiers( slot, stack );
      if( slot == field_77881_a )
         modifiers.put( SharedMonsterAttributes.field_111266_c.func_111108_a(), new AttributeModifier( knockbackUuid(), "Netherite knockback resistance", 0.1D, 0 ) );
      return modifiers;
   }

   // Each armor slot needs its own modifier id so the pieces add up.
   private UUID knockbackUuid()
   {
      switch( this.field_77881_a )
      {
         case FEET:
            return BOOTS_KNOCKBACK;
         case LEGS:
            return LEGGINGS_KNOCKBACK;
         case CHEST:
            return CHESTPLATE_KNOCKBACK;
         // Any slot other than feet, legs and chest falls back to the helmet id, and that includes
         // the head slot.
         default:
            return HELMET_KNOCKBACK;
      }
   }
}
