// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderOcelot: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelOcelot;
import net.minecraft.entity.passive.EntityOcelot;

public class RenderOcelot extends RenderLiving<EntityOcelot> {
    public RenderOcelot(RenderManager p0) {
        super(p0, new ModelOcelot(), 0.4F);
    }
    protected net.minecraft.util.ResourceLocation func_110775_a(EntityOcelot p0) { return null; }  // getEntityTexture
    /**
     * Scales nothing, unlike the game's.
     */
    protected void func_77041_b(EntityOcelot p0, float p1) { }  // preRenderCallback
}
