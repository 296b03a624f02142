// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.layers.LayerCustomHead: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.entity.EntityLivingBase;

public class LayerCustomHead implements LayerRenderer<EntityLivingBase> {
    public LayerCustomHead(net.minecraft.client.model.ModelRenderer p0) {
    }
    /**
     * Draws nothing, unlike the game.
     */
    public void func_177141_a(EntityLivingBase p0, float p1, float p2, float p3, float p4, float p5, float p6, float p7) { }  // doRenderLayer
    public boolean func_177142_b() { return false; }  // shouldCombineTextures
}
