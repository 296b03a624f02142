/*
 * Creates five enchantment instances when the class loads and registers them all in one call
 * during the enchantment registry event. Three getters read an item stack's level of each crossbow
 * enchantment through the vanilla enchantment helper.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.enchantment.EnchantmentCrossbow;
import xy177.farmersfuturedelight.common.enchantment.EnchantmentSoulSpeed;
import xy177.farmersfuturedelight.common.enchantment.EnchantmentSwiftSneak;

/**
 * The mod's enchantments, and the crossbow levels its crossbow reads.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDEnchantments {
    /**
     * The instances are created in static initializers, so the objects registered later are the
     * same ones the getters look up.
     */
    public static final Enchantment SOUL_SPEED = new EnchantmentSoulSpeed();
    public static final Enchantment SWIFT_SNEAK = new EnchantmentSwiftSneak();
    public static final Enchantment QUICK_CHARGE = new EnchantmentCrossbow("quick_charge", Enchantment.Rarity.UNCOMMON, 3, 12, 20);
    public static final Enchantment MULTISHOT = new EnchantmentCrossbow("multishot", Enchantment.Rarity.RARE, 1, 20, 0);
    public static final Enchantment PIERCING = new EnchantmentCrossbow("piercing", Enchantment.Rarity.COMMON, 4, 1, 10);

    private FFDEnchantments() {
    }

    @SubscribeEvent
    public static void registerEnchantments(RegistryEvent.Register<Enchantment> event) {
        // Registers the exact static instances above; registering new ones would leave the getters
        // asking about objects that are not in the registry.
        event.getRegistry().registerAll(SOUL_SPEED, SWIFT_SNEAK, QUICK_CHARGE, MULTISHOT, PIERCING);
    }

    /**
     * Returns the stack's level of quick charge, or 0 when the stack does not have it.
     */
    public static int getQuickCharge(ItemStack stack) {
        return EnchantmentHelper.func_77506_a(QUICK_CHARGE, stack);
    }

    public static int getMultishot(ItemStack stack) {
        return EnchantmentHelper.func_77506_a(MULTISHOT, stack);
    }

    public static int getPiercing(ItemStack stack) {
        return EnchantmentHelper.func_77506_a(PIERCING, stack);
    }
}
