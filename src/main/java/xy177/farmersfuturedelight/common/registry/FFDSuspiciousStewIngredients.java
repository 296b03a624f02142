/*
 * Turns the FFDConfig.suspiciousStewIngredients strings into rules on the first call to getRules
 * and caches them as an unmodifiable list. The cache is never cleared, so later changes to the
 * config array are not seen. find picks one rule for a stack, getEffect turns it into a
 * PotionEffect, and each Rule supplies a recipe name and an Ingredient that matches stacks through
 * find.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.oredict.OreDictionary;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.common.FFDConfig;

/**
 * Runtime rules controlling which flowers can be added to suspicious stew.
 *
 * <p>Each configuration entry uses
 * {@code item-registry-name;metadata-or-*;potion-registry-name;duration-ticks}.
 * Examples: {@code minecraft:brown_mushroom;0;minecraft:regeneration;60} or
 * {@code minecraft:red_flower;*;minecraft:glowing;15}.</p>
 */
public final class FFDSuspiciousStewIngredients {
    private static final Logger LOGGER = LogManager.getLogger("FFD Suspicious Stew");
    /**
     * Null until the first getRules call, then it holds the parsed list and is not reassigned.
     */
    private static List<Rule> rules;

    private FFDSuspiciousStewIngredients() {
    }

    /**
     * Synchronisation keeps concurrent first calls from parsing twice or seeing a half-built list.
     */
    public static synchronized List<Rule> getRules() {
        if (rules != null) {
            return rules;
        }
        List<Rule> parsed = new ArrayList<>();
        String[] entries = FFDConfig.suspiciousStewIngredients;
        // A null config array leaves an empty rule list.
        if (entries != null) {
            for (String entry : entries) {
                try {
                    // The -1 limit keeps trailing empty fields, so "a;0;b;" gives four fields and
                    // fails later, when an empty duration is parsed, rather than on the field
                    // count.
                    String[] fields = entry.split(";", -1);
                    if (fields.length != 4) {
                        throw new IllegalArgumentException("Expected four fields");
                    }

                    ResourceLocation id = new ResourceLocation(fields[0].trim());
                    Item item = ForgeRegistries.ITEMS.getValue(id);
                    // Identifiers in this mod's namespace resolve to the effective flower items.
                    if ("farmers_future_delight".equals(id.func_110624_b())) {
                        // Any other path in this namespace keeps the plain registry lookup.
                        if ("cornflower".equals(id.func_110623_a())) {
                            item = FFDItems.effectiveItem(FFDItems.CORNFLOWER);
                        } else if ("lily_of_the_valley".equals(id.func_110623_a())) {
                            item = FFDItems.effectiveItem(FFDItems.LILY_OF_THE_VALLEY);
                        } else if ("wither_rose".equals(id.func_110623_a())) {
                            item = FFDItems.effectiveItem(FFDItems.WITHER_ROSE);
                        } else if ("golden_dandelion".equals(id.func_110623_a())) {
                            item = FFDItems.effectiveItem(FFDItems.GOLDEN_DANDELION);
                        }
                    }
                    // "*" maps to OreDictionary.WILDCARD_VALUE; any other text must parse as an
                    // int, or the exception drops the entry.
                    int metadata = "*".equals(fields[1].trim()) ? OreDictionary.WILDCARD_VALUE
                            : Integer.parseInt(fields[1].trim());
                    Potion potion = ForgeRegistries.POTIONS
                            .getValue(new ResourceLocation(fields[2].trim()));
                    int durationTicks = Integer.parseInt(fields[3].trim());

                    // Metadata must lie from 0 to WILDCARD_VALUE and the duration must be at least
                    // one tick; an unresolved item, Items.field_190931_a, or an unknown potion
                    // also rejects the entry.
                    if (item == null || item == Items.field_190931_a || potion == null
                            || metadata < 0 || metadata > OreDictionary.WILDCARD_VALUE
                            || durationTicks <= 0) {
                        throw new IllegalArgumentException("Unknown item/effect or invalid metadata/duration");
                    }
                    // An entry is a duplicate only when both the item and the metadata are the
                    // same, so a wildcard rule and an exact rule for one item can coexist.
                    for (Rule rule : parsed) {
                        if (rule.item == item && rule.metadata == metadata) {
                            throw new IllegalArgumentException("Duplicate ingredient and metadata");
                        }
                    }
                    parsed.add(new Rule(item, metadata, potion, durationTicks));
                } catch (RuntimeException exception) {
                    LOGGER.warn("Ignoring suspicious stew ingredient rule {}: {}",
                            entry, exception.getMessage());
                }
            }
        }
        rules = Collections.unmodifiableList(parsed);
        return rules;
    }

    /**
     * Returns the most specific configured rule: an exact metadata match wins,
     * otherwise a wildcard rule matches every subtype.
     */
    public static Rule find(ItemStack stack) {
        // An empty stack returns before the rules are read, so it never triggers parsing.
        if (stack.func_190926_b()) {
            return null;
        }
        Rule wildcard = null;
        // Example: with rules item;* and item;2, a stack of metadata 2 gets the exact rule, while
        // metadata 5 gets the wildcard; a stack whose own metadata equals WILDCARD_VALUE matches
        // the wildcard rule as if exact.
        for (Rule rule : getRules()) {
            if (rule.item != stack.func_77973_b()) {
                continue;
            }
            if (rule.metadata == stack.func_77960_j()) {
                return rule;
            }
            if (rule.metadata == OreDictionary.WILDCARD_VALUE) {
                wildcard = rule;
            }
        }
        return wildcard;
    }

    public static PotionEffect getEffect(ItemStack stack) {
        Rule rule = find(stack);
        // Returns null when no rule applies; each call builds a new effect.
        return rule == null ? null : rule.createEffect();
    }

    /**
     * Pairs an item and a metadata value, which may be the wildcard, with a potion and a duration
     * in ticks; only getRules creates these.
     */
    public static final class Rule {
        private final Item item;
        private final int metadata;
        private final Potion potion;
        private final int duration;

        private Rule(Item item, int metadata, Potion potion, int duration) {
            this.item = item;
            this.metadata = metadata;
            this.potion = potion;
            this.duration = duration;
        }

        public PotionEffect createEffect() {
            // Duration is in ticks, and the two-argument constructor leaves the amplifier at its
            // default.
            return new PotionEffect(potion, duration);
        }

        /** Returns the recipe name: plain flower names for known flowers, a "custom/..." path otherwise. */
        public String getRecipeName() {
            // Example: metadata 3 of the Blocks.field_150328_O item indexes the array to
            // "azure_bluet"; a wildcard rule for it is outside 0–8 and falls through to the custom
            // path.
            if (item == Item.func_150898_a(Blocks.field_150327_N) && metadata == 0) {
                return "dandelion";
            }
            if (item == Item.func_150898_a(Blocks.field_150328_O) && metadata >= 0
                    && metadata <= 8) {
                return new String[]{"poppy", "blue_orchid", "allium", "azure_bluet",
                        "red_tulip", "orange_tulip", "white_tulip", "pink_tulip",
                        "oxeye_daisy"}[metadata];
            }
            if (item == FFDItems.effectiveItem(FFDItems.CORNFLOWER) && metadata == 0) {
                return "cornflower";
            }
            if (item == FFDItems.effectiveItem(FFDItems.LILY_OF_THE_VALLEY)
                    && metadata == 0) {
                return "lily_of_the_valley";
            }
            if (item == FFDItems.effectiveItem(FFDItems.WITHER_ROSE) && metadata == 0) {
                return "wither_rose";
            }

            // Example: an item registered as a:b with metadata 3 gives "custom/a/b/3", and a
            // wildcard rule ends in "/32767".
            ResourceLocation id = item.getRegistryName();
            return "custom/" + id.func_110624_b() + "/" + id.func_110623_a()
                    + "/" + metadata;
        }

        public Ingredient ingredient() {
            // The stack shown is this rule's item and metadata, but apply tests whether find picks
            // this very rule, so a wildcard rule's ingredient rejects a subtype that has its own
            // exact rule.
            return new Ingredient(new ItemStack(item, 1, metadata)) {
                @Override
                public boolean apply(ItemStack stack) {
                    return stack != null && find(stack) == Rule.this;
                }

                // Returning false marks the ingredient as not simple, which tells callers to test
                // each stack through apply.
                @Override
                public boolean isSimple() {
                    return false;
                }
            };
        }
    }
}
