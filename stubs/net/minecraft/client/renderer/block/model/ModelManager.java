// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.block.model.ModelManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.block.model;

public class ModelManager {
    /**
     * Null here; the game returns its missing model.
     */
    public IBakedModel func_174951_a() {  // getMissingModel
        return null;
    }
}
