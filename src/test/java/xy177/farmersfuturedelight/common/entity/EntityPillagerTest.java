/*
 * Hurts one pillager with damage from a zombie and checks that a second pillager four blocks away
 * targets that zombie one tick later. The zombie is never added to the world; it only serves as
 * the attacker in the damage source. The hurt pillager must pass the attacker on to nearby
 * pillagers, since the helper was never hit.
 */
package xy177.farmersfuturedelight.common.entity;

import static org.junit.Assert.assertSame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDEntities;

public class EntityPillagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aHurtPillagerCallsTheNearbyPillagersToHelp() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPillager hurt = (EntityPillager) EntityList.func_188429_b(FFDEntities.PILLAGER_ID, world);
        hurt.func_70107_b(2.5D, 64.0D, 2.5D);
        world.func_72838_d(hurt);
        EntityPillager helper = (EntityPillager) EntityList.func_188429_b(FFDEntities.PILLAGER_ID, world);
        helper.func_70107_b(6.5D, 64.0D, 2.5D);
        world.func_72838_d(helper);
        EntityZombie zombie = new EntityZombie(world);
        zombie.func_70107_b(2.5D, 64.0D, 4.5D);
        // Runs one tick with both pillagers in the world before the hit, so the helper has been
        // ticked once when the call for help arrives.
        host.server().func_71217_p();

        hurt.func_70097_a(DamageSource.func_76358_a(zombie), 1.0F);
        host.server().func_71217_p();
        assertSame(zombie, helper.func_70638_az());
        host.stop();
    }
}
