/*
 * Checks that after a player is killed by a 100-point hit, FFDLastDeathLocation.target reports the
 * block the player stood in.
 */
package xy177.farmersfuturedelight.common;

import static org.junit.Assert.assertEquals;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

public class FFDLastDeathLocationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPlayerKilledInTheWorldKeepsWhereTheyDied() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_70107_b(3.5D, 70.0D, -2.5D);
        world.func_72838_d(player);
        player.func_70097_a(DamageSource.field_76379_h, 100.0F);
        // The expected block matches flooring each coordinate: 3.5 becomes 3, 70.0 stays 70, and
        // -2.5 becomes -3 rather than -2. Rounding toward zero would fail on z.
        assertEquals(new BlockPos(3, 70, -3), FFDLastDeathLocation.target(player));
        host.stop();
    }
}
