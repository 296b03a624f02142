// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderLiving: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.EntityLiving;

public class RenderLiving<T extends EntityLiving> extends RenderLivingBase {
}
