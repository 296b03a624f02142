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
    public net.minecraft.client.model.ModelRenderer func_191216_a(net.minecraft.util.EnumHandSide p0) { return null; }  // getArm

    public ModelIllager(float p0, float p1, int p2, int p3) {
    }
}
