/*
 * Renders vexes with ModelModernVex and switches between two textures by charging state. A
 * held-item layer places items using the model's own hand transform.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerHeldItem;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelModernVex;

public final class RenderModernVex extends RenderLiving<EntityVex> {
    private static final ResourceLocation NORMAL = new ResourceLocation(
            "farmers_future_delight", "textures/entity/illager/vex.png");
    private static final ResourceLocation CHARGING = new ResourceLocation(
            "farmers_future_delight", "textures/entity/illager/vex_charging.png");

    public RenderModernVex(RenderManager manager) {
        this(manager, new ModelModernVex());
    }

    /**
     * The model is passed in so that super and the anonymous layer share the same instance; the
     * shadow radius is 0.3.
     */
    private RenderModernVex(RenderManager manager, ModelModernVex model) {
        super(manager, model, 0.3F);
        this.func_177094_a(new LayerHeldItem(this) {
            // Item placement comes from the model's translateToHand at a scale of 0.0625, one
            // sixteenth of a block.
            @Override protected void func_191361_a(EnumHandSide side) { model.translateToHand(side, 0.0625F); }
        });
    }

    @Override protected ResourceLocation func_110775_a(EntityVex entity) {
        return entity.func_190647_dj() ? CHARGING : NORMAL;
    }
}
