// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.block.model.SimpleBakedModel: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.block.model;

public class SimpleBakedModel implements IBakedModel {
    public SimpleBakedModel() {
    }
    public net.minecraft.client.renderer.block.model.ItemCameraTransforms func_177552_f() { return null; }  // getItemCameraTransforms
    public net.minecraft.client.renderer.texture.TextureAtlasSprite func_177554_e() { return null; }  // getParticleTexture
    public boolean func_177555_b() { return false; }  // isAmbientOcclusion
    public boolean func_177556_c() { return false; }  // isGui3d
    public java.util.List<BakedQuad> func_188616_a(net.minecraft.block.state.IBlockState p0, net.minecraft.util.EnumFacing p1, long p2) { return null; }  // getQuads
    public net.minecraft.client.renderer.block.model.ItemOverrideList func_188617_f() { return null; }  // getOverrides
    public boolean func_188618_c() { return false; }  // isBuiltInRenderer

    /**
     * Drops every argument, so getQuads gives null and the other getters give null or false,
     * unlike the game's model, which keeps what it was built with.
     */
    public SimpleBakedModel(java.util.List p0, java.util.Map p1, boolean p2, boolean p3, net.minecraft.client.renderer.texture.TextureAtlasSprite p4, net.minecraft.client.renderer.block.model.ItemCameraTransforms p5, net.minecraft.client.renderer.block.model.ItemOverrideList p6) {
    }
}
