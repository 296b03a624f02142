// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderLiving: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.EntityLiving;

public abstract class RenderLiving<T extends EntityLiving> extends RenderLivingBase<T> {
    public RenderLiving(RenderManager p0, ModelBase p1, float p2) {
        super(p0, p1, p2);
    }
    public void func_76986_a(T p0, double p1, double p2, double p3, float p4, float p5) { super.func_76986_a(p0, p1, p2, p3, p4, p5); }  // doRender
    /**
     * Always false; the game can show custom names.
     */
    protected boolean func_177070_b(T p0) { return false; }  // canRenderName
}
