/*
 * Armor layer loaded from baby/<kind>_armor_<slot name>.json that never runs its own posing. Each
 * render copies the parent's current pose offsets, shows only the parts for its slot, and draws
 * the tree, so the parent must be posed earlier that frame.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.entity.Entity;
import net.minecraft.inventory.EntityEquipmentSlot;

public final class ModelModernBabyArmor extends ModelModernBaby {
    private final ModelModernBaby parent;
    private final EntityEquipmentSlot slot;

    public ModelModernBabyArmor(final String kind, final EntityEquipmentSlot slot,
            final ModelModernBaby parent) {
        super(kind + "_armor_" + slot.func_188450_d());
        this.parent = parent;
        this.slot = slot;
    }

    @Override
    public void func_78088_a(final Entity html,
            final float limbSwing,
            final float limbSwingAmount,
            final float ageInTicks,
            final float netHeadYaw,
            final float headPitch,
            final float scale) {
        this.copyPose(this.parent);
        // Show only the parts covered by this armor slot.
        this.field_78116_c.field_78806_j = this.slot == EntityEquipmentSlot.HEAD;
        this.field_78115_e.field_78806_j = this.slot == EntityEquipmentSlot.CHEST;
        this.field_178723_h.field_78806_j = this.slot == EntityEquipmentSlot.CHEST;
        this.field_178724_i.field_78806_j = this.slot == EntityEquipmentSlot.CHEST;
        this.field_178721_j.field_78806_j =
                this.slot == EntityEquipmentSlot.LEGS || this.slot == EntityEquipmentSlot.FEET;
        this.field_178722_k.field_78806_j = this.field_178721_j.field_78806_j;
        // inner_body and waist show only for leggings. A model without them writes to the undrawn
        // empty part.
        this.part("inner_body").field_78806_j = this.slot == EntityEquipmentSlot.LEGS;
        this.part("waist").field_78806_j = this.slot == EntityEquipmentSlot.LEGS;
        this.renderPrepared(scale);
    }
}
