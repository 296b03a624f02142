// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.client.registry.RenderingRegistry: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.client.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.Entity;

public class RenderingRegistry {
    /** The render factories registered, by entity class; Forge builds the renderers when the client starts. */
    public static final Map<Class<? extends Entity>, IRenderFactory<? extends Entity>> entityRenderers = new HashMap<>();

    public static <T extends Entity> void registerEntityRenderingHandler(Class<T> entityClass, IRenderFactory<? super T> renderFactory) {
        entityRenderers.put(entityClass, renderFactory);
    }
}
