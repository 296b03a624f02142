// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderTippedArrow: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

public class RenderTippedArrow extends RenderArrow {
    public RenderTippedArrow() {
    }
    protected net.minecraft.util.ResourceLocation func_110775_a(net.minecraft.entity.projectile.EntityTippedArrow p0) { return null; }  // getEntityTexture

    public RenderTippedArrow(net.minecraft.client.renderer.entity.RenderManager p0) {
    }
}
