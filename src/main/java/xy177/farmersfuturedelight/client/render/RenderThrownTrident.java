/*
 * Draws a thrown trident through the arrow renderer's drawing, swapping in only the texture, which
 * is the same for every trident.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.entity.RenderArrow;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.common.entity.EntityThrownTrident;

public final class RenderThrownTrident extends RenderArrow<EntityThrownTrident> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "textures/entity/trident.png");

    public RenderThrownTrident(RenderManager renderManager) {
        super(renderManager);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityThrownTrident trident) {
        return TEXTURE;
    }
}
