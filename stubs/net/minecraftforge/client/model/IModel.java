// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.model.IModel: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.model;

import java.util.function.Function;

import com.google.common.collect.ImmutableMap;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.model.IModelState;

public interface IModel {
    default IBakedModel bake(IModelState state, VertexFormat format, Function<ResourceLocation, TextureAtlasSprite> bakedTextureGetter) {
        return null;
    }

    default IModel retexture(ImmutableMap<String, String> textures) {
        return this;
    }

    default IModel uvlock(boolean value) {
        return this;
    }
}
