/*
 * Reads a loot table JSON from the mod's classpath resources and turns its item entries into
 * preview stacks, each with an optional percentage. read walks every pool twice: first it sums the
 * weights and decides whether a plain weight ratio is the real chance, then it builds a Drop for
 * each item entry that has positive weight and resolves to a registered item. preview applies only
 * the mod's two loot functions, and only when they carry no conditions. One Random seeded with 0
 * is shared across all entries, so repeated reads give the same previews. Any IO or runtime
 * failure is logged and turns into an empty list.
 */
package xy177.farmersfuturedelight.compat.jei;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.JsonUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;
import net.minecraft.world.storage.loot.functions.LootFunction;
import net.minecraft.world.storage.loot.functions.LootFunctionManager;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.LogManager;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.worldgen.FFDModernStructureItemFunction;
import xy177.farmersfuturedelight.common.worldgen.FFDSuspiciousStewLootFunction;

final class FFDJeiLootTable {
    /**
     * The serializers let each JSON element under "functions" deserialize into a LootFunction
     * object in preview.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(LootFunction.class, new LootFunctionManager.Serializer())
            .registerTypeHierarchyAdapter(LootCondition.class, new LootConditionManager.Serializer()).create();

    private FFDJeiLootTable() {}

    static List<Drop> read(ResourceLocation table) {
        // A table id x:y maps to /assets/x/loot_tables/y.json.
        String path = "/assets/" + table.func_110624_b() + "/loot_tables/" + table.func_110623_a() + ".json";
        try (InputStream input = FarmerFutureDelight.class.getResourceAsStream(path)) {
            if (input == null) {
                // A missing resource becomes an IOException, so it takes the same logged,
                // empty-list path as any other failure.
                throw new IOException("Missing resource " + path);
            }
            JsonArray pools = GSON
                    .fromJson(new InputStreamReader(input, StandardCharsets.UTF_8), JsonObject.class)
                    .getAsJsonArray("pools");
            List<Drop> drops = new ArrayList<>();
            Random previewRandom = new Random(0L);
            for (JsonElement element : pools) {
                JsonObject pool = element.getAsJsonObject();
                JsonArray entries = pool.getAsJsonArray("entries");
                int totalWeight = 0;
                // An exact chance needs exactly one pool, a fixed single roll, no bonus rolls and
                // no pool conditions. The entry loop can then only clear the flag.
                boolean exactChance = pools.size() == 1 && isSingleRoll(pool) && !hasConditions(pool);
                for (JsonElement value : entries) {
                    JsonObject entry = value.getAsJsonObject();
                    // Empty entries add to the total, so with an item of weight 3 and an empty
                    // entry of weight 1 the item shows 3 / 4 = 75.00%.
                    totalWeight += weight(entry);
                    exactChance &= !hasConditions(entry)
                            && JsonUtils.func_151208_a(entry, "quality", 0) == 0;
                    String type = JsonUtils.func_151200_h(entry, "type");
                    exactChance &= "item".equals(type) || "empty".equals(type);
                }
                for (JsonElement value : entries) {
                    JsonObject entry = value.getAsJsonObject();
                    // Zero-weight entries and every type other than item are skipped, so empty
                    // entries never produce a Drop.
                    if (weight(entry) == 0 || !"item".equals(JsonUtils.func_151200_h(entry, "type"))) {
                        continue;
                    }
                    ItemStack stack = preview(entry, previewRandom);
                    // An unregistered item name yields an empty stack, and that entry is dropped
                    // silently.
                    if (!stack.func_190926_b()) {
                        // The chance is also blanked for a single entry when any of its functions
                        // has conditions.
                        String chance = exactChance && !hasConditionalFunctions(entry)
                                ? String.format(Locale.ROOT, "%.2f%%", 100.0D * weight(entry) / totalWeight) : "";
                        drops.add(new Drop(stack, chance));
                    }
                }
            }
            return drops;
        } catch (IOException | RuntimeException exception) {
            LogManager.getLogger("farmers_future_delight")
                    .warn("Could not show default JEI loot for {}", table, exception);
            return Collections.emptyList();
        }
    }

    private static ItemStack preview(JsonObject entry, Random random) {
        Item item = ForgeRegistries.ITEMS.getValue(
                new ResourceLocation(JsonUtils.func_151200_h(entry, "name")));
        if (item == null) {
            return ItemStack.field_190927_a;
        }

        ItemStack stack = new ItemStack(item);
        // A missing "functions" key falls back to an empty array, giving the bare item.
        JsonArray functions = JsonUtils.func_151213_a(entry, "functions", new JsonArray());
        for (JsonElement value : functions) {
            LootFunction function = GSON.fromJson(value, LootFunction.class);
            // Functions with conditions are skipped, because they are applied with a null loot
            // context.
            if (function.func_186554_a().length > 0) {
                continue;
            }
            // Only the two mod functions are applied; any other function leaves the previewed
            // stack unchanged.
            if (function instanceof FFDModernStructureItemFunction) {
                stack = function.func_186553_a(stack, random, null);
            } else if (function instanceof FFDSuspiciousStewLootFunction) {
                ItemStack stew = function.func_186553_a(stack, random, null);
                // The stew is rebuilt with the item, count and metadata constructor, so tag data
                // set by the function is not carried into the preview.
                stack = new ItemStack(stew.func_77973_b(), stew.func_190916_E(), stew.func_77960_j());
            }
        }
        return stack;
    }

    private static boolean isSingleRoll(JsonObject pool) {
        JsonElement rolls = pool.get("rolls");
        // The rolls value must be a plain number equal to 1: a range object fails, and so does any
        // "bonus_rolls" key.
        return rolls.isJsonPrimitive() && rolls.getAsDouble() == 1.0D && !pool.has("bonus_rolls");
    }

    private static boolean hasConditions(JsonObject object) {
        // An empty "conditions" array counts as having no conditions.
        return object.has("conditions") && object.getAsJsonArray("conditions").size() != 0;
    }

    private static boolean hasConditionalFunctions(JsonObject entry) {
        for (JsonElement value : JsonUtils.func_151213_a(entry, "functions", new JsonArray())) {
            if (hasConditions(value.getAsJsonObject())) {
                return true;
            }
        }
        return false;
    }

    private static int weight(JsonObject entry) {
        // The weight defaults to 1, and negative values are clamped to 0 so they add nothing to
        // the pool total.
        return Math.max(0, JsonUtils.func_151208_a(entry, "weight", 1));
    }

    static final class Drop {
        final ItemStack stack;
        final String chance;

        private Drop(ItemStack stack, String chance) {
            this.stack = stack;
            this.chance = chance;
        }
    }
}
