package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.item.ItemStack;

import xy177.farmersfuturedelight.common.entity.EntityFox;

/**
 * Renders the item a fox holds in its main hand, positioned at the fox's mouth.
 */
public class LayerFoxHeldItem implements LayerRenderer<EntityFox> {
    /** The parent fox renderer. Item state is read directly from the entity here. */
    private final RenderFox renderer;

    /**
     * Creates a fox held-item layer.
     *
     * @param renderer parent renderer supplying the model
     */
    public LayerFoxHeldItem(RenderFox renderer) {
        this.renderer = renderer;
    }

    /**
     * Renders the item held by the fox, if any.
     *
     * @param fox fox being rendered
     * @param limbSwing walk-cycle position
     * @param limbSwingAmount walk-cycle amount
     * @param partialTicks interpolation progress
     * @param ageInTicks tick value
     * @param netHeadYaw yaw
     * @param headPitch pitch
     * @param scale scale
     */
    @Override
    public void func_177141_a(EntityFox fox, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        ItemStack stack = fox.func_184614_ca();
        if (stack.func_190926_b()) {
            return;
        }

        // Every transform below stays between this push and the matching pop, so none of it
        // affects later layers.
        GlStateManager.func_179094_E();
        ModelFox model = (ModelFox)renderer.func_177087_b();
        // Starts at the head pivot, scaled from model units, so the item follows the head.
        GlStateManager.func_179109_b(model.head.field_78800_c * scale, model.head.field_78797_d * scale, model.head.field_78798_e * scale);
        if (fox.func_70631_g_()) {
            // Baby foxes get the item shrunk to three quarters of its size.
            GlStateManager.func_179152_a(0.75F, 0.75F, 0.75F);
        }

        // Head tilt while interested, then yaw and pitch, are applied in this order before the
        // mouth offset so the offset rotates with the head.
        GlStateManager.func_179114_b(fox.getInterestedAngle(partialTicks) * 19.8F, 0.0F, 0.0F, 1.0F);
        GlStateManager.func_179114_b(netHeadYaw, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b(headPitch, 1.0F, 0.0F, 0.0F);
        // Sleeping foxes lie curled up, so the item is shifted to a different spot and turned a
        // further 90 degrees about Z.
        if (fox.isSleeping()) {
            GlStateManager.func_179109_b(fox.func_70631_g_() ? 0.4F : 0.46F, 0.26F, fox.func_70631_g_() ? 0.15F : 0.22F);
        } else {
            GlStateManager.func_179109_b(0.06F, fox.func_70631_g_() ? 0.26F : 0.27F, -0.5F);
        }
        GlStateManager.func_179114_b(90.0F, 1.0F, 0.0F, 0.0F);
        if (fox.isSleeping()) {
            GlStateManager.func_179114_b(90.0F, 0.0F, 0.0F, 1.0F);
        }
        Minecraft.func_71410_x().func_175599_af().func_181564_a(stack, ItemCameraTransforms.TransformType.GROUND);
        GlStateManager.func_179121_F();
    }

    /** @return {@code false}; textures are not combined */
    @Override
    public boolean func_177142_b() {
        return false;
    }
}
