// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelVillager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelVillager extends ModelBase {
    public ModelVillager() {
    }
    public net.minecraft.client.model.ModelRenderer field_78187_d;  // rightVillagerLeg
    public net.minecraft.client.model.ModelRenderer field_78188_e;  // leftVillagerLeg
    public net.minecraft.client.model.ModelRenderer field_78189_b;  // villagerBody
    public net.minecraft.client.model.ModelRenderer field_78190_c;  // villagerArms
    public net.minecraft.client.model.ModelRenderer field_78191_a;  // villagerHead
    public net.minecraft.client.model.ModelRenderer field_82898_f;  // villagerNose

    public ModelVillager(float p0) {
    }
    public ModelVillager(float p0, float p1, int p2, int p3) {
    }
}
