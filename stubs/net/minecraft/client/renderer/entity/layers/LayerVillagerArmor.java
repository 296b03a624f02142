// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.layers.LayerVillagerArmor: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.renderer.entity.RenderLivingBase;

/**
 * Keeps biped models; the game uses zombie villager ones.
 */
public class LayerVillagerArmor extends LayerBipedArmor {
    public LayerVillagerArmor(RenderLivingBase<?> p0) {
        super(p0);
    }
}
