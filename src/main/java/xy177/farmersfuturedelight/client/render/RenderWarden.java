/*
 * Draws the warden with its base texture, then a glow layer that repaints chosen groups of model
 * meshes with extra textures at full lightmap brightness. Each pass goes through draw, which binds
 * a texture, sets the colour alpha and asks ModelWarden to render only the named meshes. The
 * bioluminescent pass is always opaque, the two spot passes pulse in opposite phase, and the
 * tendril and heart passes take their alpha from the entity's animation values. Every GL and
 * lightmap state the layer changes is reset after the passes so later rendering is unaffected.
 */
package xy177.farmersfuturedelight.client.render;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.client.model.ModelWarden;
import xy177.farmersfuturedelight.common.entity.EntityWarden;

public final class RenderWarden extends RenderLiving<EntityWarden> {

    private static final ResourceLocation BASE = texture("warden");

    private static final ResourceLocation BIOLUMINESCENT = texture("warden_bioluminescent_layer");
    private static final ResourceLocation SPOTS_ONE = texture("warden_pulsating_spots_1");

    private static final ResourceLocation SPOTS_TWO = texture("warden_pulsating_spots_2");

    private static final ResourceLocation HEART = texture("warden_heart");
    /**
     * Mesh name sets passed to ModelWarden.renderGlow; the names must match the mesh names that
     * model uses.
     */
    private static final Set<String> GLOW_MESHES = ImmutableSet.of("head", "left_arm", "right_arm", "left_leg", "right_leg");

    private static final Set<String> SPOT_MESHES = ImmutableSet.<String>builder().addAll(GLOW_MESHES).add("body").build();

    private static final Set<String> TENDRILS = ImmutableSet.of("left_tendril", "right_tendril");

    private static final Set<String> CHEST = ImmutableSet.of("body");

    public RenderWarden(RenderManager manager) {
        super(manager, new ModelWarden(), 0.9F);
        func_177094_a(new GlowLayer());
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("farmers_future_delight", "textures/entity/warden/" + name + ".png");
    }

    @Override
    protected ResourceLocation func_110775_a(EntityWarden warden) {
        return BASE;
    }

    private final class GlowLayer implements LayerRenderer<EntityWarden> {
        @Override
        public void func_177141_a(EntityWarden warden, float swing, float amount, float partialTicks,
                                  float age, float yaw, float pitch, float scale) {
            // Invisible wardens skip the glow entirely, so no state is changed and nothing needs
            // restoring.
            if (warden.func_82150_aj()) {
                return;
            }

            // The previous lightmap coordinates are saved so they can be put back after the
            // full-bright passes.
            float previousLightX = OpenGlHelper.lastBrightnessX;
            float previousLightY = OpenGlHelper.lastBrightnessY;
            // 240 on both lightmap axes is maximum block and sky light, so the glow looks the same
            // in darkness.
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
            GlStateManager.func_179147_l();
            GlStateManager.func_187428_a(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            GlStateManager.func_179089_o();
            GlStateManager.func_179140_f();
            // Depth writes are off so translucent passes do not hide each other where they overlap
            // on the same meshes.
            GlStateManager.func_179132_a(false);
            // The alpha test threshold is lowered well below the 0.1 restored afterwards, so faint
            // pulse values still show.
            GlStateManager.func_179092_a(516, 0.003921569F);

            draw(BIOLUMINESCENT, GLOW_MESHES, scale, 1.0F);

            // cos gives a pulse between -0.25 and 0.25 repeating about every 140 ticks; at age 0
            // the pulse is 0.25, so spots one draw at 0.25 while spots two get -0.25 and are
            // skipped, meaning at most one spot texture shows at a time.
            float pulse = MathHelper.func_76134_b(age * 0.045F) * 0.25F;
            draw(SPOTS_ONE, SPOT_MESHES, scale, pulse);
            draw(SPOTS_TWO, SPOT_MESHES, scale, -pulse);

            // Tendrils reuse the base texture and fade only by the animation alpha.
            draw(BASE, TENDRILS, scale, warden.getTendrilAnimation(partialTicks));
            draw(HEART, CHEST, scale, warden.getHeartAnimation(partialTicks));

            GlStateManager.func_179092_a(516, 0.1F);
            GlStateManager.func_179132_a(true);
            GlStateManager.func_179145_e();
            GlStateManager.func_179129_p();
            GlStateManager.func_179084_k();
            // The colour is reset to opaque white because draw leaves the last pass's alpha in
            // place.
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, previousLightX, previousLightY);
        }

        /**
         * Zero or negative alpha returns before binding, which is how the spot pass in the
         * negative half of the pulse is hidden.
         */
        private void draw(ResourceLocation texture, Set<String> meshes, float scale, float alpha) {
            if (alpha <= 0.0F) {
                return;
            }

            func_110776_a(texture);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, alpha);
            ((ModelWarden)field_77045_g).renderGlow(scale, meshes);
        }

        @Override
        public boolean func_177142_b() {
            return false;
        }
    }
}
