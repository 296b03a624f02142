/*
 * Defines an enchantment for the FEET slot at VERY_RARE rarity, registered as
 * farmers_future_delight:soul_speed and allowed on books. Its overrides return a constant 3, a
 * per-level value of 10 per level, a second value 15 above it, and true from func_185261_e.
 */
package xy177.farmersfuturedelight.common.enchantment;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnumEnchantmentType;
import net.minecraft.inventory.EntityEquipmentSlot;

public final class EnchantmentSoulSpeed extends Enchantment {

    public EnchantmentSoulSpeed() {
        super(Rarity.VERY_RARE, EnumEnchantmentType.ARMOR_FEET, new EntityEquipmentSlot[]{EntityEquipmentSlot.FEET});

        this.setRegistryName("farmers_future_delight", "soul_speed");
        this.func_77322_b("farmers_future_delight.soul_speed");
    }

    public int func_77325_b() {
        return 3;
    }

    public int func_77321_a(int level) {
        return level * 10;
    }

    /**
     * Always exactly 15 above func_77321_a, so level 1 gives 10 and 25 and level 3 gives 30 and
     * 45.
     */
    public int func_77317_b(int level) {
        return this.func_77321_a(level) + 15;
    }

    public boolean func_185261_e() {
        return true;
    }

    public boolean isAllowedOnBooks() {
        return true;
    }
}
