package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.entity.EntityPanda;

/** Renders the item held by a sitting panda. */
public class LayerPandaHeldItem implements LayerRenderer<EntityPanda> {
    /**
     * Renders the item in front of a sitting, unscared panda, bobbing it while the panda eats.
     */
    @Override
    public void func_177141_a(EntityPanda panda, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        ItemStack stack = panda.func_184614_ca();
        // The item is shown only when the panda is sitting and not scared.
        if (stack.func_190926_b() || !panda.isSitting() || panda.isScared()) {
            return;
        }
        GlStateManager.func_179094_E();
        float height = 1.4F;
        float depth = -0.6F;
        if (panda.isEating()) {
            // A sine wave moves the item toward the mouth and back while the panda eats; depth
            // ranges from -0.6 down to -1.0.
            float eatingStage = MathHelper.func_76126_a(ageInTicks * 0.6F);
            depth -= eatingStage * 0.2F + 0.2F;
            height -= eatingStage * 0.09F;
        }
        GlStateManager.func_179109_b(0.1F, height, depth);
        Minecraft.func_71410_x().func_175599_af().func_181564_a(stack, ItemCameraTransforms.TransformType.GROUND);
        GlStateManager.func_179121_F();
    }

    /** @return {@code false}; textures are not combined */
    @Override
    public boolean func_177142_b() {
        return false;
    }
}
