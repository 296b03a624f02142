// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderLivingBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.EntityLivingBase;

public class RenderLivingBase<T extends EntityLivingBase> extends Render {
    public java.util.List<net.minecraft.client.renderer.entity.layers.LayerRenderer<T>> field_177097_h;  // layerRenderers
    public net.minecraft.client.model.ModelBase field_77045_g;  // mainModel
    public net.minecraft.client.model.ModelBase func_177087_b() { return null; }  // getMainModel
    public boolean func_177094_a(net.minecraft.client.renderer.entity.layers.LayerRenderer p0) { return false; }  // addLayer
    public void func_76986_a(net.minecraft.entity.EntityLivingBase p0, double p1, double p2, double p3, float p4, float p5) { }  // doRender
    protected void func_77041_b(net.minecraft.entity.EntityLivingBase p0, float p1) { }  // preRenderCallback
    protected void func_77043_a(net.minecraft.entity.EntityLivingBase p0, float p1, float p2, float p3) { }  // applyRotations
    protected float func_77044_a(net.minecraft.entity.EntityLivingBase p0, float p1) { return 0; }  // handleRotationFloat
}
