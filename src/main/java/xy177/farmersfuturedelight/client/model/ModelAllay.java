/*
 * Builds an allay model in code from a head, a body with two arms and two wings, and a root that
 * carries head and body. Rendering first sets all angles for the given entity and then draws the
 * root, which draws its children. Posing mixes time-based bobbing and wing flapping with a
 * strength taken from limbSwingAmount, and with holding and spinning progress read from the
 * EntityAllay. Dancing replaces head tracking with a sway and an optional spin.
 * postRenderHoldingArm() and getRightArmRotateAngleX() expose the posed transforms to code that
 * draws something attached to the body.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.entity.EntityAllay;

// Allay model built in code; its parts are posed each frame from the
// entity's holding, dancing and spinning state.
@SideOnly(Side.CLIENT)
public class ModelAllay extends ModelBase {
    private final ModelRenderer root;
    private final ModelRenderer body;
    private final ModelRenderer head;
    private final ModelRenderer leftArm;
    private final ModelRenderer rightArm;
    /**
     * The wings are package-private, so other classes in this package can reach them directly.
     */
    final ModelRenderer leftWing;
    final ModelRenderer rightWing;

    public ModelAllay() {
        // The texture sheet is 32 by 32 pixels.
        this.field_78090_t = 32;
        this.field_78089_u = 32;

        this.root = new ModelRenderer(this, "root");
        // Every other part's pivot is an offset from this root point, so moving the root moves the
        // whole allay.
        this.root.func_78793_a(0.0F, 23.5F, 0.0F);

        this.head = new ModelRenderer(this, "head");
        this.head.func_78784_a(0, 0);
        this.head.func_78793_a(0.0F, -3.99F, 0.0F);
        this.head.func_78789_a(-2.5F, -5.0F, -2.5F, 5, 5, 5);

        this.body = new ModelRenderer(this, "body");
        this.body.func_78793_a(0.0F, -4.0F, 0.0F);
        this.body.func_78784_a(0, 10);
        this.body.func_78789_a(-1.5F, 0.0F, -1.0F, 3, 4, 2);
        // The second body box starts at the same corner but is one unit taller, is shrunk by 0.2
        // on every side and uses texture rows from v 16.
        this.body.func_78784_a(0, 16);
        this.body.func_78790_a(-1.5F, 0.0F, -1.0F, 3, 5, 2, -0.2F);

        this.rightArm = new ModelRenderer(this, "right_arm");
        this.rightArm.func_78784_a(23, 0);
        this.rightArm.func_78793_a(-1.75F, 0.5F, 0.0F);
        this.rightArm.func_78790_a(-0.75F, -0.5F, -1.0F, 1, 4, 2, -0.01F);

        this.leftArm = new ModelRenderer(this, "left_arm");
        this.leftArm.func_78784_a(23, 6);
        this.leftArm.func_78793_a(1.75F, 0.5F, 0.0F);
        this.leftArm.func_78790_a(-0.25F, -0.5F, -1.0F, 1, 4, 2, -0.01F);

        this.rightWing = new ModelRenderer(this, "right_wing");
        this.rightWing.func_78784_a(16, 14);
        this.rightWing.func_78793_a(-0.5F, 0.0F, 0.6F);
        // The box has zero width, so each wing is a flat 5 by 8 plane.
        this.rightWing.func_78789_a(0.0F, 1.0F, 0.0F, 0, 5, 8);

        this.leftWing = new ModelRenderer(this, "left_wing");
        this.leftWing.func_78784_a(16, 14);
        this.leftWing.func_78793_a(0.5F, 0.0F, 0.6F);
        this.leftWing.func_78789_a(0.0F, 1.0F, 0.0F, 0, 5, 8);

        // The arms and wings hang from the body, so they follow its forward tilt. The head hangs
        // from the root, so it does not tilt with the body.
        this.body.func_78792_a(this.rightArm);
        this.body.func_78792_a(this.leftArm);
        this.body.func_78792_a(this.rightWing);
        this.body.func_78792_a(this.leftWing);
        this.root.func_78792_a(this.head);
        this.root.func_78792_a(this.body);
    }

    @Override
    public void func_78088_a(Entity entity, float walkAnim, float walkAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, float scale) {
        // Angles are set before drawing, so every render uses this entity's current pose.
        this.func_78087_a(walkAnim, walkAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        this.root.func_78785_a(scale);
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, float scale, Entity entity) {
        EntityAllay allay = (EntityAllay) entity;
        float animationSpeed = limbSwingAmount;
        float animationPos = limbSwing;
        // The wing phase advances 0.349 rad per tick plus limbSwing. The flap swings by ±0.471 rad
        // around the current swing amount.
        float flapAngle = ageInTicks * 0.34906584F + animationPos;
        float flap = MathHelper.func_76134_b(flapAngle) * 0.4712389F + animationSpeed;
        float wallAnimAge = ageInTicks * 0.15707964F;
        // Worked values: a swing amount of 0.15 gives strength 0.5, 0.3 or more gives 1, and 0
        // gives 0.
        float strength = MathHelper.func_76131_a(animationSpeed / 0.3F, 0.0F, 1.0F);
        float invertedStrength = 1.0F - strength;
        // The entity gets only the offset of ageInTicks past its field_70173_aa counter, not the
        // full age.
        float holding = allay.getHoldingItemAnimation(ageInTicks - (float) allay.field_70173_aa);
        float dancing = allay.getSpinningProgress(ageInTicks - (float) allay.field_70173_aa);
        // The root bobs ±0.25 around 23.5. The bob fades to nothing as strength reaches 1.
        this.root.field_78797_d = 23.5F + MathHelper.func_76134_b(wallAnimAge) * 0.25F * invertedStrength;
        // One model object poses every allay, so angles left by the previous render are cleared
        // first.
        this.root.field_78795_f = 0.0F;
        this.root.field_78796_g = 0.0F;
        this.root.field_78808_h = 0.0F;
        this.head.field_78795_f = 0.0F;
        this.head.field_78796_g = 0.0F;
        this.head.field_78808_h = 0.0F;
        if (allay.isDancing()) {
            float animSpeed = ageInTicks * 0.13962634F + animationSpeed;
            float rotateZ = MathHelper.func_76134_b(animSpeed) * 0.27925268F;
            float headRotateZ = MathHelper.func_76134_b(animSpeed) * 0.2443461F;
            float headRotateY = MathHelper.func_76134_b(animSpeed) * 0.5235988F;
            // As spinning progress goes from 0 to 1, the root turns through 4π, which is two full
            // turns.
            this.root.field_78796_g = allay.isSpinning() ? ((float) Math.PI * 4F) * dancing : 0.0F;
            // The side sway fades out as the dance progress approaches 1.
            this.root.field_78808_h = rotateZ * (1.0F - dancing);
            this.head.field_78796_g = headRotateY * (1.0F - dancing);
            this.head.field_78808_h = headRotateZ * (1.0F - dancing);
        } else {
            // Yaw and pitch arrive in degrees and are converted to radians.
            this.head.field_78796_g = netHeadYaw * 0.017453292F;
            this.head.field_78795_f = headPitch * 0.017453292F;
        }

        // The body tilts forward up to π/4 at full strength.
        this.body.field_78795_f = strength * 0.7853982F;
        this.body.field_78796_g = 0.0F;
        this.body.field_78808_h = 0.0F;
        this.rightWing.field_78795_f = 0.43633232F * (1.0F - strength);
        this.rightWing.field_78796_g = -0.7853982F + flap;
        this.leftWing.field_78795_f = 0.43633232F * (1.0F - strength);
        this.leftWing.field_78796_g = 0.7853982F - flap;
        // Worked values: holding 1 with strength 0 gives -1.047 rad, and with strength 1 gives
        // -1.134. Holding 0 leaves the arms hanging.
        this.rightArm.field_78795_f = holding * (-1.0471976F + -0.087266445F * strength);
        this.leftArm.field_78795_f = this.rightArm.field_78795_f;
        // The sideways arm sway shrinks with both strength and holding. At either value equal to
        // 1, the angle stays at 0.436.
        this.rightArm.field_78808_h = 0.43633232F - MathHelper.func_76134_b(wallAnimAge + 4.712389F) * 0.23561946F * (invertedStrength * (1.0F - holding));
        this.leftArm.field_78808_h = -this.rightArm.field_78808_h;
        this.rightArm.field_78796_g = holding * 0.27925268F;
        this.leftArm.field_78796_g = -holding * 0.27925268F;
    }

    /**
     * Root and then body transforms are applied in parent order, matching the chain that the arms
     * hang from.
     */
    public void postRenderHoldingArm(float scale) {
        this.root.func_78794_c(scale);
        this.body.func_78794_c(scale);
    }

    public float getRightArmRotateAngleX() {
        return this.rightArm.field_78795_f;
    }
}
