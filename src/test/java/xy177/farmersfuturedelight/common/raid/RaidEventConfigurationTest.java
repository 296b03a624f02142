/*
 * Checks that raid event definitions come back intact through the JSON text of
 * RaidEventConfiguration, that starting the host registers the built-in raid and posts the
 * registration event so listeners can add their own raids, and that text missing required parts is
 * refused. The round trip builds a definition using every builder part, serializes it, parses the
 * text, and compares both the rewritten text and single getters.
 */
package xy177.farmersfuturedelight.common.raid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.BossInfo;
import net.minecraft.world.EnumDifficulty;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;
import xy177.farmersfuturedelight.api.raid.RaidEventRegistrationEvent;
import xy177.farmersfuturedelight.api.raid.RaidEventRegistry;
import xy177.farmersfuturedelight.api.raid.RaidScriptRules;

public class RaidEventConfigurationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by the registration listener, so the test can check that the registry gives back that
     * same instance.
     */
    private RaidEventDefinition registered;

    /**
     * Builds a participant of the fixed test entity with a Health tag of 12.5; passengers are
     * nested participants, so a wave can hold mobs riding other mobs.
     */
    private static RaidEventDefinition.Participant mob(int count, boolean leader, RaidEventDefinition.Participant... passengers) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74780_a("Health", 12.5D);
        return new RaidEventDefinition.Participant(new ResourceLocation("raid_test:raider"), count, leader, nbt, Arrays.asList(passengers));
    }

    @Test
    public void aDefinitionSurvivesSerializeAndParse() {
        NBTTagCompound rules = new NBTTagCompound();
        rules.func_74778_a("Shape", "square");
        rules.func_74780_a("Size", 40.0D);
        // Two participants: a count of 2 each carrying one passenger, and a single leader; the
        // same wave object is used twice for NORMAL and once as a bonus wave.
        RaidEventDefinition.Wave wave = new RaidEventDefinition.Wave(Arrays.asList(mob(2, false, mob(1, false)), mob(1, true)));
        RaidEventDefinition definition = RaidEventDefinition.builder(new ResourceLocation("raid_test:siege"))
                .trigger(new RaidEventDefinition.Trigger(new ResourceLocation("raid_test:horn"), Arrays.asList(0, -1),
                        Collections.singletonList(new ResourceLocation("minecraft:plains")), true, 1, 3))
                .radius(48.25D)
                .timing(new RaidEventDefinition.Timing(10, 20, 30, 40, 5000))
                .bossBar(new RaidEventDefinition.BossBar(false, "raid.title", "raid.won", "raid.lost",
                        BossInfo.Color.PURPLE, BossInfo.Overlay.NOTCHED_6))
                .waves(EnumDifficulty.NORMAL, Arrays.asList(wave, wave))
                .bonusWaves(EnumDifficulty.NORMAL, Collections.singletonList(wave)).bonusOmenLevel(2)
                .victoryRewards(Arrays.asList(
                        RaidEventDefinition.Reward.item(RaidEventDefinition.Reward.Recipient.HEROES, new ResourceLocation("minecraft:emerald"), 3, 1, rules),
                        RaidEventDefinition.Reward.experience(RaidEventDefinition.Reward.Recipient.TRIGGER_PLAYER, 50)))
                .defeatRewards(Collections.singletonList(
                        RaidEventDefinition.Reward.effect(RaidEventDefinition.Reward.Recipient.HEROES, new ResourceLocation("minecraft:speed"), 200, 1)))
                .scriptRules(new RaidScriptRules(rules))
                .build();

        String json = RaidEventConfiguration.serializeDefinition(definition);
        RaidEventDefinition parsed = RaidEventConfiguration.parseDefinition(json);

        // Everything but the callbacks, which are code, comes back; written again it gives the same text.
        assertEquals(json, RaidEventConfiguration.serializeDefinition(parsed));
        assertEquals(definition.getId(), parsed.getId());
        assertEquals(48.25D, parsed.getRadius(), 0.0D);
        // 5 is the 2 riders, their 2 passengers and the 1 leader, so the count includes passengers
        // multiplied by their rider's count.
        assertEquals(5, parsed.getWaves(EnumDifficulty.NORMAL).get(0).getEntityCount());
        // The second wave's first participant keeps its NBT through parsing.
        assertEquals(12.5D, parsed.getWaves(EnumDifficulty.NORMAL).get(1).getParticipants().get(0).getNbt().func_74769_h("Health"), 0.0D);
        assertEquals(BossInfo.Overlay.NOTCHED_6, parsed.getBossBar().getOverlay());
        // The script rules come back as the same tag they were built from.
        assertEquals(rules, parsed.getScriptRules().write());
        // Only NORMAL was given waves; HARD parses to an empty list, not null.
        assertTrue(parsed.getWaves(EnumDifficulty.HARD).isEmpty());
    }

    @Test
    public void theStartRegistersTheBuiltInRaidAndPostsTheRegistrationEvent() throws Exception {
        ResourceLocation id = new ResourceLocation("raid_test:listener");
        Object listener = new Object() {
            @SubscribeEvent
            public void onRegister(RaidEventRegistrationEvent event) {
                // Reads the built-in raid's trigger, timing and boss bar from the registry, so the
                // built-in raid must already be registered when the event is posted.
                registered = RaidEventDefinition.builder(id).trigger(RaidEventRegistry.get(RaidDefaults.ID).getTrigger())
                        .radius(10.0D).timing(RaidEventRegistry.get(RaidDefaults.ID).getTiming())
                        .bossBar(RaidEventRegistry.get(RaidDefaults.ID).getBossBar())
                        .waves(EnumDifficulty.EASY, Collections.singletonList(new RaidEventDefinition.Wave(Collections.singletonList(
                                new RaidEventDefinition.Participant(new ResourceLocation("minecraft:witch"), 1, false, new NBTTagCompound(), Collections.emptyList())))))
                        .build();
                RaidEventRegistry.register(registered);
            }
        };
        MinecraftForge.EVENT_BUS.register(listener);
        try {
            // Starting and stopping a host is what posts the event; the listener is unregistered
            // afterwards even if startup fails.
            StandInHost.start(folder.newFolder("game")).stop();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        assertTrue(RaidEventConfiguration.isLoaded());
        assertEquals(RaidDefaults.ID, RaidEventRegistry.get(RaidDefaults.ID).getId());
        // The registry must hand back the very object the listener registered.
        assertSame(registered, RaidEventRegistry.get(id));
    }

    @Test(expected = IllegalArgumentException.class)
    public void parseRefusesTextItCannotRead() {
        // An id alone is not a readable definition, so parsing throws IllegalArgumentException
        // instead of returning a partial one.
        RaidEventConfiguration.parseDefinition("{\"id\":\"raid_test:siege\"}");
    }
}
