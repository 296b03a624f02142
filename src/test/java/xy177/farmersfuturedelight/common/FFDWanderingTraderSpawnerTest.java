/*
 * Checks that one server tick lowers the wandering trader spawner's saved SpawnDelay by the check
 * interval.
 */
package xy177.farmersfuturedelight.common;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

public class FFDWanderingTraderSpawnerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachServerTickCountsDownTheSpawner() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        // With the check interval set to 1, a single tick must take exactly 1 off, so the saved
        // delay reads the spawn interval minus 1. This static config value is left at 1 after the
        // test.
        FFDConfig.wanderingTraderCheckInterval = 1;
        host.server().func_71217_p();
        // The spawner checks at the end of the overworld's tick and takes the interval off its spawn delay.
        assertEquals(FFDConfig.wanderingTraderSpawnInterval - 1,
                FFDWanderingTraderSpawner.getData(world).func_189551_b(new NBTTagCompound()).func_74762_e("SpawnDelay"));
        host.stop();
    }
}
