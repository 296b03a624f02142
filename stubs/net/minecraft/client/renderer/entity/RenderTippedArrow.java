// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderTippedArrow: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.projectile.EntityTippedArrow;

public class RenderTippedArrow extends RenderArrow<EntityTippedArrow> {
    public RenderTippedArrow(RenderManager p0) {
        super(p0);
    }
    /**
     * Null; the game returns an arrow texture.
     */
    protected net.minecraft.util.ResourceLocation func_110775_a(EntityTippedArrow p0) { return null; }  // getEntityTexture
}
