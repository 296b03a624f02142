/*
 * Draws TileEntityBell with ModelBell. It binds the bell-body texture, moves to the tile's render
 * offset and hands the model the tile's ticks for this partial tick and its direction, all inside
 * one push/pop pair.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.common.tile.TileEntityBell;

public class RenderBell extends TileEntitySpecialRenderer<TileEntityBell> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("farmers_future_delight", "textures/entity/bell/bell_body.png");
    private final ModelBell model = new ModelBell();

    @Override
    public void func_192841_a(
            TileEntityBell tile,
            double x,
            double y,
            double z,
            float partialTicks,
            int destroyStage,
            float alpha) {
        this.func_147499_a(TEXTURE);
        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(x, y, z);
        // The 0.0625 passed is one sixteenth, applied as the model's scale.
        model.render(tile.getTicks(partialTicks), tile.getDirection(), 0.0625F);
        GlStateManager.func_179121_F();
    }
}
