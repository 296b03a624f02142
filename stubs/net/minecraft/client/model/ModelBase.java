// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelBase {
    public int field_78089_u = 32;  // textureHeight
    public int field_78090_t = 64;  // textureWidth
    public boolean field_78091_s;  // isChild
    public java.util.List<net.minecraft.client.model.ModelRenderer> field_78092_r = new java.util.ArrayList<>();  // boxList
    public boolean field_78093_q;  // isRiding
    public float field_78095_p;  // swingProgress
    public static void func_178685_a(net.minecraft.client.model.ModelRenderer p0, net.minecraft.client.model.ModelRenderer p1) {  // copyModelAngles
        p1.field_78795_f = p0.field_78795_f;
        p1.field_78796_g = p0.field_78796_g;
        p1.field_78808_h = p0.field_78808_h;
        p1.field_78800_c = p0.field_78800_c;
        p1.field_78797_d = p0.field_78797_d;
        p1.field_78798_e = p0.field_78798_e;
    }
    public void func_178686_a(net.minecraft.client.model.ModelBase p0) {  // setModelAttributes
        this.field_78095_p = p0.field_78095_p;
        this.field_78093_q = p0.field_78093_q;
        this.field_78091_s = p0.field_78091_s;
    }
    /**
     * Empty here, while Minecraft stores the offset under the part name so that named addBox calls
     * on this model's parts can look it up.
     */
    public void func_78085_a(String p0, int p1, int p2) { }  // setTextureOffset
    public void func_78086_a(net.minecraft.entity.EntityLivingBase p0, float p1, float p2, float p3) { }  // setLivingAnimations
    public void func_78087_a(float p0, float p1, float p2, float p3, float p4, float p5, net.minecraft.entity.Entity p6) { }  // setRotationAngles
    public void func_78088_a(net.minecraft.entity.Entity p0, float p1, float p2, float p3, float p4, float p5, float p6) { }  // render
}
