/*
 * Builds and animates a hoglin model for the legacy Minecraft client, with separate box layouts
 * for baby and adult. The constructor creates each part through the part and leg helpers, then
 * attaches the ears (and, for adults, the horns) as children of the head and the mane as a child
 * of the body, so they follow their parent's rotation. Each render call first poses the parts from
 * limb swing, head yaw and the entity's attack timer, then draws the body, head and four legs,
 * with child parts drawn through their parents. The entity passed in must be an EntityHoglin
 * because the pose method casts it.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.entity.EntityHoglin;

public final class ModelHoglin extends ModelBase {
    /**
     * Fixed at construction; picks the geometry, the texture width and whether the head drops
     * during an attack.
     */
    private final boolean baby;
    private final ModelRenderer head;
    private final ModelRenderer body;
    private final ModelRenderer rightEar;
    private final ModelRenderer leftEar;
    private final ModelRenderer rightFrontLeg;
    private final ModelRenderer leftFrontLeg;
    private final ModelRenderer rightHindLeg;
    private final ModelRenderer leftHindLeg;

    public ModelHoglin(boolean baby) {
        this.baby = baby;
        // Texture size must be set before any part is created, since each ModelRenderer copies the
        // model's texture size when constructed.
        this.field_78090_t = baby ? 64 : 128;
        this.field_78089_u = 64;
        if (baby) {
            this.head = this.part(0, 0, 0.0F, 13.0F, -7.0F);
            this.head.func_78789_a(-5.0F, -2.2605F, -10.547F, 10, 4, 12);
            // The texture offset set here also applies to any box added to this part afterwards.
            this.head.func_78784_a(44, 29).func_78789_a(-7.0F, -4.0981F, -8.4879F, 2, 5, 2);
            this.head.func_78784_a(52, 29).func_78789_a(5.0F, -4.0981F, -8.4879F, 2, 5, 2);
            this.body = this.part(0, 16, 0.0F, 24.0F, 0.0F);
            this.body.func_78790_a(-4.0F, -14.0F, -7.0F, 8, 8, 14, 0.02F);
            // A zero-width box draws as a flat plane; the 0.02 inflation slightly enlarges it
            // around its edges.
            this.body.func_78784_a(24, 39).func_78790_a(0.0F, -18.0F, -8.0F, 0, 6, 11, 0.02F);
            this.rightEar = this.part(32, 5, -5.0F, -1.0F, -1.5F);
            this.rightEar.func_78789_a(-5.1F, -0.5F, -2.0F, 6, 1, 4);
            this.leftEar = this.part(32, 0, 5.0F, -1.0F, -1.5F);
            // Mirroring is set before the box is added because each box reads the flag when it is
            // created.
            this.leftEar.field_78809_i = true;
            this.leftEar.func_78789_a(-0.9F, -0.5F, -2.0F, 6, 1, 4);
            this.rightFrontLeg = this.leg(0, 38, -2.5F, 18.0F, -4.5F, 3, 6);
            this.leftFrontLeg = this.leg(12, 38, 2.5F, 18.0F, -4.5F, 3, 6);
            this.rightHindLeg = this.leg(0, 47, -2.5F, 18.0F, 4.5F, 3, 6);
            this.leftHindLeg = this.leg(12, 47, 2.5F, 18.0F, 4.5F, 3, 6);
        } else {
            this.body = this.part(1, 1, 0.0F, 7.0F, 0.0F);
            this.body.func_78789_a(-8.0F, -7.0F, -13.0F, 16, 14, 26);
            ModelRenderer mane = this.part(90, 33, 0.0F, -14.0F, -7.0F);
            // Flat plane on the adult body; as a child of body it is drawn by body's render call.
            mane.func_78790_a(0.0F, 0.0F, -9.0F, 0, 10, 19, 0.001F);
            this.body.func_78792_a(mane);
            this.head = this.part(61, 1, 0.0F, 2.0F, -12.0F);
            this.head.func_78789_a(-7.0F, -3.0F, -19.0F, 14, 6, 19);
            this.rightEar = this.part(1, 1, -6.0F, -2.0F, -3.0F);
            this.rightEar.func_78789_a(-6.0F, -1.0F, -2.0F, 6, 1, 4);
            this.leftEar = this.part(1, 6, 6.0F, -2.0F, -3.0F);
            this.leftEar.func_78789_a(0.0F, -1.0F, -2.0F, 6, 1, 4);
            ModelRenderer rightHorn = this.part(10, 13, -7.0F, 2.0F, -12.0F);
            rightHorn.func_78789_a(-1.0F, -11.0F, -1.0F, 2, 11, 2);
            this.head.func_78792_a(rightHorn);
            ModelRenderer leftHorn = this.part(1, 13, 7.0F, 2.0F, -12.0F);
            leftHorn.func_78789_a(-1.0F, -11.0F, -1.0F, 2, 11, 2);
            this.head.func_78792_a(leftHorn);
            this.rightFrontLeg = this.leg(66, 42, -4.0F, 10.0F, -8.5F, 6, 14);
            this.leftFrontLeg = this.leg(41, 42, 4.0F, 10.0F, -8.5F, 6, 14);
            this.rightHindLeg = this.leg(21, 45, -5.0F, 13.0F, 10.0F, 5, 11);
            this.leftHindLeg = this.leg(0, 45, 5.0F, 13.0F, 10.0F, 5, 11);
        }
        // Done after both branches so ear rotations set during posing are relative to the head.
        this.head.func_78792_a(this.rightEar);
        this.head.func_78792_a(this.leftEar);
    }

    private ModelRenderer part(int textureX, int textureY, float posX, float posY, float posZ) {
        ModelRenderer part = new ModelRenderer(this, textureX, textureY);
        part.func_78793_a(posX, posY, posZ);
        return part;
    }

    private ModelRenderer leg(int textureX, int textureY, float posX, float posY, float posZ, int width, int height) {
        ModelRenderer leg = this.part(textureX, textureY, posX, posY, posZ);
        // Centers the leg on its pivot in X and Z and hangs it downward; width 6 gives a box from
        // -3 to 3.
        leg.func_78789_a(-width / 2.0F, 0.0F, -width / 2.0F, width, height, width);
        return leg;
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, float scale) {
        // Posing comes first so the parts are drawn with this frame's angles.
        this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        this.body.func_78785_a(scale);
        this.head.func_78785_a(scale);
        this.rightFrontLeg.func_78785_a(scale);
        this.leftFrontLeg.func_78785_a(scale);
        this.rightHindLeg.func_78785_a(scale);
        this.leftHindLeg.func_78785_a(scale);
    }

    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale, Entity entity) {
        EntityHoglin hoglin = (EntityHoglin) entity;
        // Ears start at ±0.698 rad (about 40 degrees) and flap in opposite directions with the
        // sine of limb swing, scaled by swing amount.
        this.rightEar.field_78808_h = -0.6981317F - limbSwingAmount * MathHelper.func_76126_a(limbSwing);
        this.leftEar.field_78808_h = 0.6981317F + limbSwingAmount * MathHelper.func_76126_a(limbSwing);
        this.head.field_78796_g = netHeadYaw * 0.017453292F;
        // Forms a triangle over remaining ticks 0..10: 5 ticks gives |10-10| = 0, so attack 1; 7
        // ticks gives 1 - 4/10 = 0.6; 0 or 10 ticks gives 0.
        float attack = 1.0F - MathHelper.func_76130_a(10 - 2 * hoglin.getAttackAnimationRemainingTicks()) / 10.0F;
        // Pitch moves from 0.873 rad at rest to 0.873 - 1.222 = -0.349 rad at the attack peak.
        this.head.field_78795_f = 0.87266463F + attack * -1.2217305F;
        // Only the baby head lowers, by up to 2.5 units at the peak; the adult pivot stays at its
        // built height of 2.
        this.head.field_78797_d = this.baby ? 13.0F + attack * 2.5F : 2.0F;
        this.rightFrontLeg.field_78795_f = MathHelper.func_76134_b(limbSwing) * 1.2F * limbSwingAmount;
        // Adding pi puts the front legs in opposite phase; swing amplitude is 1.2 rad times
        // limbSwingAmount.
        this.leftFrontLeg.field_78795_f = MathHelper.func_76134_b(limbSwing + 3.1415927F) * 1.2F * limbSwingAmount;
        // Each hind leg copies the diagonally opposite front leg, giving a trotting gait.
        this.rightHindLeg.field_78795_f = this.leftFrontLeg.field_78795_f;
        this.leftHindLeg.field_78795_f = this.rightFrontLeg.field_78795_f;
    }
}
