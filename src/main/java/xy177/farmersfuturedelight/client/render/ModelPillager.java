/*
 * Poses and draws the pillager model. It keeps the inherited illager parts but rebuilds
 * field_191218_b, and it sets the angles of several parts from the state of the EntityPillager on
 * each frame. The per-frame hook stores partialTicks before the render method runs. The render
 * method then calls the pose method and draws six parts, so the stored value feeds the crossbow
 * charge progress. The pose method zeroes two values, lets the parent pose run, and then applies
 * charging, bow or crossed angles in that order of priority.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelIllager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.AbstractIllager;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.item.ItemCrossbow;

@SideOnly(Side.CLIENT)
public class ModelPillager extends ModelIllager {
    private float partialTicks;

    public ModelPillager() {
        super(0.0F, 0.0F, 64, 64);
        // Emptying this part's list first leaves only the two entries added below; without it they
        // would be added on top of whatever the parent constructor built.
        this.field_191218_b.field_78804_l.clear();
        this.field_191218_b.func_78784_a(16, 20).func_78790_a(-4.0F, 0.0F, -3.0F, 8, 12, 6, 0.0F);
        // The second entry starts at 0,38, is 20 tall rather than 12, and passes 0.5 rather than
        // 0.0 as its last argument.
        this.field_191218_b.func_78784_a(0, 38).func_78790_a(-4.0F, 0.0F, -3.0F, 8, 20, 6, 0.5F);
    }

    @Override
    public void func_78086_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks) {
        super.func_78086_a(entity, limbSwing, limbSwingAmount, partialTicks);
        // The pose method has no partialTicks parameter, so the value is kept here for the
        // charge-progress fraction.
        this.partialTicks = partialTicks;
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, float scale) {
        // The pose is set right before drawing, so all six parts reflect this entity and not the
        // last one drawn.
        this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        this.field_191217_a.func_78785_a(scale);
        this.field_191218_b.func_78785_a(scale);
        this.field_191220_d.func_78785_a(scale);
        this.field_191221_e.func_78785_a(scale);
        this.field_191223_g.func_78785_a(scale);
        this.field_191224_h.func_78785_a(scale);
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale, Entity entity) {
        // These are cleared before the parent pose runs, so a value left by an earlier call is not
        // carried into this frame.
        this.field_191223_g.field_78808_h = 0.0F;
        this.field_191224_h.field_78808_h = 0.0F;
        super.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        // When field_78093_q is set, the two parts get mirrored angles of ±π/10 and ±π/40 radians;
        // otherwise both are reset to zero.
        this.field_191220_d.field_78796_g = this.field_78093_q ? 0.31415927F : 0.0F;
        this.field_191220_d.field_78808_h = this.field_78093_q ? 0.07853982F : 0.0F;
        this.field_191221_e.field_78796_g = this.field_78093_q ? -0.31415927F : 0.0F;
        this.field_191221_e.field_78808_h = this.field_78093_q ? -0.07853982F : 0.0F;
        // Only under the flag are both pitch-style angles forced to -1.4137167 (−0.45π); otherwise
        // the parent's values stay.
        if (this.field_78093_q) {
            this.field_191220_d.field_78795_f = -1.4137167F;
            this.field_191221_e.field_78795_f = -1.4137167F;
        }
        // The cast requires this model to be used only for EntityPillager; any other entity throws
        // ClassCastException.
        EntityPillager pillager = (EntityPillager) entity;
        if (pillager.isChargingCrossbow()) {
            this.field_191223_g.field_78796_g = -0.8F;
            this.field_191223_g.field_78795_f = -0.97079635F;
            float duration = ItemCrossbow.getChargeDuration(pillager.func_184607_cu());
            // Example: duration 25, func_184612_cw 10 and partialTicks 0.5 give 10.5 / 25 = 0.42.
            // The clamp keeps the result in [0, 1].
            float progress = MathHelper.func_76131_a(
                    (pillager.func_184612_cw() + this.partialTicks) / duration, 0.0F, 1.0F);
            // Progress 0 gives 0.4 and −0.97; progress 1 gives 0.85 and about −1.57, so the part
            // sweeps between the two as charging advances.
            this.field_191224_h.field_78796_g = 0.4F + 0.45000002F * progress;
            this.field_191224_h.field_78795_f = -0.97079635F + -0.6F * progress;
            this.field_191224_h.field_78808_h = 0.0F;
        } else if (pillager.func_193077_p() == AbstractIllager.IllagerArmPose.BOW_AND_ARROW) {
            // The bow pose adds field_191217_a's angles, so both parts turn together with that
            // part.
            this.field_191223_g.field_78796_g = -0.3F + this.field_191217_a.field_78796_g;
            this.field_191224_h.field_78796_g = 0.6F + this.field_191217_a.field_78796_g;
            this.field_191223_g.field_78795_f =
                    -1.5707964F + this.field_191217_a.field_78795_f + 0.1F;
            this.field_191224_h.field_78795_f = -1.5F + this.field_191217_a.field_78795_f;
            this.field_191224_h.field_78808_h = 0.0F;
        } else if (pillager.func_193077_p() == AbstractIllager.IllagerArmPose.CROSSED) {
            // Under the flag, both parts take a fixed −π/5. Otherwise they follow cosine swings,
            // and the +π phase keeps the two parts half a cycle apart.
            this.field_191223_g.field_78795_f = this.field_78093_q ? -0.62831855F :
                    MathHelper.func_76134_b(limbSwing * 0.6662F + 3.1415927F) * limbSwingAmount;
            this.field_191224_h.field_78795_f = this.field_78093_q ? -0.62831855F :
                    MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            this.field_191223_g.field_78796_g = 0.0F;
            this.field_191224_h.field_78796_g = 0.0F;
        }
    }
}
