/*
 * Loads the raider spawning settings from two JSON files under the config directory and exposes
 * them as one patrol setup and per-category outpost spawn lists. The first run copies the bundled
 * defaults into that directory. configure must run before load so that read looks on disk; until
 * then read parses the bundled resources instead. load swaps in freshly built Patrol and outpost
 * objects and then clears FFDPatrolSpawner's delays. A bad top-level setting makes the whole file
 * fall back to the bundled defaults, while a bad single member or spawn entry is skipped with a
 * warning.
 */
package xy177.farmersfuturedelight.common.raid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.common.FFDCompat;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDEntities;

public final class RaiderSpawnConfiguration {
    private static final Logger LOGGER = LogManager.getLogger("FFD Raider Spawning");
    /**
     * Stays null until configure runs, and read treats null as a reason to use the bundled
     * defaults.
     */
    private static Path directory;
    /**
     * Until load runs, this default Patrol has an empty members list.
     */
    private static Patrol patrol = new Patrol();
    /**
     * Until load runs this map is empty, so outpostSpawns returns null for every category.
     */
    private static Map<EnumCreatureType, List<Biome.SpawnListEntry>> outpost = Collections.emptyMap();

    private RaiderSpawnConfiguration() {
    }

    /**
     * Copies each bundled file only when no file of that name exists yet, so user edits are never
     * overwritten. Errors are caught per file, so a failure on the first file still lets the
     * second be tried.
     */
    public static void configure(File configDir) {
        directory = configDir.toPath().resolve("farmers_future_delight").resolve("spawning");
        for (String name : Arrays.asList("patrols.json", "pillager_outpost.json")) {
            try {
                Files.createDirectories(directory);
                Path file = directory.resolve(name);
                if (!Files.exists(file)) {
                    try (InputStream input = resource(name)) {
                        Files.copy(input, file);
                    }
                }
            } catch (IOException | SecurityException exception) {
                LOGGER.error("Could not create spawning configuration {}", name, exception);
            }
        }
    }

    /**
     * Both fields are replaced before the spawner delays are cleared, so timing restarts under the
     * new settings.
     */
    public static void load() {
        patrol = loadPatrol(read("patrols.json"));
        outpost = loadOutpost(read("pillager_outpost.json"));
        FFDPatrolSpawner.clearDelays();
    }

    public static Patrol patrol() {
        return patrol;
    }

    /**
     * Returns null for any category not listed in the loaded spawnLists, including keys that were
     * skipped as unknown.
     */
    @Nullable
    public static List<Biome.SpawnListEntry> outpostSpawns(EnumCreatureType category) {
        return outpost.get(category);
    }

    /**
     * Returns the file's top-level JSON object, or the bundled defaults when the file is absent,
     * larger than 1 MiB (1048576 bytes), unreadable, unparsable or not a JSON object. A top-level
     * array, for example, makes getAsJsonObject throw, and that is caught as a RuntimeException.
     */
    private static JsonObject read(String name) {
        Path file;
        // file is assigned inside the condition, and only once directory is known to be non-null.
        if (directory == null || !Files.exists(file = directory.resolve(name))) {
            return defaults(name);
        }
        try {
            if (Files.size(file) > 1048576L) {
                throw new IllegalArgumentException("JSON exceeds 1 MiB");
            }
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Invalid spawning configuration {}; using defaults", file, exception);
            return defaults(name);
        }
    }

    /**
     * A missing bundled resource becomes an IllegalStateException. A malformed bundled file throws
     * Gson's own runtime exception, which is not caught here.
     */
    private static JsonObject defaults(String name) {
        try (Reader reader = new InputStreamReader(resource(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Missing default spawning configuration " + name, exception);
        }
    }

    /**
     * getResourceAsStream reports a missing resource as null, so it is turned into an IOException
     * that callers already handle. The caller must close the returned stream.
     */
    private static InputStream resource(String name) throws IOException {
        InputStream input = RaiderSpawnConfiguration.class
                .getResourceAsStream("/assets/farmers_future_delight/spawning/" + name);
        if (input == null) {
            throw new IOException("Missing spawning resource " + name);
        }
        return input;
    }

    /**
     * Every key is optional and falls back to the matching Patrol field default. A range or type
     * error anywhere outside the members array aborts the whole parse into the catch below.
     */
    private static Patrol loadPatrol(JsonObject json) {
        try {
            Patrol patrol = new Patrol();
            patrol.enabled = bool(json, "enabled", patrol.enabled);
            patrol.intervalMin = integer(json, "intervalMinTicks", patrol.intervalMin, 1, Integer.MAX_VALUE - 1);
            // The fallback and the lower bound both follow the intervalMin just loaded. For
            // example, intervalMinTicks 20000 with no intervalMaxTicks gives a maximum of 20000,
            // not the 13199 default.
            patrol.intervalMax = integer(json, "intervalMaxTicks", Math.max(patrol.intervalMin, patrol.intervalMax),
                    patrol.intervalMin, Integer.MAX_VALUE - 1);
            patrol.chance = decimal(json, "spawnChance", patrol.chance, 0.0D, 1.0D);
            // longValueExact throws ArithmeticException for fractional or out-of-range values,
            // which the outer catch turns into a defaults fallback.
            patrol.minimumWorldTime = json.has("minimumWorldTime")
                    ? json.get("minimumWorldTime").getAsBigDecimal().longValueExact()
                    : patrol.minimumWorldTime;
            if (patrol.minimumWorldTime < 0L) throw new IllegalArgumentException("minimumWorldTime must be nonnegative");
            patrol.daytimeOnly = bool(json, "daytimeOnly", patrol.daytimeOnly);
            patrol.villageDistance = integer(json, "villageAvoidanceSections", patrol.villageDistance, -1, 6);
            patrol.offsetMin = integer(json, "playerOffsetMin", patrol.offsetMin, 0, 1024);
            patrol.offsetMax = integer(json, "playerOffsetMax", Math.max(patrol.offsetMin, patrol.offsetMax),
                    patrol.offsetMin, 1024);
            patrol.memberSpread = integer(json, "memberSpread", patrol.memberSpread, 0, 64);
            patrol.loadedAreaRadius = integer(json, "loadedAreaRadius", patrol.loadedAreaRadius, 0, 64);
            patrol.maxBlockLight = integer(json, "maximumBlockLight", patrol.maxBlockLight, 0, 15);
            // A present array replaces the default set {0} entirely, so an empty array leaves no
            // dimensions. Duplicate ids collapse in the set.
            if (json.has("dimensions")) {
                patrol.dimensions.clear();
                for (JsonElement element : json.getAsJsonArray("dimensions")) {
                    patrol.dimensions.add(element.getAsBigDecimal().intValueExact());
                }
            }
            if (json.has("excludedBiomes")) {
                patrol.excludedBiomes.clear();
                for (JsonElement element : json.getAsJsonArray("excludedBiomes")) {
                    patrol.excludedBiomes.add(new ResourceLocation(element.getAsString()));
                }
            }
            // When members is absent, the members come from the bundled defaults even though the
            // other keys come from the user file.
            JsonElement members = json.has("members") ? json.get("members")
                    : defaults("patrols.json").get("members");
            // Counts every array element, skipped ones included, so logged indexes match positions
            // in the JSON array.
            int definition = 0;
            for (JsonElement element : members.getAsJsonArray()) {
                try {
                    JsonObject member = element.getAsJsonObject();
                    String id = member.get("entity").getAsString();
                    EntityEntry entry = resolveEntity(id, true);
                    // resolveEntity has already logged any unknown or non-living id, except a
                    // pillager it declines for patrols, which is dropped silently.
                    if (entry == null) {
                        definition++;
                        continue;
                    }
                    // A patrol member may have a count of 0, whereas outpost spawns require at
                    // least 1.
                    int min = integer(member, "minCount", 1, 0, 1024);
                    int max = integer(member, "maxCount", min, min, 1024);
                    boolean local = bool(member, "addLocalDifficulty", false);
                    boolean leader = bool(member, "leader", false);
                    NBTTagCompound nbt = member.has("nbt")
                            ? JsonToNBT.func_180713_a(member.get("nbt").getAsString()) : new NBTTagCompound();
                    patrol.members.add(new Member(entry, min, max, local, leader, nbt));
                } catch (Exception exception) {
                    LOGGER.warn("Skipping invalid patrol member at index {}", definition, exception);
                }
                definition++;
            }
            return patrol;
        } catch (RuntimeException exception) {
            LOGGER.error("Invalid patrol settings; using defaults", exception);
            if (json.equals(defaults("patrols.json"))) {
                throw exception;
            }
            return loadPatrol(defaults("patrols.json"));
        }
    }

    /**
     * Keys of spawnLists are matched case-insensitively against EnumCreatureType, so "monster"
     * becomes MONSTER. Two keys that map to one category leave the later list in place.
     */
    private static Map<EnumCreatureType, List<Biome.SpawnListEntry>> loadOutpost(JsonObject json) {
        Map<EnumCreatureType, List<Biome.SpawnListEntry>> result = new EnumMap<>(EnumCreatureType.class);
        try {
            for (Map.Entry<String, JsonElement> group : json.getAsJsonObject("spawnLists").entrySet()) {
                EnumCreatureType category;
                try {
                    category = EnumCreatureType.valueOf(group.getKey().toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException exception) {
                    LOGGER.warn("Skipping unknown outpost spawn category {}", group.getKey());
                    continue;
                }
                List<Biome.SpawnListEntry> spawns = new ArrayList<>();
                // Kept as a long so the sum cannot overflow while it is checked. With weights
                // 2147483647 and then 1, the second entry is rejected and skipped, but later
                // entries are still tried.
                long totalWeight = 0L;
                int definition = 0;
                for (JsonElement element : group.getValue().getAsJsonArray()) {
                    try {
                        JsonObject spawn = element.getAsJsonObject();
                        EntityEntry entry = resolveEntity(spawn.get("entity").getAsString(), false);
                        if (entry == null) {
                            definition++;
                            continue;
                        }
                        int weight = integer(spawn, "weight", 1, 1, Integer.MAX_VALUE);
                        if (totalWeight + weight > Integer.MAX_VALUE) {
                            throw new IllegalArgumentException("Total spawn weight exceeds Integer.MAX_VALUE");
                        }
                        int min = integer(spawn, "minCount", 1, 1, 1024);
                        int max = integer(spawn, "maxCount", min, min, 1024);
                        spawns.add(new Biome.SpawnListEntry(
                                entry.getEntityClass().asSubclass(EntityLiving.class), weight, min, max));
                        totalWeight += weight;
                    } catch (RuntimeException exception) {
                        LOGGER.warn("Skipping invalid outpost spawn {} at index {}", group.getKey(), definition, exception);
                    }
                    definition++;
                }
                result.put(category, Collections.unmodifiableList(spawns));
            }
        } catch (RuntimeException exception) {
            LOGGER.error("Invalid outpost settings; using defaults", exception);
            if (json.equals(defaults("pillager_outpost.json"))) {
                throw exception;
            }
            return loadOutpost(defaults("pillager_outpost.json"));
        }
        return Collections.unmodifiableMap(result);
    }

    @Nullable
    private static EntityEntry resolveEntity(String id, boolean patrolOnly) {
        ResourceLocation key = new ResourceLocation(id);
        EntityEntry entry;
        if (key.equals(new ResourceLocation("minecraft:pillager"))) {
            if (FFDEntities.isLocalPillagerEnabled()) {
                entry = ForgeRegistries.ENTITIES.getValue(FFDEntities.PILLAGER_ID);
            } else {
                if (patrolOnly || FFDConfig.pillagerMode != FFDConfig.FeatureMode.AUTO) return null;
                entry = FFDCompat.getExternalEntityEntry(FFDCompat.Feature.PILLAGER, "pillager");
            }
        } else {
            entry = ForgeRegistries.ENTITIES.getValue(key);
        }
        Class<? extends Entity> entityClass = entry == null ? null : entry.getEntityClass();
        if (entityClass != null && EntityLiving.class.isAssignableFrom(entityClass)) return entry;
        LOGGER.warn("Skipping unregistered or non-living spawn entity {}", id);
        return null;
    }

    /**
     * An absent key returns the fallback without a range check. intValueExact rejects values such
     * as 2.5 or 3000000000, and strings or booleans are rejected by the number check before that.
     */
    private static int integer(JsonObject json, String name, int fallback, int min, int max) {
        if (!json.has(name)) return fallback;
        if (!json.get(name).isJsonPrimitive() || !json.get(name).getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException(name + " must be an integer");
        }
        int value = json.get(name).getAsBigDecimal().intValueExact();
        if (value < min || value > max) throw new IllegalArgumentException(name + " must be in " + min + ".." + max);
        return value;
    }

    /**
     * Also rejects NaN and infinite values, which would otherwise slip past the comparisons with
     * min and max.
     */
    private static double decimal(JsonObject json, String name, double fallback, double min, double max) {
        if (!json.has(name)) return fallback;
        if (!json.get(name).isJsonPrimitive() || !json.get(name).getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException(name + " must be a number");
        }
        double value = json.get(name).getAsDouble();
        if (!Double.isFinite(value) || value < min || value > max) {
            throw new IllegalArgumentException(name + " must be in " + min + ".." + max);
        }
        return value;
    }

    /**
     * Only a JSON boolean is accepted, so the string "true" throws.
     */
    private static boolean bool(JsonObject json, String name, boolean fallback) {
        if (!json.has(name)) return fallback;
        if (!json.get(name).isJsonPrimitive() || !json.get(name).getAsJsonPrimitive().isBoolean()) {
            throw new IllegalArgumentException(name + " must be a boolean");
        }
        return json.get(name).getAsBoolean();
    }

    /**
     * Inclusive at both ends: 24..47 gives 24 + nextInt(24). It needs max >= min so that nextInt
     * gets a positive bound.
     */
    static int between(Random random, int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * These field values serve as the defaults when a key is missing from patrols.json.
     */
    public static final class Patrol {
        public boolean enabled = true;
        public int intervalMin = 12_000;
        public int intervalMax = 13_199;
        public double chance = 0.2D;
        public long minimumWorldTime = 120_000L;
        public boolean daytimeOnly = true;
        public int villageDistance = 2;
        public int offsetMin = 24;
        public int offsetMax = 47;
        public int memberSpread = 4;
        public int loadedAreaRadius = 10;
        public int maxBlockLight = 8;
        /**
         * Defaults to dimension 0 only.
         */
        public final Set<Integer> dimensions = new HashSet<>(Collections.singletonList(0));
        public final Set<ResourceLocation> excludedBiomes = new HashSet<>(Arrays.asList(
                new ResourceLocation("minecraft:mushroom_island"),
                new ResourceLocation("minecraft:mushroom_island_shore")));
        /**
         * Filled only by loadPatrol, so a default instance has no members.
         */
        public final List<Member> members = new ArrayList<>();
    }

    /**
     * Holds one resolved patrol entry. The loader has already checked that minCount <= maxCount,
     * both within 0..1024.
     */
    public static final class Member {
        public final EntityEntry entity;
        public final int minCount;
        public final int maxCount;
        public final boolean addLocalDifficulty;
        public final boolean leader;
        public final NBTTagCompound nbt;

        private Member(EntityEntry entity, int minCount, int maxCount, boolean addLocalDifficulty,
                       boolean leader, NBTTagCompound nbt) {
            this.entity = entity;
            this.minCount = minCount;
            this.maxCount = maxCount;
            this.addLocalDifficulty = addLocalDifficulty;
            this.leader = leader;
            this.nbt = nbt;
        }
    }
}
