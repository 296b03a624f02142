/*
 * Builds wandering trader offer lists from a JSON resource bundled with the mod. `load` parses the
 * resource once into groups, each holding an amount and the trade definitions whose items resolve.
 * `create` orders each group's definitions by weight and takes up to that amount of successfully
 * built recipes per group. `getDisplayOffers` returns independent copies of every kept definition.
 * If loading fails, the group list is left empty, so both methods return empty lists.
 */
package xy177.farmersfuturedelight.common.registry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.item.ItemStack;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class FFDWanderingTraderTrades {
    private static final Logger LOGGER = LogManager.getLogger("FFD Wandering Trader");
    private static final List<Group> GROUPS = new ArrayList<>();
    /**
     * Set before parsing, so a failed load is not retried and the empty group list stays.
     */
    private static boolean loaded;

    private FFDWanderingTraderTrades() {
    }

    public static synchronized MerchantRecipeList create(Random rng) {
        load();
        MerchantRecipeList recipes = new MerchantRecipeList();
        for (Group group : GROUPS) {
            // Ordering works on a copy, so the stored definitions are the same for each call.
            List<JsonObject> candidates = new ArrayList<>(group.trades);
            candidates = FFDTradeConfiguration.weightedOrder(candidates, rng);
            int added = 0;
            for (JsonObject definition : candidates) {
                MerchantRecipe recipe = createTrade(definition, rng);
                // Null recipes are not counted toward `amount`. With amount 2 and candidates A
                // (null), B and C, the group adds B and C. A group runs short when too few
                // candidates build.
                if (recipe != null) {
                    recipes.add(recipe);
                    added++;
                    if (added >= group.amount) {
                        break;
                    }
                }
            }
        }
        return recipes;
    }

    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String path = "/assets/farmers_future_delight/trades/wandering_trader_defaults.json";
        try (InputStream stream = FFDWanderingTraderTrades.class.getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalStateException("Missing " + path);
            }
            JsonObject root = new JsonParser()
                    .parse(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement groupElement : root.getAsJsonArray("groups")) {
                JsonObject groupObject = groupElement.getAsJsonObject();
                Group group = new Group(groupObject.get("amount").getAsInt());
                for (JsonElement tradeElement : groupObject.getAsJsonArray("trades")) {
                    JsonObject trade = tradeElement.getAsJsonObject();
                    JsonObject definition = trade.getAsJsonObject("definition");
                    // A weight given on the outer trade entry is copied into the definition unless
                    // the definition has its own, so the weight stays with the stored definition.
                    if (trade.has("weight") && !definition.has("weight")) {
                        definition.add("weight", trade.get("weight"));
                    }
                    ItemStack input = stack(definition.getAsJsonObject("wants"));
                    ItemStack output = stack(definition.getAsJsonObject("gives"));
                    // Entries with an empty wanted or given stack are left out at load time and
                    // logged at debug level with the trade id.
                    if (input.func_190926_b() || output.func_190926_b()) {
                        LOGGER.debug("Unavailable trader offer {}: item outside the active content registry", trade.get("id"));
                        continue;
                    }
                    group.trades.add(definition);
                }
                GROUPS.add(group);
            }
        } catch (Exception exception) {
            GROUPS.clear();
            LOGGER.error("Cannot load wandering trader defaults", exception);
        }
    }

    private static ItemStack stack(JsonObject object) {
        return FFDTradeItemModifiers.stack(object);
    }

    private static MerchantRecipe createTrade(JsonObject definition, Random rng) {
        return FFDTradeItemModifiers.create(definition, rng, false);
    }

    /**
     * One group of candidate trades; `amount` is the most offers it contributes to one trader.
     */
    private static final class Group {
        private final int amount;
        private final List<JsonObject> trades = new ArrayList<>();

        private Group(int amount) {
            this.amount = amount;
        }
    }

    public static List<JsonObject> getDisplayOffers() {
        load();
        List<JsonObject> result = new ArrayList<>();
        for (Group group : GROUPS) {
            for (JsonObject offer : group.trades) {
                // Each definition is reparsed from its JSON text, so callers cannot change the
                // stored objects.
                result.add(new JsonParser().parse(offer.toString()).getAsJsonObject());
            }
        }
        return Collections.unmodifiableList(result);
    }

}
