package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonObject;

import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.village.MerchantRecipeList;

/**
 * The trade profile applied on top of the bundled trade defaults. The bundled profile is the
 * defaults themselves: it changes no offer, and its key names only what the offers were built
 * from, so untraded villagers are rebuilt when their profession or career changes.
 */
public final class FFDTradeConfiguration {
    private static final String APPLIED_TAG = "farmers_future_delight:trade_profile_applied";
    private static final String PROFILE = "defaults";

    private FFDTradeConfiguration() {}

    /**
     * A weighted random order: each pick draws among the remaining definitions in proportion to
     * their "weight" (1 when missing), so heavier trades tend to come first.
     */
    public static List<JsonObject> weightedOrder(List<JsonObject> definitions, Random random) {
        // Works on a copy, so the caller's list is left unchanged.
        List<JsonObject> remaining = new ArrayList<>(definitions);
        List<JsonObject> ordered = new ArrayList<>(remaining.size());
        while (!remaining.isEmpty()) {
            double total = 0.0D;
            for (JsonObject definition : remaining) total += weight(definition);
            int index = 0;
            // When every weight is 0, the first remaining definition is taken, so the input order
            // is kept.
            if (total > 0.0D) {
                double roll = random.nextDouble() * total;
                while (index < remaining.size() - 1 && (roll -= weight(remaining.get(index))) >= 0.0D) index++;
            }
            ordered.add(remaining.remove(index));
        }
        return ordered;
    }

    private static double weight(JsonObject definition) {
        // Negative weights count as 0; a weight that is not a number throws.
        return definition.has("weight") ? Math.max(0.0D, definition.get("weight").getAsDouble()) : 1.0D;
    }

    public static void applyNewLevel(EntityVillager villager, MerchantRecipeList additions, int level) {
    }

    public static void applyDisplayProfile(ResourceLocation profession, String career, MerchantRecipeList recipes, int level) {
    }

    public static void applyWanderingTrader(MerchantRecipeList offers, int level, Random random, Entity trader) {
    }

    public static void applyWanderingTrader(MerchantRecipeList offers, int level) {
    }

    public static String getVillagerProfileKey(EntityVillager villager) {
        // A farmer villager whose career is fisherman gives defaults:minecraft:farmer/fisherman;
        // with no career the key ends in /null.
        return PROFILE + ":" + (villager.getProfessionForge() == null ? "" : villager.getProfessionForge().getRegistryName())
                + "/" + FFDProfessionWorkstations.getCareerName(villager);
    }

    public static String getWanderingTraderProfileKey() {
        return PROFILE;
    }

    public static String getAppliedTag() {
        return APPLIED_TAG;
    }

    public static boolean shouldUpdateExistingUntradedVillagers() {
        return true;
    }
}
