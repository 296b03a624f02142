// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.client.registry.IRenderFactory: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.client.registry;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

public interface IRenderFactory<T extends Entity> {
    Render<? super T> createRenderFor(RenderManager manager);
}
