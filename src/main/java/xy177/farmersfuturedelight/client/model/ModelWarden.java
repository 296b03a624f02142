/*
 * Builds a warden model from named parts and keyframed animations held in one
 * AnimatedEntityModelParts set, and poses it on every draw. Each call to func_78088_a resets the
 * parts, adds procedural walking, idle sway and tendril motion, then applies the keyframe
 * animation mapped to the warden's current action, and finally renders all parts. renderGlow
 * renders only the chosen meshes and does not pose the parts itself.
 */
package xy177.farmersfuturedelight.client.model;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.entity.EntityWarden;

public final class ModelWarden extends ModelBase {

    /**
     * Degrees-to-radians factor (pi / 180), used to turn the head yaw and pitch arguments into
     * radians.
     */
    private static final float RADIANS = 0.017453292F;

    private final AnimatedEntityModelParts parts;
    private final AnimatedEntityModelParts.Part body;
    private final AnimatedEntityModelParts.Part head;
    private final AnimatedEntityModelParts.Part leftLeg;
    private final AnimatedEntityModelParts.Part rightLeg;
    private final AnimatedEntityModelParts.Part leftArm;
    private final AnimatedEntityModelParts.Part rightArm;
    private final AnimatedEntityModelParts.Part leftTendril;
    private final AnimatedEntityModelParts.Part rightTendril;
    /**
     * Looked up with the warden's current action on each pose. An action with no entry gets only
     * the procedural pose, because a null lookup is skipped.
     */
    private final Map<EntityWarden.Action, AnimatedEntityModelParts.Animation> actions =
            new EnumMap<EntityWarden.Action, AnimatedEntityModelParts.Animation>(EntityWarden.Action.class);

    public ModelWarden() {
        this.field_78089_u = 128;
        this.field_78090_t = 128;
        this.parts = new AnimatedEntityModelParts(this, "warden", "warden");
        this.body = parts.part("body");
        this.head = parts.part("head");
        this.leftLeg = parts.part("left_leg");
        this.rightLeg = parts.part("right_leg");
        this.leftArm = parts.part("left_arm");
        this.rightArm = parts.part("right_arm");
        this.leftTendril = parts.part("left_tendril");
        this.rightTendril = parts.part("right_tendril");
        actions.put(EntityWarden.Action.EMERGING, parts.animation("emerge"));
        actions.put(EntityWarden.Action.DIGGING, parts.animation("dig"));
        actions.put(EntityWarden.Action.SNIFFING, parts.animation("sniff"));
        actions.put(EntityWarden.Action.ROARING, parts.animation("roar"));
        actions.put(EntityWarden.Action.MELEE, parts.animation("attack"));
        actions.put(EntityWarden.Action.SONIC, parts.animation("sonic_boom"));
    }

    @Override
    public void func_78088_a(Entity entity, float swing, float amount,
            float age, float yaw, float pitch, float scale) {
        // Unchecked cast: this model must only be used with EntityWarden entities, or the cast
        // throws.
        pose((EntityWarden)entity, swing, amount, age, yaw, pitch);
        parts.render(scale);
    }

    private void pose(EntityWarden warden, float swing, float amount,
            float age, float yaw, float pitch) {
        // Starts from the rest pose so the additive rotations below do not stack on the previous
        // frame's pose.
        parts.reset();
        float phase = swing * 0.8662F;
        // Walk strength grows with limb swing amount and is capped at 0.5: amount 0.1 gives 0.3,
        // and amount 0.2 gives 0.6, capped to 0.5. Lean is capped further at 0.35.
        float walkWeight = Math.min(0.5F, amount * 3.0F);
        float leanWeight = Math.min(0.35F, walkWeight);
        float walkSin = MathHelper.func_76126_a(phase);
        float walkCos = MathHelper.func_76134_b(phase);
        float idleSin = MathHelper.func_76126_a(age * 0.1F);
        float idleCos = MathHelper.func_76134_b(age * 0.1F);

        // Head pitch and yaw come from the look angles converted to radians. The walk cycle adds
        // forward lean and side roll on top, and a slow idle wave at age * 0.1 adds a small sway.
        head.addRotation(pitch * RADIANS - 1.2F * walkSin * leanWeight
                + 0.06F * idleSin, yaw * RADIANS,
                0.3F * walkSin * walkWeight + 0.06F * idleCos);
        body.addRotation(walkCos * leanWeight + 0.025F * idleCos, 0.0F,
                0.1F * walkSin * walkWeight + 0.025F * idleSin);
        // Legs swing in opposite phase. The arms use cos on the left and sin on the right, so they
        // are a quarter cycle apart rather than mirrored.
        leftLeg.addRotation(walkCos * walkWeight, 0.0F, 0.0F);
        rightLeg.addRotation(-walkCos * walkWeight, 0.0F, 0.0F);
        leftArm.addRotation(-0.8F * walkCos * walkWeight, 0.0F, 0.0F);
        rightArm.addRotation(-0.8F * walkSin * walkWeight, 0.0F, 0.0F);

        // Fractional tick: an age of 100.25 with field_70173_aa at 100 gives 0.25, which is passed
        // to the warden's interpolated getters.
        float partialTicks = age - warden.field_70173_aa;
        // The tendril factor scales a fast cosine at age * 2.25. At a factor of 1 the swing peaks
        // near ±0.314 rad, and the two tendrils move in mirror image.
        float tendril = warden.getTendrilAnimation(partialTicks)
                * MathHelper.func_76134_b(age * 2.25F) * (float)Math.PI * 0.1F;
        leftTendril.addRotation(tendril, 0.0F, 0.0F);
        rightTendril.addRotation(-tendril, 0.0F, 0.0F);

        // Applied last at full weight, so the keyframe animation layers over the procedural pose.
        AnimatedEntityModelParts.Animation action = actions.get(warden.getAction());
        if (action != null) {
            action.apply(warden.getActionAge(partialTicks), 1.0F);
        }
    }

    public void renderGlow(float scale, Set<String> meshes) {
        parts.render(scale, meshes);
    }
}
