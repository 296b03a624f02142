/*
 * Makes a single-stack item that is held in use for up to 1200 ticks. Starting use plays the open
 * sound and records a stat, and each use tick hands an EntityPlayerMP user to
 * FFDAdvancements.checkSpyglassTarget. Releasing early and running the full duration both end in
 * playStopSound. Sounds and stats happen only when field_72995_K is false.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatList;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class ItemSpyglass extends Item {
    public ItemSpyglass() {
        this.func_77625_d(1);
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        // Caps one use at 1200 ticks; when it runs out, func_77654_b plays the same stop sound as
        // releasing.
        return 1200;
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack) {
        // NONE gives no built-in use animation.
        return EnumAction.NONE;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack itemstack = player.func_184586_b(hand);
        player.func_184598_c(hand);
        if (!world.field_72995_K) {
            // A null player argument sends the sound to everyone nearby, the user included.
            world.func_184133_a(null, player.func_180425_c(), FFDSounds.SPYGLASS_USE, SoundCategory.PLAYERS, 1.0F, 1.0F);
            player.func_71029_a(StatList.func_188057_b(this));
        }
        return new ActionResult<>(EnumActionResult.SUCCESS, itemstack);
    }

    @Override
    public void func_77615_a(ItemStack stack, World world, EntityLivingBase entityLiving, int timeLeft) {
        playStopSound(world, entityLiving);
    }

    @Override
    public ItemStack func_77654_b(ItemStack stack, World world, EntityLivingBase entityLiving) {
        playStopSound(world, entityLiving);
        // Returning the same stack means finishing use consumes nothing.
        return stack;
    }

    @Override
    public void onUsingTick(ItemStack stack, EntityLivingBase player, int count) {
        // Only EntityPlayerMP users reach the advancement check, so client ticks and non-player
        // users skip it.
        if (player instanceof EntityPlayerMP) {
            FFDAdvancements.checkSpyglassTarget((EntityPlayerMP) player);
        }
    }

    private static void playStopSound(World world, EntityLivingBase entityLiving) {
        if (!world.field_72995_K) {
            world.func_184133_a(null, entityLiving.func_180425_c(), FFDSounds.SPYGLASS_STOP_USING, SoundCategory.PLAYERS, 1.0F, 1.0F);
        }
    }
}
