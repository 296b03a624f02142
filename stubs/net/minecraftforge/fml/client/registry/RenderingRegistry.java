// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.client.registry.RenderingRegistry: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.client.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

public class RenderingRegistry {
    /** The render factories registered, by entity class; Forge builds the renderers when the client starts. */
    public static final Map<Class<? extends Entity>, IRenderFactory<? extends Entity>> entityRenderers = new HashMap<>();

    public static <T extends Entity> void registerEntityRenderingHandler(Class<T> entityClass, IRenderFactory<? super T> renderFactory) {
        entityRenderers.put(entityClass, renderFactory);
    }

    /** Builds a renderer from every registered factory, as the client's render manager does when it is made. */
    public static void loadEntityRenderers(RenderManager manager, Map<Class<? extends Entity>, Render<? extends Entity>> renderMap) {
        for (Map.Entry<Class<? extends Entity>, IRenderFactory<? extends Entity>> entry : entityRenderers.entrySet())
            renderMap.put(entry.getKey(), entry.getValue().createRenderFor(manager));
    }
}
