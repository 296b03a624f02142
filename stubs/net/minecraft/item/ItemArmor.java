// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemArmor: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

import net.minecraft.inventory.EntityEquipmentSlot;

public class ItemArmor extends Item {

    public EntityEquipmentSlot field_77881_a;

    public net.minecraft.inventory.EntityEquipmentSlot func_185083_B_() { return field_77881_a; }  // getEquipmentSlot
    public net.minecraft.item.ItemArmor.ArmorMaterial func_82812_d() { return null; }  // getArmorMaterial

    public enum ArmorMaterial {
        LEATHER, CHAIN, IRON, GOLD, DIAMOND
    }
}
