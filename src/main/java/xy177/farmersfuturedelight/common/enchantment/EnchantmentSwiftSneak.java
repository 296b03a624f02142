/*
 * Defines a VERY_RARE enchantment for the LEGS slot, registered as
 * farmers_future_delight:swift_sneak, with values of 25 per level and a second value a constant 50
 * above them. Static helpers pick a random registry entry other than this enchantment, and turn
 * the level found on a player's LEGS item into a speed multiplier.
 */
package xy177.farmersfuturedelight.common.enchantment;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.EnumEnchantmentType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.registry.RegistryNamespaced;

import xy177.farmersfuturedelight.common.registry.FFDEnchantments;

public final class EnchantmentSwiftSneak extends Enchantment {

    public EnchantmentSwiftSneak() {
        super(Rarity.VERY_RARE, EnumEnchantmentType.ARMOR_LEGS, new EntityEquipmentSlot[]{EntityEquipmentSlot.LEGS});
        this.setRegistryName("farmers_future_delight", "swift_sneak");
        this.func_77322_b("farmers_future_delight.swift_sneak");
    }

    @Override
    public int func_77325_b() {
        return 3;
    }

    @Override
    public int func_77321_a(int enchantmentLevel) {
        return 25 * enchantmentLevel;
    }

    @Override
    public int func_77317_b(int enchantmentLevel) {
        // The second value is always 50 above the first, so level 1 gives 25 and 75 and level 3
        // gives 75 and 125.
        return 50 + this.func_77321_a(enchantmentLevel);
    }

    @Override
    public boolean func_185261_e() {
        return true;
    }

    // All registered enchantments except Swift Sneak itself
    public static Iterator<Enchantment> discoverable(RegistryNamespaced<ResourceLocation, Enchantment> registry) {
        return Iterators.filter(registry.iterator(), enchantment -> {
            return !(enchantment instanceof EnchantmentSwiftSneak);
        });
    }

    /**
     * Copies the filtered registry into a list and picks one entry uniformly at random. If no
     * entry other than Swift Sneak exists, the list is empty and nextInt(0) throws
     * IllegalArgumentException. The result is typed Object, so callers must cast it.
     */
    public static Object randomTrade(RegistryNamespaced<ResourceLocation, Enchantment> registry, Random rand) {
        List<Enchantment> list = Lists.newArrayList(discoverable(registry));
        return list.get(rand.nextInt(list.size()));
    }

    // Sneaking speed multiplier from the leggings' Swift Sneak level, clamped to [0, 1]
    public static float sneakingSpeed(EntityPlayer player) {
        int level = EnchantmentHelper.func_77506_a(FFDEnchantments.SWIFT_SNEAK, player.func_184582_a(EntityEquipmentSlot.LEGS));
        // The value starts at 0.3 and adds 0.15 per level. Level 0 gives 0.3, level 3 gives 0.75
        // and level 4 gives 0.9. The upper clamp only applies from level 5, where 0.3 + 0.75 =
        // 1.05 becomes 1.0.
        return MathHelper.func_76131_a(0.3F + 0.15F * (float) level, 0.0F, 1.0F);
    }
}
