// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderLlama: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

public class RenderLlama extends RenderLiving {
    public RenderLlama() {
    }
    protected net.minecraft.util.ResourceLocation func_110775_a(net.minecraft.entity.passive.EntityLlama p0) { return null; }  // getEntityTexture

    public RenderLlama(net.minecraft.client.renderer.entity.RenderManager p0) {
    }
}
