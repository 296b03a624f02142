// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.Render: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public abstract class Render<T extends Entity> {
    protected final RenderManager field_76990_c;  // renderManager
    public boolean field_188301_f;  // renderOutlines
    public float field_76989_e;  // shadowSize

    protected Render(RenderManager renderManager) {
        this.field_76990_c = renderManager;
    }

    protected ResourceLocation func_110775_a(T entity) { return null; }  // getEntityTexture
    public void func_110776_a(ResourceLocation p0) { }  // bindTexture
    /**
     * Always true; the game gives false, binding nothing, when the texture is null.
     */
    public boolean func_180548_c(T entity) { func_110776_a(func_110775_a(entity)); return true; }  // bindEntityTexture
    public void func_188297_a(boolean p0) { field_188301_f = p0; }  // setRenderOutlines
    public boolean func_188295_H_() { return false; }  // isMultipass
    public void func_188300_b(T p0, double p1, double p2, double p3, float p4, float p5) { }  // renderMultipass
    public void func_76986_a(T p0, double p1, double p2, double p3, float p4, float p5) { }  // doRender
    public RenderManager func_177068_d() { return field_76990_c; }  // getRenderManager
}
