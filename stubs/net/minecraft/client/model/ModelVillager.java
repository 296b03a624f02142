// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelVillager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelVillager extends ModelBase {
    /**
     * Leaves every part null, unlike the other constructors.
     */
    public ModelVillager() {
    }
    public net.minecraft.client.model.ModelRenderer field_78187_d;  // rightVillagerLeg
    public net.minecraft.client.model.ModelRenderer field_78188_e;  // leftVillagerLeg
    public net.minecraft.client.model.ModelRenderer field_78189_b;  // villagerBody
    public net.minecraft.client.model.ModelRenderer field_78190_c;  // villagerArms
    public net.minecraft.client.model.ModelRenderer field_78191_a;  // villagerHead
    public net.minecraft.client.model.ModelRenderer field_82898_f;  // villagerNose

    public ModelVillager(float p0) {
        this(p0, 0.0F, 64, 64);
    }
    /** The head with its nose, body, arms and legs, with their boxes and rotation points (modelSize p0, yOffset p1, texture size p2 by p3). */
    public ModelVillager(float p0, float p1, int p2, int p3) {
        field_78090_t = p2;
        field_78089_u = p3;
        field_78191_a = new ModelRenderer(this, 0, 0);
        field_78191_a.func_78793_a(0.0F, p1, 0.0F);
        field_78191_a.func_78790_a(-4.0F, -10.0F, -4.0F, 8, 10, 8, p0);
        field_82898_f = new ModelRenderer(this, 24, 0);
        field_82898_f.func_78793_a(0.0F, p1 - 2.0F, 0.0F);
        field_82898_f.func_78790_a(-1.0F, -1.0F, -6.0F, 2, 4, 2, p0);
        field_78191_a.func_78792_a(field_82898_f);
        field_78189_b = new ModelRenderer(this, 16, 20);
        field_78189_b.func_78793_a(0.0F, p1, 0.0F);
        field_78189_b.func_78790_a(-4.0F, 0.0F, -3.0F, 8, 12, 6, p0);
        field_78189_b.func_78784_a(0, 38).func_78790_a(-4.0F, 0.0F, -3.0F, 8, 18, 6, p0 + 0.5F);
        field_78190_c = new ModelRenderer(this, 44, 22);
        field_78190_c.func_78793_a(0.0F, p1 + 2.0F, 0.0F);
        field_78190_c.func_78790_a(-8.0F, -2.0F, -2.0F, 4, 8, 4, p0);
        field_78190_c.func_78784_a(44, 22).func_78790_a(4.0F, -2.0F, -2.0F, 4, 8, 4, p0);
        field_78190_c.func_78784_a(40, 38).func_78790_a(-4.0F, 2.0F, -2.0F, 8, 4, 4, p0);
        field_78187_d = new ModelRenderer(this, 0, 22);
        field_78187_d.func_78793_a(-2.0F, 12.0F + p1, 0.0F);
        field_78187_d.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, p0);
        field_78188_e = new ModelRenderer(this, 0, 22);
        field_78188_e.field_78809_i = true;
        field_78188_e.func_78793_a(2.0F, 12.0F + p1, 0.0F);
        field_78188_e.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, p0);
    }
}
