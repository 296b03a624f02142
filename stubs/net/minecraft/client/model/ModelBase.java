// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelBase {
    public int field_78089_u;  // textureHeight
    public int field_78090_t;  // textureWidth
    public boolean field_78091_s;  // isChild
    public java.util.List<net.minecraft.client.model.ModelRenderer> field_78092_r;  // boxList
    public boolean field_78093_q;  // isRiding
    public float field_78095_p;  // swingProgress
    public void func_178685_a(net.minecraft.client.model.ModelRenderer p0, net.minecraft.client.model.ModelRenderer p1) { }  // copyModelAngles
    public void func_178686_a(net.minecraft.client.model.ModelBase p0) { }  // setModelAttributes
    public void func_78085_a(String p0, int p1, int p2) { }  // setTextureOffset
    public void func_78086_a(net.minecraft.entity.EntityLivingBase p0, float p1, float p2, float p3) { }  // setLivingAnimations
    public void func_78087_a(float p0, float p1, float p2, float p3, float p4, float p5, net.minecraft.entity.Entity p6) { }  // setRotationAngles
    public void func_78088_a(net.minecraft.entity.Entity p0, float p1, float p2, float p3, float p4, float p5, float p6) { }  // render
}
