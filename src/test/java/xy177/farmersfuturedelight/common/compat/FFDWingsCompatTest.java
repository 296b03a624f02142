/*
 * Checks that FFDGameplayHooks.shouldUseCrouchingModelPose keeps the crouching pose when the Wings
 * mod is loaded without a flight, and drops it once the static Flights.flight has a flying amount
 * above zero. The player is built with null server, world and profile, since only the hook's
 * flight check is exercised.
 */
package xy177.farmersfuturedelight.common.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import me.paulf.wings.server.flight.Flight;
import me.paulf.wings.server.flight.Flights;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

import xy177.farmersfuturedelight.core.FFDGameplayHooks;

public class FFDWingsCompatTest {
    @Test
    public void aWingsFlightKeepsThePlayerOutOfTheCrouchingPose() {
        Loader.instance().addMod(new ModContainer("wings", new Object()));
        EntityPlayerMP player = new EntityPlayerMP(null, null, null);
        assertTrue(FFDGameplayHooks.shouldUseCrouchingModelPose(true, player));

        // A flying amount above zero counts as flight, even while not flying.
        Flights.flight = new Flight();
        Flights.flight.flyingAmount = 0.5F;
        assertFalse(FFDGameplayHooks.shouldUseCrouchingModelPose(true, player));
        Loader.instance().removeMod("wings");
    }
}
