/*
 * Draws a bell whose body tilts about one of two axes according to the ring direction, with the
 * base attached to the body so it moves with it.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.MathHelper;

/**
 * Bell model: a swinging body with its base attached as a child part.
 */
public class ModelBell extends ModelBase {
    private final ModelRenderer body;
    private final ModelRenderer base;

    public ModelBell() {
        this.field_78090_t = 32;
        this.field_78089_u = 32;
        this.body = new ModelRenderer(this, 0, 0);
        this.body.func_78789_a(-3.0F, -6.0F, -3.0F, 6, 7, 6);
        this.body.func_78793_a(8.0F, 12.0F, 8.0F);
        this.base = new ModelRenderer(this, 0, 13);
        this.base.func_78789_a(4.0F, 4.0F, 4.0F, 8, 2, 8);
        // As a child of the body, the base's pivot offset cancels the body's (8, 12, 8) pivot.
        this.base.func_78793_a(-8.0F, -12.0F, -8.0F);
        this.body.func_78792_a(this.base);
    }

    /**
     * Tilts the body toward the ring direction, if any, before rendering it.
     */
    public void render(float swingTimer, EnumFacing direction, float scale) {
        // Both angles are cleared on every call because the model instance is reused, so a
        // previous tilt would otherwise persist, including when direction is null.
        this.body.field_78795_f = 0.0F;
        this.body.field_78808_h = 0.0F;
        if (direction != null) {
            // The divisor 4 + swingTimer/3 grows with the timer, for example 4 at 0 and 14 at 30,
            // so the tilt shrinks as the timer advances. North and south tilt about one axis and
            // east and west about the other, with opposite signs.
            float swing = MathHelper.func_76126_a(swingTimer / (float)Math.PI) / (4.0F + swingTimer / 3.0F);
            if (direction == EnumFacing.NORTH) {
                this.body.field_78795_f = -swing;
            }
            if (direction == EnumFacing.SOUTH) {
                this.body.field_78795_f = swing;
            }
            if (direction == EnumFacing.EAST) {
                this.body.field_78808_h = -swing;
            }
            if (direction == EnumFacing.WEST) {
                this.body.field_78808_h = swing;
            }
        }
        this.body.func_78785_a(scale);
    }
}
