// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderBoat: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.item.EntityBoat;

public class RenderBoat extends Render<EntityBoat> {
    /**
     * Stays null; the game creates a boat model.
     */
    public ModelBase field_76998_a;  // modelBoat
    public RenderBoat(RenderManager p0) {
        super(p0);
    }
    protected net.minecraft.util.ResourceLocation func_110775_a(EntityBoat p0) { return null; }  // getEntityTexture
    public void func_188300_b(EntityBoat p0, double p1, double p2, double p3, float p4, float p5) { }  // renderMultipass
    public void func_76986_a(EntityBoat p0, double p1, double p2, double p3, float p4, float p5) { }  // doRender
}
