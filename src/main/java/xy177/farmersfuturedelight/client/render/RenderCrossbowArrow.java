/*
 * Renders crossbow-fired arrows with the tipped-arrow renderer. The only change is that a crossbow
 * arrow flagged as spectral is shown with the spectral arrow texture.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderTippedArrow;
import net.minecraft.entity.projectile.EntityTippedArrow;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.common.entity.EntityCrossbowArrow;

public final class RenderCrossbowArrow extends RenderTippedArrow {
    private static final ResourceLocation SPECTRAL = new ResourceLocation("textures/entity/projectiles/spectral_arrow.png");

    public RenderCrossbowArrow(RenderManager renderManager) {
        super(renderManager);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityTippedArrow arrow) {
        // Only arrows that are crossbow arrows and are flagged spectral get SPECTRAL. Every other
        // arrow keeps the tipped or plain texture that the superclass picks.
        return arrow instanceof EntityCrossbowArrow && ((EntityCrossbowArrow) arrow).isSpectralArrow() ? SPECTRAL
                : super.func_110775_a(arrow);
    }
}
