/*
 * Poses and draws a vex from the "vex" part set of an AnimatedEntityModelParts. Each pose call
 * resets the parts and then adds rotations to head, arms, body and wings from the head angles and
 * ageInTicks. Arms are raised according to which hands hold items whenever vex.func_190647_dj() is
 * true. translateToHand applies the root, body and one arm transform, followed by a fixed scale
 * and offset, for positioning a held item on the chosen side.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.math.MathHelper;

public final class ModelModernVex extends ModelBase {
    /**
     * This is the degrees-to-radians factor, π/180, used for head angles and for the degree-based
     * time rates.
     */
    private static final float RADIANS = 0.017453292F;
    private final AnimatedEntityModelParts parts;
    private final AnimatedEntityModelParts.Part root;
    private final AnimatedEntityModelParts.Part body;
    private final AnimatedEntityModelParts.Part head;
    private final AnimatedEntityModelParts.Part rightArm;
    private final AnimatedEntityModelParts.Part leftArm;
    private final AnimatedEntityModelParts.Part rightWing;
    private final AnimatedEntityModelParts.Part leftWing;

    public ModelModernVex() {
        this.field_78090_t = 32;
        this.field_78089_u = 32;
        this.parts = new AnimatedEntityModelParts(this, "vex", "vex");
        this.root = this.parts.part("root");
        this.body = this.parts.part("body");
        this.head = this.parts.part("head");
        this.rightArm = this.parts.part("right_arm");
        this.leftArm = this.parts.part("left_arm");
        this.rightWing = this.parts.part("right_wing");
        this.leftWing = this.parts.part("left_wing");
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float netHeadYaw, float headPitch, float scaleFactor, Entity entity) {
        EntityVex vex = (EntityVex) entity;
        // reset must come before the addRotation calls so each pose starts from the same state.
        this.parts.reset();
        this.head.addRotation(headPitch * RADIANS, netHeadYaw * RADIANS, 0.0F);
        // ageInTicks·5.5 is in degrees, so the ±0.1 rad sway completes one cycle roughly every 65
        // ticks.
        float rigidSwing = MathHelper.func_76134_b(ageInTicks * 5.5F * RADIANS) * 0.1F;
        this.rightArm.addRotation(0.0F, 0.0F, 0.62831855F + rigidSwing);
        this.leftArm.addRotation(0.0F, 0.0F, -0.62831855F - rigidSwing);
        if (vex.func_190647_dj()) {
            boolean mainHandOccupied = !vex.func_184614_ca().func_190926_b();
            boolean offHandOccupied = !vex.func_184592_cb().func_190926_b();
            boolean noHeldItems = !mainHandOccupied && !offHandOccupied;
            boolean rightHanded = vex.func_184591_cq() == EnumHandSide.RIGHT;
            // Empty hands raise both arms at -1.2217 rad. When any item is held, only the arm on
            // an occupied side gets 3.6652 rad.
            float armPitch = noHeldItems ? -1.2217305F : 3.6651914F;
            // A right-handed vex holding something only in its main hand raises just the right
            // arm. A left-handed one raises the right arm only when its off hand is occupied.
            if (noHeldItems || (rightHanded ? mainHandOccupied : offHandOccupied)) {
                this.rightArm.addRotation(armPitch, 0.2617994F, -1.0995574F - 2.0F * rigidSwing);
            }

            if (noHeldItems || (rightHanded ? offHandOccupied : mainHandOccupied)) {
                this.leftArm.addRotation(armPitch, -0.2617994F, 1.0995574F + 2.0F * rigidSwing);
            }
        } else {
            // The body tilts 0.157 rad forward only outside the func_190647_dj() branch.
            this.body.addRotation(0.15707964F, 0.0F, 0.0F);
        }

        // 45.836624 degrees per tick is 0.8 rad per tick. The wing yaw swings 16.2 degrees, about
        // 0.283 rad, either side of 1.0996 rad.
        float wingTarget = 1.0995574F + MathHelper.func_76134_b(ageInTicks * 45.836624F * RADIANS) * RADIANS * 16.2F;
        this.leftWing.addRotation(0.47123888F, wingTarget, -0.47123888F);
        // The right wing uses the negated yaw and the opposite roll, so it mirrors the left.
        this.rightWing.addRotation(0.47123888F, -wingTarget, 0.47123888F);
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                       float netHeadYaw, float headPitch, float scaleFactor) {
        this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scaleFactor, entity);
        this.parts.render(scaleFactor);
    }

    public void translateToHand(EnumHandSide side, float scaleFactor) {
        boolean right = side == EnumHandSide.RIGHT;
        // The order is root, then body, then arm, so the arm's transform is applied inside its
        // parents'. No pose is computed here.
        this.root.applyTransform(scaleFactor);
        this.body.applyTransform(scaleFactor);
        (right ? this.rightArm : this.leftArm).applyTransform(scaleFactor);
        GlStateManager.func_179152_a(0.55F, 0.55F, 0.55F);
        // Only the x offset changes sign with the side, ±0.046875, after the 0.55 factor from the
        // previous call.
        GlStateManager.func_179137_b(right ? 0.046875 : -0.046875, -0.15625, 0.078125);
    }
}
