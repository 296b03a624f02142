package xy177.farmersfuturedelight.common;

import xy177.farmersfuturedelight.common.registry.FFDEntities;

/**
 * Piglin rules shared with other mobs.
 */
public final class FFDPiglinEvents {
    private FFDPiglinEvents() {
    }

    /** Zombie pigmen act as modern zombified piglins while this mod's piglins are in use. */
    public static boolean modernZombified() {
        // This reads the same switch as the piglins, so the two can never disagree.
        return FFDEntities.isLocalPiglinEnabled();
    }
}
