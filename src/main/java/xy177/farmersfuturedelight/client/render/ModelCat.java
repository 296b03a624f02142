/*
 * Builds and poses a blocky adult cat model from a head, a body, two tail segments and four legs,
 * and func_78088_a draws it. func_78086_a stores the partial tick and restores every part's pivot
 * and angles to a standing pose. It then applies a sneaking, sprinting or sitting pose, tested in
 * that order. func_78087_a is called from func_78088_a before any part is drawn. It sets the head
 * look angles, swings legs and tail unless sitting, and for EntityCat entities blends in lying and
 * relaxed-head poses using the stored partial tick. Both methods cast the entity to EntityOcelot
 * without a check, so another entity type makes the cast throw.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.entity.EntityCat;

public class ModelCat extends ModelBase
{
    private final ModelRenderer head;
    private final ModelRenderer body;
    private final ModelRenderer tail1;
    private final ModelRenderer tail2;
    private final ModelRenderer backLeftLeg;
    private final ModelRenderer backRightLeg;
    private final ModelRenderer frontLeftLeg;
    private final ModelRenderer frontRightLeg;
    /**
     * Partial tick saved by func_78086_a and read by func_78087_a for the EntityCat blend amounts,
     * so func_78086_a has to run first for them to match the current frame.
     */
    private float partialTicks;

    public ModelCat()
    {
        // Texture sheet is 64 by 32; every texture offset below indexes into it.
        this.field_78090_t = 64;
        this.field_78089_u = 32;
        // Named offsets are registered before the head is built because each named box looks its
        // offset up by the part name joined with the box name, such as head.main.
        this.func_78085_a("head.main", 0, 0);
        this.func_78085_a("head.nose", 0, 24);
        this.func_78085_a("head.ear1", 0, 10);
        this.func_78085_a("head.ear2", 6, 10);
        this.head = new ModelRenderer(this, "head");
        this.head.func_78786_a("main", -2.5F, -2.0F, -3.0F, 5, 4, 5);
        this.head.func_78786_a("nose", -1.5F, 0.0F, -4.0F, 3, 2, 2);
        this.head.func_78786_a("ear1", -2.0F, -3.0F, 0.0F, 1, 1, 2);
        this.head.func_78786_a("ear2", 1.0F, -3.0F, 0.0F, 1, 1, 2);
        // This head pivot is also restored each frame by func_78086_a, so changing it means
        // changing both places.
        this.head.func_78793_a(0.0F, 15.0F, -9.0F);

        this.body = new ModelRenderer(this, 20, 0);
        // The body box is 16 units long along Y; the quarter turn about X set in func_78086_a and
        // func_78087_a lays it along the cat's length.
        this.body.func_78790_a(-2.0F, 3.0F, -8.0F, 4, 16, 6, 0.0F);
        this.body.func_78793_a(0.0F, 12.0F, -10.0F);

        this.tail1 = new ModelRenderer(this, 0, 15);
        this.tail1.func_78789_a(-0.5F, 0.0F, 0.0F, 1, 8, 1);
        // Starting tail angle, also restored by func_78086_a each frame.
        this.tail1.field_78795_f = 0.9F;
        this.tail1.func_78793_a(0.0F, 15.0F, 8.0F);

        this.tail2 = new ModelRenderer(this, 4, 15);
        this.tail2.func_78789_a(-0.5F, 0.0F, 0.0F, 1, 8, 1);
        this.tail2.func_78793_a(0.0F, 20.0F, 14.0F);

        this.backLeftLeg = new ModelRenderer(this, 8, 13);
        this.backLeftLeg.func_78789_a(-1.0F, 0.0F, 1.0F, 2, 6, 2);
        this.backLeftLeg.func_78793_a(1.1F, 18.0F, 5.0F);

        this.backRightLeg = new ModelRenderer(this, 8, 13);
        this.backRightLeg.func_78789_a(-1.0F, 0.0F, 1.0F, 2, 6, 2);
        this.backRightLeg.func_78793_a(-1.1F, 18.0F, 5.0F);

        this.frontLeftLeg = new ModelRenderer(this, 40, 0);
        this.frontLeftLeg.func_78789_a(-1.0F, 0.0F, 0.0F, 2, 10, 2);
        this.frontLeftLeg.func_78793_a(1.2F, 14.1F, -5.0F);

        this.frontRightLeg = new ModelRenderer(this, 40, 0);
        this.frontRightLeg.func_78789_a(-1.0F, 0.0F, 0.0F, 2, 10, 2);
        this.frontRightLeg.func_78793_a(-1.2F, 14.1F, -5.0F);
    }

    @Override
    public void func_78088_a(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale)
    {
        // Angles are computed before anything is drawn so every part renders in this frame's pose.
        this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entityIn);

        this.head.func_78785_a(scale);
        this.renderBody(scale);
    }

    private void renderBody(float scale)
    {
        this.body.func_78785_a(scale);
        this.tail1.func_78785_a(scale);
        this.tail2.func_78785_a(scale);
        this.backLeftLeg.func_78785_a(scale);
        this.backRightLeg.func_78785_a(scale);
        this.frontLeftLeg.func_78785_a(scale);
        this.frontRightLeg.func_78785_a(scale);
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale, Entity entityIn)
    {
        EntityOcelot entityOcelot = (EntityOcelot) entityIn;
        // Look angles arrive in degrees; 0.017453292 is pi/180, so a 30 degree pitch becomes about
        // 0.524 radians.
        this.head.field_78795_f = headPitch * 0.017453292F;
        this.head.field_78796_g = netHeadYaw * 0.017453292F;

        // Sitting skips this block, so the leg and tail angles of the sitting pose set in
        // func_78086_a are kept.
        if (!entityOcelot.func_70906_o())
        {
            this.body.field_78795_f = 1.5707964F;

            // Sprinting offsets the legs of a pair by 0.3 radians instead of half a turn, e.g.
            // limbSwing 0 and amount 1 give back legs 1.0 and about 0.955, and the tail sway is
            // only pi/10 per unit of swing.
            if (entityOcelot.func_70051_ag())
            {
                this.backLeftLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
                this.backRightLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + 0.3F) * limbSwingAmount;
                this.frontLeftLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + ((float) Math.PI) + 0.3F) * limbSwingAmount;
                this.frontRightLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + ((float) Math.PI)) * limbSwingAmount;
                this.tail2.field_78795_f = 1.7278761F + 0.31415927F * MathHelper.func_76134_b(limbSwing) * limbSwingAmount;
            }
            else
            {
                // Walking swings diagonal legs together, back-left with front-right, half a turn
                // from the other pair; limbSwing 0 and amount 0.5 give 0.5 and -0.5.
                this.backLeftLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
                this.backRightLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + ((float) Math.PI)) * limbSwingAmount;
                this.frontLeftLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + ((float) Math.PI)) * limbSwingAmount;
                this.frontRightLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
                // Tail sways around 1.7278761 by up to pi/4 times limbSwingAmount; at amount 0 it
                // stays at the base value.
                this.tail2.field_78795_f = 1.7278761F + 0.7853982F * MathHelper.func_76134_b(limbSwing) * limbSwingAmount;
            }
        }

        // Entities that are not EntityCat get 0, which skips the lying pose entirely.
        float lyingAmount = entityOcelot instanceof EntityCat ? ((EntityCat) entityOcelot).getLieDownAmount(this.partialTicks) : 0.0F;
        if (lyingAmount > 0.0F)
        {
            // Head roll and yaw blend toward the lying values by lyingAmount, while the legs below
            // take their fixed values as soon as the amount is above 0.
            this.head.field_78808_h = ModelCat.lerpAngle(lyingAmount, this.head.field_78808_h, -1.2707963F);
            this.head.field_78796_g = ModelCat.lerpAngle(lyingAmount, this.head.field_78796_g, 1.2707963F);
            this.frontLeftLeg.field_78795_f = -1.2707963F;
            this.frontRightLeg.field_78795_f = -0.47079635F;
            this.frontRightLeg.field_78808_h = -0.2F;
            // These pivot shifts use += and rely on func_78086_a having reset the pivots this
            // frame; without that reset they would grow every frame.
            this.frontRightLeg.field_78800_c += 1.0F;
            this.backLeftLeg.field_78795_f = -0.4F;
            this.backRightLeg.field_78795_f = 0.5F;
            this.backRightLeg.field_78808_h = -0.5F;
            this.backRightLeg.field_78800_c += 0.8F;
            this.backRightLeg.field_78797_d += 2.0F;
            // The tail blends by the separate lie-down tail amount rather than lyingAmount.
            this.tail1.field_78795_f = ModelCat.lerpAngle(entityOcelot instanceof EntityCat ? ((EntityCat) entityOcelot).getLieDownTailAmount(this.partialTicks) : 0.0F, this.tail1.field_78795_f, 0.8F);
            this.tail2.field_78795_f = ModelCat.lerpAngle(entityOcelot instanceof EntityCat ? ((EntityCat) entityOcelot).getLieDownTailAmount(this.partialTicks) : 0.0F, this.tail2.field_78795_f, -0.4F);
        }

        // At an amount of 0 lerpAngle returns its start, so non-cats keep their head pitch.
        float relaxState1Amount = entityOcelot instanceof EntityCat ? ((EntityCat) entityOcelot).getRelaxStateOneAmount(this.partialTicks) : 0.0F;
        this.head.field_78795_f = ModelCat.lerpAngle(relaxState1Amount, this.head.field_78795_f, -0.58177644F);
    }

    /**
     * Runs before func_78087_a and rebuilds the full standing pose, because func_78087_a only
     * changes some parts and adds to some pivots.
     */
    @Override
    public void func_78086_a(EntityLivingBase entitylivingbaseIn, float limbSwing, float limbSwingAmount, float partialTickTime)
    {
        EntityOcelot entityOcelot = (EntityOcelot) entitylivingbaseIn;
        this.partialTicks = partialTickTime;
        this.body.field_78797_d = 12.0F;
        this.body.field_78798_e = -10.0F;
        this.head.field_78797_d = 15.0F;
        this.head.field_78798_e = -9.0F;
        this.tail1.field_78797_d = 15.0F;
        this.tail1.field_78798_e = 8.0F;
        this.tail2.field_78797_d = 20.0F;
        this.tail2.field_78798_e = 14.0F;
        this.frontLeftLeg.field_78797_d = 14.1F;
        this.frontLeftLeg.field_78798_e = -5.0F;
        this.frontRightLeg.field_78797_d = 14.1F;
        this.frontRightLeg.field_78798_e = -5.0F;
        this.backLeftLeg.field_78797_d = 18.0F;
        this.backLeftLeg.field_78798_e = 5.0F;
        this.backRightLeg.field_78797_d = 18.0F;
        this.frontRightLeg.field_78800_c = -1.2F;
        this.backRightLeg.field_78800_c = -1.1F;
        this.backRightLeg.field_78798_e = 5.0F;
        this.head.field_78796_g = 0.0F;
        this.head.field_78808_h = 0.0F;
        this.body.field_78795_f = 1.5707964F;
        this.tail1.field_78795_f = 0.9F;
        this.tail2.field_78795_f = 0.0F;
        this.frontLeftLeg.field_78795_f = 0.0F;
        this.frontLeftLeg.field_78808_h = 0.0F;
        this.frontRightLeg.field_78795_f = 0.0F;
        this.frontRightLeg.field_78808_h = 0.0F;
        this.backLeftLeg.field_78795_f = 0.0F;
        this.backRightLeg.field_78795_f = 0.0F;
        this.backRightLeg.field_78808_h = 0.0F;
        this.frontLeftLeg.field_78800_c = 1.2F;
        this.frontRightLeg.field_78800_c = -1.2F;
        this.backLeftLeg.field_78800_c = 1.1F;
        this.backRightLeg.field_78800_c = -1.1F;
        this.backRightLeg.field_78797_d = 18.0F;

        // Sneaking is tested first, then sprinting, then sitting, so an entity that reports both
        // sneaking and sitting takes the sneaking pose.
        if (entityOcelot.func_70093_af())
        {
            // Body and head pivots move 1 and 2 units along Y, and both tail segments are set to a
            // quarter turn.
            ++this.body.field_78797_d;
            this.head.field_78797_d += 2.0F;
            ++this.tail1.field_78797_d;
            this.tail2.field_78797_d -= 4.0F;
            this.tail2.field_78798_e += 2.0F;
            this.tail1.field_78795_f = 1.5707964F;
            this.tail2.field_78795_f = 1.5707964F;
        }
        else if (entityOcelot.func_70051_ag())
        {
            // tail2 takes tail1's pivot height, which was reset to 15 above.
            this.tail2.field_78797_d = this.tail1.field_78797_d;
            this.tail2.field_78798_e += 2.0F;
            this.tail1.field_78795_f = 1.5707964F;
            this.tail2.field_78795_f = 1.5707964F;
        }
        else if (entityOcelot.func_70906_o())
        {
            // Sitting tilts the body to an eighth turn and moves every part; func_78087_a leaves
            // these leg and tail angles alone because its swing block is skipped while sitting.
            this.body.field_78795_f = 0.7853982F;
            this.body.field_78797_d -= 4.0F;
            this.body.field_78798_e += 5.0F;
            this.head.field_78797_d -= 3.3F;
            ++this.head.field_78798_e;
            this.tail1.field_78797_d += 8.0F;
            this.tail1.field_78798_e -= 2.0F;
            this.tail2.field_78797_d += 2.0F;
            this.tail2.field_78798_e -= 0.8F;
            this.tail1.field_78795_f = 1.7278761F;
            this.tail2.field_78795_f = 2.670354F;
            this.frontLeftLeg.field_78795_f = -0.15707964F;
            this.frontLeftLeg.field_78797_d = 16.1F;
            this.frontLeftLeg.field_78798_e = -7.0F;
            this.frontRightLeg.field_78795_f = -0.15707964F;
            this.frontRightLeg.field_78797_d = 16.1F;
            this.frontRightLeg.field_78798_e = -7.0F;
            this.backLeftLeg.field_78795_f = -1.5707964F;
            this.backLeftLeg.field_78797_d = 21.0F;
            this.backLeftLeg.field_78798_e = 1.0F;
            this.backRightLeg.field_78795_f = -1.5707964F;
            this.backRightLeg.field_78797_d = 21.0F;
            this.backRightLeg.field_78798_e = 1.0F;
        }
    }

    /**
     * Moves start toward end by the fraction percent of their difference after
     * MathHelper.func_76142_g; e.g. start 0, end -1.2707963 and percent 0.5 give about -0.635, and
     * percent 0 returns start.
     */
    private static float lerpAngle(float percent, float start, float end)
    {
        return start + percent * MathHelper.func_76142_g(end - start);
    }
}
