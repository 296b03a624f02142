// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.layers.LayerLlamaDecor: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity.layers;

public class LayerLlamaDecor {
    public LayerLlamaDecor() {
    }
    public void func_177141_a(net.minecraft.entity.EntityLivingBase p0, float p1, float p2, float p3, float p4, float p5, float p6, float p7) { }  // doRenderLayer
    public void func_177141_a(net.minecraft.entity.passive.EntityLlama p0, float p1, float p2, float p3, float p4, float p5, float p6, float p7) { }  // doRenderLayer
    public boolean func_177142_b() { return false; }  // shouldCombineTextures

    public LayerLlamaDecor(net.minecraft.client.renderer.entity.RenderLlama p0) {
    }
}
