package xy177.farmersfuturedelight.common.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Trident: a single, damageable melee weapon that wears one point for each hit.
 */
public class ItemTrident extends Item {
    public ItemTrident() {
        func_77625_d(1);
        func_77656_e(250);
    }

    @Override
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        stack.func_77972_a(1, attacker);
        return true;
    }
}
