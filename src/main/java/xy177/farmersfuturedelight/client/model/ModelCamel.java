/*
 * Builds a camel model whose parts and animations are loaded by name through
 * AnimatedEntityModelParts for the adult or baby variant. pose() resets the parts, then adds
 * clamped head look and applies walk, the current sit or stand pose, idle and, while dashing, dash
 * in that order. func_78088_a draws only the BODY group, and renderEquipment() draws the EQUIPMENT
 * group. Each one poses again first, so either can be called on its own.
 */
package xy177.farmersfuturedelight.client.model;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.entity.EntityCamel;

// The body and the equipment (saddle, bridle, reins) are rendered as separate
// part groups of the same posed model.
public final class ModelCamel extends ModelBase {
    private static final float RADIANS = (float) Math.PI / 180F;
    private static final Set<String> BODY = ImmutableSet.of("body", "hump", "tail", "head",
            "left_ear", "right_ear", "left_front_leg", "right_front_leg",
            "left_hind_leg", "right_hind_leg");
    private static final Set<String> EQUIPMENT = ImmutableSet.of("saddle", "bridle", "reins");

    private final AnimatedEntityModelParts parts;
    private final AnimatedEntityModelParts.Animation walk;
    private final AnimatedEntityModelParts.Animation sit;
    private final AnimatedEntityModelParts.Animation sitting;
    private final AnimatedEntityModelParts.Animation stand;
    private final AnimatedEntityModelParts.Animation idle;
    private final AnimatedEntityModelParts.Animation dash;

    public ModelCamel(boolean baby) {
        // Baby and adult variants use texture sheets of 64 and 128 pixels square.
        this.field_78090_t = this.field_78089_u = baby ? 64 : 128;
        String variant = baby ? "baby" : "adult";
        this.parts = new AnimatedEntityModelParts(this, "camel", variant);
        // Animation names carry the variant prefix, for example "adult_walk".
        this.walk = this.parts.animation(variant + "_walk");
        this.sit = this.parts.animation(variant + "_sit");
        this.sitting = this.parts.animation(variant + "_sit_pose");
        this.stand = this.parts.animation(variant + "_standup");
        this.idle = this.parts.animation(variant + "_idle");
        this.dash = this.parts.animation(variant + "_dash");
    }

    @Override
    public void func_78088_a(Entity entity, float swing, float amount, float age,
                             float yaw, float pitch, float scale) {
        EntityCamel camel = (EntityCamel) entity;
        this.pose(camel, age, yaw, pitch);
        this.parts.render(scale, BODY);
    }

    public void renderEquipment(EntityCamel camel, float age, float yaw, float pitch, float scale) {
        this.pose(camel, age, yaw, pitch);
        // Reins visibility is set from camel.func_184207_aI() before every equipment render.
        this.parts.part("reins").visible = camel.func_184207_aI();
        this.parts.render(scale, EQUIPMENT);
    }

    private void pose(EntityCamel camel, float age, float yaw, float pitch) {
        this.parts.reset();
        // The partial tick is clamped to 0..1 before it drives the stride interpolation.
        float partial = MathHelper.func_76131_a(age - (float) camel.field_70173_aa, 0.0F, 1.0F);
        // The head turns at most 30 degrees to either side, and pitch stays within -25 to 45.
        yaw = MathHelper.func_76131_a(yaw, -30.0F, 30.0F);
        pitch = MathHelper.func_76131_a(pitch, -25.0F, 45.0F);
        if (camel.getDashCooldown() > 0) {
            // Worked values: a cooldown of 55 adds 45 degrees, so a pitch of 10 becomes 55. The
            // limit here rises to 70.
            pitch = MathHelper.func_76131_a(pitch + 45.0F * (float) camel.getDashCooldown() / 55.0F, -25.0F, 70.0F);
        }
        this.parts.part("head").addRotation(pitch * RADIANS, yaw * RADIANS, 0.0F);
        // The walk cycle follows the camel's stride rather than time.
        this.walk.apply(camel.getStride(partial) * 2.0F, Math.min(1.0F, camel.getStrideAmount(partial) * 2.5F));
        float poseTicks = camel.getPoseAnimationTicks(age);
        // Only the three pose states play a pose animation. Any other state leaves the pose to
        // walk and idle.
        switch (camel.getPoseAnimation()) {
            case SIT_DOWN: this.sit.apply(poseTicks, 1.0F); break;
            case SITTING: this.sitting.apply(poseTicks, 1.0F); break;
            case STAND_UP: this.stand.apply(poseTicks, 1.0F); break;
            default: break;
        }
        // Idle always plays, timed from the camel's own idle start.
        this.idle.apply(age - camel.idleAnimationStart(), 1.0F);
        if (camel.isDashing()) {
            this.dash.apply(age - camel.dashAnimationStart(), 1.0F);
        }
    }
}
