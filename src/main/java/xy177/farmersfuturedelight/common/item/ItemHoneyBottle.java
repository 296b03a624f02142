/*
 * Honey bottle is a drinkable food worth 6 hunger and 0.1 saturation that stacks to 16 and takes
 * 40 ticks to drink. Use always starts drinking. When drinking ends, the food is applied, poison
 * is removed on the server and a glass bottle is given back to non-creative players. The same
 * bottle is also the item's crafting container.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.MobEffects;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDItems;

public class ItemHoneyBottle extends ItemFood {
    public ItemHoneyBottle() {
        super(6, 0.1F, false);
        func_77625_d(16);
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.DRINK;
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        return 40;
    }

    @Override
    public boolean hasContainerItem(ItemStack stack) {
        return true;
    }

    @Override
    public ItemStack getContainerItem(ItemStack stack) {
        // A fresh glass bottle is left behind when the item is used in crafting.
        return new ItemStack(Items.field_151069_bo);
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        // Drinking starts without checking hunger, so honey can be drunk at full food.
        player.func_184598_c(hand);
        return new ActionResult<>(EnumActionResult.SUCCESS, player.func_184586_b(hand));
    }

    @Override
    public ItemStack func_77654_b(ItemStack stack, World world, EntityLivingBase consumer) {
        // The parent applies the food and shrinks the stack.
        ItemStack result = super.func_77654_b(stack, world, consumer);
        if (!world.field_72995_K) consumer.func_184589_d(MobEffects.field_76436_u);
        if (consumer instanceof EntityPlayer && ((EntityPlayer)consumer).field_71075_bZ.field_75098_d) return result;
        // When the last bottle is drunk, the empty stack is replaced by the glass bottle.
        if (result.func_190926_b()) return new ItemStack(Items.field_151069_bo);
        ItemStack bottle = new ItemStack(Items.field_151069_bo);
        // With honey left, the bottle goes to the inventory or is dropped when the inventory is
        // full.
        if (consumer instanceof EntityPlayer && !((EntityPlayer)consumer).field_71075_bZ.field_75098_d && !((EntityPlayer)consumer).field_71071_by.func_70441_a(bottle)) {
            ((EntityPlayer)consumer).func_71019_a(bottle, false);
        }
        return result;
    }

    @Override
    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        // When honey is disabled, the item is absent from every tab.
        if (FFDItems.isHoneyEnabled()) super.func_150895_a(tab, items);
    }
}
