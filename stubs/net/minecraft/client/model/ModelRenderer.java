// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelRenderer {
    private int field_78803_o;  // textureOffsetX
    private int field_78813_p;  // textureOffsetY
    public java.util.List<ModelRenderer> field_78805_m;  // childModels
    public final String field_78802_n;  // boxName
    public ModelRenderer() {
        this(new ModelBase());
    }
    public float field_78795_f;  // rotateAngleX
    public float field_78796_g;  // rotateAngleY
    public float field_78797_d;  // rotationPointY
    public float field_78798_e;  // rotationPointZ
    public float field_78799_b = 32.0F;  // textureHeight
    public float field_78800_c;  // rotationPointX
    public float field_78801_a = 64.0F;  // textureWidth
    public java.util.List<net.minecraft.client.model.ModelBox> field_78804_l = new java.util.ArrayList<>();  // cubeList
    public boolean field_78806_j = true;  // showModel
    public boolean field_78807_k;  // isHidden
    public float field_78808_h;  // rotateAngleZ
    public boolean field_78809_i;  // mirror
    public net.minecraft.client.model.ModelRenderer func_78784_a(int p0, int p1) { field_78803_o = p0; field_78813_p = p1; return this; }  // setTextureOffset
    /**
     * Draws nothing here, while Minecraft renders the boxes and children, posed by the rotation
     * point and angles.
     */
    public void func_78785_a(float p0) { }  // render
    /**
     * Ignores the part name here, while Minecraft first looks up a texture offset for it in the
     * model.
     */
    public net.minecraft.client.model.ModelRenderer func_78786_a(String p0, float p1, float p2, float p3, int p4, int p5, int p6) {  // addBox
        field_78804_l.add(new ModelBox(this, field_78803_o, field_78813_p, p1, p2, p3, p4, p5, p6, 0.0F));
        return this;
    }
    public net.minecraft.client.model.ModelRenderer func_78789_a(float p0, float p1, float p2, int p3, int p4, int p5) { return func_78786_a(null, p0, p1, p2, p3, p4, p5); }  // addBox
    public void func_78790_a(float p0, float p1, float p2, int p3, int p4, int p5, float p6) {  // addBox
        field_78804_l.add(new ModelBox(this, field_78803_o, field_78813_p, p0, p1, p2, p3, p4, p5, p6));
    }
    public void func_78792_a(net.minecraft.client.model.ModelRenderer p0) {  // addChild
        if (field_78805_m == null) field_78805_m = new java.util.ArrayList<>();
        field_78805_m.add(p0);
    }
    public void func_78793_a(float p0, float p1, float p2) { field_78800_c = p0; field_78797_d = p1; field_78798_e = p2; }  // setRotationPoint
    /**
     * Empty here, while Minecraft applies this part's rotation point and angles to the current
     * transform.
     */
    public void func_78794_c(float p0) { }  // postRender
    public ModelRenderer func_78787_b(int p0, int p1) { field_78801_a = p0; field_78799_b = p1; return this; }  // setTextureSize

    public ModelRenderer(net.minecraft.client.model.ModelBase p0, String p1) {
        this.field_78801_a = p0.field_78090_t;
        this.field_78799_b = p0.field_78089_u;
        this.field_78802_n = p1;
        p0.field_78092_r.add(this);
    }
    public ModelRenderer(net.minecraft.client.model.ModelBase p0) {
        this(p0, null);
    }
    public ModelRenderer(net.minecraft.client.model.ModelBase p0, int p1, int p2) {
        this(p0);
        func_78784_a(p1, p2);
    }
}
