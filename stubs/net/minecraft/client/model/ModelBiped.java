// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelBiped: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelBiped extends ModelBase {
    public ModelBiped() {
    }
    public net.minecraft.client.model.ModelRenderer field_178720_f;  // bipedHeadwear
    public net.minecraft.client.model.ModelRenderer field_178721_j;  // bipedRightLeg
    public net.minecraft.client.model.ModelRenderer field_178722_k;  // bipedLeftLeg
    public net.minecraft.client.model.ModelRenderer field_178723_h;  // bipedRightArm
    public net.minecraft.client.model.ModelRenderer field_178724_i;  // bipedLeftArm
    public net.minecraft.client.model.ModelRenderer field_78115_e;  // bipedBody
    public net.minecraft.client.model.ModelRenderer field_78116_c;  // bipedHead
    public boolean field_78117_n;  // isSneak
    public void func_187073_a(float p0, net.minecraft.util.EnumHandSide p1) { }  // postRenderArm

    public ModelBiped(float p0) {
    }
    public ModelBiped(float p0, float p1, int p2, int p3) {
    }
}
