/*
 * Poses a bat model loaded through AnimatedEntityModelParts. A resting bat holds the resting
 * animation at time zero with its head following yaw. A flying bat plays the flying animation
 * timed from the tick this model first saw it airborne.
 */
package xy177.farmersfuturedelight.client.model;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityBat;

// Each bat's flight animation is timed from the tick it started flying.
public final class ModelCaveBat extends ModelBase {
    private final AnimatedEntityModelParts parts;
    private final AnimatedEntityModelParts.Animation flying;
    private final AnimatedEntityModelParts.Animation resting;
    // Weak keys keep the map from holding on to bats that are gone.
    private final Map<EntityBat, Integer> flightStartTicks = new WeakHashMap<>();

    public ModelCaveBat() {
        this.field_78090_t = this.field_78089_u = 32;
        this.parts = new AnimatedEntityModelParts(this, "bat", "bat");
        this.flying = this.parts.animation("flying");
        this.resting = this.parts.animation("resting");
    }

    @Override
    public void func_78088_a(Entity entity, float swing, float amount, float age, float yaw, float pitch, float scale) {
        EntityBat bat = (EntityBat) entity;
        this.parts.reset();
        if (bat.func_82235_h()) {
            // Dropping the start tick makes the next flight play from its beginning.
            this.flightStartTicks.remove(bat);
            this.parts.part("head").setYRotation(yaw * 0.017453292F);
            this.resting.apply(0.0F, 1.0F);
        } else {
            // The start tick is recorded once per flight. Example: start 100 and age 103.5 play
            // the flying animation at 3.5.
            int startTick = this.flightStartTicks.computeIfAbsent(bat, instance -> instance.field_70173_aa);
            this.flying.apply(age - (float) startTick, 1.0F);
        }
        this.parts.render(scale);
    }
}
