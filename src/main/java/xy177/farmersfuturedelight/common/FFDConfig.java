/*
 * Holds every setting as a public static field whose initializer is its default, and fills those
 * fields from a Forge Configuration file. load builds the Configuration and calls sync, which
 * reads each entry using the field's current value as its default. sync clamps numbers to their
 * stated range, parses the two enum settings with a fallback, and saves only when something was
 * added or changed. A few static helpers answer questions from the loaded values.
 * applyAgreedAutoCompatibilityPreset rewrites the features section and runs sync again so the
 * fields match the file.
 */
package xy177.farmersfuturedelight.common;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

/**
 * The mod's settings, read in pre-init from config/farmers_future_delight.cfg.
 */
public final class FFDConfig {
    /**
     * Stored in the file by name; mode() reads it back ignoring case and turns any other text into
     * the field's prior value.
     */
    public enum FeatureMode {
        DISABLED,
        AUTO,
        ENABLED
    }

    /**
     * Read by its own code in sync, because it lives in the client section and mode() only looks
     * in the features section.
     */
    public enum CreativeInventoryMode {
        MODERN,
        MOD_TAB
    }

    /**
     * Section names in the file. Entries are found by name within their section, so renaming a
     * section or a key makes sync create a fresh entry with the current default and leave the old
     * value unread.
     */
    private static final String FEATURES = "features";
    private static final String VILLAGERS = "villagers";
    private static final String WANDERING_TRADER = "wandering_trader";
    private static final String WORLDGEN = "worldgen";
    private static final String GAMEPLAY = "gameplay";
    private static final String CLIENT = "client";

    /**
     * Null until load runs; sync, mode() and the preset method all dereference it, so none of them
     * may be called before load.
     */
    private static Configuration config;

    /**
     * Each initializer is the value written the first time an entry is created. It is also the
     * value kept when a feature entry holds text that names no mode.
     */
    public static FeatureMode allayMode = FeatureMode.AUTO;
    public static FeatureMode basaltMode = FeatureMode.AUTO;
    public static FeatureMode bastionRemnantMode = FeatureMode.AUTO;
    public static FeatureMode catMode = FeatureMode.AUTO;
    public static FeatureMode frogMode = FeatureMode.AUTO;
    public static FeatureMode modernNetherGenerationMode = FeatureMode.AUTO;
    public static FeatureMode pillagerMode = FeatureMode.AUTO;
    public static FeatureMode ravagerMode = FeatureMode.AUTO;
    public static FeatureMode ruinedPortalMode = FeatureMode.AUTO;
    public static FeatureMode snifferMode = FeatureMode.AUTO;
    public static FeatureMode soulSpeedMode = FeatureMode.AUTO;
    public static FeatureMode stoneDecorMode = FeatureMode.AUTO;
    public static FeatureMode tadpoleMode = FeatureMode.AUTO;
    public static FeatureMode wardenMode = FeatureMode.AUTO;
    public static FeatureMode zoglinMode = FeatureMode.AUTO;
    public static FeatureMode axolotlMode = FeatureMode.AUTO;
    public static FeatureMode beeMode = FeatureMode.AUTO;
    public static FeatureMode codMode = FeatureMode.AUTO;
    public static FeatureMode glowSquidMode = FeatureMode.AUTO;
    public static FeatureMode hoglinMode = FeatureMode.AUTO;
    public static FeatureMode piglinMode = FeatureMode.AUTO;
    public static FeatureMode piglinBruteMode = FeatureMode.AUTO;
    public static FeatureMode pufferfishMode = FeatureMode.AUTO;
    public static FeatureMode salmonMode = FeatureMode.AUTO;
    public static FeatureMode striderMode = FeatureMode.AUTO;
    public static FeatureMode traderLlamaMode = FeatureMode.AUTO;
    public static FeatureMode tropicalFishMode = FeatureMode.AUTO;
    public static FeatureMode wanderingTraderMode = FeatureMode.AUTO;
    public static CreativeInventoryMode creativeInventoryMode = CreativeInventoryMode.MODERN;

    public static boolean modernVillagerSystem = true;
    public static boolean villagerWorkstationLossParticles = true;
    public static boolean illagersIgnoreBabyVillagers = true;
    /**
     * Only 1, 2 or 3 after sync, which holds it to that range.
     */
    public static int villagerExistingProfessionMode = 1;
    public static boolean legacyDyeCompatibility = true;
    public static boolean crossbowLoadOnRelease = false;
    public static boolean cookingRecipeBook = true;
    public static boolean berryHarvestToInventory = false;
    public static boolean modernBedSpawn = true;
    public static int sweetBerryGrowthRoll = 5;
    public static int bellRaidHighlightRange = 48;
    /**
     * Each entry has four semicolon-separated parts: item name, metadata, effect name and duration
     * in ticks. The third entry gives red_flower with metadata 1 a saturation effect of 7 ticks.
     */
    public static String[] suspiciousStewIngredients = {
        "minecraft:yellow_flower;0;minecraft:saturation;7",
        "minecraft:red_flower;0;minecraft:night_vision;100",
        "minecraft:red_flower;1;minecraft:saturation;7",
        "minecraft:red_flower;2;minecraft:fire_resistance;80",
        "minecraft:red_flower;3;minecraft:blindness;160",
        "minecraft:red_flower;4;minecraft:weakness;180",
        "minecraft:red_flower;5;minecraft:weakness;180",
        "minecraft:red_flower;6;minecraft:weakness;180",
        "minecraft:red_flower;7;minecraft:weakness;180",
        "minecraft:red_flower;8;minecraft:regeneration;160",
        "farmers_future_delight:cornflower;0;minecraft:jump_boost;120",
        "farmers_future_delight:lily_of_the_valley;0;minecraft:poison;240",
        "farmers_future_delight:wither_rose;0;minecraft:wither;160"
    };
    /**
     * Compared as whole registry-name strings by isChiseledBookshelfBook, so metadata plays no
     * part and each name must include its namespace.
     */
    public static String[] chiseledBookshelfBooks = {
        "minecraft:book", "minecraft:writable_book", "minecraft:written_book",
        "minecraft:enchanted_book", "minecraft:knowledge_book"
    };
    /**
     * The ceiling used by canScheduledFunctionUseCommand; sync keeps it within 0 to 4.
     */
    public static int functionPermissionLevel = 2;
    public static boolean waterlogging = true;

    /**
     * Both intervals are in ticks; with the defaults 24000 and 1200, the countdown steps 20 times
     * per spawn interval.
     */
    public static int wanderingTraderSpawnInterval = 24000;
    public static int wanderingTraderCheckInterval = 1200;
    /**
     * Whole percent, held to 0..100 by sync. With the defaults a try starts at 25, rises by 25
     * after each failed try and stops at 75, so three steps cover the whole span.
     */
    public static int wanderingTraderInitialChance = 25;
    public static int wanderingTraderChanceStep = 25;
    public static int wanderingTraderMaximumChance = 75;
    public static int wanderingTraderPositionChance = 10;
    public static int wanderingTraderSpawnAttempts = 10;
    public static int wanderingTraderSpawnRadius = 48;
    public static int wanderingTraderMeetingPointRange = 48;
    public static int wanderingTraderLlamaCount = 2;
    public static int wanderingTraderLlamaRadius = 4;
    public static int wanderingTraderDespawnDelay = 48000;

    public static boolean modernVillageGeneration = true;
    public static int modernVillageSpacing = 34;
    public static boolean legacyTrailRuinsGeneration = false;
    public static boolean legacyMangroveSwampGeneration = false;
    public static boolean legacyCherryGroveGeneration = false;
    public static int glowSquidDepthBelowSeaLevel = 33;
    /**
     * Fractions from 0 to 1, not percent: 0.05 means one tree in twenty.
     */
    public static float beeNestForestChance = 0.002F;
    public static float beeNestFlowerForestChance = 0.02F;
    public static float beeNestPlainsChance = 0.05F;
    /**
     * sync raises beeNestMaxBees to beeNestMinBees whenever the file holds a smaller value, so min
     * never exceeds max; both stay within 0..3.
     */
    public static int beeNestMinBees = 2;
    public static int beeNestMaxBees = 3;
    /**
     * Accepts any int, so sync applies no range to it.
     */
    public static int deepCavesDimensionId = 177;
    /**
     * Both bounds lie within -64..320, and sync keeps deepslateTransitionMaxY at or above
     * deepslateTransitionMinY.
     */
    public static int deepslateTransitionMinY = 0;
    public static int deepslateTransitionMaxY = 8;

    public static boolean modernMenuVisuals = true;
    public static boolean modernCreateWorldScreen = true;
    public static boolean mainMenuBackgroundBlur = true;
    public static boolean modernBabyModels = true;
    public static boolean modernSkyOcclusion = true;
    public static boolean gameModeSwitcher = true;
    /**
     * Free text that is read without any check against a list of choices.
     */
    public static String menuPanorama = "RESOURCE_PACK";

    private FFDConfig() {
    }

    /**
     * Can run again, but sync then uses the current field values as defaults. Entries missing from
     * a new file therefore get the values loaded earlier, not the initializers.
     */
    public static void load(File file) {
        config = new Configuration(file);
        sync();
    }

    /**
     * Order matters only at the two Math.max lines, where the minimum must already have been read.
     */
    private static void sync() {
        allayMode = mode("allayMode", allayMode, "Allay and its structure spawns.");
        basaltMode = mode("basaltMode", basaltMode, "Basalt generators from lava beside blue ice over soul soil.");
        bastionRemnantMode = mode("bastionRemnantMode", bastionRemnantMode, "Bastion remnants in the Nether.");
        catMode = mode("catMode", catMode, "The modern cat in place of the tamed ocelot.");
        frogMode = mode("frogMode", frogMode, "Frogs.");
        modernNetherGenerationMode = mode("modernNetherGenerationMode", modernNetherGenerationMode,
            "The modern Nether terrain engine. AUTO uses it when no other mod replaces the Nether's generator.");
        pillagerMode = mode("pillagerMode", pillagerMode, "Pillagers, their patrols and outposts.");
        ravagerMode = mode("ravagerMode", ravagerMode, "Ravagers.");
        ruinedPortalMode = mode("ruinedPortalMode", ruinedPortalMode, "Ruined portals.");
        snifferMode = mode("snifferMode", snifferMode, "Sniffers hatching from sniffer eggs.");
        soulSpeedMode = mode("soulSpeedMode", soulSpeedMode, "The Soul Speed enchantment on soul blocks.");
        stoneDecorMode = mode("stoneDecorMode", stoneDecorMode, "Stone decor blocks and their recipes.");
        tadpoleMode = mode("tadpoleMode", tadpoleMode, "Tadpoles hatching from frogspawn.");
        wardenMode = mode("wardenMode", wardenMode, "Wardens summoned by sculk shriekers.");
        zoglinMode = mode("zoglinMode", zoglinMode, "Zoglins from hoglins in the Overworld.");
        axolotlMode = mode("axolotlMode", axolotlMode, "Axolotls.");
        beeMode = mode("beeMode", beeMode, "Bees and their nests.");
        codMode = mode("codMode", codMode, "Cod.");
        glowSquidMode = mode("glowSquidMode", glowSquidMode, "Glow squids.");
        hoglinMode = mode("hoglinMode", hoglinMode, "Hoglins.");
        piglinMode = mode("piglinMode", piglinMode, "Piglins.");
        piglinBruteMode = mode("piglinBruteMode", piglinBruteMode, "Piglin brutes.");
        pufferfishMode = mode("pufferfishMode", pufferfishMode, "Pufferfish.");
        salmonMode = mode("salmonMode", salmonMode, "Salmon.");
        striderMode = mode("striderMode", striderMode, "Striders.");
        traderLlamaMode = mode("traderLlamaMode", traderLlamaMode, "Trader llamas beside wandering traders.");
        tropicalFishMode = mode("tropicalFishMode", tropicalFishMode, "Tropical fish.");
        wanderingTraderMode = mode("wanderingTraderMode", wanderingTraderMode, "Wandering traders.");
        // The enum names are passed so that the file lists the allowed choices next to the entry.
        String creativeInventoryValue = config.getString("creativeInventoryMode", CLIENT,
            creativeInventoryMode.name(), "MODERN sorts the creative tabs as later versions do; MOD_TAB keeps the mod's items in one tab.",
            names(CreativeInventoryMode.values()));
        try {
            // Upper-casing first lets a hand-written mod_tab match MOD_TAB.
            creativeInventoryMode = CreativeInventoryMode.valueOf(creativeInventoryValue.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            // A value that names no mode keeps the default, as mode() does.
        }

        modernVillagerSystem = config.getBoolean("modernVillagerSystem", VILLAGERS, modernVillagerSystem,
            "Workstations, routines, gossip and the trades of later versions.");
        villagerWorkstationLossParticles = config.getBoolean("villagerWorkstationLossParticles", VILLAGERS,
            villagerWorkstationLossParticles, "Angry particles when a villager loses its workstation.");
        illagersIgnoreBabyVillagers = config.getBoolean("illagersIgnoreBabyVillagers", VILLAGERS,
            illagersIgnoreBabyVillagers, "Illagers do not target baby villagers.");
        // A value outside 1..3 is clamped, so 7 reads as 3.
        villagerExistingProfessionMode = config.getInt("villagerExistingProfessionMode", VILLAGERS, villagerExistingProfessionMode, 1, 3,
            "Villagers that already had a profession: 1 keep it, 2 keep it until they leave their village, 3 lose it like new villagers.");

        legacyDyeCompatibility = config.getBoolean("legacyDyeCompatibility", GAMEPLAY, legacyDyeCompatibility,
            "The old dye items still work where the modern dyes are used.");
        crossbowLoadOnRelease = config.getBoolean("crossbowLoadOnRelease", GAMEPLAY, crossbowLoadOnRelease,
            "The crossbow loads when the use key is released after a full charge.");
        cookingRecipeBook = config.getBoolean("cookingRecipeBook", GAMEPLAY, cookingRecipeBook,
            "The recipe book in the smoker and blast furnace screens.");
        berryHarvestToInventory = config.getBoolean("berryHarvestToInventory", GAMEPLAY, berryHarvestToInventory,
            "Picked sweet berries go to the player's inventory instead of the ground.");
        modernBedSpawn = config.getBoolean("modernBedSpawn", GAMEPLAY, modernBedSpawn,
            "Beds set the spawn point and check for monsters as later versions do.");
        sweetBerryGrowthRoll = config.getInt("sweetBerryGrowthRoll", GAMEPLAY, sweetBerryGrowthRoll, 1, 1000,
            "A sweet berry bush grows on a random tick with a chance of one in this many.");
        bellRaidHighlightRange = config.getInt("bellRaidHighlightRange", GAMEPLAY, bellRaidHighlightRange, 0, 256,
            "How far a rung bell highlights raiders.");
        // The list read from the file replaces the defaults entirely, and its entries are not
        // checked against the format here.
        suspiciousStewIngredients = config.getStringList("suspiciousStewIngredients", GAMEPLAY,
            suspiciousStewIngredients, "Flowers for suspicious stew: item;metadata or *;effect;duration in ticks.");
        chiseledBookshelfBooks = config.getStringList("chiseledBookshelfBooks", GAMEPLAY, chiseledBookshelfBooks,
            "Items that a chiseled bookshelf takes.");
        functionPermissionLevel = config.getInt("functionPermissionLevel", GAMEPLAY, functionPermissionLevel, 0, 4,
            "The highest command permission level that scheduled functions may use.");
        waterlogging = config.getBoolean("waterlogging", GAMEPLAY, waterlogging, "Blocks that hold water.");

        wanderingTraderSpawnInterval = config.getInt("wanderingTraderSpawnInterval", WANDERING_TRADER,
            wanderingTraderSpawnInterval, 1, Integer.MAX_VALUE, "Ticks between spawn tries.");
        wanderingTraderCheckInterval = config.getInt("wanderingTraderCheckInterval", WANDERING_TRADER,
            wanderingTraderCheckInterval, 1, Integer.MAX_VALUE, "Ticks between countdown steps.");
        wanderingTraderInitialChance = config.getInt("wanderingTraderInitialChance", WANDERING_TRADER,
            wanderingTraderInitialChance, 0, 100, "Spawn chance in percent after a spawn.");
        wanderingTraderChanceStep = config.getInt("wanderingTraderChanceStep", WANDERING_TRADER,
            wanderingTraderChanceStep, 0, 100, "Percent added to the chance after a failed try.");
        wanderingTraderMaximumChance = config.getInt("wanderingTraderMaximumChance", WANDERING_TRADER,
            wanderingTraderMaximumChance, 0, 100, "Highest spawn chance in percent.");
        wanderingTraderPositionChance = config.getInt("wanderingTraderPositionChance", WANDERING_TRADER,
            wanderingTraderPositionChance, 0, 100, "Chance in percent that a try looks for a position.");
        wanderingTraderSpawnAttempts = config.getInt("wanderingTraderSpawnAttempts", WANDERING_TRADER,
            wanderingTraderSpawnAttempts, 1, 100, "Positions tried per spawn.");
        wanderingTraderSpawnRadius = config.getInt("wanderingTraderSpawnRadius", WANDERING_TRADER,
            wanderingTraderSpawnRadius, 1, 256, "Distance from the meeting point.");
        wanderingTraderMeetingPointRange = config.getInt("wanderingTraderMeetingPointRange", WANDERING_TRADER,
            wanderingTraderMeetingPointRange, 1, 256, "How far a bell is looked for as the meeting point.");
        wanderingTraderLlamaCount = config.getInt("wanderingTraderLlamaCount", WANDERING_TRADER,
            wanderingTraderLlamaCount, 0, 16, "Trader llamas spawned with a trader.");
        wanderingTraderLlamaRadius = config.getInt("wanderingTraderLlamaRadius", WANDERING_TRADER,
            wanderingTraderLlamaRadius, 1, 64, "Distance of the llamas from the trader.");
        wanderingTraderDespawnDelay = config.getInt("wanderingTraderDespawnDelay", WANDERING_TRADER,
            wanderingTraderDespawnDelay, 1, Integer.MAX_VALUE, "Ticks before a trader leaves.");

        modernVillageGeneration = config.getBoolean("modernVillageGeneration", WORLDGEN, modernVillageGeneration,
            "Villages built from the modern jigsaw pools.");
        modernVillageSpacing = config.getInt("modernVillageSpacing", WORLDGEN, modernVillageSpacing, 9, 256,
            "Average distance in chunks between villages.");
        legacyTrailRuinsGeneration = config.getBoolean("legacyTrailRuinsGeneration", WORLDGEN,
            legacyTrailRuinsGeneration, "Trail ruins also in worlds that are not of the extended type.");
        legacyMangroveSwampGeneration = config.getBoolean("legacyMangroveSwampGeneration", WORLDGEN,
            legacyMangroveSwampGeneration, "Mangrove swamps also in worlds that are not of the extended type.");
        legacyCherryGroveGeneration = config.getBoolean("legacyCherryGroveGeneration", WORLDGEN,
            legacyCherryGroveGeneration, "Cherry groves also in worlds that are not of the extended type.");
        glowSquidDepthBelowSeaLevel = config.getInt("glowSquidDepthBelowSeaLevel", WORLDGEN,
            glowSquidDepthBelowSeaLevel, 0, 256, "Glow squids spawn at least this far below sea level.");
        beeNestForestChance = config.getFloat("beeNestForestChance", WORLDGEN, beeNestForestChance, 0.0F, 1.0F,
            "Chance of a bee nest on a tree in forests.");
        beeNestFlowerForestChance = config.getFloat("beeNestFlowerForestChance", WORLDGEN,
            beeNestFlowerForestChance, 0.0F, 1.0F, "Chance of a bee nest on a tree in flower forests.");
        beeNestPlainsChance = config.getFloat("beeNestPlainsChance", WORLDGEN, beeNestPlainsChance, 0.0F, 1.0F,
            "Chance of a bee nest on a tree in plains.");
        beeNestMinBees = config.getInt("beeNestMinBees", WORLDGEN, beeNestMinBees, 0, 3, "Fewest bees in a natural nest.");
        // With min 3 and max 1 in the file, max becomes 3; only the field changes, not the stored
        // entry.
        beeNestMaxBees = Math.max(beeNestMinBees, config.getInt("beeNestMaxBees", WORLDGEN, beeNestMaxBees, 0, 3,
            "Most bees in a natural nest."));
        deepCavesDimensionId = config.getInt("deepCavesDimensionId", WORLDGEN, deepCavesDimensionId,
            Integer.MIN_VALUE, Integer.MAX_VALUE, "The dimension ID of the Deep Caves.");
        deepslateTransitionMinY = config.getInt("deepslateTransitionMinY", WORLDGEN, deepslateTransitionMinY,
            -64, 320, "Below this height the stone is all deepslate.");
        // The same guard for the deepslate band: min 10 with max 4 gives max 10, a band with equal
        // ends.
        deepslateTransitionMaxY = Math.max(deepslateTransitionMinY, config.getInt("deepslateTransitionMaxY", WORLDGEN,
            deepslateTransitionMaxY, -64, 320, "Above this height no deepslate replaces stone."));

        modernMenuVisuals = config.getBoolean("modernMenuVisuals", CLIENT, modernMenuVisuals,
            "Menus drawn as in later versions.");
        modernCreateWorldScreen = config.getBoolean("modernCreateWorldScreen", CLIENT, modernCreateWorldScreen,
            "The tabbed create world screen.");
        mainMenuBackgroundBlur = config.getBoolean("mainMenuBackgroundBlur", CLIENT, mainMenuBackgroundBlur,
            "Blur behind menus.");
        modernBabyModels = config.getBoolean("modernBabyModels", CLIENT, modernBabyModels,
            "The baby mob models of later versions.");
        modernSkyOcclusion = config.getBoolean("modernSkyOcclusion", CLIENT, modernSkyOcclusion,
            "The sky darkens under overhangs as in later versions.");
        gameModeSwitcher = config.getBoolean("gameModeSwitcher", CLIENT, gameModeSwitcher,
            "F3+F4 opens the game mode switcher.");
        menuPanorama = config.getString("menuPanorama", CLIENT, menuPanorama,
            "RESOURCE_PACK, or the version whose title screen panorama is shown.");
        // A run that adds no entry and alters none leaves the file as the user wrote it; the first
        // run, which creates every entry, does write it.
        if (config.hasChanged()) {
            config.save();
        }
    }

    private static FeatureMode mode(String name, FeatureMode defaultMode, String comment) {
        // Passing the enum names lists them as the entry's choices, but the text read back is
        // still checked below.
        String value = config.getString(name, FEATURES, defaultMode.name(), comment, names(FeatureMode.values()));
        try {
            return FeatureMode.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            // Falls back to the value the field held before this read, which is not necessarily
            // AUTO.
            return defaultMode;
        }
    }

    private static String[] names(Enum<?>[] values) {
        // Enum names in declaration order, for example DISABLED, AUTO, ENABLED for FeatureMode.
        return Arrays.stream(values).map(Enum::name).toArray(String[]::new);
    }

    public static boolean isChiseledBookshelfBook(ItemStack stack) {
        // An empty stack never counts, whatever item it holds.
        if (stack.func_190926_b()) return false;
        ResourceLocation name = stack.func_77973_b().getRegistryName();
        // A linear search of the configured list on each call; the name must match an entry
        // exactly, namespace included.
        return name != null && Arrays.asList(chiseledBookshelfBooks).contains(name.toString());
    }

    public static boolean canScheduledFunctionUseCommand(int permissionLevel) {
        // With the default level 2, commands needing level 0, 1 or 2 pass, and 3 or 4 are refused.
        return permissionLevel <= functionPermissionLevel;
    }

    public static boolean isWaterloggingEnabled() {
        return waterlogging;
    }

    public static boolean isGameModeSwitcherEnabled() {
        return gameModeSwitcher;
    }

    /**
     * Turns every disabled feature to AUTO, so each one follows what the other loaded mods bring,
     * saves the file and returns how many entries changed.
     */
    public static int applyAgreedAutoCompatibilityPreset() throws IOException {
        // Counts the entries switched; this count is also the return value.
        int enabled = 0;
        // Walks every property in the features section, including names that sync does not read,
        // so those are switched too.
        for (Property property : config.getCategory(FEATURES).values()) {
            // Case is ignored, so a hand-written disabled is switched as well; ENABLED, AUTO and
            // unreadable values stay as they are.
            if (FeatureMode.DISABLED.name().equalsIgnoreCase(property.getString())) {
                property.set(FeatureMode.AUTO.name());
                enabled++;
            }
        }
        // When nothing was switched, the file is neither saved nor re-read, and 0 is returned.
        if (enabled > 0) {
            config.save();
            // Checked after the save attempt. If the exception is thrown, the properties in memory
            // already say AUTO while the static fields keep their old modes, because sync is
            // skipped.
            if (!config.getConfigFile().canWrite()) throw new IOException("Could not write " + config.getConfigFile());
            // Re-reading copies the new AUTO values into the mode fields; every other field is
            // read again as well.
            sync();
        }
        return enabled;
    }
}
