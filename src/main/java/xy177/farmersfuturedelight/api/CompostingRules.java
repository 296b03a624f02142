/*
 * Holds composting rules keyed by id, each pairing an ingredient with a chance in [0, 1] and a
 * villager flag. Writers are synchronized, and after each change they publish a new unmodifiable
 * copy of the rules into a volatile snapshot. getRules and find read only that snapshot without
 * locking, so a reader sees the old list or the new list whole. get reads the live map under the
 * lock instead.
 */
package xy177.farmersfuturedelight.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;

public final class CompostingRules {
    private static final Map<ResourceLocation, Rule> RULES = new LinkedHashMap<>();
    /**
     * Replaced rather than modified, so a list a reader already holds never changes underneath it.
     */
    private static volatile List<Rule> snapshot = Collections.emptyList();

    private CompostingRules() {}

    public static synchronized void register(ResourceLocation id,
                                             Ingredient ingredient,
                                             double chance,
                                             boolean villagerCanCompost) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(ingredient, "ingredient");
        // NaN and infinities fail isFinite; 0 and 1 themselves are allowed.
        if (!Double.isFinite(chance) || chance < 0 || chance > 1)
            throw new IllegalArgumentException("Composting chance must be between 0 and 1");
        // Removing first moves a re-registered id to the end of the insertion order, which makes
        // it win in find; put alone would keep its old position.
        RULES.remove(id);
        RULES.put(id, new Rule(id, ingredient, chance, villagerCanCompost));
        snapshot = Collections.unmodifiableList(new ArrayList<>(RULES.values()));
    }

    public static synchronized boolean remove(ResourceLocation id) {
        boolean removed = RULES.remove(id) != null;
        // The snapshot is rebuilt only when an entry was actually removed.
        if (removed) snapshot = Collections.unmodifiableList(new ArrayList<>(RULES.values()));
        return removed;
    }

    public static synchronized void clear() {
        RULES.clear();
        snapshot = Collections.emptyList();
    }

    public static List<Rule> getRules() {
        return snapshot;
    }

    @Nullable
    public static synchronized Rule get(ResourceLocation id) {
        return RULES.get(id);
    }

    @Nullable
    public static Rule find(ItemStack input) {
        if (input.func_190926_b()) return null;
        // The scan uses this one snapshot, so a concurrent register cannot change it mid-loop. For
        // example, if rules A then B both match an item, B is returned.
        List<Rule> rules = getRules();
        // Most recently registered rules take precedence.
        for (int i = rules.size() - 1; i >= 0; i--) if (rules.get(i).ingredient.apply(input)) return rules.get(i);
        return null;
    }

    /**
     * Immutable rule as stored; register has already checked that the chance is finite and within
     * [0, 1].
     */
    public static final class Rule {
        private final ResourceLocation id;
        private final Ingredient ingredient;
        private final double chance;
        private final boolean villagerCanCompost;

        private Rule(ResourceLocation id, Ingredient ingredient, double chance, boolean villagerCanCompost) {
            this.id = id;
            this.ingredient = ingredient;
            this.chance = chance;
            this.villagerCanCompost = villagerCanCompost;
        }

        public ResourceLocation getId() { return id; }
        public Ingredient getIngredient() { return ingredient; }
        public double getChance() { return chance; }
        public boolean canVillagerCompost() { return villagerCanCompost; }
    }
}
