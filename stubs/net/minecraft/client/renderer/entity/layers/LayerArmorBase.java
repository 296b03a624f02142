// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.layers.LayerArmorBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity.layers;

public abstract class LayerArmorBase<T extends net.minecraft.client.model.ModelBase> implements LayerRenderer<net.minecraft.entity.EntityLivingBase> {
    public T field_177186_d;  // modelArmor
    public T field_177189_c;  // modelLeggings
    public void func_177141_a(net.minecraft.entity.EntityLivingBase p0, float p1, float p2, float p3, float p4, float p5, float p6, float p7) { }  // doRenderLayer
    public boolean func_177142_b() { return false; }  // shouldCombineTextures
    protected void func_177177_a() { }  // initArmor
    public net.minecraft.client.model.ModelBase func_188360_a(net.minecraft.inventory.EntityEquipmentSlot p0) { return null; }  // getModelFromSlot
}
