// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderZombieVillager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

public class RenderZombieVillager extends RenderBiped {
    protected net.minecraft.util.ResourceLocation func_110775_a(net.minecraft.entity.EntityLiving p0) { return null; }  // getEntityTexture
    protected net.minecraft.util.ResourceLocation func_110775_a(net.minecraft.entity.monster.EntityZombieVillager p0) { return null; }  // getEntityTexture
    protected void func_77043_a(net.minecraft.entity.monster.EntityZombieVillager p0, float p1, float p2, float p3) { }  // applyRotations
}
