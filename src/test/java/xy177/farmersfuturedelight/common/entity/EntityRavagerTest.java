/*
 * Gives a riderless EntityRavager a zombie target two blocks away and counts its melee hits over
 * 25 server ticks, expecting exactly two. The zombie is never added to the world; setting it as
 * the attack target is enough for the ravager to swing.
 */
package xy177.farmersfuturedelight.common.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDEntities;

public class EntityRavagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRavagerWithoutRiderKeepsAttackingItsTarget() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityRavager ravager = (EntityRavager) EntityList.func_188429_b(FFDEntities.RAVAGER_ID, world);
        ravager.func_70107_b(2.5D, 64.0D, 2.5D);
        world.func_72838_d(ravager);
        EntityZombie zombie = new EntityZombie(world);
        zombie.func_70107_b(4.5D, 64.0D, 2.5D);
        ravager.func_70624_b(zombie);

        // Its melee hits once every 20 ticks, each hit starting its attack timer.
        int hits = 0;
        int timer = 0;
        for (int tick = 0; tick < 25; tick++) {
            host.server().func_71217_p();
            if (ravager.getAttackTick() > timer) hits++;
            timer = ravager.getAttackTick();
        }
        assertEquals(2, hits);
        host.stop();
    }
}
