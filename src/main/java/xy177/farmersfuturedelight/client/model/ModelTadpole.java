/*
 * Animates a tadpole by swaying its tail with time each frame before drawing.
 */
package xy177.farmersfuturedelight.client.model;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;

public final class ModelTadpole extends ModelBase {
    private final AnimatedEntityModelParts model = new AnimatedEntityModelParts(this, "tadpole");
    private final AnimatedEntityModelParts.Part tail = model.part("tail");

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale) {
        model.reset();
        // The sway amplitude is 0.25 rad when func_70090_H() is true and 0.375 otherwise. The
        // cycle repeats about every 21 ticks.
        tail.setYRotation(-(entity.func_70090_H() ? 1f : 1.5f) * 0.25f * MathHelper.func_76126_a(0.3f * ageInTicks));
        model.render(scale);
    }
}
