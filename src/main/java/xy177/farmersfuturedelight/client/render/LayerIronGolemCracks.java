package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelIronGolem;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.monster.EntityIronGolem;
import net.minecraft.util.ResourceLocation;

/**
 * Adds modern cracking texture layers to the otherwise unchanged vanilla iron golem model.
 * The texture files are additional resources and do not replace any vanilla asset.
 */
public final class LayerIronGolemCracks implements LayerRenderer<EntityIronGolem> {
    private static final ResourceLocation LOW = texture("low");
    private static final ResourceLocation MEDIUM = texture("medium");
    private static final ResourceLocation HIGH = texture("high");

    private final RenderLivingBase<?> renderer;
    private final ModelIronGolem model;

    /**
     * Creates the layer from the existing iron golem renderer and model.
     *
     * @param renderer vanilla iron golem renderer
     */
    public LayerIronGolemCracks(RenderLivingBase<?> renderer) {
        this.renderer = renderer;
        this.model = (ModelIronGolem)renderer.func_177087_b();
    }

    /**
     * Renders the highest crack level matching the golem's remaining health.
     *
     * @param golem
     *   golem being rendered
     * @param limbSwing
     *   walk-cycle position
     * @param limbSwingAmount
     *   walk-cycle amount
     * @param partialTicks
     *   interpolation progress
     * @param ageInTicks
     *   tick value
     * @param netHeadYaw
     *   yaw
     * @param headPitch
     *   pitch
     * @param scale
     *   scale
     */
    @Override
    public void func_177141_a(EntityIronGolem golem, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        // Health fraction, for example 30 of 100 gives 0.3, which picks MEDIUM; 0.75 and above
        // draws no cracks.
        float health = golem.func_110143_aJ() / golem.func_110138_aP();
        ResourceLocation texture = health < 0.25F ? HIGH :
                health < 0.5F ? MEDIUM :
                        health < 0.75F ? LOW : null;
        if (texture == null) {
            return;
        }
        // Copies the pose state from the renderer's main model so the overlay lines up with the
        // golem body.
        this.model.func_178686_a(this.renderer.func_177087_b());
        this.model.func_78086_a(golem, limbSwing, limbSwingAmount, partialTicks);
        // The angles are recomputed here because this is a separate model instance from the one
        // already drawn.
        this.model.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, golem);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        this.model.func_78088_a(golem, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
    }

    /**
     * @return false; textures are not combined
     */
    @Override
    public boolean func_177142_b() {
        return false;
    }

    private static ResourceLocation texture(String severity) {
        return new ResourceLocation("farmers_future_delight",
            "textures/entity/iron_golem/iron_golem_crackiness_" + severity + ".png");
    }
}
