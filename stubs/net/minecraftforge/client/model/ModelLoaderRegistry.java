// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.model.ModelLoaderRegistry: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.model;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public class ModelLoaderRegistry {
    private static final Set<ICustomModelLoader> loaders = new HashSet<>();

    public static void registerLoader(ICustomModelLoader loader) {
        loaders.add(loader);
    }

    public static IModel getModel(ResourceLocation location) throws Exception {
        for (ICustomModelLoader loader : loaders) {
            if (loader.accepts(location)) return loader.loadModel(location);
        }
        return new IModel() {};
    }

    /**
     * Forge logs the error text; this stub ignores it.
     */
    public static IModel getModelOrLogError(ResourceLocation location, String error) {
        try {
            return getModel(location);
        } catch (Exception e) {
            return new IModel() {};
        }
    }
}
