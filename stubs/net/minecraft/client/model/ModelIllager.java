// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelIllager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelIllager extends ModelBase {
    public ModelIllager() {
    }
    public net.minecraft.client.model.ModelRenderer field_191217_a;  // head
    public net.minecraft.client.model.ModelRenderer field_191218_b;  // body
    public net.minecraft.client.model.ModelRenderer field_191220_d;  // leg0
    public net.minecraft.client.model.ModelRenderer field_191221_e;  // leg1
    public net.minecraft.client.model.ModelRenderer field_191223_g;  // rightArm
    public net.minecraft.client.model.ModelRenderer field_191224_h;  // leftArm
    /**
     * Always null here; Minecraft returns the arm on that side.
     */
    public net.minecraft.client.model.ModelRenderer func_191216_a(net.minecraft.util.EnumHandSide p0) { return null; }  // getArm

    /** The head, body, legs and arms, with their boxes and rotation points (modelSize p0, yOffset p1, texture size p2 by p3). */
    public ModelIllager(float p0, float p1, int p2, int p3) {
        field_78090_t = p2;
        field_78089_u = p3;
        field_191217_a = new ModelRenderer(this, 0, 0);
        field_191217_a.func_78793_a(0.0F, p1, 0.0F);
        field_191217_a.func_78790_a(-4.0F, -10.0F, -4.0F, 8, 10, 8, p0);
        field_191218_b = new ModelRenderer(this, 16, 20);
        field_191218_b.func_78793_a(0.0F, p1, 0.0F);
        field_191218_b.func_78790_a(-4.0F, 0.0F, -3.0F, 8, 12, 6, p0);
        field_191218_b.func_78784_a(0, 38).func_78790_a(-4.0F, 0.0F, -3.0F, 8, 18, 6, p0 + 0.5F);
        field_191220_d = new ModelRenderer(this, 0, 22);
        field_191220_d.func_78793_a(-2.0F, 12.0F + p1, 0.0F);
        field_191220_d.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, p0);
        field_191221_e = new ModelRenderer(this, 0, 22);
        field_191221_e.field_78809_i = true;
        field_191221_e.func_78793_a(2.0F, 12.0F + p1, 0.0F);
        field_191221_e.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, p0);
        field_191223_g = new ModelRenderer(this, 40, 46);
        field_191223_g.func_78790_a(-3.0F, -2.0F, -2.0F, 4, 12, 4, p0);
        field_191223_g.func_78793_a(-5.0F, 2.0F + p1, 0.0F);
        field_191224_h = new ModelRenderer(this, 40, 46);
        field_191224_h.field_78809_i = true;
        field_191224_h.func_78790_a(-1.0F, -2.0F, -2.0F, 4, 12, 4, p0);
        field_191224_h.func_78793_a(5.0F, 2.0F + p1, 0.0F);
    }
}
