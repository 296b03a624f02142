/*
 * Goat horn item with eight instrument variants kept in item damage: the damage, taken modulo
 * eight, picks both the name suffix and the sound. Right-clicking starts a 140-tick use, plays
 * that sound at the player, sets the cooldown and counts a use.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatList;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * Goat horn. The instrument (0 to 7) is stored as item damage; blowing the horn plays its sound,
 * heard 256 blocks away, and puts it on a seven second cooldown.
 */
public class ItemGoatHorn extends Item {
    /**
     * This order must line up with FFDSounds.GOAT_HORN_SOUNDS, since both arrays are indexed by
     * the same damage-modulo-eight value.
     */
    public static final String[] INSTRUMENTS = {"ponder", "sing", "seek", "feel", "admire", "call", "yearn", "dream"};

    public ItemGoatHorn() {
        func_77625_d(1);
        func_77627_a(true);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        // floorMod keeps any damage in range: damage 9 gives 1 ("sing"), and damage -1 gives 7
        // ("dream").
        return super.func_77667_c(stack) + "." + INSTRUMENTS[Math.floorMod(stack.func_77960_j(), INSTRUMENTS.length)];
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        return 140;
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.BOW;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        player.func_184598_c(hand);
        world.func_184148_a(player, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                FFDSounds.GOAT_HORN_SOUNDS[Math.floorMod(stack.func_77960_j(), INSTRUMENTS.length)], SoundCategory.RECORDS, 16.0F, 1.0F);
        // 140 ticks is seven seconds at 20 ticks a second, the same length as the use duration
        // above.
        player.func_184811_cZ().func_185145_a(this, 140);
        player.func_71029_a(StatList.func_188057_b(this));
        return new ActionResult<>(EnumActionResult.SUCCESS, stack);
    }
}
