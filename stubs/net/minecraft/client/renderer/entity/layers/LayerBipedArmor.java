// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.layers.LayerBipedArmor: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity.layers;

public class LayerBipedArmor extends LayerArmorBase {
    public LayerBipedArmor() {
    }

    public LayerBipedArmor(net.minecraft.client.renderer.entity.RenderLivingBase p0) {
    }
}
