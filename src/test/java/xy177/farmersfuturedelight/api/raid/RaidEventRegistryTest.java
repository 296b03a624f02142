/*
 * Adds two entity entries to Forge's entity registry before the tests run: raider, backed by
 * EntityZombie, and thing, backed by plain Entity. A helper builds a complete raid definition in
 * which every participant names one given mob. The tests check lookup, snapshot, removal, callback
 * keeping across a data registration, and refusal of definitions whose mob is not a living entity.
 */
package xy177.farmersfuturedelight.api.raid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.BossInfo;
import net.minecraft.world.EnumDifficulty;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class RaidEventRegistryTest {
    static final ResourceLocation RAIDER = new ResourceLocation("raid_test", "raider");

    @BeforeClass
    public static void registerRaider() {
        // Each entry is registered only if its name is absent, so running the class again in the
        // same JVM does not try to add it twice.
        if (!ForgeRegistries.ENTITIES.containsKey(RAIDER))
            ForgeRegistries.ENTITIES.register(new EntityEntry(EntityZombie.class, "raider").setRegistryName(RAIDER));
        if (!ForgeRegistries.ENTITIES.containsKey(new ResourceLocation("raid_test", "thing")))
            ForgeRegistries.ENTITIES.register(new EntityEntry(Entity.class, "thing").setRegistryName("raid_test", "thing"));
    }

    /**
     * Every participant, nested ones included, uses the mob argument, so that argument alone
     * decides whether register accepts the definition. The other values are fixed: radius 48.5, a
     * purple boss bar with six notches, and one wave on NORMAL difficulty. That wave holds two of
     * the mob named Captain, each with one more of the mob nested under it, plus one more of the
     * mob with its flag set to true. Victory gives 50 experience to the heroes.
     */
    static RaidEventDefinition definition(String id, ResourceLocation mob) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("CustomName", "Captain");
        return RaidEventDefinition.builder(new ResourceLocation(id))
                .trigger(new RaidEventDefinition.Trigger(new ResourceLocation("raid_test:horn"),
                        Collections.singletonList(0), Collections.emptyList(), true, 1, 3))
                .radius(48.5D)
                .timing(new RaidEventDefinition.Timing(10, 20, 30, 40, 5000))
                .bossBar(new RaidEventDefinition.BossBar(true, "raid.title", "raid.won", "raid.lost",
                        BossInfo.Color.PURPLE, BossInfo.Overlay.NOTCHED_6))
                .waves(EnumDifficulty.NORMAL, Collections.singletonList(new RaidEventDefinition.Wave(Arrays.asList(
                        new RaidEventDefinition.Participant(mob, 2, false, nbt, Collections.singletonList(
                                new RaidEventDefinition.Participant(mob, 1, false, new NBTTagCompound(), Collections.emptyList()))),
                        new RaidEventDefinition.Participant(mob, 1, true, new NBTTagCompound(), Collections.emptyList())))))
                .victoryRewards(Collections.singletonList(RaidEventDefinition.Reward.experience(RaidEventDefinition.Reward.Recipient.HEROES, 50)))
                .build();
    }

    @Test
    public void aRegisteredEventIsFoundByIdUntilRemoved() {
        RaidEventDefinition definition = definition("raid_test:siege", RAIDER);
        // Registering a definition stores it under the id given to the builder.
        RaidEventRegistry.register(definition);
        assertSame(definition, RaidEventRegistry.get(new ResourceLocation("raid_test:siege")));
        // The snapshot is keyed by definition id.
        assertTrue(RaidEventRegistry.snapshot().containsKey(definition.getId()));
        // A data registration keeps the callbacks of the earlier code registration.
        RaidEventCallbacks callbacks = new RaidEventCallbacks() {};
        // A code registration that carries callbacks.
        RaidEventRegistry.register(definition.toBuilder().callbacks(callbacks).build());
        RaidEventRegistry.registerData(definition);
        assertSame(callbacks, RaidEventRegistry.get(definition.getId()).getCallbacks());
        // Removing an existing id returns true. A second remove of the same id returns false
        // because nothing is left.
        assertTrue(RaidEventRegistry.remove(definition.getId()));
        assertNull(RaidEventRegistry.get(definition.getId()));
        assertFalse(RaidEventRegistry.remove(definition.getId()));
    }

    @Test
    public void aDefinitionNamingNoLivingMobIsRefusedAndNotStored() {
        // thing is registered but is a plain Entity, not a living one. none is not registered at
        // all. Both are refused.
        for (String mob : new String[] {"raid_test:thing", "raid_test:none"}) {
            try {
                RaidEventRegistry.register(definition("raid_test:broken", new ResourceLocation(mob)));
                // Reached only if register returned instead of throwing.
                fail(mob + " was accepted");
            } catch (IllegalArgumentException expected) {
                // The refused definition was not stored, so the same broken id stays free for the
                // next loop pass.
                assertNull(RaidEventRegistry.get(new ResourceLocation("raid_test:broken")));
            }
        }
    }
}
