/*
 * Rebuilds the llama's head, body and four legs with smaller boxes on a 64×64 texture, replacing
 * the parts the ModelLlama constructor created. Rendering always re-poses the parts first, then
 * draws only these six parts. Head rotation comes from the yaw and pitch arguments, and the legs
 * swing as two diagonal pairs.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelLlama;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Baby trader llama model built on the ModelLlama quadruped base.
 */
@SideOnly(Side.CLIENT)
public class ModelBabyTraderLlama extends ModelLlama {
    public ModelBabyTraderLlama(float size) {
        super(size);
        this.field_78090_t = 64;
        this.field_78089_u = 64;
        // The head is one part: a main box, a snout box at texture (0,15) and two small ear boxes
        // at (20,4) and (20,0), all pivoted at (0, 12, -4).
        this.field_78150_a = new ModelRenderer(this, 0, 0);
        this.field_78150_a.func_78790_a(-3.0F, -9.0F, -4.0F, 6, 11, 4, size);
        this.field_78150_a.func_78784_a(0, 15).func_78790_a(-1.5F, -7.0F, -7.0F, 3, 3, 3, size);
        this.field_78150_a.func_78784_a(20, 4).func_78790_a(0.5F, -11.0F, -3.0F, 2, 2, 2, size);
        this.field_78150_a.func_78784_a(20, 0).func_78790_a(-2.5F, -11.0F, -3.0F, 2, 2, 2, size);
        this.field_78150_a.func_78793_a(0.0F, 12.0F, -4.0F);
        this.field_78148_b = new ModelRenderer(this, 0, 15);
        this.field_78148_b.func_78790_a(-4.0F, -3.0F, -8.5F, 8, 6, 13, size);
        this.field_78148_b.func_78793_a(0.0F, 14.0F, 2.5F);
        // The legs share one 3×8×3 box shape at pivot height 16.5. The first two are pivoted at z
        // 4.5 and the last two at -3.5. Legs on the negative-x side (pivot -2.5) start their box
        // at x -1.4, and those on the positive side start at -1.6.
        this.field_78149_c = leg(0, 45, -1.4F, -2.5F, 4.5F, size);
        this.field_78146_d = leg(12, 45, -1.6F, 2.5F, 4.5F, size);
        this.field_78147_e = leg(0, 34, -1.4F, -2.5F, -3.5F, size);
        this.field_78144_f = leg(12, 34, -1.6F, 2.5F, -3.5F, size);
    }

    private ModelRenderer leg(int texU, int texV, float x, float pivotX, float pivotZ, float size) {
        ModelRenderer part = new ModelRenderer(this, texU, texV);
        part.func_78790_a(x, -0.5F, -1.5F, 3, 8, 3, size);
        part.func_78793_a(pivotX, 16.5F, pivotZ);
        return part;
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale) {
        // Posing happens inside render, so the parts always reflect the current arguments even if
        // the caller did not pose the model first.
        func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        this.field_78150_a.func_78785_a(scale);
        this.field_78148_b.func_78785_a(scale);
        this.field_78149_c.func_78785_a(scale);
        this.field_78146_d.func_78785_a(scale);
        this.field_78147_e.func_78785_a(scale);
        this.field_78144_f.func_78785_a(scale);
    }

    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale, Entity entity) {
        // Converts degrees to radians, for example a yaw of 90 gives about 1.571.
        this.field_78150_a.field_78796_g = netHeadYaw * (float)Math.PI / 180.0F;
        this.field_78150_a.field_78795_f = headPitch * (float)Math.PI / 180.0F;
        this.field_78149_c.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        // This leg's argument is the first leg's plus π, so the two move half a cycle apart. Both
        // are scaled by 1.4 × limbSwingAmount, so at an amount of 0 every leg rotation is 0. The
        // next two lines copy these values crosswise, making diagonal legs move together.
        this.field_78146_d.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * 1.4F * limbSwingAmount;
        this.field_78147_e.field_78795_f = this.field_78146_d.field_78795_f;
        this.field_78144_f.field_78795_f = this.field_78149_c.field_78795_f;
    }
}
