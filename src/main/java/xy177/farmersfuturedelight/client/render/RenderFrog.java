/*
 * Renders frogs with ModelFrog and picks a texture from the frog's variant. All texture locations
 * are built once, when the class loads, into an array indexed by variant ordinal.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelFrog;
import xy177.farmersfuturedelight.common.entity.EntityFrog;

public final class RenderFrog extends RenderLiving<EntityFrog> {
    /**
     * The array is sized to the number of variants, so every variant has its own slot.
     */
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[EntityFrog.Variant.values().length];

    static {
        for (final EntityFrog.Variant variant : EntityFrog.Variant.values()) {
            // Each path is built from the variant's id field, giving frog_<id>.png.
            TEXTURES[variant.ordinal()] = new ResourceLocation("farmers_future_delight",
                    "textures/entity/frog/frog_" + variant.id + ".png");
        }
    }

    public RenderFrog(RenderManager renderManager) {
        super(renderManager, new ModelFrog(), 0.3F);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityFrog frog) {
        // This is a plain array lookup by ordinal, with no ResourceLocation created per frame.
        return TEXTURES[frog.getVariant().ordinal()];
    }
}
