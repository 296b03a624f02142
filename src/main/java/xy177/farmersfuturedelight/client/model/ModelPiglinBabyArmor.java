/*
 * Draws one armour slot on a baby piglin: it copies the current pose from a ModelPiglin onto this
 * model's parts and shows only the parts that slot covers.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.Entity;
import net.minecraft.inventory.EntityEquipmentSlot;

public final class ModelPiglinBabyArmor extends ModelModernBaby {
    private final ModelPiglin parent;
    private final EntityEquipmentSlot slot;

    public ModelPiglinBabyArmor(ModelPiglin parent, EntityEquipmentSlot slot) {
        super("zombie_pigman_armor_" + slot.func_188450_d());
        this.parent = parent;
        this.slot = slot;
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale) {
        // Angles are copied on every render, so parent must already be posed for this frame, or
        // the armour lags behind the piglin.
        ModelBiped.func_178685_a(parent.field_78116_c, field_78116_c);
        ModelBiped.func_178685_a(parent.field_78115_e, field_78115_e);
        ModelBiped.func_178685_a(parent.field_178723_h, field_178723_h);
        ModelBiped.func_178685_a(parent.field_178724_i, field_178724_i);
        ModelBiped.func_178685_a(parent.field_178721_j, field_178721_j);
        ModelBiped.func_178685_a(parent.field_178722_k, field_178722_k);

        // HEAD shows field_78116_c, CHEST shows field_78115_e and both arms, and LEGS or FEET show
        // both legs. inner_body and waist show only for LEGS.
        field_78116_c.field_78806_j = slot == EntityEquipmentSlot.HEAD;
        field_78115_e.field_78806_j = slot == EntityEquipmentSlot.CHEST;
        field_178723_h.field_78806_j = slot == EntityEquipmentSlot.CHEST;
        field_178724_i.field_78806_j = slot == EntityEquipmentSlot.CHEST;
        field_178721_j.field_78806_j = slot == EntityEquipmentSlot.LEGS || slot == EntityEquipmentSlot.FEET;
        field_178722_k.field_78806_j = field_178721_j.field_78806_j;

        part("inner_body").field_78806_j = slot == EntityEquipmentSlot.LEGS;
        part("waist").field_78806_j = slot == EntityEquipmentSlot.LEGS;

        renderPrepared(scale);
    }
}
