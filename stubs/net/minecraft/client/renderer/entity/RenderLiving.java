// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderLiving: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.EntityLiving;

public class RenderLiving<T extends EntityLiving> extends RenderLivingBase {
    public RenderLiving() {
    }
    public void func_76986_a(net.minecraft.entity.EntityLiving p0, double p1, double p2, double p3, float p4, float p5) { }  // doRender

    public RenderLiving(net.minecraft.client.renderer.entity.RenderManager p0, net.minecraft.client.model.ModelBase p1, float p2) {
    }
}
