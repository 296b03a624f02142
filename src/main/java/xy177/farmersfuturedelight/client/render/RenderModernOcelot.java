/*
 * Replaces the vanilla ocelot render with a ModelCat-based one that uses its own texture for
 * entities whose func_70909_n is false. renderOcelot follows the same steps as the horse takeover:
 * it checks the source layers, mirrors foreign ones, cancels the vanilla render, copies the
 * outline flag and draws. One renderer instance is created on first use and shared.
 */
package xy177.farmersfuturedelight.client.render;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderOcelot;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.FFDConfig;

public final class RenderModernOcelot extends RenderOcelot {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "farmers_future_delight", "textures/entity/cat/ocelot.png");
    /**
     * Created on the first qualifying event and reused for every ocelot after that.
     */
    private static RenderModernOcelot renderer;
    private final FFDRenderLayerBridge<EntityOcelot> externalLayers = new FFDRenderLayerBridge<>();

    private RenderModernOcelot(RenderManager manager) {
        super(manager);
        // Replaces the model that the RenderOcelot constructor installed.
        this.field_77045_g = new ModelCat();
    }

    static void renderOcelot(RenderLivingEvent.Pre<?> event) {
        // The exact-class check leaves subclasses of RenderOcelot, such as other mods' renderers,
        // untouched.
        if (FFDConfig.catMode == FFDConfig.FeatureMode.DISABLED
                || event.getRenderer().getClass() != RenderOcelot.class) {
            return;
        }
        @SuppressWarnings("unchecked")
        List<LayerRenderer<?>> sourceLayers = ObfuscationReflectionHelper.getPrivateValue(
                RenderLivingBase.class, event.getRenderer(), "field_177097_h");
        // One non-vanilla layer the bridge cannot handle is enough to leave the ocelot to vanilla.
        for (LayerRenderer<?> sourceLayer : sourceLayers) {
            if (!sourceLayer.getClass().getName().startsWith("net.minecraft.client.renderer.entity.")
                    && !FFDRenderLayerBridge.supports(sourceLayer)) {
                return;
            }
        }
        if (renderer == null) {
            renderer = new RenderModernOcelot(Minecraft.func_71410_x().func_175598_ae());
        }
        if (!renderer.externalLayers.synchronize(renderer, sourceLayers, renderer.field_177097_h)) {
            return;
        }
        if (!FFDRenderLayerBridge.cancelOriginalRender(event)) {
            return;
        }
        // The outline flag is copied from the original renderer and cleared in finally, because
        // the renderer is shared.
        renderer.func_188297_a(ObfuscationReflectionHelper.getPrivateValue(
                Render.class, event.getRenderer(), "field_188301_f"));
        try {
            renderer.func_76986_a((EntityOcelot) event.getEntity(), event.getX(), event.getY(), event.getZ(),
                    event.getEntity().field_70177_z, event.getPartialRenderTick());
        } finally {
            renderer.func_188297_a(false);
        }
    }

    @Override
    protected ResourceLocation func_110775_a(EntityOcelot entity) {
        // When func_70909_n is true, the texture of the vanilla RenderOcelot is kept.
        return entity.func_70909_n() ? super.func_110775_a(entity) : TEXTURE;
    }
}
