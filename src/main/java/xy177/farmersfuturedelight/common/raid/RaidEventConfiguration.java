/*
 * Runs raid event registration once and holds script actions in a queue until then, so actions
 * that edit events run only after registration; after load() each action runs at once. It also
 * turns a RaidEventDefinition into JSON text and back. serializeDefinition writes the trigger,
 * waves per difficulty, bonus waves, timing, boss bar, rewards and optional script rules.
 * parseDefinition reads that same layout and wraps any failure in IllegalArgumentException. The
 * writer and reader must change together, because parsing fails on a missing key except for a
 * reward's id and scriptRules.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.BossInfo;
import net.minecraft.world.EnumDifficulty;
import net.minecraftforge.common.MinecraftForge;

import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;
import xy177.farmersfuturedelight.api.raid.RaidEventRegistrationEvent;
import xy177.farmersfuturedelight.api.raid.RaidEventRegistry;
import xy177.farmersfuturedelight.api.raid.RaidScriptRules;

/**
 * Registers the raid events once the game's content is registered, and writes a definition to the JSON
 * snapshot that a running raid keeps in its saved data. Callbacks are code and are not written.
 */
public final class RaidEventConfiguration {
    /**
     * Actions queued before load(), run in the order they were added.
     */
    private static final List<Runnable> PENDING_SCRIPT_ACTIONS = new ArrayList<>();
    /**
     * Set once by load() and never reset here.
     */
    private static boolean loaded;

    private RaidEventConfiguration() {}

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Registers the built-in raid, posts RaidEventRegistrationEvent for other mods, then applies the script
     * actions that waited for the registrations.
     */
    public static void load() {
        // Built-in definitions go in first; other mods then get their turn through the event on
        // the Forge bus.
        for (RaidEventDefinition definition : FFDRaidManager.defaultDefinitions()) RaidEventRegistry.register(definition);
        MinecraftForge.EVENT_BUS.post(new RaidEventRegistrationEvent());
        // Set before draining the queue, so an action that itself calls applyScriptAction runs at
        // once instead of adding to the list being iterated, which would throw
        // ConcurrentModificationException.
        loaded = true;
        for (Runnable action : PENDING_SCRIPT_ACTIONS) action.run();
        // Cleared so the queued closures are not held after they have run.
        PENDING_SCRIPT_ACTIONS.clear();
    }

    /** Script actions edit registered events, so before load they wait for it. */
    public static void applyScriptAction(Runnable action) {
        // After load the action runs immediately on the caller's thread; before load it is only
        // stored.
        if (loaded) action.run();
        else PENDING_SCRIPT_ACTIONS.add(action);
    }

    public static String serializeDefinition(RaidEventDefinition definition) {
        JsonObject json = new JsonObject();
        // Identifiers are stored as their "namespace:path" text and rebuilt with new
        // ResourceLocation when read.
        json.addProperty("id", definition.getId().toString());
        RaidEventDefinition.Trigger trigger = definition.getTrigger();
        JsonObject triggerJson = new JsonObject();
        triggerJson.addProperty("type", trigger.getType().toString());
        JsonArray dimensions = new JsonArray();
        // Dimensions are kept as plain integer ids; biomes below are kept as resource location
        // strings.
        for (Integer dimension : trigger.getDimensions()) dimensions.add(dimension);
        triggerJson.add("dimensions", dimensions);
        JsonArray biomes = new JsonArray();
        for (ResourceLocation biome : trigger.getBiomes()) biomes.add(biome.toString());
        triggerJson.add("biomes", biomes);
        triggerJson.addProperty("requiresVillage", trigger.requiresVillage());
        triggerJson.addProperty("minOmenLevel", trigger.getMinOmenLevel());
        triggerJson.addProperty("maxOmenLevel", trigger.getMaxOmenLevel());
        json.add("trigger", triggerJson);
        json.add("waves", writeWaves(definition.getWaves()));
        json.add("bonusWaves", writeWaves(definition.getBonusWaves()));
        json.addProperty("bonusOmenLevel", definition.getBonusOmenLevel());
        json.addProperty("radius", definition.getRadius());
        RaidEventDefinition.Timing timing = definition.getTiming();
        JsonObject timingJson = new JsonObject();
        timingJson.addProperty("preparationTicks", timing.getPreparationTicks());
        timingJson.addProperty("waveDelayTicks", timing.getWaveDelayTicks());
        timingJson.addProperty("victoryDelayTicks", timing.getVictoryDelayTicks());
        timingJson.addProperty("celebrationTicks", timing.getCelebrationTicks());
        timingJson.addProperty("timeoutTicks", timing.getTimeoutTicks());
        json.add("timing", timingJson);
        RaidEventDefinition.BossBar bar = definition.getBossBar();
        JsonObject barJson = new JsonObject();
        barJson.addProperty("enabled", bar.isEnabled());
        barJson.addProperty("title", bar.getTitle());
        barJson.addProperty("victoryTitle", bar.getVictoryTitle());
        barJson.addProperty("defeatTitle", bar.getDefeatTitle());
        // Color and overlay are stored by enum name and read back with valueOf, so renaming a
        // constant makes older snapshots fail to parse.
        barJson.addProperty("color", bar.getColor().name());
        barJson.addProperty("overlay", bar.getOverlay().name());
        json.add("bossBar", barJson);
        json.add("victoryRewards", writeRewards(definition.getVictoryRewards()));
        json.add("defeatRewards", writeRewards(definition.getDefeatRewards()));
        // The script rules are NBT written as SNBT text inside a JSON string. When there are no
        // rules the key is left out, and parsing then skips it.
        if (definition.getScriptRules() != null) json.addProperty("scriptRules", definition.getScriptRules().write().toString());
        return json.toString();
    }

    /** @throws IllegalArgumentException when the text is not a definition this class wrote */
    public static RaidEventDefinition parseDefinition(String text) {
        try {
            // Any missing key gives a null that fails on use, and any bad enum name fails in
            // valueOf; both are RuntimeExceptions caught below.
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            JsonObject triggerJson = json.getAsJsonObject("trigger");
            List<Integer> dimensions = new ArrayList<>();
            for (JsonElement dimension : triggerJson.getAsJsonArray("dimensions")) dimensions.add(dimension.getAsInt());
            List<ResourceLocation> biomes = new ArrayList<>();
            for (JsonElement biome : triggerJson.getAsJsonArray("biomes")) biomes.add(new ResourceLocation(biome.getAsString()));
            JsonObject timing = json.getAsJsonObject("timing");
            JsonObject bar = json.getAsJsonObject("bossBar");
            // The builder gets the whole trigger, timing and boss bar at once; waves and bonus
            // waves are added per difficulty afterwards.
            RaidEventDefinition.Builder builder = RaidEventDefinition.builder(new ResourceLocation(json.get("id").getAsString()))
                    .trigger(new RaidEventDefinition.Trigger(new ResourceLocation(triggerJson.get("type").getAsString()),
                            dimensions, biomes, triggerJson.get("requiresVillage").getAsBoolean(),
                            triggerJson.get("minOmenLevel").getAsInt(), triggerJson.get("maxOmenLevel").getAsInt()))
                    .bonusOmenLevel(json.get("bonusOmenLevel").getAsInt())
                    .radius(json.get("radius").getAsDouble())
                    .timing(new RaidEventDefinition.Timing(timing.get("preparationTicks").getAsInt(),
                            timing.get("waveDelayTicks").getAsInt(), timing.get("victoryDelayTicks").getAsInt(),
                            timing.get("celebrationTicks").getAsInt(), timing.get("timeoutTicks").getAsInt()))
                    .bossBar(new RaidEventDefinition.BossBar(bar.get("enabled").getAsBoolean(), bar.get("title").getAsString(),
                            bar.get("victoryTitle").getAsString(), bar.get("defeatTitle").getAsString(),
                            BossInfo.Color.valueOf(bar.get("color").getAsString()),
                            BossInfo.Overlay.valueOf(bar.get("overlay").getAsString())))
                    .victoryRewards(readRewards(json.getAsJsonArray("victoryRewards")))
                    .defeatRewards(readRewards(json.getAsJsonArray("defeatRewards")));
            // Each key is a difficulty name such as "HARD"; a difficulty missing from the JSON
            // simply gets no builder.waves call.
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("waves").entrySet())
                builder.waves(EnumDifficulty.valueOf(entry.getKey()), readWaves(entry.getValue().getAsJsonArray()));
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("bonusWaves").entrySet())
                builder.bonusWaves(EnumDifficulty.valueOf(entry.getKey()), readWaves(entry.getValue().getAsJsonArray()));
            if (json.has("scriptRules")) builder.scriptRules(new RaidScriptRules(JsonToNBT.func_180713_a(json.get("scriptRules").getAsString())));
            return builder.build();
        } catch (RuntimeException | NBTException exception) {
            // The message keeps the cause's text, and the original exception is chained for the
            // stack trace.
            throw new IllegalArgumentException("Unreadable raid definition: " + exception.getMessage(), exception);
        }
    }

    /**
     * Layout is {"EASY": [wave, wave], ...}, where each wave is an array of participant objects;
     * difficulties with no entry in the map are not written.
     */
    private static JsonObject writeWaves(Map<EnumDifficulty, List<RaidEventDefinition.Wave>> waves) {
        JsonObject json = new JsonObject();
        for (Map.Entry<EnumDifficulty, List<RaidEventDefinition.Wave>> entry : waves.entrySet()) {
            JsonArray list = new JsonArray();
            for (RaidEventDefinition.Wave wave : entry.getValue()) list.add(writeParticipants(wave.getParticipants()));
            json.add(entry.getKey().name(), list);
        }
        return json;
    }

    /**
     * Recursive: passengers are written with the same layout, so a rider on a rider nests two
     * levels deep.
     */
    private static JsonArray writeParticipants(List<RaidEventDefinition.Participant> participants) {
        JsonArray list = new JsonArray();
        for (RaidEventDefinition.Participant participant : participants) {
            JsonObject json = new JsonObject();
            json.addProperty("entity", participant.getEntity().toString());
            json.addProperty("count", participant.getCount());
            json.addProperty("leader", participant.isLeader());
            // NBT is stored as its toString text, which readParticipants parses back with
            // JsonToNBT.
            json.addProperty("nbt", participant.getNbt().toString());
            json.add("passengers", writeParticipants(participant.getPassengers()));
            list.add(json);
        }
        return list;
    }

    private static List<RaidEventDefinition.Wave> readWaves(JsonArray list) throws NBTException {
        List<RaidEventDefinition.Wave> waves = new ArrayList<>();
        // Each inner array becomes one Wave; an empty array gives a wave with no participants.
        for (JsonElement wave : list) waves.add(new RaidEventDefinition.Wave(readParticipants(wave.getAsJsonArray())));
        return waves;
    }

    private static List<RaidEventDefinition.Participant> readParticipants(JsonArray list) throws NBTException {
        List<RaidEventDefinition.Participant> participants = new ArrayList<>();
        for (JsonElement element : list) {
            JsonObject json = element.getAsJsonObject();
            // The passenger list is read recursively and ends at participants whose passengers
            // array is empty; the array must be present, as the writer always emits it.
            participants.add(new RaidEventDefinition.Participant(new ResourceLocation(json.get("entity").getAsString()),
                    json.get("count").getAsInt(), json.get("leader").getAsBoolean(),
                    JsonToNBT.func_180713_a(json.get("nbt").getAsString()), readParticipants(json.getAsJsonArray("passengers"))));
        }
        return participants;
    }

    /**
     * Every reward writes all its numeric fields and its nbt whatever its type, and only id is
     * skipped when null; the reader picks out just the fields its type uses.
     */
    private static JsonArray writeRewards(List<RaidEventDefinition.Reward> rewards) {
        JsonArray list = new JsonArray();
        for (RaidEventDefinition.Reward reward : rewards) {
            JsonObject json = new JsonObject();
            json.addProperty("type", reward.getType().name());
            json.addProperty("recipient", reward.getRecipient().name());
            if (reward.getId() != null) json.addProperty("id", reward.getId().toString());
            json.addProperty("amount", reward.getAmount());
            json.addProperty("metadata", reward.getMetadata());
            json.addProperty("duration", reward.getDuration());
            json.addProperty("amplifier", reward.getAmplifier());
            json.addProperty("nbt", reward.getNbt().toString());
            list.add(json);
        }
        return list;
    }

    private static List<RaidEventDefinition.Reward> readRewards(JsonArray list) throws NBTException {
        List<RaidEventDefinition.Reward> rewards = new ArrayList<>();
        for (JsonElement element : list) {
            JsonObject json = element.getAsJsonObject();
            RaidEventDefinition.Reward.Recipient recipient = RaidEventDefinition.Reward.Recipient.valueOf(json.get("recipient").getAsString());
            // An absent id reads back as null, mirroring the writer.
            ResourceLocation id = json.has("id") ? new ResourceLocation(json.get("id").getAsString()) : null;
            int amount = json.get("amount").getAsInt();
            // ITEM uses id, amount, metadata and nbt; LOOT_TABLE uses id and amount; EFFECT uses
            // id, duration and amplifier. Any other type is built as experience from amount alone.
            // The nbt text of non-item rewards is never parsed.
            switch (RaidEventDefinition.Reward.Type.valueOf(json.get("type").getAsString())) {
                case ITEM:
                    rewards.add(RaidEventDefinition.Reward.item(recipient, id, amount, json.get("metadata").getAsInt(),
                            JsonToNBT.func_180713_a(json.get("nbt").getAsString())));
                    break;
                case LOOT_TABLE:
                    rewards.add(RaidEventDefinition.Reward.lootTable(recipient, id, amount));
                    break;
                case EFFECT:
                    rewards.add(RaidEventDefinition.Reward.effect(recipient, id, json.get("duration").getAsInt(),
                            json.get("amplifier").getAsInt()));
                    break;
                default:
                    rewards.add(RaidEventDefinition.Reward.experience(recipient, amount));
            }
        }
        return rewards;
    }
}
