/*
 * Draws the wandering trader with one fixed texture and a model with a 0.5F shadow, adding a
 * custom-head layer on the model part field_78191_a and a layer that shows the main-hand item. The
 * item layer anchors to the model part field_78190_c, then tilts, scales, shifts and flips the
 * item so it sits against the model, drawing it with the ground transform.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerCustomHead;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.entity.EntityWanderingTrader;

@SideOnly(Side.CLIENT)
public class RenderWanderingTrader extends RenderLiving<EntityWanderingTrader> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "textures/entity/wandering_trader.png");

    public RenderWanderingTrader(RenderManager manager) {
        super(manager, new ModelWanderingTrader(), 0.5F);
        // The head layer is tied to this model part, so worn skulls or blocks follow its position
        // and rotation.
        func_177094_a(new LayerCustomHead(((ModelWanderingTrader)func_177087_b()).field_78191_a));
        func_177094_a(new CrossedArmsItemLayer());
    }

    @Override
    protected ResourceLocation func_110775_a(EntityWanderingTrader entity) {
        return TEXTURE;
    }

    private final class CrossedArmsItemLayer implements LayerRenderer<EntityWanderingTrader> {
        @Override
        public void func_177141_a(EntityWanderingTrader entity, float limbSwing, float limbSwingAmount,
                                  float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
            // An empty main hand draws nothing; returning before the push keeps the matrix stack
            // balanced.
            if (entity.func_184614_ca().func_190926_b()) {
                return;
            }

            // The push and matching pop keep these transforms from leaking into later layers.
            GlStateManager.func_179094_E();
            ((ModelWanderingTrader)func_177087_b()).field_78190_c.func_78794_c(scale);
            // Tilts about the X axis, then enlarges slightly and shifts the item down and forward
            // relative to the anchored part.
            GlStateManager.func_179114_b(42.971832F, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179152_a(1.07F, 1.07F, 1.07F);
            GlStateManager.func_179109_b(0.0F, 0.13F, -0.34F);
            // A half-turn about X flips the item so the ground transform does not draw it upside
            // down.
            GlStateManager.func_179114_b(180.0F, 1.0F, 0.0F, 0.0F);
            Minecraft.func_71410_x().func_175597_ag().func_178099_a(entity, entity.func_184614_ca(), ItemCameraTransforms.TransformType.GROUND);
            GlStateManager.func_179121_F();
        }

        @Override
        public boolean func_177142_b() {
            return false;
        }
    }
}
