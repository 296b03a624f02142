// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.ItemRenderer: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

public class ItemRenderer {
    /**
     * Draws nothing, unlike Minecraft.
     */
    public void func_178099_a(net.minecraft.entity.EntityLivingBase p0, net.minecraft.item.ItemStack p1, net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType p2) { }  // renderItem
    public void func_187462_a(net.minecraft.entity.EntityLivingBase p0, net.minecraft.item.ItemStack p1, net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType p2, boolean p3) { }  // renderItemSide
}
