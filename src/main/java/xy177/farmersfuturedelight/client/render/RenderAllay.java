/*
 * Renders EntityAllay with a ModelAllay and a fixed texture, plus a layer that draws the entity's
 * held stack at the model's holding arm. Each step of that layer works inside one push/pop pair,
 * so its transforms do not reach later rendering.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.client.model.ModelAllay;
import xy177.farmersfuturedelight.common.entity.EntityAllay;

@SideOnly(Side.CLIENT)
public class RenderAllay extends RenderLiving<EntityAllay> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("farmers_future_delight", "textures/entity/allay/allay.png");
    private final ModelAllay model;

    public RenderAllay(RenderManager manager) {
        this(manager, new ModelAllay());
    }

    /**
     * The private constructor hands one ModelAllay instance both to the superclass and to the
     * field, so the layer reads the arm angles of the model actually drawn.
     */
    private RenderAllay(RenderManager manager, ModelAllay model) {
        super(manager, model, 0.4F);
        this.model = model;
        this.func_177094_a(new HeldItemLayer());
    }

    @Override
    protected ResourceLocation func_110775_a(EntityAllay entity) {
        return TEXTURE;
    }

    private final class HeldItemLayer implements LayerRenderer<EntityAllay> {
        @Override
        public void func_177141_a(EntityAllay entity, float limbSwing, float limbSwingAmount, float partialTicks,
                float ageInTicks, float netHeadYaw, float headPitch, float scale) {
            ItemStack stack = entity.func_184614_ca();
            // An empty stack returns before the push, so the push and pop stay balanced.
            if (stack.func_190926_b()) {
                return;
            }
            GlStateManager.func_179094_E();
            // The item transform starts from the holding arm's position, and the fixed offsets
            // below are relative to it.
            model.postRenderHoldingArm(scale);
            GlStateManager.func_179109_b(0.0F, 0.0625F, 0.1875F);
            // The factor 57.29578 is 180/π, needed because the angle is in radians but this
            // rotation takes degrees; −0.5 rad becomes about −28.6°.
            GlStateManager.func_179114_b(
                    model.getRightArmRotateAngleX() * 57.29578F, 1.0F, 0.0F, 0.0F);
            // The item is drawn at 70% size, and the translations after this are scaled with it.
            GlStateManager.func_179152_a(0.7F, 0.7F, 0.7F);
            GlStateManager.func_179109_b(0.0625F, 0.0F, 0.0F);
            GlStateManager.func_179114_b(-90.0F, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179114_b(180.0F, 0.0F, 1.0F, 0.0F);
            GlStateManager.func_179109_b(0.0625F, 0.125F, -0.625F);
            Minecraft.func_71410_x()
                    .func_175599_af()
                    .func_181564_a(stack, ItemCameraTransforms.TransformType.THIRD_PERSON_RIGHT_HAND);
            GlStateManager.func_179121_F();
        }

        @Override
        public boolean func_177142_b() {
            return false;
        }
    }
}
