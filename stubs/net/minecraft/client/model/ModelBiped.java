// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelBiped: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

/**
 * Builds the same boxes as Minecraft's ModelBiped but overrides neither render nor
 * setRotationAngles, so both stay the empty ModelBase methods.
 */
public class ModelBiped extends ModelBase {
    public ModelBiped() {
        this(0.0F);
    }
    public net.minecraft.client.model.ModelRenderer field_178720_f;  // bipedHeadwear
    public net.minecraft.client.model.ModelRenderer field_178721_j;  // bipedRightLeg
    public net.minecraft.client.model.ModelRenderer field_178722_k;  // bipedLeftLeg
    public net.minecraft.client.model.ModelRenderer field_178723_h;  // bipedRightArm
    public net.minecraft.client.model.ModelRenderer field_178724_i;  // bipedLeftArm
    public net.minecraft.client.model.ModelRenderer field_78115_e;  // bipedBody
    public net.minecraft.client.model.ModelRenderer field_78116_c;  // bipedHead
    public boolean field_78117_n;  // isSneak
    /**
     * Empty here, while Minecraft applies the transform of the given side's arm for rendering.
     */
    public void func_187073_a(float p0, net.minecraft.util.EnumHandSide p1) { }  // postRenderArm

    public ModelBiped(float p0) {
        this(p0, 0.0F, 64, 32);
    }
    /** The body parts, with their boxes and rotation points (modelSize p0, yOffset p1, texture size p2 by p3). */
    public ModelBiped(float p0, float p1, int p2, int p3) {
        field_78090_t = p2;
        field_78089_u = p3;
        field_78116_c = new ModelRenderer(this, 0, 0);
        field_78116_c.func_78790_a(-4.0F, -8.0F, -4.0F, 8, 8, 8, p0);
        field_78116_c.func_78793_a(0.0F, p1, 0.0F);
        field_178720_f = new ModelRenderer(this, 32, 0);
        field_178720_f.func_78790_a(-4.0F, -8.0F, -4.0F, 8, 8, 8, p0 + 0.5F);
        field_178720_f.func_78793_a(0.0F, p1, 0.0F);
        field_78115_e = new ModelRenderer(this, 16, 16);
        field_78115_e.func_78790_a(-4.0F, 0.0F, -2.0F, 8, 12, 4, p0);
        field_78115_e.func_78793_a(0.0F, p1, 0.0F);
        field_178723_h = new ModelRenderer(this, 40, 16);
        field_178723_h.func_78790_a(-3.0F, -2.0F, -2.0F, 4, 12, 4, p0);
        field_178723_h.func_78793_a(-5.0F, 2.0F + p1, 0.0F);
        field_178724_i = new ModelRenderer(this, 40, 16);
        field_178724_i.field_78809_i = true;
        field_178724_i.func_78790_a(-1.0F, -2.0F, -2.0F, 4, 12, 4, p0);
        field_178724_i.func_78793_a(5.0F, 2.0F + p1, 0.0F);
        field_178721_j = new ModelRenderer(this, 0, 16);
        field_178721_j.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, p0);
        field_178721_j.func_78793_a(-1.9F, 12.0F + p1, 0.0F);
        field_178722_k = new ModelRenderer(this, 0, 16);
        field_178722_k.field_78809_i = true;
        field_178722_k.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, p0);
        field_178722_k.func_78793_a(1.9F, 12.0F + p1, 0.0F);
    }
}
