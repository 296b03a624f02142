/*
 * Replaces the two attack entries of a main-hand modifier map with additive modifiers built from
 * the caller's damage and speed, and returns any other slot's map as it was.
 */
package xy177.farmersfuturedelight.common.item;

import com.google.common.collect.Multimap;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;

/**
 * Extending Item lets the static method use the inherited ids field_111210_e and field_185050_h
 * without qualification.
 */
final class NetheriteItemAttributes extends Item {
    private NetheriteItemAttributes() {
    }

    static Multimap<String, AttributeModifier> apply(Multimap<String, AttributeModifier> modifiers, EntityEquipmentSlot slot, double attackDamage, double attackSpeed) {
        if (slot == EntityEquipmentSlot.MAINHAND) {
            // Clearing both keys first means the new entries replace any earlier modifiers instead
            // of stacking with them.
            modifiers.removeAll(SharedMonsterAttributes.field_111264_e.func_111108_a());
            modifiers.removeAll(SharedMonsterAttributes.field_188790_f.func_111108_a());
            // Operation 0 adds the amount, and the damage is lowered by one: attackDamage 8
            // becomes a +7 modifier, while attackSpeed goes in unchanged.
            modifiers.put(SharedMonsterAttributes.field_111264_e.func_111108_a(), new AttributeModifier(field_111210_e, "Weapon modifier", attackDamage - 1, 0));
            modifiers.put(SharedMonsterAttributes.field_188790_f.func_111108_a(), new AttributeModifier(field_185050_h, "Weapon modifier", attackSpeed, 0));
        }
        return modifiers;
    }
}
