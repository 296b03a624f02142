// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.block.model.ModelRotation: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.block.model;

public class ModelRotation implements net.minecraftforge.common.model.IModelState {
    /**
     * Always null; the game returns a rotation for multiples of 90.
     */
    public static net.minecraft.client.renderer.block.model.ModelRotation func_177524_a(int p0, int p1) { return null; }  // getModelRotation
}
