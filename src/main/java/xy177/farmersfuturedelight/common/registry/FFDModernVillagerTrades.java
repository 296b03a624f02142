/*
 * Builds villager trade offers from a bundled JSON defaults file, grouped by profession and level.
 * load() parses the file once into LEVELS, keyed by group id such as "farmer/level_2". populate()
 * turns the villager's career into a profession name through getModernProfession(). For each level
 * not yet generated, it picks weighted, predicate-filtered trade definitions from the matching
 * group and appends the resulting recipes to the villager's private recipe list. Progress is kept
 * in the FFDVillagerRestocking state under "level", "generatedLevel" and "profileKey", which
 * refreshUntradedProfile() compares to rebuild offers for villagers that never traded.
 */
package xy177.farmersfuturedelight.common.registry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.annotation.Nullable;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

import xy177.farmersfuturedelight.common.FFDConfig;

public final class FFDModernVillagerTrades
{
    private static final org.apache.logging.log4j.Logger LOGGER=
            org.apache.logging.log4j.LogManager.getLogger("FFD Villager Trades");
    /**
     * Trade groups keyed by their "id" from the defaults file, in file order. load() fills it once
     * and every villager shares it, so a change written into a stored definition stays for later
     * villagers.
     */
    private static final java.util.Map<String,JsonObject> LEVELS=new java.util.LinkedHashMap<>();
    /**
     * Entity-data key that matchesMerchant() reads for the villager's variant; the value is
     * compared after a "minecraft:" prefix is added.
     */
    public static final String VARIANT_TAG="farmers_future_delight:villager_variant";
    /**
     * Set before parsing starts, so a failed load is not retried and LEVELS keeps whatever was
     * stored before the failure.
     */
    private static boolean loaded;

    private FFDModernVillagerTrades()
    {
    }

    /**
     * Returns true when it has set up the villager's offers, including the empty list for a
     * villager without a profession, and false when it leaves the list untouched. Only ranks above
     * the stored generatedLevel are added, so a repeated call appends trades for newly reached
     * levels only.
     */
    public static boolean populate(EntityVillager villager)
    {
        if(!FFDConfig.modernVillagerSystem)
        {
            return false;
        }
        // Checked before canManage(), which rejects unassigned villagers, so such villagers get
        // their offer list replaced with an empty one here instead.
        if(xy177.farmersfuturedelight.common.registry.FFDProfessionWorkstations.isProfessionUnassigned(villager))
        {
            ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager,
                    new MerchantRecipeList(), "field_70963_i");
            return true;
        }
        if(!canManage(villager)||!FFDVillagerRestocking.isManaged(villager))
        {
            return false;
        }
        FFDVillagerTypes.ensureType(villager);
        // The groups must be loaded before the LEVELS lookups below; after the first call load()
        // returns at once.
        load();
        // Can also assign a random career as a side effect when the villager has none.
        String profession=getModernProfession(villager);
        if(profession==null)
        {
            return false;
        }
        net.minecraft.nbt.NBTTagCompound state=FFDVillagerRestocking.getState(villager);
        // Clamped to 1..5: a stored 0 becomes 1 and a stored 7 becomes 5.
        int level=Math.max(1,Math.min(5,state.func_74762_e("level")));
        int generated=state.func_74762_e("generatedLevel");
        MerchantRecipeList recipes=(MerchantRecipeList)ObfuscationReflectionHelper.getPrivateValue(
                EntityVillager.class, villager, "field_70963_i");
        // With no list yet, every rank from 1 is generated, because earlier progress cannot have
        // left any offers.
        if(recipes==null)
        {
            recipes=new MerchantRecipeList();
            generated=0;
            ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, recipes, "field_70963_i");
        }
        // Example: level 3 with generatedLevel 1 adds the groups for ranks 2 and 3 only. If
        // generatedLevel is already at or above level, nothing is added.
        for(int rank=generated+1;rank<=level;rank++)
        {
            JsonObject group=LEVELS.get(profession+"/level_"+rank);
            // A missing group adds no trades for its rank, but the rank still counts as generated
            // below.
            if(group==null)
            {
                continue;
            }
            java.util.List<JsonObject> candidates=new java.util.ArrayList<>();
            for(JsonElement element:group.getAsJsonArray("trades"))
            {
                JsonObject trade=element.getAsJsonObject();
                JsonObject definition=trade.getAsJsonObject("definition");
                // A weight on the wrapper entry is copied into the definition, which is the object
                // passed to weightedOrder and create(). This writes into the cached LEVELS data.
                if(trade.has("weight")&&!definition.has("weight"))
                {
                    definition.add("weight",trade.get("weight"));
                }
                if(matchesMerchant(villager,definition))
                {
                    candidates.add(definition);
                }
            }
            // Candidates are reordered by weight using the villager's random source, and the first
            // ones that produce a recipe are kept.
            candidates=FFDTradeConfiguration.weightedOrder(candidates,villager.func_70681_au());
            MerchantRecipeList additions=new MerchantRecipeList();
            int amount=group.get("amount").getAsInt();
            for(JsonObject definition:candidates)
            {
                MerchantRecipe recipe=FFDTradeItemModifiers.create(definition, villager.func_70681_au(), true,
                        villager);
                // A definition that yields no recipe is skipped without counting toward the
                // amount, so a later candidate can take its place.
                if(recipe==null)
                {
                    continue;
                }
                additions.add(recipe);
                // Stops once amount recipes exist; if fewer candidates succeed, the rank gets
                // fewer trades.
                if(additions.size()>=amount)
                {
                    break;
                }
            }
            // Receives only this rank's additions, before they are merged into the main list.
            FFDTradeConfiguration.applyNewLevel(villager,additions,rank);
            recipes.addAll(additions);
        }
        // level and generatedLevel are written equal, so the next call starts after this rank.
        // profileKey records the current profile so refreshUntradedProfile() can detect a change.
        state.func_74768_a("level",level);
        state.func_74768_a("generatedLevel",level);
        state.func_74778_a("profileKey",FFDTradeConfiguration.getVillagerProfileKey(villager));
        // The clamped level is also written into the villager's private field_175562_bw.
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, level, "field_175562_bw");
        villager.getEntityData().func_74757_a(FFDTradeConfiguration.getAppliedTag(), true);
        // The whole list, old offers plus additions, is handed to wrapOffers() last, after all
        // state has been saved.
        FFDVillagerRestocking.wrapOffers(villager,recipes);
        return true;
    }

    /**
     * Discards and rebuilds offers for a villager whose profile key changed, but only while it has
     * never traded. That means no "hasTraded" flag, zero experience, and every offer an
     * FFDModernMerchantRecipe whose func_180321_e() is 0.
     */
    public static void refreshUntradedProfile(EntityVillager villager)
    {
        if(!FFDConfig.modernVillagerSystem)
        {
            return;
        }
        if(!canManage(villager)||!FFDVillagerRestocking.isManaged(villager)||!FFDTradeConfiguration.shouldUpdateExistingUntradedVillagers())
        {
            return;
        }
        net.minecraft.nbt.NBTTagCompound state=FFDVillagerRestocking.getState(villager);
        if(state.func_74767_n("hasTraded")||state.func_74762_e("experience")!=0)
        {
            return;
        }
        String key=FFDTradeConfiguration.getVillagerProfileKey(villager);
        if(key.equals(state.func_74779_i("profileKey")))
        {
            return;
        }
        MerchantRecipeList recipes=(MerchantRecipeList)ObfuscationReflectionHelper.getPrivateValue(
                EntityVillager.class, villager, "field_70963_i");
        if(recipes==null)
        {
            return;
        }
        for(MerchantRecipe recipe:recipes)
        {
            // A single offer with a nonzero func_180321_e() or of another recipe class leaves the
            // existing list as it is.
            if(recipe.func_180321_e()!=0||!(recipe instanceof FFDModernMerchantRecipe))
            {
                return;
            }
        }
        // Nulling the list and resetting generatedLevel makes populate() rebuild every rank from
        // 1. If populate() returns early, the list stays null.
        ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class, villager, null, "field_70963_i");
        state.func_74768_a("generatedLevel",0);
        populate(villager);
    }

    /**
     * Accepts only the exact EntityVillager class (subclasses are rejected), only while the
     * world's field_72995_K flag is clear, and only with an assigned profession. The profession
     * must be FFDVillagerTypes.MASON or a "minecraft" profession other than nitwit.
     */
    public static boolean canManage(EntityVillager villager)
    {
        if(!FFDConfig.modernVillagerSystem||villager.getClass() != EntityVillager.class||villager.field_70170_p.field_72995_K
                ||xy177.farmersfuturedelight.common.registry.FFDProfessionWorkstations.isProfessionUnassigned(villager))
        {
            return false;
        }
        VillagerRegistry.VillagerProfession profession=villager.getProfessionForge();
        if(profession==null||profession.getRegistryName()==null)
        {
            return false;
        }
        net.minecraft.util.ResourceLocation id=profession.getRegistryName();
        if(FFDVillagerTypes.MASON.equals(id))
        {
            return true;
        }
        if(!"minecraft".equals(id.func_110624_b())||"nitwit".equals(id.func_110623_a()))
        {
            return false;
        }
        String career=xy177.farmersfuturedelight.common.registry.FFDProfessionWorkstations.getCareerName(villager);
        // A villager with no career yet is accepted, because getModernProfession() assigns one
        // later.
        if(career==null)
        {
            return true;
        }
        // These twelve career names are the same ones getModernProfession() maps; any other career
        // is refused.
        switch(career)
        {
            case "farmer":
            case "fisherman":
            case "shepherd":
            case "fletcher":
            case "librarian":
            case "cartographer":
            case "cleric":
            case "armor":
            case "weapon":
            case "tool":
            case "butcher":
            case "leather":
                return true;
            default:
                return false;
        }
    }

    /**
     * A definition without merchant_predicate matches every villager. With one, it matches only
     * when the villager's variant tag is set and listed in the predicate, either as a single
     * string or inside an array. Example: tag "taiga" matches "minecraft:taiga" or
     * ["minecraft:plains","minecraft:taiga"].
     */
    private static boolean matchesMerchant(EntityVillager villager, JsonObject definition)
    {
        if(!definition.has("merchant_predicate"))
        {
            return true;
        }
        String variant=villager.getEntityData().func_74779_i(VARIANT_TAG);
        if(variant.isEmpty())
        {
            return false;
        }
        JsonObject condition=definition.getAsJsonObject("merchant_predicate");
        // Only the entity_properties condition type is understood; any other type fails the match.
        if(!"minecraft:entity_properties".equals(condition.get("type").getAsString()))
        {
            return false;
        }
        JsonObject predicates=condition.getAsJsonObject("predicate").getAsJsonObject("minecraft:predicates");
        if(predicates==null||!predicates.has("minecraft:villager/variant"))
        {
            return false;
        }
        JsonElement variants=predicates.get("minecraft:villager/variant");
        if(variants.isJsonPrimitive())
        {
            return variants.getAsString().equals("minecraft:"+variant);
        }
        for(JsonElement candidate:variants.getAsJsonArray())
        {
            if(candidate.getAsString().equals("minecraft:"+variant))
            {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public static String getModernProfession(EntityVillager villager)
    {
        if(!FFDConfig.modernVillagerSystem)
        {
            return null;
        }
        VillagerRegistry.VillagerProfession profession=villager.getProfessionForge();
        if(profession==null||profession.getRegistryName()==null)
        {
            return null;
        }
        net.minecraft.util.ResourceLocation id=profession.getRegistryName();
        String career=xy177.farmersfuturedelight.common.registry.FFDProfessionWorkstations.getCareerName(villager);
        if(career==null)
        {
            // With no career yet, one is drawn from the profession using the villager's random
            // source and stored as careerIndex+1 in the private field_175563_bv.
            int careerIndex=profession.getRandomCareer(villager.func_70681_au());
            ObfuscationReflectionHelper.setPrivateValue(EntityVillager.class,villager,careerIndex+1,"field_175563_bv");
            career=profession.getCareer(careerIndex).getName();
        }
        // The mason check runs after the career step, so a mason villager without a career still
        // gets one assigned.
        if("farmers_future_delight:mason".equals(id.toString()))
        {
            return "mason";
        }
        if(!"minecraft".equals(id.func_110624_b()))
        {
            return null;
        }
        switch(career)
        {
            case "farmer":
                return "farmer";
            case "fisherman":
                return "fisherman";
            case "shepherd":
                return "shepherd";
            case "fletcher":
                return "fletcher";
            case "librarian":
                return "librarian";
            case "cartographer":
                return "cartographer";
            case "cleric":
                return "cleric";
            case "armor":
                return "armorer";
            case "weapon":
                return "weaponsmith";
            case "tool":
                return "toolsmith";
            case "butcher":
                return "butcher";
            case "leather":
                return "leatherworker";
            default:
                return null;
        }
    }

    /**
     * Reads the bundled villager_defaults.json and stores each element of its "groups" array under
     * its "id". A later group with a repeated id replaces the earlier one's value. Any failure,
     * including a missing resource, is logged rather than thrown.
     */
    private static void load()
    {
        if(loaded)
        {
            return;
        }
        loaded=true;
        try(java.io.InputStream stream=FFDModernVillagerTrades.class.getResourceAsStream(
                "/assets/farmers_future_delight/trades/villager_defaults.json"))
        {
            if(stream==null)
            {
                throw new IllegalStateException("Missing villager trade defaults");
            }
            JsonObject root=new JsonParser().parse(new java.io.InputStreamReader(
                    stream,java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            for(JsonElement element:root.getAsJsonArray("groups"))
            {
                JsonObject group=element.getAsJsonObject();
                LEVELS.put(group.get("id").getAsString(),group);
            }
        }
        catch(Exception exception)
        {
            LOGGER.error("Cannot load modern villager trade defaults", exception);
        }
    }

    /**
     * Returns a fresh copy of every group, made by reparsing its JSON text, inside an unmodifiable
     * map in file order. Callers therefore cannot change LEVELS or the shared definitions.
     */
    public static java.util.Map<String,JsonObject> getDisplayGroups()
    {
        load();
        java.util.Map<String,JsonObject> result=new java.util.LinkedHashMap<>();
        for(java.util.Map.Entry<String,JsonObject> entry:LEVELS.entrySet())
        {
            result.put(entry.getKey(), new JsonParser().parse(entry.getValue().toString()).getAsJsonObject());
        }
        return java.util.Collections.unmodifiableMap(result);
    }
}
