// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderLlama: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelLlama;
import net.minecraft.entity.passive.EntityLlama;

public class RenderLlama extends RenderLiving<EntityLlama> {
    public RenderLlama(RenderManager p0) {
        super(p0, new ModelLlama(0.0F), 0.7F);
    }
    protected net.minecraft.util.ResourceLocation func_110775_a(EntityLlama p0) { return null; }  // getEntityTexture
}
