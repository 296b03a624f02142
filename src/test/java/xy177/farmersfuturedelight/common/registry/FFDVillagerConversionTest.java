/*
 * Checks that a villager's career and type survive being killed by a zombie and later cured, and
 * that a zombie villager takes only the snapshot that fits it. Each test starts a StandInHost in a
 * temporary folder and posts a LivingDeathEvent with a zombie as the damage source. It then builds
 * and spawns the replacing zombie villager itself, at the dead villager's spot and with its
 * profession. FFDVillagerConversion must have stored a snapshot at death for that zombie to match.
 * The cure half spawns the cured villager the same way after one update of the converting zombie.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.monster.EntityZombieVillager;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

public class FFDVillagerConversionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInHost host;
    private WorldServer world;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh server in its own new folder, so nothing saved by one test is
        // read by another.
        host = StandInHost.start(folder.newFolder("game"));
        // Index 0 of the server's WorldServer array; every entity in these tests lives in that
        // world.
        world = host.server().field_71305_c[0];
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void aVillagerKeepsItsCareerAndTypeThroughInfectionAndCure() {
        EntityVillager villager = new EntityVillager(world);
        villager.setProfession(ForgeRegistries.VILLAGER_PROFESSIONS.getValue(new ResourceLocation("minecraft:librarian")));
        // Sets the private career number to 2. With the librarian profession, the assertion on the
        // zombie's state expects this career to be stored as "cartographer".
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, 2, "field_175563_bv");
        // The variant is kept under the mod's key in the villager's Forge entity data; "taiga" is
        // the value that must survive both conversions.
        villager.getEntityData().func_74778_a("farmers_future_delight:villager_variant", "taiga");
        villager.func_70107_b(5.5D, 64.0D, 5.5D);

        // A zombie kills the villager; the zombie villager that replaces it appears at its place.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(villager, DamageSource.func_76358_a(new EntityZombie(world))));
        // The test spawns the zombie villager itself, copying the dead villager's profession and
        // spot, because the snapshot lookup depends on both matching.
        EntityZombieVillager zombie = new EntityZombieVillager(world);
        zombie.setForgeProfession(villager.getProfessionForge());
        zombie.func_70107_b(5.5D, 64.0D, 5.5D);
        world.func_72838_d(zombie);

        // ensureState fills the zombie's state compound from the matched snapshot, so the type and
        // the career name read back from there.
        assertNotNull(FFDVillagerConversion.getMatchingSnapshot(zombie));
        assertEquals("taiga", FFDZombieVillagerState.ensureState(zombie).func_74779_i("type"));
        assertEquals("cartographer", FFDZombieVillagerState.ensureState(zombie).func_74779_i("profession"));

        // Cured: the converting zombie is replaced by a villager at its place.
        zombie.func_191991_a(null, 100);
        // One update of the zombie after its conversion starts must come before the cured villager
        // is spawned; the test relies on this order to carry the state across.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(zombie));
        EntityVillager cured = new EntityVillager(world);
        cured.setProfession(zombie.getForgeProfession());
        cured.func_70107_b(5.5D, 64.0D, 5.5D);
        world.func_72838_d(cured);

        // The career number is back to 2, the value set on the original villager before infection.
        assertEquals(2, (int) ObfuscationReflectionHelper.getPrivateValue(EntityVillager.class, cured, "field_175563_bv"));
        assertEquals("taiga", cured.getEntityData().func_74779_i("farmers_future_delight:villager_variant"));
    }

    @Test
    public void aSnapshotNoLongerMatchesOnceTheZombieChangedProfession() {
        EntityVillager villager = new EntityVillager(world);
        villager.func_70107_b(1.5D, 64.0D, 1.5D);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(villager, DamageSource.func_76358_a(new EntityZombie(world))));
        EntityZombieVillager zombie = new EntityZombieVillager(world);
        zombie.setForgeProfession(villager.getProfessionForge());
        zombie.func_70107_b(1.5D, 64.0D, 1.5D);
        world.func_72838_d(zombie);
        assertNotNull(FFDVillagerConversion.getMatchingSnapshot(zombie));

        // A different profession on the zombie makes it differ from the profession kept in the
        // snapshot.
        zombie.setForgeProfession(ForgeRegistries.VILLAGER_PROFESSIONS.getValue(new ResourceLocation("minecraft:smith")));
        // The lookup now returns null, yet the snapshot tag stays in the zombie's data: a mismatch
        // stops it being used but does not remove it.
        assertNull(FFDVillagerConversion.getMatchingSnapshot(zombie));
        assertTrue(zombie.getEntityData().func_150297_b(FFDVillagerConversion.SNAPSHOT_TAG, 10));
    }

    @Test
    public void aVillagerKilledWhereAnUnconvertedOneDiedKeepsItsOwnType() {
        // The first villager dies to a zombie without being converted, as on easy difficulty.
        EntityVillager first = new EntityVillager(world);
        first.getEntityData().func_74778_a("farmers_future_delight:villager_variant", "taiga");
        first.func_70107_b(7.5D, 64.0D, 7.5D);
        // No zombie is spawned after this death, so its snapshot is left unclaimed at the same
        // spot the second villager dies on.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(first, DamageSource.func_76358_a(new EntityZombie(world))));

        EntityVillager second = new EntityVillager(world);
        second.getEntityData().func_74778_a("farmers_future_delight:villager_variant", "desert");
        second.func_70107_b(7.5D, 64.0D, 7.5D);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(second, DamageSource.func_76358_a(new EntityZombie(world))));
        EntityZombieVillager zombie = new EntityZombieVillager(world);
        zombie.setForgeProfession(second.getProfessionForge());
        zombie.func_70107_b(7.5D, 64.0D, 7.5D);
        world.func_72838_d(zombie);

        // The zombie takes the second villager's "desert", not the older "taiga" left at the same
        // spot by the first death.
        assertEquals("desert", FFDZombieVillagerState.ensureState(zombie).func_74779_i("type"));
    }
}
