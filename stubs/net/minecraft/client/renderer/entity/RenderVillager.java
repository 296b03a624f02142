// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderVillager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

public class RenderVillager extends RenderLiving {
    protected net.minecraft.util.ResourceLocation func_110775_a(net.minecraft.entity.passive.EntityVillager p0) { return null; }  // getEntityTexture
    public net.minecraft.client.model.ModelVillager func_177087_b() { return null; }  // getMainModel
    protected void func_77041_b(net.minecraft.entity.passive.EntityVillager p0, float p1) { }  // preRenderCallback
}
