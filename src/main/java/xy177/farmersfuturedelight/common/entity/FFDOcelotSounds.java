/*
 * Swaps an ocelot's ambient, hurt and death sounds, its volume and its sound interval for the
 * mod's own, but only for an entity of exact class EntityOcelot while cat mode is not DISABLED;
 * otherwise each method returns its original argument unchanged.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.util.SoundEvent;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class FFDOcelotSounds {
    private FFDOcelotSounds() {}

    private static boolean enabled(EntityOcelot ocelot) {
        // Exact class match, so subclasses of EntityOcelot keep their own sounds.
        return ocelot.getClass() == EntityOcelot.class
                && FFDConfig.catMode != FFDConfig.FeatureMode.DISABLED;
    }

    public static SoundEvent sound(SoundEvent original, EntityOcelot ocelot, int type) {
        if (!enabled(ocelot)) {
            return original;
        }
        // Type 0 selects ambient, 1 hurt, and any other value death.
        return type == 0 ? FFDSounds.OCELOT_AMBIENT : type == 1 ? FFDSounds.OCELOT_HURT : FFDSounds.OCELOT_DEATH;
    }

    public static float volume(float original, EntityOcelot ocelot) {
        return enabled(ocelot) ? 1.0F : original;
    }

    public static int interval(int original, EntityOcelot ocelot) {
        return enabled(ocelot) ? 900 : original;
    }
}
