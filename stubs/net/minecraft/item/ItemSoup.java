// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemSoup: a bowl of food that gives the bowl back.
package net.minecraft.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Items;
import net.minecraft.world.World;

public class ItemSoup extends ItemFood {
    public ItemSoup(int healAmount) {
        super(healAmount, false);
        func_77625_d(1);
    }

    @Override
    public ItemStack func_77654_b(ItemStack stack, World world, EntityLivingBase entity) {
        super.func_77654_b(stack, world, entity);
        return new ItemStack(Items.field_151054_z);
    }
}
