/*
 * Drinkable bottle that gives the drinker FFDRaidContent.BAD_OMEN at a level stored in the stack's
 * NBT. create writes the level only when it is nonzero, clamped to 0..4, and amplifier reads it
 * back with the same clamp. Right-click begins a 32-tick drink, and when it finishes, func_77654_b
 * applies the effect, sound and stat on the server. The stack shrinks unless the drinker is a
 * player with the capability flag set. The creative list and the tooltip are both built from
 * create and amplifier, so they always agree with what drinking applies.
 */
package xy177.farmersfuturedelight.common.item;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.EnumAction;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.potion.PotionUtils;
import net.minecraft.stats.StatList;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.registry.FFDRaidContent;

public final class ItemOminousBottle extends Item
{
   /**
    * NBT key that create writes and amplifier reads.
    */
   public static final String AMPLIFIER_TAG = "OminousBottleAmplifier";

   public ItemOminousBottle()
   {
      func_77637_a( CreativeTabs.field_78038_k );
   }

   public static ItemStack create( int amplifier )
   {
      ItemStack stack = new ItemStack( FFDRaidContent.OMINOUS_BOTTLE );
      // A zero level gets no tag at all, and other values are clamped before storing, e.g.
      // create(7) writes 4.
      if( amplifier != 0 )
      {
         NBTTagCompound tag = new NBTTagCompound();
         tag.func_74768_a( AMPLIFIER_TAG, Math.max( 0, Math.min( 4, amplifier ) ) );
         stack.func_77982_d( tag );
      }
      return stack;
   }

   // Amplifier stored on the stack, clamped to 0..4; stacks without a tag read as 0.
   public static int amplifier( ItemStack stack )
   {
      return stack.func_77942_o() ? Math.max( 0, Math.min( 4, stack.func_77978_p().func_74762_e( AMPLIFIER_TAG ) ) ) : 0;
   }

   public EnumRarity func_77613_e( ItemStack stack )
   {
      return EnumRarity.UNCOMMON;
   }

   public EnumAction func_77661_b( ItemStack stack )
   {
      return EnumAction.DRINK;
   }

   public int func_77626_a( ItemStack stack )
   {
      return 32;
   }

   public ActionResult<ItemStack> func_77659_a( World world, EntityPlayer player, EnumHand hand )
   {
      player.func_184598_c( hand );
      // Returns SUCCESS with the held stack untouched; nothing is consumed until func_77654_b.
      return new ActionResult( EnumActionResult.SUCCESS, player.func_184586_b( hand ) );
   }

   public ItemStack func_77654_b( ItemStack stack, World world, EntityLivingBase consumer )
   {
      // The advancement trigger, effect, sound and stat run only where field_72995_K is false.
      if( !world.field_72995_K )
      {
         if( consumer instanceof EntityPlayerMP )
            CriteriaTriggers.field_193138_y.func_193148_a( (EntityPlayerMP)consumer, stack );

         // 120000 ticks is 100 minutes, and the level is the stored amplifier in 0..4.
         consumer.func_70690_d( new PotionEffect( FFDRaidContent.BAD_OMEN, 120000, amplifier( stack ), false, false ) );
         // Pitch is 0.9 plus a random value below 0.1, so it falls between 0.9 and 1.0.
         world.func_184148_a( null, consumer.field_70165_t, consumer.field_70163_u, consumer.field_70161_v, FFDRaidContent.OMINOUS_BOTTLE_DISPOSE, SoundCategory.PLAYERS, 1.0F, 0.9F + world.field_73012_v.nextFloat() * 0.1F );
         if( consumer instanceof EntityPlayer )
            ((EntityPlayer)consumer).func_71029_a( StatList.func_188057_b( this ) );

      }

      // This runs on both sides. A non-player drinker always loses one bottle, and a player keeps
      // it only when the capability flag is set.
      if( !(consumer instanceof EntityPlayer) || !((EntityPlayer)consumer).field_71075_bZ.field_75098_d )
         stack.func_190918_g( 1 );

      // The same stack is returned, shrunk or not, rather than an empty bottle.
      return stack;
   }

   public void func_150895_a( CreativeTabs tab, NonNullList<ItemStack> items )
   {
      // Lists five bottles with levels 0 to 4; level 0 comes from create without a tag.
      if( func_194125_a( tab ) )
         for( int amplifier = 0; amplifier <= 4; amplifier++ )
            items.add( create( amplifier ) );
   }

   @SideOnly( Side.CLIENT )
   public void func_77624_a( ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag )
   {
      ItemStack effects = stack.func_77946_l();
      // The tooltip is built from one BAD_OMEN effect with the same duration and level that
      // drinking applies, so the two always match.
      PotionUtils.func_185184_a( effects, Collections.singletonList( new PotionEffect( FFDRaidContent.BAD_OMEN, 120000, amplifier( stack ), false, false ) ) );
      PotionUtils.func_185182_a( effects, tooltip, 1.0F );
   }
}
