// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.block.model.ModelBakery: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.block.model;

public class ModelBakery {
    /**
     * Registers nothing, unlike Forge.
     */
    public static void registerItemVariants(net.minecraft.item.Item item, net.minecraft.util.ResourceLocation... names) {
    }
}
