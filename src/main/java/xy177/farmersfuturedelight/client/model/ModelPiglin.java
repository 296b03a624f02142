/*
 * Builds and poses a piglin-shaped biped in a baby or adult layout, chosen once at construction.
 * The constructor builds the boxes and hangs both ears under field_78116_c. func_78088_a calls
 * func_78087_a to pose the parts before drawing them, and for adults it also copies the base
 * parts' angles onto five outer layers that are drawn last. func_78087_a resets rotation points,
 * sways the ears, and then applies at most one special pose taken from the entity's state, in a
 * fixed order of priority. renderHead draws field_78116_c together with the ears attached to it.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.entity.EntityPiglin;
import xy177.farmersfuturedelight.common.item.ItemCrossbow;

public final class ModelPiglin extends ModelBiped {
    private final boolean baby;
    private final ModelRenderer leftEar;
    private final ModelRenderer rightEar;
    /**
     * Adult overlay parts in the order body, right arm, left arm, right leg, left leg.
     * func_78088_a pairs them with base parts by index, so this order must not change. The array
     * is empty for babies.
     */
    private final ModelRenderer[] outerLayers;

    public ModelPiglin(boolean baby) {
        super(0f, 0f, 64, 64);
        this.baby = baby;

        if (baby) {
            field_78115_e = part(0, 13, 0f, 18f, -0.5f);
            field_78115_e.func_78789_a(-3f, -3f, -1f, 6, 5, 3);

            field_78116_c = part(0, 0, 0f, 15f, 0f);
            field_78116_c.func_78789_a(-4.5f, -6f, -3.5f, 9, 6, 7);
            field_78116_c.func_78784_a(21, 30).func_78789_a(-1.5f, -3f, -4.5f, 3, 3, 1);
            // Each baby ear is an empty pivot holding a child box with a fixed ±0.6109 rad tilt,
            // so the roll animated on the pivot adds to that tilt.
            leftEar = part(0, 0, 4.2f, -4f, 0f);
            rightEar = part(0, 0, -4.2f, -4f, 0f);
            ModelRenderer leftEarShape = part(0, 21, 1f, 1.75f, 0f);
            leftEarShape.func_78789_a(-0.5f, -3f, -2f, 1, 6, 4);
            leftEarShape.field_78808_h = -0.6109f;
            leftEar.func_78792_a(leftEarShape);
            ModelRenderer rightEarShape = part(18, 13, -1f, 1.75f, 0f);
            rightEarShape.func_78789_a(-0.5f, -3f, -2f, 1, 6, 4);
            rightEarShape.field_78808_h = 0.6109f;
            rightEar.func_78792_a(rightEarShape);

            field_178724_i = part(28, 13, 4f, 15f, 0f);
            field_178724_i.func_78789_a(-1f, 0f, -1.5f, 2, 5, 3);
            field_178723_h = part(10, 30, -4f, 15f, 0f);
            field_178723_h.func_78789_a(-1f, 0f, -1.5f, 2, 5, 3);
            field_178721_j = part(22, 23, -1.5f, 20f, 0f);
            field_178721_j.func_78789_a(-1.5f, 0f, -1.5f, 3, 4, 3);
            field_178722_k = part(10, 23, 1.5f, 20f, 0f);
            field_178722_k.func_78789_a(-1.5f, 0f, -1.5f, 3, 4, 3);
            // Left empty, so func_78088_a must check baby before it indexes this array.
            outerLayers = new ModelRenderer[0];
        } else {
            // The adult branch replaces only field_78116_c, field_178724_i and field_178722_k.
            // field_78115_e, field_178723_h and field_178721_j stay as the ModelBiped constructor
            // built them.
            field_78116_c = part(0, 0, 0f, 0f, 0f);
            field_78116_c.func_78789_a(-5f, -8f, -4f, 10, 8, 8);
            field_78116_c.func_78784_a(31, 1).func_78789_a(-2f, -4f, -5f, 4, 4, 1);
            field_78116_c.func_78784_a(2, 4).func_78789_a(2f, -2f, -5f, 1, 2, 1);
            field_78116_c.func_78784_a(2, 0).func_78789_a(-3f, -2f, -5f, 1, 2, 1);
            leftEar = part(51, 6, 4.5f, -6f, 0f);
            leftEar.func_78789_a(0f, 0f, -2f, 1, 5, 4);
            rightEar = part(39, 6, -4.5f, -6f, 0f);
            rightEar.func_78789_a(-1f, 0f, -2f, 1, 5, 4);

            field_178724_i = part(32, 48, 5f, 2f, 0f);
            field_178724_i.func_78789_a(-1f, -2f, -2f, 4, 12, 4);
            field_178722_k = part(16, 48, 1.9f, 12f, 0f);
            field_178722_k.func_78789_a(-2f, 0f, -2f, 4, 12, 4);

            ModelRenderer body = part(16, 32, 0f, 0f, 0f);
            body.func_78790_a(-4f, 0f, -2f, 8, 12, 4, 0.25f);
            ModelRenderer rightArm = part(40, 32, -5f, 2f, 0f);
            rightArm.func_78790_a(-3f, -2f, -2f, 4, 12, 4, 0.25f);
            ModelRenderer leftArm = part(48, 48, 5f, 2f, 0f);
            leftArm.func_78790_a(-1f, -2f, -2f, 4, 12, 4, 0.25f);
            ModelRenderer rightLeg = part(0, 32, -1.9f, 12f, 0f);
            rightLeg.func_78790_a(-2f, 0f, -2f, 4, 12, 4, 0.25f);
            ModelRenderer leftLeg = part(0, 48, 1.9f, 12f, 0f);
            leftLeg.func_78790_a(-2f, 0f, -2f, 4, 12, 4, 0.25f);
            outerLayers = new ModelRenderer[] { body, rightArm, leftArm, rightLeg, leftLeg };
        }

        // As children, the ears follow every rotation and offset given to field_78116_c, including
        // the dance bob.
        field_78116_c.func_78792_a(leftEar);
        field_78116_c.func_78792_a(rightEar);
        field_178720_f.field_78806_j = false;
    }

    private ModelRenderer part(int u, int v, float x, float y, float z) {
        ModelRenderer part = new ModelRenderer(this, u, v);
        part.func_78793_a(x, y, z);
        return part;
    }

    /**
     * Converts headYaw from degrees to radians. The left ear's cosine runs 1.2 times faster, so
     * the ears drift out of step. With animation 0 both cosines are 1, giving -0.7 and 0.7, and
     * each ear's roll stays between 0.3 and 0.7 in size. Draws at a fixed 1/16 scale.
     */
    public void renderHead(float headYaw, float animation) {
        field_78116_c.field_78796_g = headYaw * 0.017453292f;
        float rotationMultiplier = animation * (float) Math.PI * 0.2f;
        leftEar.field_78808_h = -(MathHelper.func_76134_b(rotationMultiplier * 1.2f) + 2.5f) * 0.2f;
        rightEar.field_78808_h = (MathHelper.func_76134_b(rotationMultiplier) + 2.5f) * 0.2f;
        field_78116_c.func_78785_a(0.0625f);
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale) {
        func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        field_78116_c.func_78785_a(scale);
        field_78115_e.func_78785_a(scale);
        field_178723_h.func_78785_a(scale);
        field_178724_i.func_78785_a(scale);
        field_178721_j.func_78785_a(scale);
        field_178722_k.func_78785_a(scale);

        // This guard protects the fixed indices below, which would throw on the empty baby array.
        if (!baby) {
            // Copying comes after posing and before drawing the layers, so each layer matches its
            // base part's pose for this frame.
            func_178685_a(field_78115_e, outerLayers[0]);
            func_178685_a(field_178723_h, outerLayers[1]);
            func_178685_a(field_178724_i, outerLayers[2]);
            func_178685_a(field_178721_j, outerLayers[3]);
            func_178685_a(field_178722_k, outerLayers[4]);
            for (ModelRenderer outerLayer : outerLayers)
                outerLayer.func_78785_a(scale);
        }
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale, Entity entity) {
        // Both flags are forced off before the superclass pose, so it never sees them set for this
        // model.
        field_78091_s = false;
        field_78117_n = false;
        super.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);

        // Rotation points go back to the constructor values on every call. The dance branch adds
        // to them with +=, so without this reset the offsets would pile up frame after frame.
        field_78116_c.func_78793_a(0f, baby ? 15f : 0f, 0f);
        field_78115_e.func_78793_a(0f, baby ? 18f : 0f, baby ? -0.5f : 0f);
        field_178723_h.func_78793_a(baby ? -4f : -5f, baby ? 15f : 2f, 0f);
        field_178724_i.func_78793_a(baby ? 4f : 5f, baby ? 15f : 2f, 0f);
        field_178721_j.func_78793_a(baby ? -1.5f : -1.9f, baby ? 20f : 12f, 0f);
        field_178722_k.func_78793_a(baby ? 1.5f : 1.9f, baby ? 20f : 12f, 0f);

        // Ears rest 5 degrees (baby) or 30 degrees (adult) outward. Example: an adult with every
        // input at 0 gets speed 0, scale 0.08 and cos 1, so the left ear rolls -0.6036 and the
        // right ear 0.6036.
        float earRestAngle = baby ? 0.087266463f : 0.5235988f;
        float earAnimationSpeed = ageInTicks * 0.1f + limbSwing * 0.5f;
        float earSwingScale = 0.08f + limbSwingAmount * 0.4f;
        leftEar.field_78808_h = -earRestAngle -
                MathHelper.func_76134_b(earAnimationSpeed * 1.2f) * earSwingScale;
        rightEar.field_78808_h = earRestAngle +
                MathHelper.func_76134_b(earAnimationSpeed) * earSwingScale;

        // Only the first state that matches applies: dancing, then admiring, then crossbow, then
        // melee.
        if (entity instanceof EntityPiglin) {
            EntityPiglin piglin = (EntityPiglin) entity;
            if (piglin.isDancing()) {
                // dance grows by 1 every 60 ticks. At ageInTicks 0 every sine is 0, so
                // field_78116_c moves 0.4 on y, field_178723_h rolls 80 degrees (1.396 rad) and
                // field_178724_i the opposite, and they shift by -0.5 and +0.5.
                float dance = ageInTicks / 60f;
                field_78116_c.field_78800_c += MathHelper.func_76126_a(dance * 10f);
                field_78116_c.field_78797_d += MathHelper.func_76126_a(dance * 40f) + 0.4f;
                field_178723_h.field_78808_h = 0.017453292f * (70f + MathHelper.func_76134_b(dance * 40f) * 10f);
                field_178724_i.field_78808_h = -field_178723_h.field_78808_h;
                field_178723_h.field_78797_d += MathHelper.func_76126_a(dance * 40f) * 0.5f - 0.5f;
                field_178724_i.field_78797_d += MathHelper.func_76126_a(dance * 40f) * 0.5f + 0.5f;
                field_78115_e.field_78797_d += MathHelper.func_76126_a(dance * 40f) * 0.35f;
            } else if (piglin.isAdmiring()) {
                field_78116_c.field_78795_f = 0.5f;
                field_78116_c.field_78796_g = 0f;
                field_178724_i.field_78796_g = 0.5f;
                field_178724_i.field_78795_f = -0.9f;
            } else if (piglin.hasCrossbow() && (piglin.isChargingCrossbow() ||
                    ItemCrossbow.isCharged(piglin.func_184614_ca()))) {
                // armSign mirrors the yaws, so one pose serves either side reported by
                // func_184591_cq().
                boolean rightHandedCrossbow = piglin.func_184591_cq() == EnumHandSide.RIGHT;
                ModelRenderer firingArm = rightHandedCrossbow ? field_178723_h : field_178724_i;
                ModelRenderer loadingArm = rightHandedCrossbow ? field_178724_i : field_178723_h;
                float armSign = rightHandedCrossbow ? 1f : -1f;

                if (piglin.isChargingCrossbow()) {
                    firingArm.field_78796_g = -0.8f * armSign;
                    firingArm.field_78795_f = -0.97079635f;
                    loadingArm.field_78795_f = firingArm.field_78795_f;
                    // chargeTime is ageInTicks minus field_70173_aa, clamped to 0..1. The divisor
                    // is at least 5, never zero. Example: duration 25, func_184612_cw() 10 and
                    // chargeTime 0.5 give chargeAmount 0.42, a loading-arm yaw of 0.589 times
                    // armSign and a pitch of about -1.223.
                    float chargeTime = MathHelper.func_76131_a(ageInTicks - piglin.field_70173_aa,
                            0f, 1f);
                    int chargeCount = Math.max(5, ItemCrossbow.getChargeDuration(piglin.func_184614_ca()));
                    float chargeAmount = MathHelper.func_76131_a((piglin.func_184612_cw() + chargeTime) /
                            chargeCount, 0f, 1f);
                    loadingArm.field_78796_g = (0.4f + 0.45f * chargeAmount) * armSign;
                    loadingArm.field_78795_f = -0.97079635f - 0.6000442f * chargeAmount;
                } else {
                    // Once charged, both arms aim with the head by adding field_78116_c's yaw and
                    // pitch to fixed offsets.
                    firingArm.field_78796_g = -0.3f * armSign + field_78116_c.field_78796_g;
                    loadingArm.field_78796_g = 0.6f * armSign + field_78116_c.field_78796_g;
                    firingArm.field_78795_f = -1.5707964f + field_78116_c.field_78795_f + 0.1f;
                    loadingArm.field_78795_f = -1.5f + field_78116_c.field_78795_f;
                }
            } else if (piglin.isAggressive() && piglin.isHoldingMeleeWeapon() && field_78095_p == 0f) {
                // This applies only while field_78095_p is exactly 0. Any side other than LEFT
                // raises field_178723_h.
                if (piglin.func_184591_cq() == EnumHandSide.LEFT) {
                    field_178724_i.field_78795_f = -1.8f;
                } else {
                    field_178723_h.field_78795_f = -1.8f;
                }
            }
        } else if (entity instanceof EntityPigZombie) {
            EntityPigZombie zombified = (EntityPigZombie) entity;
            // Adults always take the aggressive pose; babies do only when func_190926_b() holds
            // for their func_184614_ca() stack. Example with field_78095_p at 0: swing and
            // recovery are 0, so armX is -π/2.25 (about -1.396), or -π/1.5 (about -2.094) when
            // func_184734_db() is true, and the arm yaws are -0.1 and 0.1.
            boolean aggressive = !baby || zombified.func_184614_ca().func_190926_b();
            float swing = MathHelper.func_76126_a(field_78095_p * (float) Math.PI) * (aggressive ? 1 : -1);
            float recovery = MathHelper.func_76126_a((1f - (1f - field_78095_p) *
                    (1f - field_78095_p)) * (float) Math.PI);
            float armX = (aggressive ? -(float) Math.PI /
                    (zombified.func_184734_db() ? 1.5f : 2.25f) : 0f) + swing * 1.2f - recovery * 0.4f;
            field_178723_h.field_78795_f = armX;
            field_178724_i.field_78795_f = armX;
            field_178723_h.field_78796_g = (0.1f - swing * 0.6f) * (aggressive ? -1 : 1);
            field_178724_i.field_78796_g = -field_178723_h.field_78796_g;
            field_178723_h.field_78808_h = 0f;
            field_178724_i.field_78808_h = 0f;
        }
    }
}
