// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderOcelot: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

public class RenderOcelot extends RenderLiving {
    public RenderOcelot() {
    }
    protected net.minecraft.util.ResourceLocation func_110775_a(net.minecraft.entity.passive.EntityOcelot p0) { return null; }  // getEntityTexture
    protected void func_77041_b(net.minecraft.entity.passive.EntityOcelot p0, float p1) { }  // preRenderCallback

    public RenderOcelot(net.minecraft.client.renderer.entity.RenderManager p0) {
    }
}
