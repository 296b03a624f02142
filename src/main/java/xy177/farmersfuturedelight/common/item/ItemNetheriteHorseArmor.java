/*
 * Netherite horse armor limited to one per stack and listed in the mod's creative tab. It reports
 * a horse armor type that is added to the enum with strength 15 and returns no texture path.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.passive.HorseArmorType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.EnumHelper;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class ItemNetheriteHorseArmor extends Item implements INetheriteItem
{
   /**
    * Built once when the class loads and shared by every stack. null is passed as the texture and
    * 15 as the armor strength.
    */
   private static final HorseArmorType ARMOR_TYPE = EnumHelper.addHorseArmor( "FFD_NETHERITE", null, 15 );

   public ItemNetheriteHorseArmor()
   {
      func_77625_d( 1 );
      func_77637_a( FFDCreativeTab.INSTANCE );
   }

   @Override
   public HorseArmorType getHorseArmorType( ItemStack stack )
   {
      return ARMOR_TYPE;
   }

   @Override
   public String getHorseArmorTexture( EntityLiving wearer, ItemStack stack )
   {
      return null;
   }
}
