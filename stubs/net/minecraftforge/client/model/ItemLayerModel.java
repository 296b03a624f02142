// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.model.ItemLayerModel: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.model;

import java.util.Optional;

import com.google.common.collect.ImmutableList;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.model.TRSRTransformation;

public final class ItemLayerModel implements IModel {
    private final ImmutableList<ResourceLocation> textures;

    public ItemLayerModel(ImmutableList<ResourceLocation> textures) {
        this.textures = textures;
    }

    /**
     * No quads here; Forge builds them from the sprite.
     */
    public static ImmutableList<BakedQuad> getQuadsForSprite(int tint, TextureAtlasSprite sprite, VertexFormat format, Optional<TRSRTransformation> transform) {
        return ImmutableList.of();
    }
}
