// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelQuadruped: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

/**
 * Parts stay null, unlike Minecraft's.
 */
public class ModelQuadruped extends ModelBase {
    public net.minecraft.client.model.ModelRenderer field_78144_f;  // leg4
    public net.minecraft.client.model.ModelRenderer field_78146_d;  // leg2
    public net.minecraft.client.model.ModelRenderer field_78147_e;  // leg3
    public net.minecraft.client.model.ModelRenderer field_78148_b;  // body
    public net.minecraft.client.model.ModelRenderer field_78149_c;  // leg1
    public net.minecraft.client.model.ModelRenderer field_78150_a;  // head
}
