package xy177.farmersfuturedelight.common.registry;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.ItemStack;

/**
 * The mod's enchantments, and the crossbow levels its crossbow reads.
 */
public final class FFDEnchantments {
    public static Enchantment SOUL_SPEED;
    public static Enchantment SWIFT_SNEAK;
    public static Enchantment QUICK_CHARGE;
    public static Enchantment MULTISHOT;
    public static Enchantment PIERCING;

    private FFDEnchantments() {
    }

    public static int getQuickCharge(ItemStack stack) {
        return 0;
    }

    public static int getMultishot(ItemStack stack) {
        return 0;
    }

    public static int getPiercing(ItemStack stack) {
        return 0;
    }
}
