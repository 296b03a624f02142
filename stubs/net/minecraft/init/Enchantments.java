// Stand-in for Minecraft 1.12.2's net.minecraft.init.Enchantments: only what the mod calls, doing the least that lets it run.
package net.minecraft.init;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnumEnchantmentType;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** The vanilla enchantments the mod names, registered under their game names. */
public class Enchantments {
    public static final Enchantment field_185302_k = register("sharpness", Enchantment.Rarity.COMMON, EnumEnchantmentType.WEAPON, 5, EntityEquipmentSlot.MAINHAND);
    public static final Enchantment field_185305_q = register("efficiency", Enchantment.Rarity.COMMON, EnumEnchantmentType.DIGGER, 5, EntityEquipmentSlot.MAINHAND);
    public static final Enchantment field_185306_r = register("silk_touch", Enchantment.Rarity.VERY_RARE, EnumEnchantmentType.DIGGER, 1, EntityEquipmentSlot.MAINHAND);
    public static final Enchantment field_185308_t = register("fortune", Enchantment.Rarity.RARE, EnumEnchantmentType.DIGGER, 3, EntityEquipmentSlot.MAINHAND);
    public static final Enchantment field_190940_C = register("vanishing_curse", Enchantment.Rarity.VERY_RARE, EnumEnchantmentType.ALL, 1, EntityEquipmentSlot.values());

    private static Enchantment register(String name, Enchantment.Rarity rarity, EnumEnchantmentType type, int maxLevel, EntityEquipmentSlot... slots) {
        // The game uses dedicated enchantment classes with their own enchantability ranges and
        // item checks; this anonymous Enchantment overrides only the maximum level and keeps every
        // other base-class default.
        Enchantment enchantment = new Enchantment(rarity, type, slots) {
            @Override
            public int func_77325_b() {
                return maxLevel;
            }
        };
        enchantment.setRegistryName(new ResourceLocation("minecraft", name));
        enchantment.func_77322_b(name);
        ForgeRegistries.ENCHANTMENTS.register(enchantment);
        return enchantment;
    }
}
