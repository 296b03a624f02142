/*
 * Draws every tadpole with ModelTadpole and the same single texture.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelTadpole;
import xy177.farmersfuturedelight.common.entity.EntityTadpole;

public final class RenderTadpole extends RenderLiving<EntityTadpole> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("farmers_future_delight", "textures/entity/tadpole/tadpole.png");

    public RenderTadpole(RenderManager renderManager) {
        // 0.14F is the shadow size handed to RenderLiving.
        super(renderManager, new ModelTadpole(), 0.14F);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityTadpole tadpole) {
        return TEXTURE;
    }
}
