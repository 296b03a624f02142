/*
 * Renders a mooshroom by handing each draw to one of three cow models built once and reused. The
 * red model is a plain ModelCow, and the two BrownModel instances are adult and baby shapes with
 * their own head, body and leg boxes. Brown entities, as reported by FFDMooshroomData.isBrown, get
 * the baby model when this model's field_78091_s is set and the adult one otherwise. All other
 * entities get the red model. After drawing, the head reference of the model that was used is
 * copied onto this one.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelCow;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityMooshroom;

import xy177.farmersfuturedelight.common.entity.FFDMooshroomData;

public class ModelMooshroom extends ModelCow {
    private final ModelCow red = new ModelCow();
    private final BrownModel adult = new BrownModel(false);
    private final BrownModel baby = new BrownModel(true);

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        // Entities that are not EntityMooshroom always fall through to the red model, whatever
        // their colour data says.
        ModelCow selected = entity instanceof EntityMooshroom
                && FFDMooshroomData.isBrown((EntityMooshroom) entity)
                ? this.field_78091_s ? this.baby : this.adult
                : this.red;
        // This call with this model comes before the delegate's render, so the delegate uses that
        // state for the draw.
        selected.func_178686_a(this);
        selected.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
        // Expose the head that was actually rendered
        this.field_78150_a = selected.field_78150_a;
    }

    private static final class BrownModel extends ModelCow {
        /**
         * Decides which geometry the constructor builds and whether render zeroes the body's
         * field_78795_f.
         */
        private final boolean baby;

        private BrownModel(boolean baby) {
            this.baby = baby;
            this.field_78090_t = 64;
            this.field_78089_u = 64;
            if (baby) {
                this.field_78150_a = new ModelRenderer(this, 0, 18);
                this.field_78150_a.func_78789_a(-3.0F, -4.569F, -4.8333F, 6, 6, 5);
                this.field_78150_a.func_78784_a(8, 29).func_78789_a(3.0F, -5.569F, -3.8333F, 1, 2, 1);
                // field_78809_i is true only while the box at x -4 is added and is cleared before
                // the next box.
                this.field_78150_a.field_78809_i = true;
                this.field_78150_a.func_78784_a(4, 29).func_78789_a(-4.0F, -5.569F, -3.8333F, 1, 2, 1);
                this.field_78150_a.field_78809_i = false;
                this.field_78150_a.func_78784_a(12, 29).func_78789_a(-2.0F, -1.569F, -5.8333F, 4, 3, 1);
                this.field_78150_a.func_78793_a(0.0F, 13.569F, -5.1667F);

                this.field_78148_b = new ModelRenderer(this, 0, 0);
                // The baby body is 8·6·12 with its pivot at x 3. Together with the upright body
                // described in render, this replaces the usual quadruped body layout.
                this.field_78148_b.func_78789_a(-7.0F, -7.0F, -1.0F, 8, 6, 12);
                this.field_78148_b.func_78793_a(3.0F, 19.0F, -5.0F);

                this.field_78149_c = leg(22, 27, -2.5F, 18.0F, 3.5F, true, false);
                this.field_78146_d = leg(34, 27, 2.5F, 18.0F, 3.5F, true, false);
                this.field_78147_e = leg(22, 18, -2.5F, 18.0F, -3.5F, true, false);
                this.field_78144_f = leg(34, 18, 2.5F, 18.0F, -3.5F, true, false);
            } else {
                this.field_78150_a = new ModelRenderer(this, 0, 0);
                this.field_78150_a.func_78789_a(-4.0F, -4.0F, -6.0F, 8, 8, 6);
                this.field_78150_a.func_78784_a(1, 33).func_78789_a(-3.0F, 1.0F, -7.0F, 6, 3, 1);
                this.field_78150_a.func_78784_a(22, 0).func_78789_a(-5.0F, -5.0F, -5.0F, 1, 3, 1);
                this.field_78150_a.func_78784_a(22, 0).func_78789_a(4.0F, -5.0F, -5.0F, 1, 3, 1);
                this.field_78150_a.func_78793_a(0.0F, 4.0F, -8.0F);

                this.field_78148_b = new ModelRenderer(this, 18, 4);
                this.field_78148_b.func_78789_a(-6.0F, -10.0F, -7.0F, 12, 18, 10);
                this.field_78148_b.func_78793_a(0.0F, 5.0F, 2.0F);
                this.field_78148_b.func_78784_a(52, 0).func_78789_a(-2.0F, 2.0F, -8.0F, 4, 6, 1);

                this.field_78149_c = leg(0, 16, -4.0F, 12.0F, 7.0F, false, false);
                // Only the adult's right-side legs, at x 4, pass mirror true; none of the baby
                // legs are mirrored.
                this.field_78146_d = leg(0, 16, 4.0F, 12.0F, 7.0F, false, true);
                this.field_78147_e = leg(0, 16, -4.0F, 12.0F, -5.0F, false, false);
                this.field_78144_f = leg(0, 16, 4.0F, 12.0F, -5.0F, false, true);
            }
        }

        /**
         * Builds a leg box centred on x and z around its pivot. Small legs are 3·6·3 spanning -1.5
         * to 1.5, and full legs are 4·12·4 spanning -2 to 2, both hanging down from y 0.
         */
        private ModelRenderer leg(int u, int v, float x, float y, float z, boolean small, boolean mirror) {
            ModelRenderer leg = new ModelRenderer(this, u, v);
            leg.field_78809_i = mirror;
            float radius = small ? 1.5F : 2.0F;
            leg.func_78789_a(-radius, 0.0F, -radius, small ? 3 : 4, small ? 6 : 12, small ? 3 : 4);
            leg.func_78793_a(x, y, z);
            return leg;
        }

        @Override
        public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
            this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
            // The baby body is modelled upright, so drop the quadruped body tilt
            if (this.baby) {
                // This line comes after func_78087_a, so the value written by that call is what
                // gets replaced.
                this.field_78148_b.field_78795_f = 0.0F;
            }
            // This renders exactly the six parts set in the constructor: head, body and four legs.
            this.field_78150_a.func_78785_a(scale);
            this.field_78148_b.func_78785_a(scale);
            this.field_78149_c.func_78785_a(scale);
            this.field_78146_d.func_78785_a(scale);
            this.field_78147_e.func_78785_a(scale);
            this.field_78144_f.func_78785_a(scale);
        }
    }
}
