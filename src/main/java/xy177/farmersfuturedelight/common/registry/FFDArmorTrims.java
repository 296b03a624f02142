/*
 * Defines the armor trim smithing templates, the armor and material inputs they accept, their
 * smithing and copying recipes, and the loot pools that hand them out. The static block fills
 * TEMPLATES and LOOT when the class loads. registerInputs then feeds armor pieces and trim
 * materials to ArmorTrims, and registerRecipes calls it first before adding one smithing recipe
 * per template, whose output lambda asks ArmorTrims to apply the pattern. The shared ARMOR and
 * MATERIAL ingredients read ArmorTrims' registries on every call, so they reflect whatever has
 * been registered by then. addLoot runs on loot table load events and looks up LOOT by table path.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootEntry;
import net.minecraft.world.storage.loot.LootEntryEmpty;
import net.minecraft.world.storage.loot.LootEntryItem;
import net.minecraft.world.storage.loot.LootPool;
import net.minecraft.world.storage.loot.RandomValueRange;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.functions.LootFunction;
import net.minecraft.world.storage.loot.functions.SetCount;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.oredict.OreIngredient;
import net.minecraftforge.oredict.ShapedOreRecipe;

import xy177.farmersfuturedelight.api.ArmorTrims;
import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.item.ItemArmorTrimTemplate;

public final class FFDArmorTrims {
    private static final String MOD = "farmers_future_delight";
    /**
     * Shared empty condition array, so every loot entry, function and pool built here is
     * unconditional.
     */
    private static final LootCondition[] CONDITIONS = new LootCondition[0];
    /**
     * Keyed by pattern id and insertion-ordered, so items() and the recipe loops follow the order
     * of the static block; a repeated pattern would replace the earlier entry.
     */
    private static final Map<ResourceLocation, Template> TEMPLATES = new LinkedHashMap<>();
    /**
     * Keyed by loot table path without namespace, e.g. "chests/shipwreck_map".
     */
    private static final Map<String, LootPoolSpec> LOOT = new LinkedHashMap<>();
    private static boolean inputsRegistered;

    /**
     * Matches any stack that ArmorTrims recognises as registered armor, and its listed stacks are
     * rebuilt from that registry on each call, one per armor item. isTrimRecipe compares against
     * this exact instance.
     */
    private static final Ingredient ARMOR = new Ingredient(0) {
        @Override
        public boolean apply(@Nullable ItemStack stack) {
            return ArmorTrims.getArmor(stack) != null;
        }

        @Override
        public ItemStack[] func_193365_a() {
            return ArmorTrims.getArmorItems().stream().map(ItemStack::new).toArray(ItemStack[]::new);
        }

        @Override
        public boolean isSimple() {
            return false;
        }
    };

    /**
     * Matches any stack that ArmorTrims resolves to a trim material. The listed stacks flatten
     * every material's input stacks, dropping those for which func_190926_b is true.
     */
    private static final Ingredient MATERIAL = new Ingredient(0) {
        @Override
        public boolean apply(@Nullable ItemStack stack) {
            return ArmorTrims.findMaterial(stack) != null;
        }

        @Override
        public ItemStack[] func_193365_a() {
            return ArmorTrims.getMaterials().stream()
                    .flatMap(material -> Arrays.stream(material.input.func_193365_a()))
                    .filter(stack -> !stack.func_190926_b())
                    .toArray(ItemStack[]::new);
        }

        @Override
        public boolean isSimple() {
            return false;
        }
    };

    static {
        // The third argument is stored only as Template.source; loot is wired separately below, so
        // the four trail_ruins_rare templates get no loot pool here.
        Template sentry = template("sentry", "cobblestone", "pillager_outpost");
        Template dune = template("dune", "sandstone", "desert_pyramid");
        Template coast = template("coast", "cobblestone", "shipwreck");
        Template wild = template("wild", "mossy_cobblestone", "jungle_temple");
        Template ward = template("ward", "cobbled_deepslate", "ancient_city");
        Template eye = template("eye", "end_stone", "stronghold");
        Template vex = template("vex", "cobblestone", "woodland_mansion");
        Template tide = template("tide", "prismarine", "elder_guardian");
        Template snout = template("snout", "blackstone", "bastion");
        Template rib = template("rib", "netherrack", "nether_bridge");
        Template spire = template("spire", "purpur_block", "end_city");
        template("wayfinder", "terracotta", "trail_ruins_rare");
        template("shaper", "terracotta", "trail_ruins_rare");
        Template silence = template("silence", "cobbled_deepslate", "ancient_city");
        template("raiser", "terracotta", "trail_ruins_rare");
        template("host", "terracotta", "trail_ruins_rare");
        // Each call adds one pool spec per table, with an empty entry of the given weight against
        // a weight-1 template; for sentry that is empty 3 against template 1, so the single roll
        // yields the template 1 time in 4, as a stack of 2.
        chest(sentry, 3, 2, "pillager_outpost");
        chest(dune, 6, 2, "desert_pyramid");
        chest(coast, 5, 2, "shipwreck_map", "shipwreck_supply", "shipwreck_treasure");
        chest(wild, 2, 2, "jungle_temple");
        // Two choices share one pool: out of a total weight of 75+4+1=80, ward drops 4/80 of the
        // time and silence 1/80, each as one item.
        LOOT.put("chests/ancient_city", new LootPoolSpec(75, new LootChoice(ward, 4, 1), new LootChoice(silence, 1, 1)));
        chest(eye, 9, 1, "stronghold_corridor");
        // Empty weight 0 means no empty entry is added, so the library pool always yields the eye
        // template.
        chest(eye, 0, 1, "stronghold_library");
        chest(vex, 1, 1, "woodland_mansion");
        chest(snout, 11, 1, "bastion_bridge", "bastion_hoglin_stable", "bastion_other", "bastion_treasure");
        chest(rib, 14, 1, "nether_bridge");
        chest(spire, 14, 1, "end_city_treasure");
        // Elder guardian drops the tide template 1 time in 5 (weight 1 against 4).
        LOOT.put("entities/elder_guardian", new LootPoolSpec(4, new LootChoice(tide, 1, 1)));
    }

    private FFDArmorTrims() {
    }

    private static Template template(String pattern, String copyBase, String source) {
        Template template = new Template(new ItemArmorTrimTemplate(pattern), copyBase, source);
        TEMPLATES.put(template.item.pattern, template);
        return template;
    }

    private static void chest(Template template, int empty, int count, String... tables) {
        // A table listed twice, or named in two calls, keeps only the last spec, because put
        // overwrites.
        for (String table : tables) LOOT.put("chests/" + table, new LootPoolSpec(empty, new LootChoice(template, 1, count)));
    }

    public static ItemArmorTrimTemplate[] items() {
        return TEMPLATES.values().stream().map(template -> template.item).toArray(ItemArmorTrimTemplate[]::new);
    }

    @Nullable
    public static Template getTemplate(ResourceLocation pattern) {
        return TEMPLATES.get(pattern);
    }

    public static boolean isTrimRecipe(WorkstationRecipes.Recipe recipe) {
        // The identity checks on slots 1 and 2 recognise only recipes built with this class's own
        // ARMOR and MATERIAL instances, as registerRecipes does; the ingredient list needs at
        // least three entries, or get(2) throws.
        return recipe.getType() == WorkstationRecipes.Type.SMITHING
                && recipe.getIngredients().get(1) == ARMOR
                && recipe.getIngredients().get(2) == MATERIAL;
    }

    public static void addCopyRecipes(List<IRecipe> recipes) {
        for (Template template : TEMPLATES.values()) {
            // The base block is looked up as "minecraft:" plus copyBase; a template is skipped
            // when the looked-up stack reports func_190926_b, so it gets no copy recipe.
            ItemStack base = FFDModernItemLookup.resolve("minecraft:" + template.copyBase);
            if (base.func_190926_b()) continue;
            // Shaped 3x3 with the template at top centre, the base block in the middle and
            // Items.field_151045_i in the other seven cells. It yields two templates and takes the
            // template item's registry name, so each template has at most one copy recipe.
            recipes.add(new ShapedOreRecipe(null, new ItemStack(template.item, 2),
                    "#S#", "#C#", "###",
                    '#', Items.field_151045_i,
                    'S', template.item,
                    'C', base).setMirrored(false).setRegistryName(template.item.getRegistryName()));
        }
    }

    public static void registerInputs() {
        // The guard makes repeated calls, such as the one from registerRecipes, add nothing; the
        // flag is set only after every registration below has run.
        if (inputsRegistered) return;

        // These pieces get a null material id; any item for which FFDItems.isItemRegistered is
        // false is skipped inside armor.
        armor(null, Items.field_151024_Q, Items.field_151027_R, Items.field_151026_S, Items.field_151021_T, Items.field_151020_U, Items.field_151023_V, Items.field_151022_W, Items.field_151029_X, FFDItems.TURTLE_HELMET);
        armor("iron", Items.field_151028_Y, Items.field_151030_Z, Items.field_151165_aa, Items.field_151167_ab);
        armor("gold", Items.field_151169_ag, Items.field_151171_ah, Items.field_151149_ai, Items.field_151151_aj);
        armor("diamond", Items.field_151161_ac, Items.field_151163_ad, Items.field_151173_ae, Items.field_151175_af);
        armor("netherite", FFDItems.NETHERITE_HELMET, FFDItems.NETHERITE_CHESTPLATE, FFDItems.NETHERITE_LEGGINGS, FFDItems.NETHERITE_BOOTS);

        // The last two arguments set the palette colour and whether a _darker palette is also
        // referenced; only diamond, gold, iron and netherite have one.
        material("amethyst", FFDItems.effectiveStack(FFDItems.AMETHYST_SHARD), "gemAmethyst", 0x9A5CC6, false);
        material("copper", FFDItems.effectiveStack(FFDItems.COPPER_INGOT), "ingotCopper", 0xB4684D, false);
        material("diamond", new ItemStack(Items.field_151045_i), "gemDiamond", 0x6EECD2, true);
        material("emerald", new ItemStack(Items.field_151166_bC), "gemEmerald", 0x11A036, false);
        material("gold", new ItemStack(Items.field_151043_k), "ingotGold", 0xDEB12D, true);
        material("iron", new ItemStack(Items.field_151042_j), "ingotIron", 0xECECEC, true);
        material("lapis", new ItemStack(Items.field_151100_aR, 1, 4), "gemLapis", 0x416E97, false);
        material("netherite", FFDItems.effectiveStack(FFDItems.NETHERITE_INGOT), "ingotNetherite", 0x625859, true);
        material("quartz", new ItemStack(Items.field_151128_bU), "gemQuartz", 0xE3D4C4, false);
        material("redstone", new ItemStack(Items.field_151137_ax), "dustRedstone", 0x971607, false);
        inputsRegistered = true;
    }

    static void registerRecipes() {
        // Inputs must be registered before recipes so that ARMOR and MATERIAL have something to
        // match.
        registerInputs();
        for (Template template : TEMPLATES.values()) {
            ResourceLocation id = template.recipeId();
            // Ids already present are skipped, so calling this again adds no duplicates.
            if (WorkstationRecipes.get(WorkstationRecipes.Type.SMITHING, id) != null) continue;
            // The ingredient order (template, armor, material) must match the indices read in the
            // output lambda and in isTrimRecipe.
            WorkstationRecipes.register(WorkstationRecipes.Type.SMITHING, id,
                    Arrays.asList(Ingredient.func_193367_a(template.item), ARMOR, MATERIAL),
                    inputs -> {
                        ArmorTrims.Material material = ArmorTrims.findMaterial(inputs.get(2));
                        // If slot 2 no longer resolves to a material, the result is
                        // ItemStack.field_190927_a. Otherwise ArmorTrims.apply builds the trimmed
                        // armor from slot 1 with this template's pattern and the material's id.
                        return material == null ? ItemStack.field_190927_a : ArmorTrims.apply(inputs.get(1), template.item.pattern, material.id);
                    },
                    1, 0F);
        }
    }

    private static void armor(@Nullable String material, Item... items) {
        // For example, "iron" becomes minecraft:iron.
        ResourceLocation id = material == null ? null : new ResourceLocation("minecraft", material);
        for (Item item : items)
            if (FFDItems.isItemRegistered(item))
                ArmorTrims.registerArmor(item, ((ItemArmor) item).field_77881_a, id);
    }

    private static void material(String name, ItemStack stack, String ore, int color, boolean darker) {
        Ingredient dictionary = new OreIngredient(ore);
        // When the stack reports func_190926_b, only the ore dictionary entry is accepted;
        // otherwise either the exact stack or the ore entry is.
        Ingredient input = stack.func_190926_b() ? dictionary : trimMaterialIngredient(stack, dictionary);
        // For example, "copper" gives farmers_future_delight:textures/palettes/trim/copper.png,
        // with copper_darker.png alongside when darker is set.
        String path = "textures/palettes/trim/" + name;
        ArmorTrims.registerMaterial(new ResourceLocation("minecraft", name), input,
                "trim_material.farmers_future_delight." + name,
                color,
                new ResourceLocation(MOD, path + ".png"),
                darker ? new ResourceLocation(MOD, path + "_darker.png") : null);
    }

    // Matches either the exact stack or anything in the given ore dictionary entry.
    private static Ingredient trimMaterialIngredient(ItemStack stack, Ingredient dictionary) {
        Ingredient base = Ingredient.func_193369_a(stack);
        return new Ingredient(0) {
            @Override
            public boolean apply(@Nullable ItemStack input) {
                return base.apply(input) || dictionary.apply(input);
            }

            @Override
            public ItemStack[] func_193365_a() {
                // Lists the exact stack's matches first, then the ore entries, so an item present
                // in both appears twice.
                return Stream.concat(Arrays.stream(base.func_193365_a()), Arrays.stream(dictionary.func_193365_a())).toArray(ItemStack[]::new);
            }

            @Override
            public boolean isSimple() {
                return false;
            }
        };
    }

    public static void addLoot(LootTableLoadEvent event) {
        ResourceLocation id = event.getName();
        String domain = id.func_110624_b();
        // Only the vanilla and this mod's namespaces qualify; because LOOT is keyed by path alone,
        // both minecraft:chests/x and farmers_future_delight:chests/x get the same pool.
        if (!"minecraft".equals(domain) && !MOD.equals(domain)) return;
        LootPoolSpec spec = LOOT.get(id.func_110623_a());
        // The named pool marks a table as already handled, so a second load event for the same
        // table adds nothing.
        if (spec == null || event.getTable().getPool("farmers_future_delight:armor_trims") != null) return;

        List<LootEntry> entries = new ArrayList<>();
        if (spec.empty > 0) entries.add(new LootEntryEmpty(spec.empty, 0, CONDITIONS, MOD + ":empty"));
        for (LootChoice choice : spec.choices) {
            // SetCount is added only when count is above 1, with a fixed range, so count 2 always
            // gives exactly 2; count 1 keeps the default single item.
            LootFunction[] functions = choice.count > 1 ? new LootFunction[]{new SetCount(CONDITIONS, new RandomValueRange(choice.count))} : new LootFunction[0];
            entries.add(new LootEntryItem(choice.template.item, choice.weight, 0, functions, CONDITIONS, choice.template.item.getRegistryName().toString()));
        }
        // Exactly one roll and no bonus rolls, so the pool gives at most one template per table
        // roll.
        event.getTable().addPool(new LootPool(entries.toArray(new LootEntry[0]), CONDITIONS,
                new RandomValueRange(1), new RandomValueRange(0), MOD + ":armor_trims"));
    }

    public static final class Template {
        public final ItemArmorTrimTemplate item;
        public final String copyBase;
        public final String source;

        private Template(ItemArmorTrimTemplate item, String copyBase, String source) {
            this.item = item;
            this.copyBase = copyBase;
            this.source = source;
        }

        public ResourceLocation recipeId() {
            // For example, registry path p gives farmers_future_delight:p_smithing_trim.
            return new ResourceLocation(MOD, item.getRegistryName().func_110623_a() + "_smithing_trim");
        }

        public String translationKey() {
            // Built from the pattern id's path, not from the item's registry name.
            return "trim_pattern." + MOD + "." + item.pattern.func_110623_a();
        }
    }

    private static final class LootPoolSpec {
        final int empty;
        final LootChoice[] choices;

        LootPoolSpec(int empty, LootChoice... choices) {
            this.empty = empty;
            this.choices = choices;
        }
    }

    private static final class LootChoice {
        final Template template;
        final int weight;
        final int count;

        LootChoice(Template template, int weight, int count) {
            this.template = template;
            this.weight = weight;
            this.count = count;
        }
    }
}
