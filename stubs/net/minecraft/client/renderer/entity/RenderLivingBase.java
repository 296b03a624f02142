// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderLivingBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;

public abstract class RenderLivingBase<T extends EntityLivingBase> extends Render<T> {
    public List<LayerRenderer<T>> field_177097_h = new ArrayList<>();  // layerRenderers
    public ModelBase field_77045_g;  // mainModel

    public RenderLivingBase(RenderManager renderManager, ModelBase model, float shadowSize) {
        super(renderManager);
        this.field_77045_g = model;
        this.field_76989_e = shadowSize;
    }

    public ModelBase func_177087_b() { return field_77045_g; }  // getMainModel
    @SuppressWarnings("unchecked")
    public <V extends EntityLivingBase, U extends LayerRenderer<V>> boolean func_177094_a(U layer) { return field_177097_h.add((LayerRenderer<T>) layer); }  // addLayer
    /** Draws nothing, but runs the layers as the game's doRender does. */
    public void func_76986_a(T p0, double p1, double p2, double p3, float p4, float p5) {  // doRender
        // Limb swing, head yaw and pitch are passed as zero, where the game works them out from
        // the entity.
        for (LayerRenderer<T> layer : field_177097_h) layer.func_177141_a(p0, 0.0F, 0.0F, p5, func_77044_a(p0, p5), 0.0F, 0.0F, 0.0625F);
    }
    protected void func_77041_b(T p0, float p1) { }  // preRenderCallback
    protected void func_77043_a(T p0, float p1, float p2, float p3) { }  // applyRotations
    protected float func_77044_a(T p0, float p1) { return p0.field_70173_aa + p1; }  // handleRotationFloat
    protected boolean func_177090_c(T p0) { return false; }  // setBrightness
    protected void func_77036_a(T p0, float p1, float p2, float p3, float p4, float p5, float p6) { }  // renderModel
    protected boolean func_177070_b(T p0) { return false; }  // canRenderName
}
