// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderVillager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelVillager;
import net.minecraft.entity.passive.EntityVillager;

public class RenderVillager extends RenderLiving<EntityVillager> {
    public RenderVillager(RenderManager renderManager) {
        // No layers; the game adds a custom head layer.
        super(renderManager, new ModelVillager(0.0F), 0.5F);
    }
    protected net.minecraft.util.ResourceLocation func_110775_a(EntityVillager p0) { return null; }  // getEntityTexture
    public ModelVillager func_177087_b() { return (ModelVillager) super.func_177087_b(); }  // getMainModel
    protected void func_77041_b(EntityVillager p0, float p1) { }  // preRenderCallback
}
