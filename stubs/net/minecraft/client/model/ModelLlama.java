// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelLlama: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelLlama extends ModelQuadruped {
    public ModelLlama() {
    }

    /**
     * Builds no parts here, unlike Minecraft's constructor.
     */
    public ModelLlama(float p0) {
    }
}
