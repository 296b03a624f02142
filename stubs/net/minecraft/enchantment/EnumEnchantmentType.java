// Stand-in for Minecraft 1.12.2's net.minecraft.enchantment.EnumEnchantmentType: only what the mod calls, doing the least that lets it run.
package net.minecraft.enchantment;

import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.inventory.EntityEquipmentSlot;

public enum EnumEnchantmentType {
    ALL,
    ARMOR,
    ARMOR_FEET,
    ARMOR_LEGS,
    ARMOR_CHEST,
    ARMOR_HEAD,
    WEAPON,
    DIGGER,
    FISHING_ROD,
    BREAKABLE,
    BOW,
    WEARABLE;

    public boolean canEnchantItem(Item item) {
        if (this == ALL) return true;
        if (item instanceof ItemArmor) {
            EntityEquipmentSlot slot = ((ItemArmor) item).field_77881_a;
            return this == ARMOR || this == WEARABLE
                || this == ARMOR_FEET && slot == EntityEquipmentSlot.FEET
                || this == ARMOR_LEGS && slot == EntityEquipmentSlot.LEGS
                || this == ARMOR_CHEST && slot == EntityEquipmentSlot.CHEST
                || this == ARMOR_HEAD && slot == EntityEquipmentSlot.HEAD;
        }
        // Items other than armor fail every type but ALL here. Minecraft also matches swords,
        // tools, bows, fishing rods and damageable items.
        return false;
    }
}
