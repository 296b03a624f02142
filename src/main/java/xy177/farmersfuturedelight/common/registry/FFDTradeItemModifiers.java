/*
 * Builds villager trade offers from JSON definitions. stack() turns an item definition into an
 * ItemStack with chosen count, metadata, NBT and potion. create() resolves the "wants",
 * "additional_wants" and "gives" stacks, applies each given-item modifier to the result in order,
 * and raises the first cost's count by any surcharge those modifiers set. One Random is passed
 * down through every helper, so a seeded Random gives repeatable offers. The enchantment and
 * potion lists are read once from a bundled trade_tags.json on the first create() call; stack()
 * alone never triggers that load.
 */
package xy177.farmersfuturedelight.common.registry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Items;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemEnchantedBook;
import net.minecraft.item.ItemMap;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionType;
import net.minecraft.potion.PotionUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.WeightedRandom;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.oredict.OreDictionary;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.common.item.FFDMapDecorations;
import xy177.farmersfuturedelight.common.item.ItemLeatherHorseArmor;
import xy177.farmersfuturedelight.common.item.ItemSuspiciousStew;
import xy177.farmersfuturedelight.common.worldgen.FFDExplorationMaps;

final class FFDTradeItemModifiers {
    private static final Logger LOGGER = LogManager.getLogger("FFD Trade Data");
    /**
     * Holds enchantment names, not item ids: enchantments() keeps only candidates whose registry
     * name is listed here, after renaming "minecraft:sweeping" to "minecraft:sweeping_edge".
     * Filled by load() and never cleared.
     */
    private static final Set<String> TRADED_EQUIPMENT = new HashSet<>();
    /**
     * Pool that enchant_randomly picks from uniformly; while it is empty, every such offer yields
     * null.
     */
    private static final List<Enchantment> TRADEABLE_ENCHANTMENTS = new ArrayList<>();
    /**
     * Enchantments whose surcharge is doubled, but only for offer definitions that contain
     * "double_trade_price_enchantments".
     */
    private static final Set<Enchantment> DOUBLE_PRICE_ENCHANTMENTS = new HashSet<>();
    /**
     * Pool for set_random_potion; during load, ids missing from the potion registry are left out.
     */
    private static final List<PotionType> TRADEABLE_POTIONS = new ArrayList<>();
    /**
     * Keys that have already been warned about, so each unsupported modifier type or filter is
     * logged once rather than every time an offer is rolled.
     */
    private static final Set<String> REPORTED = new HashSet<>();
    /**
     * Set before the file is read, so a failed load is never retried and the collections keep
     * whatever was added before the failure.
     */
    private static boolean loaded;

    private FFDTradeItemModifiers() {}

    /**
     * Uses a fixed seed of 0, so every random choice in the definition resolves the same way on
     * each call.
     */
    static ItemStack stack(JsonObject definition) {
        return stack(definition, new Random(0L));
    }

    /**
     * "count" or "minCount"/"maxCount" default to 1, and "meta" defaults to the base stack's own
     * metadata. Returns an empty stack when no base item resolves or the potion id is
     * unregistered.
     */
    static ItemStack stack(JsonObject definition, Random random) {
        ItemStack base = resolveBase(definition, random);
        if (base.func_190926_b()) return base;
        int count = chooseInt(definition, "count", random, 1);
        int meta = chooseInt(definition, "meta", random, base.func_77960_j());
        ItemStack stack = new ItemStack(base.func_77973_b(), count, meta);
        if (base.func_77942_o()) stack.func_77982_d(base.func_77978_p().func_74737_b());
        // A top-level "nbt" replaces the tag copied from the base instead of merging with it.
        if (definition.has("nbt")) stack.func_77982_d(chooseNbt(definition.get("nbt"), random));
        if (definition.has("components")) {
            JsonObject components = definition.getAsJsonObject("components");
            if (components.has("minecraft:potion_contents")) {
                // Only the "minecraft:potion_contents" component is read; other component keys are
                // ignored.
                String potion = components.getAsJsonObject("minecraft:potion_contents")
                        .get("potion").getAsString();
                ResourceLocation potionId = new ResourceLocation(potion);
                if (!PotionType.field_185176_a.func_148741_d(potionId)) {
                    return ItemStack.field_190927_a;
                }
                PotionUtils.func_185188_a(stack, PotionType.field_185176_a.func_82594_a(potionId));
            }
        }
        return stack;
    }

    /**
     * Only one source is used, in the priority "items", then "ore", then "id". The pick is uniform
     * among the candidates that resolved. For example, with items ["a","b"] where "b" fails to
     * resolve, "a" is always chosen. The chosen candidate is returned as a copy, so later count
     * and NBT changes don't touch the pooled stack.
     */
    private static ItemStack resolveBase(JsonObject definition, Random random) {
        List<ItemStack> choices = new ArrayList<>();
        if (definition.has("items")) {
            for (JsonElement element : definition.getAsJsonArray("items")) {
                // String entries go straight to the item lookup. Object entries need an "id" and
                // may add meta and nbt. Entries of any other kind are skipped.
                if (element.isJsonPrimitive()) {
                    choices.add(FFDModernItemLookup.resolve(element.getAsString()));
                } else if (element.isJsonObject()) {
                    JsonObject choice = element.getAsJsonObject();
                    if (choice.has("id")) choices.add(resolveCandidate(choice, random));
                }
            }
        } else if (definition.has("ore")) {
            JsonElement oreDefinition = definition.get("ore");
            // Stacks for every listed ore name go into one pool. A name with more registered
            // entries therefore gets a proportionally larger chance.
            if (oreDefinition.isJsonArray()) {
                for (JsonElement element : oreDefinition.getAsJsonArray()) {
                    addOreCandidates(choices, element.getAsString());
                }
            } else {
                addOreCandidates(choices, oreDefinition.getAsString());
            }
        } else if (definition.has("id")) {
            JsonElement idDefinition = definition.get("id");
            if (idDefinition.isJsonArray()) {
                for (JsonElement element : idDefinition.getAsJsonArray()) {
                    if (element.isJsonPrimitive()) choices.add(FFDModernItemLookup.resolve(element.getAsString()));
                }
            } else {
                choices.add(FFDModernItemLookup.resolve(idDefinition.getAsString()));
            }
        }
        // Failed lookups come back as empty stacks; removing them keeps the uniform pick among
        // real items only.
        choices.removeIf(ItemStack::func_190926_b);
        return choices.isEmpty() ? ItemStack.field_190927_a
                : choices.get(random.nextInt(choices.size())).func_77946_l();
    }

    /**
     * Always builds a count-1 stack; stack() applies the definition's count afterwards. "meta" may
     * be a number, an array or a range object.
     */
    private static ItemStack resolveCandidate(JsonObject choice, Random random) {
        ItemStack base = FFDModernItemLookup.resolve(choice.get("id").getAsString());
        if (base.func_190926_b()) return base;
        int meta = choice.has("meta")
                ? chooseIntValue(choice.get("meta"), random, base.func_77960_j())
                : base.func_77960_j();
        ItemStack stack = new ItemStack(base.func_77973_b(), 1, meta);
        if (choice.has("nbt")) stack.func_77982_d(chooseNbt(choice.get("nbt"), random));
        return stack;
    }

    private static void addOreCandidates(List<ItemStack> choices, String oreName) {
        // The false flag keeps the ore dictionary from creating an entry for an unknown name.
        // Matches are copied so the registered stacks are never altered.
        for (ItemStack stack : OreDictionary.getOres(oreName, false)) {
            if (!stack.func_190926_b()) choices.add(stack.func_77946_l());
        }
    }

    /**
     * Without a villager, any exploration_map modifier makes the offer null.
     */
    @Nullable
    static MerchantRecipe create(JsonObject definition, Random random, boolean modernVillager) {
        return create(definition, random, modernVillager, null);
    }

    /**
     * Returns null when a stack fails to resolve, a modifier cannot be applied, or the price or
     * use count falls outside its range; callers treat null as "no offer". Malformed JSON, such as
     * an empty choice set or a reversed range, throws instead.
     */
    @Nullable
    static MerchantRecipe create(JsonObject definition, Random random, boolean modernVillager,
                                 @Nullable EntityVillager villager) {
        // Loaded lazily here because enchant_randomly, set_random_potion and the enchantment
        // filter depend on the tag lists.
        load();
        JsonObject wants = definition.getAsJsonObject("wants");
        // The stacks draw from random in the order wants, additional_wants, gives, so reordering
        // these calls changes which offers a seed produces.
        ItemStack cost = stack(wants, random);
        ItemStack secondCost = definition.has("additional_wants")
                ? stack(definition.getAsJsonObject("additional_wants"), random) : ItemStack.field_190927_a;
        ItemStack result = stack(definition.getAsJsonObject("gives"), random);
        // An "additional_wants" that is present but fails to resolve rejects the whole offer; it
        // is not silently dropped.
        if (cost.func_190926_b() || result.func_190926_b()
                || definition.has("additional_wants") && secondCost.func_190926_b()) return null;
        // Surcharge added to the first cost's count. Each modifier that sets it overwrites any
        // earlier value rather than adding to it.
        int costAddition = 0;
        if (definition.has("given_item_modifier")) {
            JsonElement modifierDefinition = definition.get("given_item_modifier");
            JsonArray modifiers;
            // A single modifier object is wrapped in a one-element array, so both forms go through
            // the same loop and act on the same result stack in the order listed.
            if (modifierDefinition.isJsonArray()) {
                modifiers = modifierDefinition.getAsJsonArray();
            } else {
                modifiers = new JsonArray();
                modifiers.add(modifierDefinition);
            }
            for (JsonElement entry : modifiers) {
                JsonObject modifier = entry.getAsJsonObject();
                String type = modifier.get("type").getAsString();
                if ("minecraft:set_potion".equals(type)) {
                    ResourceLocation potionId = new ResourceLocation(modifier.get("id").getAsString());
                    if (!PotionType.field_185176_a.func_148741_d(potionId)) return null;
                    PotionUtils.func_185188_a(result, PotionType.field_185176_a.func_82594_a(potionId));
                } else if ("minecraft:enchant_with_levels".equals(type)) {
                    JsonObject levels = modifier.getAsJsonObject("levels");
                    int min = levels.get("min").getAsInt();
                    // The level is uniform over min..max inclusive; for example min 5 and max 19
                    // gives 5 + nextInt(15), so 5 to 19.
                    int level = min + random.nextInt(levels.get("max").getAsInt() - min + 1);
                    for (EnchantmentData enchantment : enchantments(random, result, level)) {
                        result.func_77966_a(enchantment.field_76302_b, enchantment.field_76303_c);
                    }
                    // The surcharge equals the rolled level; for example level 12 adds 12 to the
                    // first cost.
                    if (additionalPrice(modifier)) costAddition = level;
                } else if ("minecraft:enchant_randomly".equals(type)) {
                    if (TRADEABLE_ENCHANTMENTS.isEmpty()) return null;
                    Enchantment enchantment = TRADEABLE_ENCHANTMENTS
                            .get(random.nextInt(TRADEABLE_ENCHANTMENTS.size()));
                    // The level is uniform between the enchantment's minimum and maximum levels,
                    // inclusive.
                    int level = enchantment.func_77319_d()
                            + random.nextInt(enchantment.func_77325_b() - enchantment.func_77319_d() + 1);
                    // A plain or enchanted book is replaced by a fresh enchanted book that stores
                    // the enchantment. Any other item has the enchantment applied to it directly.
                    if (result.func_77973_b() == Items.field_151122_aG
                            || result.func_77973_b() == Items.field_151134_bR) {
                        result = new ItemStack(Items.field_151134_bR);
                        ItemEnchantedBook.func_92115_a(result, new EnchantmentData(enchantment, level));
                    } else {
                        result.func_77966_a(enchantment, level);
                    }
                    if (additionalPrice(modifier)) {
                        // For level 3 this is 2 + nextInt(35) + 9, a surcharge of 11 to 45.
                        costAddition = 2 + random.nextInt(5 + level * 10) + 3 * level;
                    }
                    // Doubles whatever costAddition holds at this point. Without the
                    // additional-cost flag, that is 0 or an earlier modifier's value.
                    if (definition.has("double_trade_price_enchantments")
                            && DOUBLE_PRICE_ENCHANTMENTS.contains(enchantment)) {
                        costAddition *= 2;
                    }
                } else if ("minecraft:set_random_potion".equals(type)) {
                    if (TRADEABLE_POTIONS.isEmpty()) return null;
                    PotionUtils.func_185188_a(result, TRADEABLE_POTIONS.get(random.nextInt(TRADEABLE_POTIONS.size())));
                } else if ("minecraft:set_stew_effect".equals(type)) {
                    // Exactly one effect is chosen uniformly from "effects". It is written as a
                    // one-entry "Effects" list that replaces any existing list.
                    if (!(result.func_77973_b() instanceof ItemSuspiciousStew)) return null;
                    JsonArray effects = modifier.getAsJsonArray("effects");
                    JsonObject chosen = effects.get(random.nextInt(effects.size())).getAsJsonObject();
                    Potion effect = Potion.func_180142_b(chosen.get("type").getAsString());
                    if (effect == null) return null;
                    int duration = chosen.get("duration").getAsInt();
                    NBTTagCompound effectEntry = new NBTTagCompound();
                    effectEntry.func_74778_a("EffectId", effect.getRegistryName().toString());
                    // Instant effects keep the given duration. Others are multiplied by 20,
                    // turning seconds into game ticks; for example 7 becomes 140.
                    effectEntry.func_74768_a("Duration", effect.func_76403_b() ? duration : duration * 20);
                    NBTTagList effectList = new NBTTagList();
                    effectList.func_74742_a(effectEntry);
                    result.func_77983_a("Effects", effectList);
                } else if ("minecraft:set_random_dyes".equals(type)) {
                    if (!(result.func_77973_b() instanceof ItemLeatherHorseArmor
                            || result.func_77973_b() instanceof ItemArmor
                            && ((ItemArmor) result.func_77973_b()).func_82812_d() == ItemArmor.ArmorMaterial.LEATHER)) {
                        return null;
                    }
                    // One dye is always used, plus two independent 75% chances. That gives 3 dyes
                    // with probability 0.5625, 2 with 0.375 and 1 with 0.0625.
                    int colors = 1 + (random.nextFloat() < 0.75F ? 1 : 0)
                            + (random.nextFloat() < 0.75F ? 1 : 0);
                    dyeArmor(result, random, colors);
                } else if ("minecraft:exploration_map".equals(type)) {
                    // The search needs a server world and starts from the villager's position.
                    // When no target is found, the offer is dropped.
                    if (villager == null || !(villager.field_70170_p instanceof WorldServer)) return null;
                    BlockPos location = FFDExplorationMaps.find(
                            (WorldServer) villager.field_70170_p, villager.func_180425_c(), modifier);
                    if (location == null) return null;
                    // The zoom defaults to 2 when the modifier gives none.
                    byte zoom = (byte) (modifier.has("zoom") ? modifier.get("zoom").getAsInt() : 2);
                    // The "gives" stack is discarded and replaced by a new map for the target's x
                    // and z. The map is then pre-filled and decorated with a target marker, which
                    // defaults to "minecraft:mansion".
                    result = ItemMap.func_190906_a(villager.field_70170_p, location.func_177958_n(),
                            location.func_177952_p(), zoom, true, true);
                    ItemMap.func_190905_a(villager.field_70170_p, result);
                    FFDMapDecorations.addTarget(result, villager.field_70170_p, location,
                            modifier.has("decoration") ? modifier.get("decoration").getAsString()
                                    : "minecraft:mansion");
                    // The name key is built from the path of the "gives" id; for example
                    // "minecraft:map" gives "ffd.map.map".
                    String mapName = definition.getAsJsonObject("gives").get("id").getAsString();
                    result.func_190924_f("ffd.map." + new ResourceLocation(mapName).func_110623_a());
                } else if ("minecraft:filtered".equals(type)) {
                    // Filters only test the result and never change it. Only the first predicate
                    // key present is checked, in the order map_id, enchantments or
                    // stored_enchantments, then dyed_color. The predicate values themselves are
                    // not inspected.
                    JsonObject predicates = modifier.getAsJsonObject("item_filter").getAsJsonObject("predicates");
                    if (predicates.has("minecraft:map_id")) {
                        if (!(result.func_77973_b() instanceof ItemMap)) return null;
                    } else if (predicates.has("minecraft:enchantments")
                            || predicates.has("minecraft:stored_enchantments")) {
                        // Passes if the item carries enchantments or has a non-empty
                        // stored-enchantment list, as an enchanted book does.
                        if (!result.func_77948_v() && ItemEnchantedBook.func_92110_g(result).func_74745_c() == 0) return null;
                    } else if (predicates.has("minecraft:dyed_color")) {
                        if (result.func_77973_b() instanceof ItemLeatherHorseArmor) {
                            // Horse armor is checked through its own color helper. Any other item
                            // must be armor that reports a color.
                            if (!ItemLeatherHorseArmor.hasColor(result)) return null;
                        } else if (!(result.func_77973_b() instanceof ItemArmor
                                && ((ItemArmor) result.func_77973_b()).func_82816_b_(result))) return null;
                    } else {
                        // The whole modifier JSON is the report key, so filters that differ in any
                        // way are each warned about once.
                        if (REPORTED.add(modifier.toString())) {
                            LOGGER.warn("Unsupported trade item filter {}; affected offer skipped", modifier);
                        }
                        return null;
                    }
                } else {
                    // Unknown modifier types are reported once per type name, and the offer is
                    // skipped.
                    if (REPORTED.add(type)) {
                        LOGGER.warn("Trade modifier {} still requires an adapter; affected offers are skipped", type);
                    }
                    return null;
                }
            }
        }
        int firstCount = cost.func_190916_E();
        // The count is clamped to the item's max stack size. For example, count 1 plus a surcharge
        // of 45 with a limit of 64 gives 46, while a total above 64 is cut to 64. A total below 1
        // rejects the offer.
        if (firstCount + costAddition < 1) return null;
        cost.func_190920_e(Math.min(cost.func_77976_d(), firstCount + costAddition));
        // "max_uses" defaults to 4; values outside 1 to 1,000,000 reject the offer.
        int maxUses = definition.has("max_uses")
                ? chooseIntValue(definition.get("max_uses"), random, 4) : 4;
        if (maxUses < 1 || maxUses > 1000000) return null;
        // Uses start at 0, with the second cost possibly empty.
        MerchantRecipe recipe = new MerchantRecipe(cost, secondCost, result, 0, maxUses);
        // Offers for non-modern villagers get no experience or price metadata.
        if (!modernVillager) return recipe;
        // The recipe is serialized, the metadata tag is added, and the recipe is rebuilt from that
        // tag as the modern subclass.
        NBTTagCompound modifiedCost = recipe.func_77395_g();
        NBTTagCompound metadata = new NBTTagCompound();
        // "xp" defaults to 1, and the price multiplier comes from "reputation_discount",
        // defaulting to 0.
        metadata.func_74768_a("experience", definition.has("xp")
                ? chooseIntValue(definition.get("xp"), random, 1) : 1);
        metadata.func_74776_a("priceMultiplier", definition.has("reputation_discount")
                ? definition.get("reputation_discount").getAsFloat() : 0.0F);
        modifiedCost.func_74782_a("farmers_future_delight:offer", metadata);
        return new FFDModernMerchantRecipe(modifiedCost);
    }

    /**
     * True only when the key is present and true; an absent key means no surcharge.
     */
    private static boolean additionalPrice(JsonObject modifier) {
        return modifier.has("include_additional_cost_component")
                && modifier.get("include_additional_cost_component").getAsBoolean();
    }

    /**
     * An exact key wins; otherwise prefixed bounds are read, for example "count" becomes
     * "minCount"/"maxCount". With only maxCount 3 and fallback 1, the range is 1 to 3. With only
     * minCount 2, the result is exactly 2.
     */
    private static int chooseInt(JsonObject object, String key, Random random, int fallback) {
        if (object.has(key)) return chooseIntValue(object.get(key), random, fallback);
        String suffix = Character.toUpperCase(key.charAt(0)) + key.substring(1);
        String minName = "min" + suffix;
        String maxName = "max" + suffix;
        if (!object.has(minName) && !object.has(maxName)) return fallback;
        int min = object.has(minName) ? object.get(minName).getAsInt() : fallback;
        int max = object.has(maxName) ? object.get(maxName).getAsInt() : min;
        return chooseInt(min, max, random);
    }

    /**
     * Accepts a plain number, an array (uniform pick), a weighted object whose chosen "value" is
     * resolved recursively, or a min/max object whose missing bounds fall back as in chooseInt.
     */
    private static int chooseIntValue(JsonElement definition, Random random, int fallback) {
        if (definition.isJsonArray()) {
            JsonArray options = definition.getAsJsonArray();
            if (options.size() == 0) throw new IllegalArgumentException("Trade choice set is empty");
            return options.get(random.nextInt(options.size())).getAsInt();
        }
        if (definition.isJsonObject()) {
            JsonObject object = definition.getAsJsonObject();
            if (object.has("type") && "weighted".equals(object.get("type").getAsString())) {
                JsonArray values = object.getAsJsonArray("values");
                int total = 0;
                for (JsonElement value : values) {
                    JsonObject weighted = value.getAsJsonObject();
                    // A missing weight counts as 1 and a negative weight as 0, so such entries can
                    // never be chosen.
                    total += Math.max(0, weighted.has("weight") ? weighted.get("weight").getAsInt() : 1);
                }
                if (total <= 0) throw new IllegalArgumentException("Trade value has no positive weight");
                // With weights 3 and 1, the total is 4: a choice of 0, 1 or 2 drops below zero on
                // the first entry, and 3 reaches the second.
                int choice = random.nextInt(total);
                for (JsonElement value : values) {
                    JsonObject weighted = value.getAsJsonObject();
                    choice -= Math.max(0, weighted.has("weight") ? weighted.get("weight").getAsInt() : 1);
                    if (choice < 0) return chooseIntValue(weighted.get("value"), random, fallback);
                }
                throw new IllegalArgumentException("Trade value has no selectable entry");
            }
            int min = object.has("min") ? object.get("min").getAsInt() : fallback;
            int max = object.has("max") ? object.get("max").getAsInt() : min;
            return chooseInt(min, max, random);
        }
        return definition.getAsInt();
    }

    /**
     * Inclusive on both ends; with min equal to max, min is returned.
     */
    private static int chooseInt(int min, int max, Random random) {
        if (min > max) throw new IllegalArgumentException("Trade range minimum exceeds maximum");
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Accepts one NBT text string, or an array of them from which one is picked uniformly.
     */
    private static NBTTagCompound chooseNbt(JsonElement definition, Random random) {
        if (definition.isJsonArray()) {
            JsonArray options = definition.getAsJsonArray();
            if (options.size() == 0) throw new IllegalArgumentException("Trade NBT choice set is empty");
            return parseNbt(options.get(random.nextInt(options.size())).getAsString());
        }
        return parseNbt(definition.getAsString());
    }

    /**
     * Any parse failure is rethrown as IllegalArgumentException, keeping the original as its
     * cause.
     */
    private static NBTTagCompound parseNbt(String value) {
        try {
            return JsonToNBT.func_180713_a(value);
        } catch (Exception exception) {
            throw new IllegalArgumentException("Invalid trade stack NBT", exception);
        }
    }

    /**
     * A missing resource or any parse error is logged, and whatever was already added stays. With
     * an empty equipment list, enchant_with_levels adds no enchantments; with an empty enchantment
     * or potion pool, the random modifiers return null.
     */
    private static void load() {
        if (loaded) return;
        loaded = true;
        try (InputStream stream = FFDTradeItemModifiers.class.getResourceAsStream(
                "/assets/farmers_future_delight/trades/trade_tags.json")) {
            if (stream == null) throw new IllegalStateException("Missing trade tags");
            JsonObject root = new JsonParser().parse(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement entry : root.getAsJsonArray("tradedEquipment")) TRADED_EQUIPMENT.add(entry.getAsString());
            // Names that resolve in neither namespace are skipped without a warning.
            for (JsonElement entry : root.getAsJsonArray("enchantments")) {
                Enchantment enchantment = resolveEnchantment(entry.getAsString());
                if (enchantment != null) TRADEABLE_ENCHANTMENTS.add(enchantment);
            }
            for (JsonElement entry : root.getAsJsonArray("doublePrice")) {
                Enchantment enchantment = resolveEnchantment(entry.getAsString());
                if (enchantment != null) DOUBLE_PRICE_ENCHANTMENTS.add(enchantment);
            }
            for (JsonElement entry : root.getAsJsonArray("potions")) {
                ResourceLocation potion = new ResourceLocation(entry.getAsString());
                if (PotionType.field_185176_a.func_148741_d(potion)) {
                    TRADEABLE_POTIONS.add(PotionType.field_185176_a.func_82594_a(potion));
                }
            }
        } catch (Exception exception) {
            LOGGER.error("Cannot load vanilla trade tags", exception);
        }
    }

    @Nullable
    private static Enchantment resolveEnchantment(String name) {
        ResourceLocation id = new ResourceLocation(name);
        // Modern name of the enchantment registered here as "sweeping"
        if ("minecraft:sweeping_edge".equals(name)) id = new ResourceLocation("sweeping");
        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(id);
        return enchantment != null ? enchantment : ForgeRegistries.ENCHANTMENTS.getValue(
                new ResourceLocation("farmers_future_delight", id.func_110623_a()));
    }

    /**
     * Raises the level using the item's enchantability, adds up to ±15% variation, picks one
     * weighted candidate, then keeps adding compatible ones while nextInt(50) is at most the
     * level, halving the level each round. For example, enchantability 10 and level 5 become 6 to
     * 10 before variation.
     */
    private static List<EnchantmentData> enchantments(Random random, ItemStack stack, int level) {
        List<EnchantmentData> result = new ArrayList<>();
        int enchantability = stack.func_77973_b().getItemEnchantability(stack);
        // Items with no enchantability get an empty list, so the result stays unenchanted rather
        // than making the offer fail.
        if (enchantability <= 0) return result;
        level += 1 + random.nextInt(enchantability / 4 + 1) + random.nextInt(enchantability / 4 + 1);
        float variation = (random.nextFloat() + random.nextFloat() - 1.0F) * 0.15F;
        // The variation lies within about ±0.15. For example, level 20 with variation 0.1 rounds
        // to 22; the clamp keeps the level at least 1.
        level = MathHelper.func_76125_a(Math.round(level + level * variation), 1, Integer.MAX_VALUE);
        List<EnchantmentData> candidates = EnchantmentHelper.func_185291_a(level, stack, true);
        // Candidates are kept only when their registry name, with the sweeping rename applied,
        // appears in TRADED_EQUIPMENT.
        candidates.removeIf(enchantment -> {
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment.field_76302_b);
            String name = id == null ? "" : id.toString();
            if ("minecraft:sweeping".equals(name)) name = "minecraft:sweeping_edge";
            return !TRADED_EQUIPMENT.contains(name);
        });
        if (candidates.isEmpty()) return result;
        result.add(WeightedRandom.func_76271_a(random, candidates));
        // Each round removes candidates incompatible with the last pick before picking again. At
        // level 30, the first extra roll succeeds with chance 31/50, the next at level 15 with
        // 16/50, and so on.
        for (; random.nextInt(50) <= level; level /= 2) {
            EnchantmentHelper.func_185282_a(candidates, result.get(result.size() - 1));
            if (candidates.isEmpty()) break;
            result.add(WeightedRandom.func_76271_a(random, candidates));
        }
        return result;
    }

    /**
     * Averages the RGB components of `colors` random dyes, then rescales so the brightest channel
     * equals the average of each dye's brightest channel. For example, pure red and pure blue
     * average to (127,0,127); brightness 255 over maximum 127 rescales that to (255,0,255), giving
     * 0xFF00FF.
     */
    private static void dyeArmor(ItemStack stack, Random random, int colors) {
        int red = 0;
        int green = 0;
        int blue = 0;
        int brightness = 0;
        for (int index = 0; index < colors; ++index) {
            float[] components = EnumDyeColor.func_176764_b(random.nextInt(16)).func_193349_f();
            int dyeRed = (int) (components[0] * 255.0F);
            int dyeGreen = (int) (components[1] * 255.0F);
            int dyeBlue = (int) (components[2] * 255.0F);
            red += dyeRed;
            green += dyeGreen;
            blue += dyeBlue;
            brightness += Math.max(dyeRed, Math.max(dyeGreen, dyeBlue));
        }
        red /= colors;
        green /= colors;
        blue /= colors;
        float maximum = Math.max(red, Math.max(green, blue));
        float average = (float) brightness / colors;
        red = (int) (red * average / maximum);
        green = (int) (green * average / maximum);
        blue = (int) (blue * average / maximum);
        int color = red << 16 | green << 8 | blue;
        // Leather horse armor uses its own setter. Otherwise create() has already ensured the item
        // is leather ItemArmor, so the cast holds.
        if (stack.func_77973_b() instanceof ItemLeatherHorseArmor) {
            ItemLeatherHorseArmor.setColor(stack, color);
        } else {
            ((ItemArmor) stack.func_77973_b()).func_82813_b(stack, color);
        }
    }
}
