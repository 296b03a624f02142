// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelBox: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelBox {
    public ModelBox() {
    }
    public float field_78246_f;  // posZ2
    public float field_78248_d;  // posX2
    public float field_78249_e;  // posY2
    public float field_78250_b;  // posY1
    public float field_78251_c;  // posZ1
    public float field_78252_a;  // posX1
    /**
     * Never filled here, so it stays null; Minecraft builds six quads.
     */
    public net.minecraft.client.model.TexturedQuad[] field_78254_i;  // quadList
    public void func_178780_a(net.minecraft.client.renderer.BufferBuilder p0, float p1) { }  // render

    public ModelBox(net.minecraft.client.model.ModelRenderer p0, int p1, int p2, float p3, float p4, float p5, int p6, int p7, int p8, float p9, boolean p10) {
        this.field_78252_a = p3;
        this.field_78250_b = p4;
        this.field_78251_c = p5;
        this.field_78248_d = p3 + p6;
        this.field_78249_e = p4 + p7;
        this.field_78246_f = p5 + p8;
    }
    public ModelBox(net.minecraft.client.model.ModelRenderer p0, int p1, int p2, float p3, float p4, float p5, int p6, int p7, int p8, float p9) {
        this(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p0.field_78809_i);
    }
}
