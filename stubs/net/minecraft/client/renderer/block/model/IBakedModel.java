// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.block.model.IBakedModel: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import javax.vecmath.Matrix4f;

import org.apache.commons.lang3.tuple.Pair;

public interface IBakedModel {
    default net.minecraft.client.renderer.block.model.ItemCameraTransforms func_177552_f() { return null; }  // getItemCameraTransforms
    default net.minecraft.client.renderer.texture.TextureAtlasSprite func_177554_e() { return null; }  // getParticleTexture
    default boolean func_177555_b() { return false; }  // isAmbientOcclusion
    default boolean func_177556_c() { return false; }  // isGui3d
    default List<BakedQuad> func_188616_a(net.minecraft.block.state.IBlockState p0, net.minecraft.util.EnumFacing p1, long p2) { return java.util.Collections.emptyList(); }  // getQuads
    default net.minecraft.client.renderer.block.model.ItemOverrideList func_188617_f() { return null; }  // getOverrides
    default boolean func_188618_c() { return false; }  // isBuiltInRenderer

    // Forge's addition
    default Pair<? extends IBakedModel, Matrix4f> handlePerspective(ItemCameraTransforms.TransformType type) {
        // No transform here, unlike Forge, which applies the camera transforms.
        return Pair.of(this, null);
    }
}
