package xy177.farmersfuturedelight.common;

import net.minecraft.entity.player.EntityPlayer;

/**
 * The riptide spin: while its ticks, kept in the player's entity data, last, the player is
 * launched and drawn in the spinning pose.
 */
public final class FFDRiptide {
    public static final String TICKS = "FFDRiptideTicks";

    private FFDRiptide() {
    }

    public static boolean isActive(EntityPlayer player) {
        // A missing tag reads as 0, so a player who never spun is inactive.
        return player.getEntityData().func_74762_e(TICKS) > 0;
    }
}
