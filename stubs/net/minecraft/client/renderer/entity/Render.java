// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.Render: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

public class Render<T extends Entity> {
    public boolean field_188301_f;  // renderOutlines
    public float field_76989_e;  // shadowSize
    protected net.minecraft.util.ResourceLocation func_110775_a(net.minecraft.entity.Entity p0) { return null; }  // getEntityTexture
    public void func_110776_a(net.minecraft.util.ResourceLocation p0) { }  // bindTexture
    public void func_188297_a(boolean p0) { }  // setRenderOutlines
    public void func_188300_b(net.minecraft.entity.Entity p0, double p1, double p2, double p3, float p4, float p5) { }  // renderMultipass
    public void func_76986_a(net.minecraft.entity.Entity p0, double p1, double p2, double p3, float p4, float p5) { }  // doRender
}
