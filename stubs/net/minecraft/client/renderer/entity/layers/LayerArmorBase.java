// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.layers.LayerArmorBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity.layers;

public class LayerArmorBase {
}
