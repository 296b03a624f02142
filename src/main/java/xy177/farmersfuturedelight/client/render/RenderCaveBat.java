/*
 * Renders the cave bat entity with its own ModelCaveBat and a single texture, replacing the bat
 * renderer's model and skin.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelCaveBat;

public final class RenderCaveBat extends RenderLiving<EntityBat> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("farmers_future_delight", "textures/entity/cave_bat.png");

    public RenderCaveBat(RenderManager renderManager) {
        // 0.25 is the radius of the shadow drawn under the bat.
        super(renderManager, new ModelCaveBat(), 0.25F);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityBat bat) {
        // Every bat shares this one texture, whatever its state.
        return TEXTURE;
    }
}
