// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelRenderer {
    public ModelRenderer() {
    }
    public float field_78795_f;  // rotateAngleX
    public float field_78796_g;  // rotateAngleY
    public float field_78797_d;  // rotationPointY
    public float field_78798_e;  // rotationPointZ
    public float field_78799_b;  // textureHeight
    public float field_78800_c;  // rotationPointX
    public float field_78801_a;  // textureWidth
    public java.util.List<net.minecraft.client.model.ModelBox> field_78804_l;  // cubeList
    public boolean field_78806_j;  // showModel
    public boolean field_78807_k;  // isHidden
    public float field_78808_h;  // rotateAngleZ
    public boolean field_78809_i;  // mirror
    public net.minecraft.client.model.ModelRenderer func_78784_a(int p0, int p1) { return null; }  // setTextureOffset
    public void func_78785_a(float p0) { }  // render
    public net.minecraft.client.model.ModelRenderer func_78786_a(String p0, float p1, float p2, float p3, int p4, int p5, int p6) { return null; }  // addBox
    public net.minecraft.client.model.ModelRenderer func_78789_a(float p0, float p1, float p2, int p3, int p4, int p5) { return null; }  // addBox
    public void func_78790_a(float p0, float p1, float p2, int p3, int p4, int p5, float p6) { }  // addBox
    public void func_78792_a(net.minecraft.client.model.ModelRenderer p0) { }  // addChild
    public void func_78793_a(float p0, float p1, float p2) { }  // setRotationPoint
    public void func_78794_c(float p0) { }  // postRender

    public ModelRenderer(net.minecraft.client.model.ModelBase p0, String p1) {
    }
    public ModelRenderer(net.minecraft.client.model.ModelBase p0) {
    }
    public ModelRenderer(net.minecraft.client.model.ModelBase p0, int p1, int p2) {
    }
}
