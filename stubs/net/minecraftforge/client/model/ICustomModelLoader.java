// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.model.ICustomModelLoader: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.model;

import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.util.ResourceLocation;

public interface ICustomModelLoader extends IResourceManagerReloadListener {
    boolean accepts(ResourceLocation modelLocation);

    IModel loadModel(ResourceLocation modelLocation) throws Exception;
}
