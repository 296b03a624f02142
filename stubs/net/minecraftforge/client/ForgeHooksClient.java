// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.ForgeHooksClient: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;

public class ForgeHooksClient {
    public static IBakedModel handleCameraTransforms(IBakedModel model, ItemCameraTransforms.TransformType cameraTransformType, boolean leftHandHackery) {
        // Unlike Forge, the returned transform matrix is never applied, and leftHandHackery is
        // ignored.
        return model.handlePerspective(cameraTransformType).getLeft();
    }

    public static ModelBase getArmorModel(EntityLivingBase entityLiving, ItemStack itemStack, EntityEquipmentSlot slot, ModelBase _default) {
        return _default;
    }
}
