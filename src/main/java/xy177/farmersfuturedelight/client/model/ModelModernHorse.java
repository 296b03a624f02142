/*
 * Builds a horse model by hand from ModelRenderer boxes and poses it from the horse's eating,
 * standing and feeding amounts. The constructor creates the body, neck, head pieces, legs and
 * tail, and adds saddle and rein boxes when saddle is true. The inflation argument grows the head,
 * neck pieces, legs and tail, while the body keeps a fixed 0.05. func_78086_a caches partialTicks,
 * and func_78087_a must see that cached value. func_78087_a then writes absolute values into each
 * part's fields every call. func_78088_a calls func_78087_a and then renders only the six
 * top-level parts.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.util.math.MathHelper;

public final class ModelModernHorse extends ModelBase {
    private final ModelRenderer body;
    private final ModelRenderer neck;
    private final ModelRenderer leftHind;
    private final ModelRenderer rightHind;
    private final ModelRenderer leftFront;
    private final ModelRenderer rightFront;
    private final ModelRenderer tail;
    /**
     * These stay null unless the constructor ran with saddle true. Both are assigned together, so
     * checking one of them is enough.
     */
    private ModelRenderer leftRein;
    private ModelRenderer rightRein;
    private float partialTicks;
    public ModelModernHorse(float inflation, boolean saddle) {
        this.field_78089_u = 64;
        this.field_78090_t = 64;
        // The pivot (0, 11, 5) and the pivots below are the rest values that func_78087_a
        // recomputes. The neck's 4 and -12, the front legs' 14 and -10, and the tail's -5 and 2
        // appear there as base terms and must be changed together with these.
        this.body = this.box(0, 32, -5.0F, -8.0F, -17.0F, 10, 10, 22, 0.05F, false, 0.0F, 11.0F, 5.0F);
        this.neck = this.box(0, 35, -2.05F, -6.0F, -2.0F, 4, 12, 7, 0.0F, false, 0.0F, 4.0F, -12.0F);
        ModelRenderer head = this.box(0, 13, -3.0F, -11.0F, -2.0F, 6, 5, 7, inflation, false, 0.0F, 0.0F, 0.0F);
        // head is not kept in a field or rendered directly; it and the boxes added after it are
        // reached only through the func_78792_a calls on neck and head.
        this.neck.func_78792_a(head);
        this.neck.func_78792_a(this.box(56, 36, -1.0F, -11.0F, 5.01F, 2, 16, 2, inflation, false, 0.0F, 0.0F, 0.0F));
        this.neck.func_78792_a(this.box(0, 25, -2.0F, -11.0F, -7.0F, 4, 5, 5, inflation, false, 0.0F, 0.0F, 0.0F));
        head.func_78792_a(this.box(19, 16, 0.55F, -13.0F, 4.0F, 2, 3, 1, -0.001F, false, 0.0F, 0.0F, 0.0F));
        head.func_78792_a(this.box(19, 16, -2.55F, -13.0F, 4.0F, 2, 3, 1, -0.001F, false, 0.0F, 0.0F, 0.0F));
        // Left-side legs pass mirror true and use x -3 against -1 on the right, so the 4-wide
        // boxes mirror each other around their pivots at x ±4.
        this.leftHind = this.box(48, 21, -3.0F, -1.01F, -1.0F, 4, 11, 4, inflation, true, 4.0F, 14.0F, 7.0F);
        this.rightHind = this.box(48, 21, -1.0F, -1.01F, -1.0F, 4, 11, 4, inflation, false, -4.0F, 14.0F, 7.0F);
        this.leftFront = this.box(48, 21, -3.0F, -1.01F, -1.9F, 4, 11, 4, inflation, true, 4.0F, 14.0F, -10.0F);
        this.rightFront = this.box(48, 21, -1.0F, -1.01F, -1.9F, 4, 11, 4, inflation, false, -4.0F, 14.0F, -10.0F);
        this.tail = this.box(42, 36, -1.5F, 0.0F, 0.0F, 3, 14, 4, inflation, false, 0.0F, -5.0F, 2.0F);
        // tail is never passed to func_78785_a in func_78088_a; its only link to what is drawn is
        // this func_78792_a call on body.
        this.body.func_78792_a(this.tail);
        if (saddle) {
            this.body.func_78792_a(this.box(26, 0, -5.0F, -8.0F, -9.0F, 10, 9, 9, 0.5F, false, 0.0F, 0.0F, 0.0F));
            this.neck.func_78792_a(this.box(29, 5, 2.0F, -9.0F, -6.0F, 1, 2, 2, 0.0F, false, 0.0F, 0.0F, 0.0F));
            this.neck.func_78792_a(this.box(29, 5, -3.0F, -9.0F, -6.0F, 1, 2, 2, 0.0F, false, 0.0F, 0.0F, 0.0F));
            this.leftRein = this.box(32, 2, 3.1F, -6.0F, -8.0F, 0, 3, 16, 0.0F, false, 0.0F, 0.0F, 0.0F);
            this.rightRein = this.box(32, 2, -3.1F, -6.0F, -8.0F, 0, 3, 16, 0.0F, false, 0.0F, 0.0F, 0.0F);
            // Both reins start at field_78795_f -0.5236. func_78087_a never writes this field for
            // the reins, so the value set here is the one they keep.
            this.leftRein.field_78795_f = this.rightRein.field_78795_f = -0.5235988F;
            this.neck.func_78792_a(this.leftRein);
            this.neck.func_78792_a(this.rightRein);
            this.neck.func_78792_a(this.box(1, 1, -3.0F, -11.0F, -1.9F, 6, 5, 6, 0.22F, false, 0.0F, 0.0F, 0.0F));
            this.neck.func_78792_a(this.box(19, 0, -2.0F, -11.0F, -4.0F, 4, 5, 2, 0.2F, false, 0.0F, 0.0F, 0.0F));
        }
    }
    /**
     * Makes one ModelRenderer with the given texture offset and mirror flag. It adds a single box
     * with that origin, size and inflation, sets the pivot, and returns the part without attaching
     * it anywhere.
     */
    private ModelRenderer box(int textureX, int textureY, float x, float y, float z,
                              int width, int height, int depth, float inflation, boolean mirror,
                              float pivotX, float pivotY, float pivotZ) {
        ModelRenderer part = new ModelRenderer(this, textureX, textureY);
        part.field_78809_i = mirror;
        part.func_78790_a(x, y, z, width, height, depth, inflation);
        part.func_78793_a(pivotX, pivotY, pivotZ);
        return part;
    }

    @Override
    public void func_78086_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks) {
        this.partialTicks = partialTicks;
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float netHeadYaw, float headPitch, float scaleFactor, Entity entity) {
        // Any entity that is not an AbstractHorse makes this cast throw ClassCastException.
        AbstractHorse horse = (AbstractHorse) entity;
        float eating = horse.func_110258_o(this.partialTicks);
        float standing = horse.func_110223_p(this.partialTicks);
        float feeding = horse.func_110201_q(this.partialTicks);
        // This scales the leg swing, so fully standing (1) freezes the swing and leaves only the
        // rearing pose.
        float inverse = 1.0F - standing;
        float pitchAdjust = headPitch * 0.017453292F;
        if (limbSwingAmount > 0.2F) {
            pitchAdjust += MathHelper.func_76134_b(limbSwing * 0.8F) * 0.15F * limbSwingAmount;
        }

        float yawRadians = MathHelper.func_76131_a(netHeadYaw, -20.0F, 20.0F) * 0.017453292F;
        // This is the same three-way blend as the donkey model. The last weight, 1 - max(standing,
        // eating), covers the pose with neither standing nor eating. For example, standing 0.3 and
        // eating 0.6 gives it 0.4.
        this.neck.field_78795_f = standing * (0.2617994F + pitchAdjust)
                + eating * (2.1816616F + MathHelper.func_76126_a(ageInTicks) * 0.05F)
                + (1.0F - Math.max(standing, eating)) * (0.5235988F + pitchAdjust + feeding * MathHelper.func_76126_a(ageInTicks) * 0.05F);
        // The clamp limits yaw to ±20 degrees, about ±0.349 rad. The yaw is weighted by standing
        // plus the idle weight, so it fades out while eating.
        this.neck.field_78796_g = (standing + 1.0F - Math.max(standing, eating)) * yawRadians;
        // At rest this is 4. Full standing with no eating gives 4 - 8 = -4, and full eating gives
        // 4 + 7 = 11.
        this.neck.field_78797_d = 4.0F - 8.0F * standing * (1.0F - eating) + 7.0F * eating;
        this.neck.field_78798_e = -12.0F + 8.0F * standing;
        this.body.field_78795_f = -0.7853982F * standing;
        // With standing at 1, the front legs move from y 14 and z -10 to y 2 and z -6.
        this.leftFront.field_78797_d = this.rightFront.field_78797_d = 14.0F - 12.0F * standing;
        this.leftFront.field_78798_e = this.rightFront.field_78798_e = -10.0F + 4.0F * standing;
        // Unlike the donkey model, this value is not yet scaled by limbSwingAmount or (1 -
        // standing). Each leg line below applies those factors itself.
        float legMotion = MathHelper.func_76134_b((horse.func_70090_H() ? 0.2F : 1.0F) * limbSwing * 0.6662F + 3.1415927F);
        float frontKick = MathHelper.func_76134_b(ageInTicks * 0.6F + 3.1415927F);
        this.leftHind.field_78795_f = 0.2617994F * standing - legMotion * 0.5F * limbSwingAmount * inverse;
        this.rightHind.field_78795_f = 0.2617994F * standing + legMotion * 0.5F * limbSwingAmount * inverse;
        this.leftFront.field_78795_f = (-1.0471976F + frontKick) * standing + legMotion * 0.8F * limbSwingAmount * inverse;
        this.rightFront.field_78795_f = (-1.0471976F - frontKick) * standing - legMotion * 0.8F * limbSwingAmount * inverse;
        this.tail.field_78795_f = 0.5235988F + limbSwingAmount * 0.75F;
        this.tail.field_78797_d = -5.0F + limbSwingAmount;
        this.tail.field_78798_e = 2.0F + limbSwingAmount * 2.0F;
        // The tail swings by cos(ageInTicks·0.7) only while horse.field_110278_bp is positive;
        // otherwise it is centred.
        this.tail.field_78796_g = horse.field_110278_bp > 0 ? MathHelper.func_76134_b(ageInTicks * 0.7F) : 0.0F;

        if (this.leftRein != null) {
            // The visibility of both reins follows horse.func_184207_aI() on each pose.
            this.leftRein.field_78806_j = this.rightRein.field_78806_j = horse.func_184207_aI();
        }
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                       float netHeadYaw, float headPitch, float scaleFactor) {
        this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scaleFactor, entity);
        // The saddle, bridle, head and tail boxes are drawn only through body and neck, so they
        // are not listed here.
        this.body.func_78785_a(scaleFactor);
        this.neck.func_78785_a(scaleFactor);
        this.leftHind.func_78785_a(scaleFactor);
        this.rightHind.func_78785_a(scaleFactor);
        this.leftFront.func_78785_a(scaleFactor);
        this.rightFront.func_78785_a(scaleFactor);
    }
}
