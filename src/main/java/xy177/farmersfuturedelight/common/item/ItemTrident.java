package xy177.farmersfuturedelight.common.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatList;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.common.util.EnumHelper;

import xy177.farmersfuturedelight.common.entity.EntityThrownTrident;

/**
 * Trident: a single, damageable melee weapon that wears one point for each hit. Held in use like
 * a spear and released after at least 10 ticks, it is thrown and wears one point.
 */
public class ItemTrident extends Item {
    /**
     * A use action of its own, added to EnumAction as FFD_SPEAR.
     */
    public static final EnumAction SPEAR = EnumHelper.addAction("FFD_SPEAR");

    public ItemTrident() {
        func_77625_d(1);
        // 250 uses before it breaks.
        func_77656_e(250);
    }

    @Override
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        stack.func_77972_a(1, attacker);
        return true;
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack) {
        return SPEAR;
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        // 72000 ticks means the trident is held until it is released. Ticks used is 72000 minus
        // timeLeft.
        return 72000;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        // A trident one point from breaking is not thrown.
        if (stack.func_77952_i() >= stack.func_77958_k() - 1) return new ActionResult<>(EnumActionResult.FAIL, stack);
        player.func_184598_c(hand);
        return new ActionResult<>(EnumActionResult.SUCCESS, stack);
    }

    @Override
    public void func_77615_a(ItemStack stack, World world, EntityLivingBase user, int timeLeft) {
        // Fewer than 10 ticks of use throws nothing: timeLeft 71995 is 5 ticks.
        if (!(user instanceof EntityPlayer) || func_77626_a(stack) - timeLeft < 10) return;
        EntityPlayer player = (EntityPlayer) user;
        // Only the server wears the stack and spawns the trident; the use stat is counted on both
        // sides.
        if (!world.field_72995_K) {
            stack.func_77972_a(1, player);
            // The entity gets the stack after it has worn one point.
            EntityThrownTrident trident = new EntityThrownTrident(world, player, stack);
            Vec3d look = player.func_70040_Z();
            // Launched along the look direction at speed 2.5 with spread 1.
            trident.func_70186_c(look.field_72450_a, look.field_72448_b, look.field_72449_c, 2.5F, 1.0F);
            // A creative player's trident stays in the inventory, so the thrown one can't be picked up as a second.
            if (player.field_71075_bZ.field_75098_d) trident.field_70251_a = EntityArrow.PickupStatus.CREATIVE_ONLY;
            world.func_72838_d(trident);
            // Removed from the inventory only after the trident is in the world; creative players
            // keep it.
            if (!player.field_71075_bZ.field_75098_d) player.field_71071_by.func_184437_d(stack);
        }
        player.func_71029_a(StatList.func_188057_b(this));
    }
}
