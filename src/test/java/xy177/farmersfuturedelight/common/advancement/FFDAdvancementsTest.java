/*
 * Checks the mod's advancement criteria in three ways. The brush_loot trigger looked up in
 * CriteriaTriggers must grant only when the loot table matches its condition. Every trigger named
 * in a set of shipped advancement JSON files must resolve to an FFDCriterionTrigger.
 * FFDVanillaAdvancements must open an override for a listed vanilla advancement and the real file
 * for any other. The first test adds its own listener to the player's advancements and removes all
 * listeners before it stops.
 */
package xy177.farmersfuturedelight.common.advancement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.ICriterionTrigger;
import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.host.StandInHost;

public class FFDAdvancementsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRegisteredTriggerGrantsOnlyCriteriaWhoseConditionMatches() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        EntityPlayerMP player = new EntityPlayerMP(host.server(), host.server().field_71305_c[0], new GameProfile(UUID.randomUUID(), "Alex"));
        ICriterionTrigger<FFDCriterionTrigger.Instance> trigger =
            CriteriaTriggers.func_192119_a(new ResourceLocation("farmers_future_delight", "brush_loot"));
        assertSame(FFDAdvancements.BRUSH_LOOT, trigger);
        // Before any listener is added, the trigger reports none for this player.
        assertFalse(FFDAdvancements.BRUSH_LOOT.hasListeners(player));

        JsonObject conditions = new JsonObject();
        conditions.addProperty("loot_table", "minecraft:archaeology/desert_well");
        List<String> granted = new ArrayList<>();
        // The listener's instance is parsed by the trigger itself from the loot_table condition.
        // Its grant method is overridden to record "brushed" in the list, so no real advancement
        // progress is needed.
        trigger.func_192165_a(player.func_192039_O(), new ICriterionTrigger.Listener<FFDCriterionTrigger.Instance>(
                trigger.func_192166_a(conditions, null), null, "brushed") {
            @Override
            public void func_192159_a(PlayerAdvancements advancements) {
                granted.add("brushed");
            }
        });
        assertTrue(FFDAdvancements.BRUSH_LOOT.hasListeners(player));
        // The trail_ruins table does not match the condition and must grant nothing. The
        // desert_well table that follows must grant exactly once.
        FFDAdvancements.BRUSH_LOOT.trigger(player, "minecraft:archaeology/trail_ruins");
        assertTrue(granted.isEmpty());
        FFDAdvancements.BRUSH_LOOT.trigger(player, "minecraft:archaeology/desert_well");
        assertEquals(1, granted.size());
        // Removes every listener for the player's advancements, so this trigger keeps no state
        // from the test.
        trigger.func_192167_a(player.func_192039_O());
        host.stop();
    }

    @Test
    public void theShippedAdvancementsNameRegisteredCriteria() throws Exception {
        // register is called first so the triggers are in place before they are looked up by id.
        FFDAdvancements.register();
        String[] files = {"adventure/avoid_vibration", "adventure/salvage_sherd", "adventure/spyglass_at_parrot", "husbandry/tadpole_in_a_bucket", "nether/ride_strider"};
        for (String file : files) {
            // Each file is read from the classpath under
            // assets/farmers_future_delight/advancements. If a file is missing,
            // getResourceAsStream returns null and reading fails.
            JsonObject advancement = new JsonParser().parse(new InputStreamReader(getClass().getResourceAsStream(
                "/assets/farmers_future_delight/advancements/" + file + ".json"), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> criterion : advancement.getAsJsonObject("criteria").entrySet()) {
                String trigger = criterion.getValue().getAsJsonObject().get("trigger").getAsString();
                // The trigger id is passed as the assertion message, so a failure names the
                // trigger that did not resolve to an FFDCriterionTrigger.
                assertTrue(trigger, CriteriaTriggers.<FFDCriterionTrigger.Instance>func_192119_a(new ResourceLocation(trigger)) instanceof FFDCriterionTrigger);
            }
        }
    }

    @Test
    public void aListedVanillaAdvancementIsReadFromItsOverrideAndAnyOtherFromItsFile() throws Exception {
        File root = folder.newFolder("assets", "minecraft", "advancements", "story");
        Path listed = new File(root, "mine_stone.json").toPath();
        Path other = new File(root, "root.json").toPath();
        // root.json holds the text "vanilla", so reading that back shows the real file on disk was
        // used.
        Files.write(other, "vanilla".getBytes(StandardCharsets.UTF_8));
        try (BufferedReader reader = FFDVanillaAdvancements.newBufferedReader(listed)) {
            assertTrue(reader.lines().collect(Collectors.joining()).contains("farmers_future_delight:cobbled_deepslate"));
        }
        try (BufferedReader reader = FFDVanillaAdvancements.newBufferedReader(other)) {
            assertEquals("vanilla", reader.readLine());
        }
    }
}
