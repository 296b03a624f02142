// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.block.model.ItemOverrideList: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.block.model;

public class ItemOverrideList {
    public ItemOverrideList() {
    }

    // Forge's addition
    public IBakedModel handleItemState(IBakedModel originalModel, net.minecraft.item.ItemStack stack, net.minecraft.world.World world, net.minecraft.entity.EntityLivingBase entity) {
        // Ignores overrides, unlike Forge.
        return originalModel;
    }

    public ItemOverrideList(java.util.List p0) {
    }
}
