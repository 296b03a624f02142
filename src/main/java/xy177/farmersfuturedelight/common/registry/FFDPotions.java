package xy177.farmersfuturedelight.common.registry;

import net.minecraft.potion.Potion;

/**
 * The mod's status effects.
 */
public final class FFDPotions {
    public static Potion DARKNESS;

    private FFDPotions() {
    }
}
