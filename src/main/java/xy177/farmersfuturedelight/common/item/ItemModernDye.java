/*
 * Applies a fixed dye color to a right-clicked sheep, or to the collar of an EntityCat or
 * EntityWolf, and reports whether the click was handled. func_111207_a tests the target type in
 * the order sheep, cat, wolf. Each branch first returns false when the target fails its checks or
 * already has this color. Otherwise it changes the color and calls consume only where
 * field_72995_K of the target's world is false, and returns true in both cases.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;

import xy177.farmersfuturedelight.common.entity.EntityCat;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class ItemModernDye extends Item
{
   /**
    * Set once in the constructor and never changed, so one instance always applies exactly one
    * color.
    */
   private final EnumDyeColor color;

   public ItemModernDye( EnumDyeColor color )
   {
      this.color = color;
   }

   public boolean func_111207_a( ItemStack stack, EntityPlayer player, EntityLivingBase target, EnumHand hand )
   {
      if( target instanceof EntitySheep )
      {
         EntitySheep sheep = (EntitySheep)target;
         // A matching color returns false, so a redundant click neither plays the sound nor uses
         // up dye; the other two calls refuse in the same way.
         if( !sheep.func_70089_S() || sheep.func_175509_cj() == this.color || sheep.func_70892_o() )
            return false;
         // The color change, sound and consumption run only where field_72995_K is false, while
         // the true below is returned on both sides.
         if( !target.field_70170_p.field_72995_K )
         {
            sheep.func_175512_b( this.color );
            target.field_70170_p.func_184148_a( null, target.field_70165_t, target.field_70163_u, target.field_70161_v, FFDSounds.DYE_USE, SoundCategory.PLAYERS, 1.0F, 1.0F );
            consume( stack, player );
         }
         return true;
      }
      if( target instanceof EntityCat )
      {
         EntityCat cat = (EntityCat)target;
         // Cats need both func_70909_n and func_152114_e(player) to hold. Unlike the sheep branch,
         // no sound is played here.
         if( !cat.func_70909_n() || !cat.func_152114_e( player ) || cat.getCollarColor() == this.color )
            return false;
         if( !target.field_70170_p.field_72995_K )
         {
            cat.setCollarColor( this.color );
            consume( stack, player );
         }
         return true;
      }
      if( target instanceof EntityWolf )
      {
         EntityWolf wolf = (EntityWolf)target;
         // These are the same checks as the cat branch, using the wolf's own color getter and
         // setter.
         if( !wolf.func_70909_n() || !wolf.func_152114_e( player ) || wolf.func_175546_cu() == this.color )
            return false;
         if( !target.field_70170_p.field_72995_K )
         {
            wolf.func_175547_a( this.color );
            consume( stack, player );
         }
         return true;
      }
      // Any other entity type returns false without spending dye.
      return false;
   }

   // Creative players keep their dye.
   private static void consume( ItemStack stack, EntityPlayer player )
   {
      if( !player.field_71075_bZ.field_75098_d )
         stack.func_190918_g( 1 );
   }
}
