/*
 * Poses and draws a frog model from the entity's state each frame. Each call resets the model's
 * parts, then applies the one-shot action animation, then a swim or walk cycle, then an optional
 * idle-in-water animation, and only then renders. The order matters because later animations are
 * applied over the poses left by earlier ones.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;

import xy177.farmersfuturedelight.common.entity.EntityFrog;

public final class ModelFrog extends ModelBase {

    private final AnimatedEntityModelParts model = new AnimatedEntityModelParts(this, "frog");
    private final AnimatedEntityModelParts.Part croakingBody = this.model.part("croaking_body");
    private final AnimatedEntityModelParts.Animation jump = this.model.animation("jump");
    private final AnimatedEntityModelParts.Animation croak = this.model.animation("croak");
    private final AnimatedEntityModelParts.Animation tongue = this.model.animation("tongue");
    private final AnimatedEntityModelParts.Animation walk = this.model.animation("walk");
    private final AnimatedEntityModelParts.Animation swim = this.model.animation("swim");
    private final AnimatedEntityModelParts.Animation idleWater = this.model.animation("idle_water");

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        EntityFrog frog = (EntityFrog) entity;
        // Reset comes first so that poses from the previous frame do not carry over into this one.
        this.model.reset();

        // Recovers the fraction of a tick from the render age. For example, an ageInTicks of 120.4
        // with a tick count of 120 gives 0.4.
        float partialTicks = ageInTicks - frog.field_70173_aa;
        float actionTicks = frog.getActionTicks(partialTicks);
        int action = frog.getFrogAction();

        // action ids: 1 = croak, 2 = tongue, 3 = jump
        if (action == 3)
            this.jump.apply(actionTicks, 1.0F);
        if (action == 1)
            this.croak.apply(actionTicks, 1.0F);
        if (action == 2)
            this.tongue.apply(actionTicks, 1.0F);

        // Scales the limb swing into a blend weight capped at 1. For example, 0.2 gives 0.5, and
        // any value from 0.4 upward gives full strength.
        float animationStrength = Math.min(limbSwingAmount * 2.5F, 1.0F);
        if (frog.func_70090_H()) {
            this.swim.apply(limbSwing, animationStrength);
        } else {
            this.walk.apply(limbSwing * 1.5F, animationStrength);
        }

        float idleTicks = frog.getIdleSwimTicks(partialTicks);
        // A negative value skips the idle-water animation entirely.
        if (idleTicks >= 0.0F)
            this.idleWater.apply(idleTicks, 1.0F);

        // The croaking body part is shown only while action 1 is active.
        this.croakingBody.visible = action == 1;
        this.model.render(scale);
    }
}
