// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderBiped: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.ResourceLocation;

public class RenderBiped<T extends EntityLiving> extends RenderLiving<T> {
    /**
     * No layers; the game adds head, elytra and held-item layers.
     */
    public RenderBiped(RenderManager renderManager, ModelBiped model, float shadowSize) {
        super(renderManager, model, shadowSize);
    }
    protected ResourceLocation func_110775_a(T p0) { return null; }  // getEntityTexture
}
