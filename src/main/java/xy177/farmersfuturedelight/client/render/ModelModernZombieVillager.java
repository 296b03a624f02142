/*
 * Builds a zombie villager biped model in a baby or adult layout and animates its reaching arms.
 * Construction ends by recording each main part's rotation point. Every pose pass restores those
 * points before and after the parent biped animation, so the pivot changes that animation makes
 * never carry over to the next frame. After the second restore the method adds a small leg tilt
 * when not riding and places the arms during a swing. It then sets arm pitch, yaw and idle sway
 * from swing progress and the held item, applies sneaking offsets, and makes field_178720_f follow
 * the head.
 */
package xy177.farmersfuturedelight.client.render;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityZombieVillager;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class ModelModernZombieVillager extends ModelBiped {
    /**
     * Chooses the layout in the constructor; in func_78087_a it halves the arm swing radius and
     * lets a held main-hand item stop the arms from rising.
     */
    protected final boolean baby;
    /**
     * Keyed by part, with its constructed rotation point as x, y, z; insertion order keeps the
     * restore order fixed from frame to frame.
     */
    private final Map<ModelRenderer, float[]> pivots = new LinkedHashMap<>();

    public ModelModernZombieVillager(boolean baby) {
        // The parent is built with a 64 by 64 texture, then its parts are replaced below.
        super(0.0F, 0.0F, 64, 64);
        this.baby = baby;
        field_78116_c = new ModelRenderer(this, 0, 0);
        field_178720_f = new ModelRenderer(this);
        if (baby) {
            field_78116_c.func_78789_a(-4.0F, -8.0F, -3.5F, 8, 8, 7);
            field_78116_c.func_78793_a(0.0F, 16.0F, 0.0F);
            ModelRenderer hat = new ModelRenderer(this, 0, 31);
            hat.func_78790_a(-4.0F, -4.0F, -3.5F, 8, 8, 7, 0.3F);
            hat.func_78793_a(0.0F, -4.0F, 0.0F);
            field_78116_c.func_78792_a(hat);
            ModelRenderer rim = new ModelRenderer(this, 0, 46);
            rim.func_78789_a(-7.0F, -0.5F, -6.0F, 14, 1, 12);
            rim.func_78793_a(0.0F, -4.5F, 0.0F);
            field_78116_c.func_78792_a(rim);
            ModelRenderer nose = new ModelRenderer(this, 23, 0);
            nose.func_78789_a(-1.0F, -1.0F, -0.5F, 2, 2, 1);
            nose.func_78793_a(0.0F, -1.0F, -4.0F);
            field_78116_c.func_78792_a(nose);
            field_78115_e = new ModelRenderer(this, 0, 15);
            field_78115_e.func_78789_a(-2.0F, -2.75F, -1.5F, 4, 5, 3);
            // A second, slightly inflated box from another texture region is added to the same
            // body part, so it moves and renders with the body.
            field_78115_e.func_78784_a(16, 22).func_78790_a(-2.0F, -2.75F, -1.5F, 4, 6, 3, 0.1F);
            field_78115_e.func_78793_a(0.0F, 18.75F, 0.0F);
            field_178723_h = new ModelRenderer(this, 24, 15);
            field_178723_h.func_78789_a(-1.0F, -0.5F, -1.0F, 2, 5, 2);
            field_178723_h.func_78793_a(-3.0F, 15.5F, 0.0F);
            field_178724_i = new ModelRenderer(this, 16, 15);
            field_178724_i.func_78789_a(-1.0F, -0.5F, -1.0F, 2, 5, 2);
            field_178724_i.func_78793_a(3.0F, 15.5F, 0.0F);
            field_178721_j = new ModelRenderer(this, 8, 23);
            field_178721_j.func_78789_a(-1.0F, -0.5F, -1.0F, 2, 3, 2);
            field_178721_j.func_78793_a(-1.0F, 21.5F, 0.0F);
            field_178722_k = new ModelRenderer(this, 0, 23);
            field_178722_k.func_78789_a(-1.0F, -0.5F, -1.0F, 2, 3, 2);
            field_178722_k.func_78793_a(1.0F, 21.5F, 0.0F);
        } else {
            field_78116_c.func_78789_a(-4.0F, -10.0F, -4.0F, 8, 10, 8);
            // The nose box is added straight onto the head part rather than as a child.
            field_78116_c.func_78784_a(24, 0).func_78789_a(-1.0F, -3.0F, -6.0F, 2, 4, 2);
            ModelRenderer hat = new ModelRenderer(this, 32, 0);
            hat.func_78790_a(-4.0F, -10.0F, -4.0F, 8, 10, 8, 0.5F);
            field_78116_c.func_78792_a(hat);
            ModelRenderer rim = new ModelRenderer(this, 30, 47);
            rim.func_78789_a(-8.0F, -8.0F, -6.0F, 16, 16, 1);
            rim.field_78795_f = -1.5707964F;
            hat.func_78792_a(rim);
            field_78115_e = new ModelRenderer(this, 16, 20);
            field_78115_e.func_78789_a(-4.0F, 0.0F, -3.0F, 8, 12, 6);
            field_78115_e.func_78784_a(0, 38).func_78790_a(-4.0F, 0.0F, -3.0F, 8, 20, 6, 0.05F);
            field_178723_h = new ModelRenderer(this, 44, 22);
            field_178723_h.func_78789_a(-3.0F, -2.0F, -2.0F, 4, 12, 4);
            field_178723_h.func_78793_a(-5.0F, 2.0F, 0.0F);
            field_178724_i = new ModelRenderer(this, 44, 22);
            field_178724_i.field_78809_i = true;
            // Mirrored texture; the box starts at x -1 where the right arm's starts at -3, so each
            // arm extends outward from its pivot at ±5.
            field_178724_i.func_78789_a(-1.0F, -2.0F, -2.0F, 4, 12, 4);
            field_178724_i.func_78793_a(5.0F, 2.0F, 0.0F);
            field_178721_j = new ModelRenderer(this, 0, 22);
            field_178721_j.func_78789_a(-2.0F, 0.0F, -2.0F, 4, 12, 4);
            field_178721_j.func_78793_a(-2.0F, 12.0F, 0.0F);
            field_178722_k = new ModelRenderer(this, 0, 22);
            field_178722_k.field_78809_i = true;
            field_178722_k.func_78789_a(-2.0F, 0.0F, -2.0F, 4, 12, 4);
            field_178722_k.func_78793_a(2.0F, 12.0F, 0.0F);
        }
        // Called after both branches, so it records whichever layout was built.
        rememberPivots();
    }

    // Stores the constructed rotation points so animation can start from them each frame
    protected final void rememberPivots() {
        // Clearing first means a second call after rebuilding parts keeps no entries for replaced
        // parts.
        pivots.clear();
        for (ModelRenderer part : new ModelRenderer[]{field_78116_c, field_178720_f, field_78115_e, field_178723_h, field_178724_i, field_178721_j, field_178722_k}) {
            // Values are copied into a new array, so later pivot changes leave the record intact.
            pivots.put(part, new float[]{part.field_78800_c, part.field_78797_d, part.field_78798_e});
        }
    }

    private void resetPivots() {
        for (Map.Entry<ModelRenderer, float[]> entry : pivots.entrySet()) {
            float[] p = entry.getValue();
            entry.getKey().func_78793_a(p[0], p[1], p[2]);
        }
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale) {
        func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, entity);
        field_78116_c.func_78785_a(scale);
        field_78115_e.func_78785_a(scale);
        field_178723_h.func_78785_a(scale);
        field_178724_i.func_78785_a(scale);
        field_178721_j.func_78785_a(scale);
        field_178722_k.func_78785_a(scale);
        field_178720_f.func_78785_a(scale);
    }

    @Override
    public void func_78087_a(float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale, Entity entity) {
        // Restoring first lets the parent's animation start from the constructed pivots rather
        // than from last frame's moved ones.
        resetPivots();
        // The sneak flag is refreshed from the entity before the parent animation reads it.
        field_78117_n = entity.func_70093_af();
        super.func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, entity);
        // The biped animation moves rotation points; restore the model's own ones
        resetPivots();
        // The cast requires the model to be used only for EntityZombieVillager; any other entity
        // makes it throw.
        EntityZombieVillager zombie = (EntityZombieVillager)entity;
        // When not riding, each leg gets a 0.005 rad yaw and roll with opposite signs, a slight
        // splay.
        if (!field_78093_q) {
            field_178721_j.field_78796_g = 0.005F;
            field_178722_k.field_78796_g = -0.005F;
            field_178721_j.field_78808_h = 0.005F;
            field_178722_k.field_78808_h = -0.005F;
        }

        // During a swing the arms sit on a circle around the body's y angle. For an adult with
        // angle 0, the right arm goes to x -5, z 0 and the left to x 5, z 0; a baby uses radius
        // 2.5.
        if (field_78095_p > 0.0F) {
            float swing = baby ? 2.5F : 5.0F;
            field_178723_h.field_78798_e = MathHelper.func_76126_a(field_78115_e.field_78796_g) * swing;
            field_178723_h.field_78800_c = -MathHelper.func_76134_b(field_78115_e.field_78796_g) * swing;
            field_178724_i.field_78798_e = -MathHelper.func_76126_a(field_78115_e.field_78796_g) * swing;
            field_178724_i.field_78800_c = MathHelper.func_76134_b(field_78115_e.field_78796_g) * swing;
        }

        // Babies only raise their arms while the main hand is empty
        boolean mainArm = !baby || zombie.func_184614_ca().func_190926_b();
        // attackCurve reverses the swing's effect on pitch and yaw for a baby holding an item.
        float attackCurve = mainArm ? 1.0F : -1.0F;
        float swingAngle = MathHelper.func_76126_a(field_78095_p * (float)Math.PI);
        float eased = MathHelper.func_76126_a((1.0F - (1.0F - field_78095_p) * (1.0F - field_78095_p)) * (float)Math.PI);
        // With swing progress 0 and the arms not raised, the pitch is -π / 2.25 ≈ -1.396. At
        // progress 0.5, swingAngle is 1 and eased is sin(0.75π) ≈ 0.707, so the pitch is -1.396 +
        // 1.2 - 0.283 ≈ -0.479.
        float armPitch = (mainArm ? -(float)Math.PI / (zombie.func_184734_db() ? 1.5F : 2.25F) : 0.0F)
                + attackCurve * swingAngle * 1.2F - eased * 0.4F;
        // out is 0.1 at rest and 0.1 - 0.6 = -0.5 at mid-swing; the two arms take opposite signs,
        // so they mirror each other.
        float out = 0.1F - attackCurve * swingAngle * 0.6F;
        field_178723_h.field_78795_f = armPitch;
        field_178724_i.field_78795_f = armPitch;
        field_178723_h.field_78796_g = mainArm ? -out : out;
        field_178724_i.field_78796_g = mainArm ? out : -out;
        // Idle sway: the right arm rolls between 0 and 0.1 rad and the left between 0 and -0.1,
        // while the pitch bobs ±0.05 in opposite directions.
        field_178723_h.field_78808_h = MathHelper.func_76134_b(age * 0.09F) * 0.05F + 0.05F;
        field_178724_i.field_78808_h = -(MathHelper.func_76134_b(age * 0.09F) * 0.05F) - 0.05F;
        field_178723_h.field_78795_f += MathHelper.func_76126_a(age * 0.067F) * 0.05F;
        field_178724_i.field_78795_f -= MathHelper.func_76126_a(age * 0.067F) * 0.05F;

        if (entity.func_70093_af()) {
            // These += offsets do not pile up, because every call restores the recorded pivots
            // before adding them.
            field_78116_c.field_78797_d += 4.2F;
            field_78115_e.field_78797_d += 3.2F;
            field_178723_h.field_78797_d += 3.2F;
            field_178724_i.field_78797_d += 3.2F;
            field_178721_j.field_78798_e += 4.0F;
            field_178722_k.field_78798_e += 4.0F;
            field_178723_h.field_78795_f += 0.4F;
            field_178724_i.field_78795_f += 0.4F;
        }

        // field_178720_f takes the head's pose, so it stays matched to the head after the head has
        // moved.
        func_178685_a(field_78116_c, field_178720_f);
    }
}
