/*
 * Builds and poses a smaller kitten model from a head, a body, one tail and four short legs, with
 * ears and nose attached as children of the head. func_78086_a stores the partial tick and resets
 * every pivot and angle that func_78087_a may change. For a sitting entity it then tilts the body
 * and moves the tail. func_78087_a is called from func_78088_a before drawing. It sets the head
 * look, swings legs and tail unless sitting, and for EntityCat entities blends in a lying pose and
 * a relaxed head pitch. Both methods cast the entity to EntityOcelot without a check.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.entity.EntityCat;

public class ModelCatBaby extends ModelBase
{
    private final ModelRenderer head;
    private final ModelRenderer body;
    private final ModelRenderer tail;
    private final ModelRenderer leftHindLeg;
    private final ModelRenderer rightHindLeg;
    private final ModelRenderer leftFrontLeg;
    private final ModelRenderer rightFrontLeg;
    /**
     * Partial tick stored by func_78086_a for the EntityCat blend amounts read in func_78087_a.
     */
    private float partialTicks;

    public ModelCatBaby()
    {
        // Texture sheet is 32 by 32, half the adult width.
        this.field_78090_t = 32;
        this.field_78089_u = 32;

        this.head = new ModelRenderer(this, 0, 0);
        this.head.func_78789_a(-2.5F, -3.0F, -2.875F, 5, 4, 4);
        this.head.func_78793_a(0.0F, 20.0F, -3.125F);

        // Ears and nose are children of the head, so they follow its rotation and pivot and need
        // no separate draw call in func_78088_a.
        ModelRenderer earRight = new ModelRenderer(this, 18, 0);
        earRight.func_78789_a(-2.0F, -4.0F, -0.875F, 1, 1, 2);
        this.head.func_78792_a(earRight);

        ModelRenderer earLeft = new ModelRenderer(this, 24, 0);
        earLeft.func_78789_a(1.0F, -4.0F, -0.875F, 1, 1, 2);
        this.head.func_78792_a(earLeft);

        ModelRenderer nose = new ModelRenderer(this, 18, 3);
        nose.func_78789_a(-1.5F, -1.0F, -3.875F, 3, 2, 1);
        this.head.func_78792_a(nose);

        // Left legs sit at X 1 and right legs at X -1, front legs at Z -1.5 and hind legs at Z
        // 2.5; func_78086_a restores these same pivots each frame.
        this.leftFrontLeg = this.leg(18, 18, 1.0F, 22.0F, -1.5F);
        this.rightFrontLeg = this.leg(12, 18, -1.0F, 22.0F, -1.5F);
        this.leftHindLeg = this.leg(18, 22, 1.0F, 22.0F, 2.5F);
        this.rightHindLeg = this.leg(12, 22, -1.0F, 22.0F, 2.5F);

        this.body = new ModelRenderer(this, 0, 8);
        this.body.func_78789_a(-2.0F, -1.5F, -3.5F, 4, 3, 7);
        this.body.func_78793_a(0.0F, 20.5F, 0.5F);

        this.tail = new ModelRenderer(this, 0, 18);
        this.tail.func_78789_a(-0.5F, -0.107F, 0.0849F, 1, 1, 5);
        this.tail.func_78793_a(0.0F, 19.107F, 3.9151F);
        // Base tail angle, restored in func_78086_a and used as the center of the walking sway.
        this.tail.field_78795_f = -0.567232F;
    }

    /**
     * Each leg is a 1 by 2 by 2 box hanging from its pivot, so the four legs differ only in
     * texture offset and pivot.
     */
    private ModelRenderer leg(int textureX, int textureY, float x, float y, float z)
    {
        ModelRenderer leg = new ModelRenderer(this, textureX, textureY);
        leg.func_78789_a(-0.5F, 0.0F, -1.0F, 1, 2, 2);
        leg.func_78793_a(x, y, z);
        return leg;
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale)
    {
        // Angles are set before drawing so all parts use this frame's pose.
        this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);

        this.head.func_78785_a(scale);
        this.body.func_78785_a(scale);
        this.tail.func_78785_a(scale);
        this.leftHindLeg.func_78785_a(scale);
        this.rightHindLeg.func_78785_a(scale);
        this.leftFrontLeg.func_78785_a(scale);
        this.rightFrontLeg.func_78785_a(scale);
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale, Entity entity)
    {
        EntityOcelot OcelotBase = (EntityOcelot) entity;
        // Degrees to radians via pi/180.
        this.head.field_78795_f = headPitch * 0.017453292F;
        this.head.field_78796_g = netHeadYaw * 0.017453292F;

        // No sprint variant here; diagonal pairs swing half a turn apart, e.g. limbSwing 0 and
        // amount 1 give left hind 1 and right hind -1.
        if (!OcelotBase.func_70906_o())
        {
            this.leftHindLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            this.rightHindLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + ((float) Math.PI)) * limbSwingAmount;
            this.leftFrontLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + ((float) Math.PI)) * limbSwingAmount;
            this.rightFrontLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
            // Tail sways around -0.567232 by up to pi/4 times limbSwingAmount.
            this.tail.field_78795_f = -0.567232F + 0.7853982F * MathHelper.func_76134_b(limbSwing) * limbSwingAmount;
        }

        // Non-cats get 0, which skips the lying pose.
        float lyingAmount = OcelotBase instanceof EntityCat ? ((EntityCat) OcelotBase).getLieDownAmount(this.partialTicks) : 0.0F;
        if (lyingAmount > 0.0F)
        {
            // Pivot shifts use += and depend on func_78086_a having just reset them, e.g. body X
            // goes from 0 to 1; without the reset they would drift further each frame.
            ++this.body.field_78800_c;
            this.head.field_78795_f = lerpAngle(lyingAmount, this.head.field_78795_f, 0.17453292F);
            this.head.field_78808_h = lerpAngle(lyingAmount, this.head.field_78808_h, -1.3089969F);
            this.head.field_78800_c += 1.5F;
            this.head.field_78797_d += 0.75F;
            this.head.field_78798_e -= 0.5F;
            // Leg angles and offsets take their full values whenever lyingAmount is above 0; only
            // the head and tail changes scale with the amount.
            this.rightFrontLeg.field_78795_f = -0.7853982F;
            this.rightFrontLeg.field_78800_c += 3.5F;
            this.rightFrontLeg.field_78797_d -= 0.5F;
            this.leftFrontLeg.field_78795_f = -1.5707964F;
            this.leftFrontLeg.field_78800_c += 1.5F;
            this.leftFrontLeg.field_78797_d -= 1.0F;
            this.leftFrontLeg.field_78798_e -= 2.0F;
            this.rightHindLeg.field_78795_f = 0.6981317F;
            this.rightHindLeg.field_78796_g = 0.34906584F;
            this.rightHindLeg.field_78808_h = -0.34906584F;
            this.rightHindLeg.field_78800_c += 2.5F;
            this.rightHindLeg.field_78797_d -= 0.25F;
            this.rightHindLeg.field_78798_e += 0.5F;
            this.leftHindLeg.field_78800_c += 1.5F;
            this.leftHindLeg.field_78798_e -= 1.0F;
            // Separate tail blend amount, 0 for entities that are not EntityCat.
            float tailLyingAmount = OcelotBase instanceof EntityCat ? ((EntityCat) OcelotBase).getLieDownTailAmount(this.partialTicks) : 0.0F;
            this.tail.field_78795_f += lerpAngle(tailLyingAmount, this.tail.field_78795_f, -0.5235988F);
            // These tail offsets scale with lyingAmount, e.g. at 0.5 the tail pivot moves 0.5 in
            // X, 0.25 in Y and -0.125 in Z.
            this.tail.field_78808_h -= 0.17453292F * lyingAmount;
            this.tail.field_78800_c += lyingAmount;
            this.tail.field_78797_d += 0.5F * lyingAmount;
            this.tail.field_78798_e -= 0.25F * lyingAmount;
        }

        float relaxState1Amount = OcelotBase instanceof EntityCat ? ((EntityCat) OcelotBase).getRelaxStateOneAmount(this.partialTicks) : 0.0F;
        // At an amount of 0 the head pitch is left as it is.
        this.head.field_78795_f = lerpAngle(relaxState1Amount, this.head.field_78795_f, -0.58177644F);
    }

    /**
     * Runs before func_78087_a; it has to reset every value func_78087_a adds to or sets only in
     * the lying pose.
     */
    @Override
    public void func_78086_a(EntityLivingBase entitylivingbaseIn, float limbSwing, float limbSwingAmount, float partialTickTime)
    {
        EntityOcelot entityOcelot = (EntityOcelot) entitylivingbaseIn;
        this.partialTicks = partialTickTime;
        this.head.field_78800_c = 0.0F;
        this.head.field_78797_d = 20.0F;
        this.head.field_78798_e = -3.125F;
        this.body.field_78800_c = 0.0F;
        this.body.field_78797_d = 20.5F;
        this.body.field_78798_e = 0.5F;
        this.tail.field_78800_c = 0.0F;
        this.tail.field_78797_d = 19.107F;
        this.tail.field_78798_e = 3.9151F;
        this.leftFrontLeg.field_78800_c = 1.0F;
        this.leftFrontLeg.field_78797_d = 22.0F;
        this.leftFrontLeg.field_78798_e = -1.5F;
        this.rightFrontLeg.field_78800_c = -1.0F;
        this.rightFrontLeg.field_78797_d = 22.0F;
        this.rightFrontLeg.field_78798_e = -1.5F;
        this.leftHindLeg.field_78800_c = 1.0F;
        this.leftHindLeg.field_78797_d = 22.0F;
        this.leftHindLeg.field_78798_e = 2.5F;
        this.rightHindLeg.field_78800_c = -1.0F;
        this.rightHindLeg.field_78797_d = 22.0F;
        this.rightHindLeg.field_78798_e = 2.5F;
        this.head.field_78796_g = 0.0F;
        this.head.field_78808_h = 0.0F;
        this.body.field_78795_f = 0.0F;
        this.tail.field_78795_f = -0.567232F;
        this.tail.field_78796_g = 0.0F;
        this.tail.field_78808_h = 0.0F;
        this.leftFrontLeg.field_78795_f = 0.0F;
        this.rightFrontLeg.field_78795_f = 0.0F;
        this.leftHindLeg.field_78795_f = 0.0F;
        this.rightHindLeg.field_78795_f = 0.0F;
        // Only the lying pose sets these extra angles, so they are cleared here so they don't
        // carry over once the cat is no longer lying.
        this.rightHindLeg.field_78796_g = 0.0F;
        this.rightHindLeg.field_78808_h = 0.0F;

        // Sitting tilts the body by -0.43633232 radians and raises the tail angle from -0.567232
        // to about -0.0218; the legs keep zero angles because func_78087_a skips its swing while
        // sitting.
        if (entityOcelot.func_70906_o())
        {
            this.body.field_78795_f -= 0.43633232F;
            this.body.field_78797_d += 1.25F;
            this.head.field_78798_e += 0.75F;
            this.tail.field_78795_f += 0.5454154F;
            this.tail.field_78797_d += 4.0F;
            this.tail.field_78798_e -= 0.9F;
            this.leftHindLeg.field_78798_e -= 0.9F;
            this.rightHindLeg.field_78798_e -= 0.9F;
        }
    }

    /**
     * Adds amount times the difference from start to end, after MathHelper.func_76142_g, to start;
     * amount 0 returns start and amount 1 reaches end for small differences.
     */
    private static float lerpAngle(float amount, float start, float end)
    {
        return start + amount * MathHelper.func_76142_g(end - start);
    }
}
