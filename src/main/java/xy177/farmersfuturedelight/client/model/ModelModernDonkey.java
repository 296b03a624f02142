/*
 * Poses and draws a chested horse model whose parts are looked up by name from an
 * AnimatedEntityModelParts built for the "equine" set, using the "_saddle" variant when saddle is
 * true. func_78086_a stores the frame's partialTicks, and func_78087_a reads that value to blend
 * three horse amounts (eating, standing, feeding) into neck, body, leg and tail rotations and
 * offsets. func_78088_a poses the model and then renders it through the parts object. Because
 * partialTicks is kept in a field, func_78086_a must run before func_78088_a for the pose to use
 * the current frame's value.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.AbstractChestHorse;
import net.minecraft.util.math.MathHelper;

public final class ModelModernDonkey extends ModelBase {
    private final AnimatedEntityModelParts model;
    private final boolean saddle;
    private final AnimatedEntityModelParts.Part body;
    private final AnimatedEntityModelParts.Part neck;
    private final AnimatedEntityModelParts.Part leftFront;
    private final AnimatedEntityModelParts.Part rightFront;
    private final AnimatedEntityModelParts.Part leftHind;
    private final AnimatedEntityModelParts.Part rightHind;
    private final AnimatedEntityModelParts.Part tail;
    private final AnimatedEntityModelParts.Part leftChest;
    private final AnimatedEntityModelParts.Part rightChest;
    private final AnimatedEntityModelParts.Part leftRein;
    private final AnimatedEntityModelParts.Part rightRein;
    /**
     * Written only by func_78086_a and read by func_78087_a; it stays 0 until the first
     * func_78086_a call.
     */
    private float partialTicks;
    public ModelModernDonkey(String variant, boolean saddle) {
        this.saddle = saddle;
        this.field_78089_u = 64;
        this.field_78090_t = 64;
        // Only the variant name depends on saddle: a variant "v" with saddle true loads
        // "v_saddle".
        this.model = new AnimatedEntityModelParts(this, "equine", saddle ? variant + "_saddle" : variant);
        this.body = this.model.part("body");
        this.neck = this.model.part("head_parts");
        this.leftFront = this.model.part("left_front_leg");
        this.rightFront = this.model.part("right_front_leg");
        this.leftHind = this.model.part("left_hind_leg");
        this.rightHind = this.model.part("right_hind_leg");
        this.tail = this.model.part("tail");
        this.leftChest = this.model.part("left_chest");
        this.rightChest = this.model.part("right_chest");
        // These are null on unsaddled models, so func_78087_a touches the reins only inside its
        // saddle check.
        this.leftRein = saddle ? this.model.part("left_saddle_line") : null;
        this.rightRein = saddle ? this.model.part("right_saddle_line") : null;
    }

    @Override
    public void func_78086_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks) {
        this.partialTicks = partialTicks;
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float netHeadYaw, float headPitch, float scaleFactor, Entity entity) {
        // Any entity that is not an AbstractChestHorse makes this cast throw ClassCastException.
        AbstractChestHorse horse = (AbstractChestHorse) entity;
        // reset runs before any part is set, once per pose, so every setXRotation and
        // offsetPosition below starts from the same state.
        this.model.reset();
        float eating = horse.func_110258_o(this.partialTicks);
        float standing = horse.func_110223_p(this.partialTicks);
        float feeding = horse.func_110201_q(this.partialTicks);
        // The weight for the neither-standing-nor-eating pose: with standing 0.3 and eating 0.6,
        // idle is 0.4. The three weights need not sum to 1.
        float idle = 1.0F - Math.max(standing, eating);
        float pitchAdjust = headPitch * 0.017453292F;
        if (limbSwingAmount > 0.2F) {
            // The walking head bob applies only above 0.2 swing amount. For example, limbSwing 0
            // and amount 0.5 add cos(0)·0.15·0.5 = 0.075 rad.
            pitchAdjust += MathHelper.func_76134_b(limbSwing * 0.8F) * 0.15F * limbSwingAmount;
        }

        // Yaw is clamped in degrees before conversion, so a netHeadYaw of 35 becomes 20, which is
        // about 0.349 rad.
        float yawRadians = MathHelper.func_76131_a(netHeadYaw, -20.0F, 20.0F) * 0.017453292F;
        float idleMotion = MathHelper.func_76126_a(ageInTicks) * 0.05F;
        // With idle at 1 (no standing or eating), the pitch is 0.5236 + pitchAdjust plus a small
        // bob scaled by feeding. With eating at 1, it is 2.1817 plus the ±0.05 bob and ignores
        // head pitch.
        this.neck.setXRotation(
                standing * (0.2617994F + pitchAdjust)
                        + eating * (2.1816616F + idleMotion)
                        + idle * (0.5235988F + pitchAdjust + feeding * idleMotion));
        this.neck.setYRotation((standing + idle) * yawRadians);
        // Offsets are relative to the reset pose. With standing at 1 and eating at 0, the neck
        // moves by (0, -8, 8). With eating at 1, it moves by (0, 7, 0).
        this.neck.offsetPosition(0.0F, -8.0F * standing * (1.0F - eating) + 7.0F * eating, 8.0F * standing);
        this.body.setXRotation(-0.7853982F * standing);
        // The phase advances at a fifth of the rate while horse.func_70090_H() is true. The (1 -
        // standing) factor stops the leg swing completely when standing is 1.
        float legMotion = MathHelper.func_76134_b((horse.func_70090_H() ? 0.2F : 1.0F) * limbSwing * 0.6662F + 3.1415927F)
                * limbSwingAmount * (1.0F - standing);
        float frontKick = MathHelper.func_76134_b(ageInTicks * 0.6F + 3.1415927F);
        this.leftHind.setXRotation(0.2617994F * standing - legMotion * 0.5F);
        this.rightHind.setXRotation(0.2617994F * standing + legMotion * 0.5F);
        // When standing is 1, the front legs sit near -1.047 rad, with frontKick adding an
        // opposite ±1 rad oscillation to each leg.
        this.leftFront.setXRotation((-1.0471976F + frontKick) * standing + legMotion * 0.8F);
        this.rightFront.setXRotation((-1.0471976F - frontKick) * standing - legMotion * 0.8F);
        this.leftFront.offsetPosition(0.0F, -12.0F * standing, 4.0F * standing);
        this.rightFront.offsetPosition(0.0F, -12.0F * standing, 4.0F * standing);
        this.tail.setXRotation(0.5235988F + limbSwingAmount * 0.75F);
        this.tail.setYRotation(horse.field_110278_bp > 0 ? MathHelper.func_76134_b(ageInTicks * 0.7F) : 0.0F);
        this.tail.offsetPosition(0.0F, limbSwingAmount, limbSwingAmount * 2.0F);

        // Chests show only on unsaddled models, and only while horse.func_190695_dh() returns
        // true.
        this.leftChest.visible = this.rightChest.visible = !this.saddle && horse.func_190695_dh();
        if (this.saddle) {
            this.leftRein.visible = this.rightRein.visible = horse.func_184207_aI();
        }
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                       float netHeadYaw, float headPitch, float scaleFactor) {
        this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scaleFactor, entity);
        this.model.render(scaleFactor);
    }
}
