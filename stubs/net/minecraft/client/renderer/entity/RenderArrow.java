// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderArrow: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.projectile.EntityArrow;

public abstract class RenderArrow<T extends EntityArrow> extends Render<T> {
    public RenderArrow(RenderManager p0) {
        super(p0);
    }
    /**
     * Draws nothing, unlike the game's.
     */
    public void func_76986_a(T p0, double p1, double p2, double p3, float p4, float p5) { }  // doRender
}
