/*
 * Mounts a player on an EntityFutureBoat in a running server world and, after one server tick,
 * checks that the rider's height equals the boat's height plus its mounted offset plus the
 * player's own y offset.
 */
package xy177.farmersfuturedelight.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EnumHand;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

public class EntityFutureBoatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPlayerInABoatSitsAtTheSeatLessItsOwnOffset() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityFutureBoat boat = new EntityFutureBoat(world);
        boat.func_70107_b(2.5D, 63.0D, 2.5D);
        world.func_72838_d(boat);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_70107_b(2.5D, 64.0D, 4.5D);
        world.func_72838_d(player);

        // The interaction returns true only when the boat accepts the player as a rider.
        assertTrue(boat.func_184230_a(player, EnumHand.MAIN_HAND));
        // One tick lets the riding update move the passenger to the seat; before it, the player
        // still stands where it was placed.
        host.server().func_71217_p();
        assertEquals(boat.field_70163_u + boat.func_70042_X() + player.func_70033_W(), player.field_70163_u, 1.0E-6D);
        host.stop();
    }
}
