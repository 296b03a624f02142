/*
 * Makes a 100-durability item for boosting a ridden EntityStrider. Use counts only when
 * field_72995_K is false, the rider's mount is a strider that passes func_82171_bF, and boost()
 * accepts. Such a use costs one durability point and triggers RIDE_STRIDER for an EntityPlayerMP,
 * and a worn-out item becomes a fishing rod with the old NBT. Every other use records a stat and
 * returns PASS.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.stats.StatList;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.entity.EntityStrider;

public final class ItemWarpedFungusOnAStick extends Item {
    public ItemWarpedFungusOnAStick() {
        this.func_77625_d(1);
        this.func_77656_e(100);
    }

    @Override
    public boolean func_77662_d() {
        return true;
    }

    @Override
    public boolean func_77629_n_() {
        return true;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (!world.field_72995_K
                && player.func_184187_bx() instanceof EntityStrider
                && ((EntityStrider) player.func_184187_bx()).func_82171_bF()
                && ((EntityStrider) player.func_184187_bx()).boost()) {
            // The NBT is copied before damage is applied, because damage can empty the stack and
            // the replacement rod still needs the tag; it is null when the stack had none.
            NBTTagCompound tag = stack.func_77942_o() ? stack.func_77978_p().func_74737_b() : null;
            stack.func_77972_a(1, player);
            if (player instanceof EntityPlayerMP) {
                FFDAdvancements.RIDE_STRIDER.trigger((EntityPlayerMP) player);
            }
            // A worn-out stick turns back into a plain fishing rod, keeping its NBT.
            if (stack.func_190926_b() || stack.func_77952_i() >= stack.func_77958_k()) {
                stack = new ItemStack(Items.field_151112_aM);
                stack.func_77982_d(tag);
            }
            return new ActionResult<>(EnumActionResult.SUCCESS, stack);
        }

        player.func_71029_a(StatList.func_188057_b(this));
        // PASS leaves the click to other handlers rather than claiming it.
        return new ActionResult<>(EnumActionResult.PASS, stack);
    }
}
