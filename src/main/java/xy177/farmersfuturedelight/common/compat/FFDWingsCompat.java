/*
 * Reads a player's flight state from the Wings mod by reflection, so the mod stays optional.
 * Method handles are resolved once in the Wings holder when hasFlightPose first runs. After any
 * failure the handle is cleared, and from then on the check answers false without retrying.
 */
package xy177.farmersfuturedelight.common.compat;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.Loader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Optional Wings flight state, read by reflection at runtime.
 */
public final class FFDWingsCompat {
    private static final Logger LOGGER = LogManager.getLogger("FFD Wings Compat");

    private FFDWingsCompat() {
    }

    /**
     * Reports whether the player is flying with Wings or has a flying amount
     * above zero. Any compatibility failure is treated as an absent pose.
     */
    public static boolean hasFlightPose(EntityPlayer player) {
        // The volatile field is copied to a local so a concurrent reset cannot null it between the
        // check and the calls.
        FlightAccess access = Wings.access;
        if (access == null) return false;
        try {
            Object flight = access.getFlight.invoke(null, player);
            // The amount is read with both 0.0 and 1.0 and a positive result from either counts,
            // e.g. 0 at 0.0 but 0.3 at 1.0 still reports a pose; a null Boolean or Float result
            // throws on unboxing and is caught below.
            return flight != null
                    && ((Boolean) access.isFlying.invoke(flight)
                    || (Float) access.flyingAmount.invoke(flight, 0.0F) > 0.0F
                    || (Float) access.flyingAmount.invoke(flight, 1.0F) > 0.0F);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Wings.access = null;
            LOGGER.warn("Unable to read Wings flight pose", e);
            return false;
        }
    }

    private static final class Wings {
        private static volatile FlightAccess access = findFlightAccess();

        private static FlightAccess findFlightAccess() {
            // Without the mod loaded no classes are looked up and access stays null.
            if (!Loader.isModLoaded("wings")) return null;
            try {
                return new FlightAccess();
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                LOGGER.warn("Unable to initialize Wings flight pose compatibility", e);
                return null;
            }
        }
    }

    private static final class FlightAccess {
        private final Method getFlight;
        private final Method isFlying;
        private final Method flyingAmount;

        private FlightAccess() throws ReflectiveOperationException {
            Class<?> flights = Class.forName("me.paulf.wings.server.flight.Flights");
            Class<?> flight = Class.forName("me.paulf.wings.server.flight.Flight");
            this.getFlight = flights.getMethod("get", EntityPlayer.class);
            this.isFlying = flight.getMethod("isFlying");
            this.flyingAmount = flight.getMethod("getFlyingAmount", float.class);
        }
    }
}
