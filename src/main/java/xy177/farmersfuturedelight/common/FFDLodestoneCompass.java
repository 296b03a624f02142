/*
 * Turns a vanilla Items.field_151111_aL item into a lodestone compass by writing a KEY compound
 * with a block's dimension and coordinates into the item's tag. bind performs that binding for a
 * given position. isBound detects the tag, and name and foil adjust the vanilla name and glint
 * results for bound stacks. target turns the tag back into a position for the current dimension.
 * tick flags the compass as Lost once the block at that position is no longer FFDBlocks.LODESTONE,
 * after which target returns null.
 */
package xy177.farmersfuturedelight.common;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class FFDLodestoneCompass {
    private static final String KEY = "FFDLodestone";

    private FFDLodestoneCompass() {}

    public static boolean bind(World world, BlockPos position, EntityPlayer player,
            EnumHand hand) {
        // Returns false for any other held item; when field_72995_K is set it reports true but
        // changes nothing.
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_77973_b() != Items.field_151111_aL) {
            return false;
        }
        if (world.field_72995_K) {
            return true;
        }

        world.func_184133_a(null, position, FFDSounds.LODESTONE_COMPASS_LOCK, SoundCategory.PLAYERS,
                1.0F, 1.0F);
        // A lone compass outside creative is bound in place; otherwise a bound copy is handed out
        boolean singleItem = !player.field_71075_bZ.field_75098_d && stack.func_190916_E() == 1;
        // For example, in survival with a stack of three, a copy of one is bound, the held stack
        // drops to two, and the copy goes to the inventory or is dropped via func_71019_a when it
        // does not fit; in creative the held stack is never reduced.
        ItemStack compass = singleItem ? stack : stack.func_77946_l();
        compass.func_190920_e(1);

        // The tag is built fresh each time, so rebinding a lost compass replaces the record and
        // clears its Lost flag.
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("Dimension", world.field_73011_w.getDimension());
        tag.func_74768_a("X", position.func_177958_n());
        tag.func_74768_a("Y", position.func_177956_o());
        tag.func_74768_a("Z", position.func_177952_p());
        compass.func_77983_a(KEY, tag);

        if (player instanceof EntityPlayerMP) {
            FFDAdvancements.USE_LODESTONE.trigger((EntityPlayerMP) player);
        }
        if (!singleItem) {
            if (!player.field_71075_bZ.field_75098_d) {
                stack.func_190918_g(1);
            }
            if (!player.field_71071_by.func_70441_a(compass)) {
                player.func_71019_a(compass, false);
            }
        }
        return true;
    }

    public static boolean isBound(@Nullable ItemStack stack) {
        // Requires the compass item and a compound under KEY; the null check covers stacks that
        // have never had a tag.
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() == Items.field_151111_aL &&
                stack.func_77978_p() != null && stack.func_77978_p().func_150297_b(KEY, 10);
    }

    public static String name(String vanillaName, @Nullable ItemStack stack) {
        // Swaps in the lodestone compass translation key only for bound stacks; all other stacks
        // keep the vanilla name.
        return isBound(stack) ? "item.farmers_future_delight.lodestone_compass" : vanillaName;
    }

    public static boolean foil(boolean defaultFoil, @Nullable ItemStack stack) {
        return defaultFoil || isBound(stack);
    }

    @Nullable
    public static BlockPos target(ItemStack stack, World world) {
        if (!isBound(stack)) {
            return null;
        }
        NBTTagCompound tag = stack.func_77978_p().func_74775_l(KEY);
        // A lost compass, or one bound in another dimension, has no target.
        if (tag.func_74767_n("Lost") ||
                tag.func_74762_e("Dimension") != world.field_73011_w.getDimension()) {
            return null;
        }
        return new BlockPos(tag.func_74762_e("X"), tag.func_74762_e("Y"), tag.func_74762_e("Z"));
    }

    public static void tick(ItemStack stack, World world, Entity entity) {
        // Runs only when field_72995_K is false, and only for bound compasses carried by a player.
        if (world.field_72995_K || !(entity instanceof EntityPlayer) || !isBound(stack)) {
            return;
        }
        BlockPos target = target(stack, world);
        // Mark the compass as lost once its lodestone is gone
        if (target != null && world.func_175667_e(target) &&
                world.func_180495_p(target).func_177230_c() != FFDBlocks.LODESTONE) {
            // Once Lost is set, target returns null, so later ticks change nothing until the
            // compass is bound again.
            stack.func_77978_p().func_74775_l(KEY).func_74757_a("Lost", true);
        }
    }
}
