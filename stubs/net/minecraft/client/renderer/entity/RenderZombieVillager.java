// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderZombieVillager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelZombieVillager;
import net.minecraft.entity.monster.EntityZombieVillager;

public class RenderZombieVillager extends RenderBiped<EntityZombieVillager> {
    public RenderZombieVillager(RenderManager renderManager) {
        // No armor layer; the game adds a villager armor layer.
        super(renderManager, new ModelZombieVillager(), 0.5F);
    }
    protected net.minecraft.util.ResourceLocation func_110775_a(EntityZombieVillager p0) { return null; }  // getEntityTexture
    protected void func_77043_a(EntityZombieVillager p0, float p1, float p2, float p3) { }  // applyRotations
}
