/*
 * Rewrites selected crafting recipes during Forge's recipe registration event, which it handles at
 * the lowest priority so that entries registered by earlier handlers are already present. Most
 * changes follow one pattern. It builds the recipe the code expects under a minecraft id, compares
 * it with what the registry holds, and registers a replacement under that same id only when the
 * two agree, so an entry changed elsewhere is left alone. replaceUnchanged does this for shaped
 * recipes, slot by slot. replaceDyeRecipe, through sameRecipe, does it for dye recipes and also
 * accepts slots where a separated dye already stands beside the legacy stack. Other helpers wrap
 * entries in gate classes, swap in custom recipe classes, or make plank recipes give way to
 * wood-specific variants.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.RecipeFireworks;
import net.minecraft.item.crafting.RecipeRepairItem;
import net.minecraft.item.crafting.RecipesArmorDyes;
import net.minecraft.item.crafting.RecipesBanners;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.item.crafting.ShulkerBoxRecipes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.oredict.OreIngredient;
import net.minecraftforge.registries.IForgeRegistry;

import xy177.farmersfuturedelight.common.FFDConfig;

/**
 * All members are static, and the annotation subscribes the class to Forge's event bus so that
 * register receives the recipe registry event.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDVanillaRecipeUpdates {
    private FFDVanillaRecipeUpdates() {}

    /**
     * Runs every change in turn against the one registry. Some steps read entries that an earlier
     * step may have just replaced. updateSignRecipe can re-register minecraft:sign before
     * preferWoodVariants inspects that same id, so preferWoodVariants sees the narrowed plank
     * slots rather than the entry it first found.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void register(RegistryEvent.Register<IRecipe> event) {
        ItemStack bowl = new ItemStack(Items.field_151054_z);
        ItemStack rabbit = new ItemStack(Items.field_179559_bp);
        ItemStack carrot = new ItemStack(Items.field_151172_bF);
        ItemStack potato = new ItemStack(Items.field_151168_bH);
        ItemStack[] mushrooms = {new ItemStack(Blocks.field_150338_P), new ItemStack(Blocks.field_150337_Q)};
        String[] names = {"brown", "red"};
        // names[i] must line up with mushrooms[i]. For example, i = 1 targets
        // minecraft:rabbit_stew_from_red_mushroom with the second mushroom stack.
        for (int i = 0; i < mushrooms.length; i++) {
            ItemStack result = new ItemStack(Items.field_179560_bq);
            // The shaped 3x3 layout serves only as the comparison template, and replaceUnchanged
            // never registers it. The shapeless recipe keeps the same five inputs and the
            // rabbit_stew group, and it also shares the same result stack instance.
            ShapedRecipes shaped = new ShapedRecipes("rabbit_stew", 3, 3, ingredients(
                    ItemStack.field_190927_a, rabbit, ItemStack.field_190927_a,
                    carrot, potato, mushrooms[i],
                    ItemStack.field_190927_a, bowl, ItemStack.field_190927_a), result);
            ShapelessRecipes shapeless = new ShapelessRecipes("rabbit_stew", result,
                    ingredients(potato, rabbit, bowl, carrot, mushrooms[i]));
            replaceUnchanged(event.getRegistry(), "rabbit_stew_from_" + names[i] + "_mushroom", shaped, shapeless);
        }

        ItemStack beetroot = new ItemStack(Items.field_185164_cV);
        ItemStack soup = new ItemStack(Items.field_185165_cW);
        // The expected grid has six beetroot across the top two rows and the bowl alone in the
        // middle of the bottom row. The shapeless replacement lists the bowl first and then the
        // six beetroot, with an empty group.
        replaceUnchanged(event.getRegistry(), "beetroot_soup", shaped(3, 3, soup,
                        beetroot, beetroot, beetroot, beetroot, beetroot, beetroot,
                        ItemStack.field_190927_a, bowl, ItemStack.field_190927_a),
                new ShapelessRecipes("", soup, ingredients(bowl, beetroot, beetroot, beetroot, beetroot, beetroot, beetroot)));

        ItemStack brick = new ItemStack(Blocks.field_150385_bj);
        ItemStack fence = new ItemStack(Blocks.field_150386_bk, 6);
        // The expected 3x2 grid holds six brick stacks and yields a count-6 fence stack. The
        // replacement keeps the shape and output but puts Items.field_151130_bT in the middle
        // column of both rows, at slots 1 and 4.
        replaceUnchanged(event.getRegistry(), "nether_brick_fence",
                shaped(3, 2, fence, brick, brick, brick, brick, brick, brick),
                shaped(3, 2, fence, brick, new ItemStack(Items.field_151130_bT), brick,
                        brick, new ItemStack(Items.field_151130_bT), brick));

        // Registered directly under the mod's own id whenever FFDItems.isLocalCrossbowEnabled() is
        // true. Nothing is compared or replaced here, and the bottom row leaves both corner slots
        // empty.
        if (FFDItems.isLocalCrossbowEnabled()) {
            event.getRegistry().register(shaped(3, 3, new ItemStack(FFDItems.CROSSBOW),
                            new ItemStack(Items.field_151055_y), new ItemStack(Item.func_150898_a(Blocks.field_150479_bC)), new ItemStack(Items.field_151055_y),
                            new ItemStack(Items.field_151007_F), new ItemStack(Items.field_151042_j), new ItemStack(Items.field_151007_F),
                            ItemStack.field_190927_a, new ItemStack(Items.field_151055_y), ItemStack.field_190927_a)
                    .setRegistryName("farmers_future_delight", "crossbow"));
        }

        updateSeparatedDyeRecipes(event.getRegistry());
        updateMinecartRecipes(event.getRegistry());
        updateStoneDecorRecipes(event.getRegistry());
        updateSignRecipe(event.getRegistry());
        // Each call gives the minecraft path, the suffix used to find
        // farmers_future_delight:<wood>_<suffix> variants, the expected output stack and the grid
        // size. For example, trapdoor expects a 3x2 grid yielding two of Blocks.field_150415_aT.
        preferWoodVariants(event.getRegistry(), "trapdoor", "trapdoor", new ItemStack(Blocks.field_150415_aT, 2), 3, 2);
        preferWoodVariants(event.getRegistry(), "wooden_button", "button", new ItemStack(Blocks.field_150471_bO), 1, 1);
        preferWoodVariants(event.getRegistry(), "wooden_pressure_plate", "pressure_plate", new ItemStack(Blocks.field_150452_aw), 2, 1);
        preferWoodVariants(event.getRegistry(), "sign", "sign", new ItemStack(Items.field_151155_ap, 3), 3, 3);

        ResourceLocation armorDyeId = new ResourceLocation("minecraft", "armordye");
        IRecipe armorDyeRecipe = event.getRegistry().getValue(armorDyeId);
        // The exact class comparison, rather than instanceof, means a subclass or a different
        // recipe under minecraft:armordye stays in place. A missing entry is skipped as well.
        if (armorDyeRecipe != null && armorDyeRecipe.getClass() == RecipesArmorDyes.class) {
            event.getRegistry().register(new FFDRecipeArmorDyes(false).setRegistryName(armorDyeId));
        }
        ResourceLocation repairItemId = new ResourceLocation("minecraft", "repairitem");
        IRecipe repairItemRecipe = event.getRegistry().getValue(repairItemId);
        // Same exact-class rule as armordye. Only a plain RecipeRepairItem entry is replaced.
        if (repairItemRecipe != null && repairItemRecipe.getClass() == RecipeRepairItem.class) {
            event.getRegistry().register(new FFDRecipeRepairItem().setRegistryName(repairItemId));
        }

        // banneraddpattern and fireworks keep their registered recipe as the delegate inside
        // FFDRecipeLegacyDyeGate, while shulker box coloring is split into per-color recipes.
        replaceLegacyDyeRecipe(event.getRegistry(), "banneraddpattern", RecipesBanners.RecipeAddPattern.class);
        replaceShulkerBoxColoringRecipes(event.getRegistry());
        replaceLegacyDyeRecipe(event.getRegistry(), "fireworks", RecipeFireworks.class);
    }

    /**
     * Splits minecraft:shulkerboxcoloring into one RecipeShulkerBoxDyeing per dye color, each
     * wrapped in FFDRecipeLegacyDyeGate. The first color in EnumDyeColor.values() order takes the
     * minecraft id, so the old entry is overwritten rather than left beside the new ones. Every
     * later color gets farmers_future_delight:shulker_box_coloring_<name>. With the 16 dye colors,
     * that gives one replaced entry and 15 new ones.
     */
    private static void replaceShulkerBoxColoringRecipes(IForgeRegistry<IRecipe> registry) {
        ResourceLocation vanillaId = new ResourceLocation("minecraft", "shulkerboxcoloring");
        IRecipe vanillaRecipe = registry.getValue(vanillaId);
        // Does nothing when the entry is missing or of any other class, so an entry already
        // swapped by another handler is kept.
        if (vanillaRecipe == null || vanillaRecipe.getClass() != ShulkerBoxRecipes.ShulkerBoxColoring.class) {
            return;
        }
        boolean replacedVanilla = false;
        for (EnumDyeColor color : EnumDyeColor.values()) {
            RecipeShulkerBoxDyeing recipe = new RecipeShulkerBoxDyeing(color);
            // replacedVanilla is false only on the first pass, so exactly one recipe takes
            // vanillaId.
            ResourceLocation id = replacedVanilla
                    ? new ResourceLocation("farmers_future_delight", "shulker_box_coloring_" + color.func_176610_l())
                    : vanillaId;
            registry.register(new FFDRecipeLegacyDyeGate(recipe).setRegistryName(id));
            replacedVanilla = true;
        }
    }

    /**
     * Wraps the current minecraft:<path> entry, not a fresh instance, so the delegate is the very
     * recipe that was registered. This happens only when the entry's runtime class is exactly
     * expectedClass.
     */
    private static void replaceLegacyDyeRecipe(IForgeRegistry<IRecipe> registry, String path,
                                               Class<? extends IRecipe> expectedClass) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        IRecipe recipe = registry.getValue(id);
        if (recipe == null || recipe.getClass() != expectedClass) {
            return;
        }
        registry.register(new FFDRecipeLegacyDyeGate(recipe).setRegistryName(id));
    }

    /**
     * Returns at once when stoneDecorMode is DISABLED. The stone slab change also depends on
     * FFDModernItemLookup.resolve, and it proceeds only when func_190926_b is false for the
     * resolved stack.
     */
    private static void updateStoneDecorRecipes(IForgeRegistry<IRecipe> registry) {
        if (FFDConfig.stoneDecorMode == FFDConfig.FeatureMode.DISABLED) {
            return;
        }

        ItemStack smoothStone = FFDModernItemLookup.resolve("minecraft:smooth_stone");
        if (!smoothStone.func_190926_b()) {
            ItemStack stone = new ItemStack(Blocks.field_150348_b);
            ItemStack stoneSlab = new ItemStack(Blocks.field_150333_U, 6, 0);
            // The expected recipe is a 3x1 row of Blocks.field_150348_b giving six
            // Blocks.field_150333_U with metadata 0. The replacement keeps that output but takes
            // the resolved stack in all three cells.
            replaceUnchanged(registry, "stone_slab", shaped(3, 1, stoneSlab, stone, stone, stone),
                    shaped(3, 1, stoneSlab, smoothStone, smoothStone, smoothStone));
        }
        // The int arguments after the boolean are metadata values the replacement accepts, not
        // grid positions. Here the expected recipe takes metas 0, 1 and 2 of Blocks.field_150322_A
        // in each cell, and the replacement takes only 0 and 1.
        narrowStoneRecipe(registry, "sandstone_slab", Blocks.field_150322_A, 3,
                new ItemStack(Blocks.field_150333_U, 6, 1), false, 0, 1);
        narrowStoneRecipe(registry, "red_sandstone_slab", Blocks.field_180395_cM, 3,
                new ItemStack(Blocks.field_180389_cP, 6), false, 0, 1);
        // Stone brick expects metas 0 to 3 in each filled cell and narrows to meta 0 alone, for
        // both the slab and the stairs.
        narrowStoneRecipe(registry, "stone_brick_slab", Blocks.field_150417_aV, 4,
                new ItemStack(Blocks.field_150333_U, 6, 5), false, 0);
        narrowStoneRecipe(registry, "stone_brick_stairs", Blocks.field_150417_aV, 4,
                new ItemStack(Blocks.field_150390_bg, 4), true, 0);
    }

    /**
     * Runs only when FFDItems.isStrippedWoodEnabled() is true. minecraft:sign must be a plain
     * ShapedRecipes, 3x3, with an output of Items.field_151155_ap at a count of 3, or it is left
     * alone. The replacement keeps the group and output stack and pins slots 0 to 5 to plank
     * metadata 0.
     */
    private static void updateSignRecipe(IForgeRegistry<IRecipe> registry) {
        if (!FFDItems.isStrippedWoodEnabled()) {
            return;
        }
        ResourceLocation id = new ResourceLocation("minecraft", "sign");
        IRecipe recipe = registry.getValue(id);
        if (recipe == null || recipe.getClass() != ShapedRecipes.class) {
            return;
        }
        ShapedRecipes shaped = (ShapedRecipes) recipe;
        if (shaped.field_77576_b != 3 || shaped.field_77577_c != 3
                || shaped.func_77571_b().func_77973_b() != Items.field_151155_ap
                || shaped.func_77571_b().func_190916_E() != 3) {
            return;
        }
        // Slots are row-major. Slots 0 to 5 are the top two rows and must pass isPlankIngredient.
        // Slot 7, the bottom centre, must be a single Items.field_151055_y. Slots 6 and 8 must
        // list no stacks. Any mismatch abandons the change with the registry untouched.
        for (int i = 0; i < 9; i++) {
            Ingredient ingredient = shaped.field_77574_d.get(i);
            if (i < 6) {
                if (!isPlankIngredient(ingredient)) {
                    return;
                }
            } else if (i == 7) {
                if (!isSingleItemIngredient(ingredient, Items.field_151055_y)) {
                    return;
                }
            } else if (ingredient.func_193365_a().length != 0) {
                return;
            }
        }
        // Metadata 0 limits each of the six plank cells to one stack of Blocks.field_150344_f
        // instead of the range that isPlankIngredient accepted.
        ItemStack oakPlanks = new ItemStack(Blocks.field_150344_f, 1, 0);
        NonNullList<Ingredient> ingredients = ingredients(oakPlanks, oakPlanks, oakPlanks,
                oakPlanks, oakPlanks, oakPlanks,
                ItemStack.field_190927_a, new ItemStack(Items.field_151055_y), ItemStack.field_190927_a);
        registry.register(new ShapedRecipes(shaped.func_193358_e(), 3, 3, ingredients, shaped.func_77571_b())
                .setRegistryName(id));
    }

    /**
     * Wraps a plank-based shaped recipe at minecraft:<path> so that it refuses any grid that a
     * registered wood-specific recipe also matches. The checks run in order: the class must be
     * exactly ShapedRecipes, the output must be equal under func_77989_b, the width and height
     * must match, and every slot must accept planks, either through isPlankIngredient or the
     * plankWood ore check. Any failure, or an empty variant list, leaves the entry unchanged.
     */
    private static void preferWoodVariants(IForgeRegistry<IRecipe> registry, String path, String suffix,
                                           ItemStack output, int width, int height) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        IRecipe recipe = registry.getValue(id);
        if (recipe == null || recipe.getClass() != ShapedRecipes.class
                || !ItemStack.func_77989_b(recipe.func_77571_b(), output)) {
            return;
        }
        ShapedRecipes shaped = (ShapedRecipes) recipe;
        if (shaped.field_77576_b != width || shaped.field_77577_c != height) {
            return;
        }
        for (int i = 0; i < shaped.field_77574_d.size(); i++) {
            Ingredient ingredient = shaped.field_77574_d.get(i);
            // Only the sign layout has a non-plank bottom row. Slot 7 must be exactly
            // Items.field_151055_y. Slots 6 and 8 must be the very Ingredient.field_193370_a
            // instance, a reference comparison that holds for lists built by ingredients().
            if ("sign".equals(suffix) && i >= 6) {
                if (i == 7) {
                    if (!isSingleItemIngredient(ingredient, Items.field_151055_y)) {
                        return;
                    }
                } else if (ingredient != Ingredient.field_193370_a) {
                    return;
                }
            } else if (!isPlankIngredient(ingredient) && !isOrePlankIngredient(ingredient)) {
                return;
            }
        }
        // The candidates are FFDBlocks.OVERWORLD_WOOD_NAMES without its first "oak" entry, plus
        // five more names. For suffix button, the ids tried include
        // farmers_future_delight:cherry_button.
        List<String> woods = new ArrayList<>(Arrays.asList(FFDBlocks.OVERWORLD_WOOD_NAMES));
        woods.remove("oak");
        Collections.addAll(woods, "cherry", "mangrove", "bamboo", "crimson", "warped");
        List<ResourceLocation> variants = new ArrayList<>();
        for (String wood : woods) {
            ResourceLocation variant = new ResourceLocation("farmers_future_delight", wood + "_" + suffix);
            // Presence is checked once, at this point, so a variant id registered after this
            // handler runs never joins the list.
            if (registry.containsKey(variant)) {
                variants.add(variant);
            }
        }
        if (variants.isEmpty()) {
            return;
        }
        // The anonymous subclass reuses the original group, size and ingredient list with the
        // given output. Its class is therefore no longer exactly ShapedRecipes, and any later
        // getClass() comparison against ShapedRecipes.class skips it.
        registry.register(new ShapedRecipes(shaped.func_193358_e(), width, height, shaped.field_77574_d, output) {
            @Override
            public boolean func_77569_a(InventoryCrafting inv, World world) {
                if (!super.func_77569_a(inv, world)) {
                    return false;
                }
                // Yield to a registered wood-specific recipe when one matches the grid.
                for (ResourceLocation variant : variants) {
                    // Each match looks up the id again instead of holding recipe objects, so
                    // whichever entry the id holds at crafting time is the one consulted.
                    IRecipe specific = registry.getValue(variant);
                    if (specific != null && specific.func_77569_a(inv, world)) {
                        return false;
                    }
                }
                return true;
            }
        }.setRegistryName(id));
    }

    /**
     * Accepts only an OreIngredient whose listed stacks are all accepted by a fresh plankWood
     * OreIngredient and which itself accepts Blocks.field_150344_f at metadata 0 to 5. The final
     * length check returns false when the ingredient lists no stacks, even though the first loop
     * has nothing to reject in that case.
     */
    private static boolean isOrePlankIngredient(Ingredient ingredient) {
        if (ingredient.getClass() != OreIngredient.class) {
            return false;
        }
        OreIngredient planks = new OreIngredient("plankWood");
        ItemStack[] matches = ingredient.func_193365_a();
        for (ItemStack match : matches) {
            if (!planks.apply(match)) {
                return false;
            }
        }
        for (int meta = 0; meta < 6; meta++) {
            if (!ingredient.apply(new ItemStack(Blocks.field_150344_f, 1, meta))) {
                return false;
            }
        }
        return matches.length != 0;
    }

    /**
     * Returns true when the ingredient lists at least one stack and each stack is the
     * Blocks.field_150344_f item with metadata 0 to 5 or OreDictionary.WILDCARD_VALUE. A stack
     * with metadata 6 fails, and an ingredient with no stacks fails before the loop.
     */
    private static boolean isPlankIngredient(Ingredient ingredient) {
        ItemStack[] matches = ingredient.func_193365_a();
        if (matches.length == 0) {
            return false;
        }
        Item plankItem = Item.func_150898_a(Blocks.field_150344_f);
        for (ItemStack match : matches) {
            int meta = match.func_77960_j();
            if (match.func_77973_b() != plankItem || (meta != OreDictionary.WILDCARD_VALUE && (meta < 0 || meta > 5))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires exactly one listed stack, of the given item and at metadata 0, so an ingredient
     * also listing a wildcard-metadata stack or a second item does not count.
     */
    private static boolean isSingleItemIngredient(Ingredient ingredient, Item item) {
        ItemStack[] matches = ingredient.func_193365_a();
        return matches.length == 1 && matches[0].func_77973_b() == item && matches[0].func_77960_j() == 0;
    }

    /**
     * Builds two shaped recipes with the same layout and output. In the expected one, filled cells
     * accept metas 0 up to exactInputMetaCount - 1 of input. In the replacement, filled cells
     * accept only the metas listed in slots. Slabs use a 3x1 row with every cell filled. Stairs
     * use a 3x3 grid filling positions 0, 3, 4, 6, 7 and 8: the left cell of the top row, the
     * first two cells of the middle row, and the whole bottom row.
     */
    private static void narrowStoneRecipe(IForgeRegistry<IRecipe> registry, String path, Block input,
                                          int exactInputMetaCount, ItemStack output, boolean stairs, int... slots) {
        ItemStack[] exactInputs = new ItemStack[exactInputMetaCount];
        for (int i = 0; i < exactInputs.length; i++) {
            exactInputs[i] = new ItemStack(input, 1, i);
        }
        ItemStack[] allowedInputs = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            allowedInputs[i] = new ItemStack(input, 1, slots[i]);
        }
        NonNullList<Ingredient> oldIngredients = NonNullList.func_191196_a();
        NonNullList<Ingredient> newIngredients = NonNullList.func_191196_a();
        int[] ingredientSlots = stairs ? new int[]{0, 3, 4, 6, 7, 8} : new int[]{0, 1, 2};
        // Each position is tested against ingredientSlots by a linear scan. Unfilled positions get
        // Ingredient.field_193370_a in both lists, so the two recipes differ only in accepted
        // metadata. For stone_brick_stairs, six cells go from metas {0,1,2,3} to {0}.
        for (int i = 0; i < (stairs ? 9 : 3); i++) {
            boolean ingredientSlot = false;
            for (int slot : ingredientSlots) {
                ingredientSlot |= slot == i;
            }
            oldIngredients.add(ingredientSlot ? Ingredient.func_193369_a(exactInputs) : Ingredient.field_193370_a);
            newIngredients.add(ingredientSlot ? Ingredient.func_193369_a(allowedInputs) : Ingredient.field_193370_a);
        }
        // The empty group must equal the registered recipe's group, since replaceUnchanged
        // compares groups with equals.
        ShapedRecipes oldRecipe = new ShapedRecipes("", 3, stairs ? 3 : 1, oldIngredients, output);
        IRecipe newRecipe = new ShapedRecipes("", 3, stairs ? 3 : 1, newIngredients, output);
        replaceUnchanged(registry, path, oldRecipe, newRecipe);
    }

    /**
     * Moves recipes that used legacy dye stacks, meaning Items.field_151100_aR at a color's
     * func_176767_b metadata, over to the four separated dye items. It also pins some material
     * recipes to the exact legacy stack. Everything goes through replaceDyeRecipe except the white
     * wool, white bed and carpet recipes, which are registered under new mod ids.
     */
    private static void updateSeparatedDyeRecipes(IForgeRegistry<IRecipe> registry) {
        updateDyeColorRecipes(registry, "black", EnumDyeColor.BLACK, FFDItems.BLACK_DYE);
        updateDyeColorRecipes(registry, "blue", EnumDyeColor.BLUE, FFDItems.BLUE_DYE);
        updateDyeColorRecipes(registry, "brown", EnumDyeColor.BROWN, FFDItems.BROWN_DYE);
        updateDyeColorRecipes(registry, "white", EnumDyeColor.WHITE, FFDItems.WHITE_DYE);

        for (EnumDyeColor color : EnumDyeColor.values()) {
            updateRecoloringRecipes(registry, color);
        }
        updateDarkPrismarineRecipe(registry);
        updateDyeMixRecipes(registry);

        ItemStack legacyBlack = legacyDye(EnumDyeColor.BLACK);
        // The trailing ints name the slots to pin. Slot 1 is legacyBlack, the second shapeless
        // input, and in the cookie row slot 1 is the centre cell.
        restoreDyeMaterialRecipe(registry, "writable_book",
                shapeless("", new ItemStack(Items.field_151099_bA),
                        new ItemStack(Items.field_151122_aG), legacyBlack, new ItemStack(Items.field_151008_G)), 1);
        restoreDyeMaterialRecipe(registry, "cookie",
                shaped(3, 1, new ItemStack(Items.field_151106_aX, 8),
                        new ItemStack(Items.field_151015_O), legacyDye(EnumDyeColor.BROWN), new ItemStack(Items.field_151015_O)), 1);

        // Each array holds nine separate stacks, one per cell of a 3x3 block recipe, and every
        // slot from 0 to 8 is then pinned.
        ItemStack[] lapis = new ItemStack[9];
        ItemStack[] boneMeal = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            lapis[i] = legacyDye(EnumDyeColor.BLUE);
            boneMeal[i] = legacyDye(EnumDyeColor.WHITE);
        }
        restoreDyeMaterialRecipe(registry, "lapis_block",
                shaped(3, 3, new ItemStack(Blocks.field_150368_y), lapis), 0, 1, 2, 3, 4, 5, 6, 7, 8);
        restoreDyeMaterialRecipe(registry, "bone_block",
                shaped(3, 3, new ItemStack(Blocks.field_189880_di), boneMeal), 0, 1, 2, 3, 4, 5, 6, 7, 8);
    }

    /**
     * Turns 1x2 recipes, with a block above the minecart, into shapeless ones with the same two
     * stacks. chest_minecart is handled on its own because its chest slot may be an ore
     * ingredient.
     */
    private static void updateMinecartRecipes(IForgeRegistry<IRecipe> registry) {
        ItemStack minecart = new ItemStack(Items.field_151143_au);
        updateChestMinecartRecipe(registry, minecart);
        updateMinecartRecipe(registry, "furnace_minecart", new ItemStack(Blocks.field_150460_al),
                minecart, Items.field_151109_aJ);
        updateMinecartRecipe(registry, "hopper_minecart", new ItemStack(Blocks.field_150438_bZ),
                minecart, Items.field_151140_bW);
        updateMinecartRecipe(registry, "tnt_minecart", new ItemStack(Blocks.field_150335_W),
                minecart, Items.field_151142_bV);
    }

    /**
     * Requires a plain ShapedRecipes with an empty group string, an output equal to one
     * Items.field_151108_aI, a 1x2 size with two ingredients, and slot 1 holding exactly the
     * minecart item. If slot 0 is an OreIngredient listing the same stacks as a fresh chestWood
     * one, the ingredient list is reused in a shapeless recipe, which keeps the ore-based slot.
     * Otherwise it falls back to updateMinecartRecipe's exact-stack comparison.
     */
    private static void updateChestMinecartRecipe(IForgeRegistry<IRecipe> registry, ItemStack minecart) {
        ResourceLocation id = new ResourceLocation("minecraft", "chest_minecart");
        IRecipe currentRecipe = registry.getValue(id);
        ItemStack chestMinecart = new ItemStack(Items.field_151108_aI);
        if (currentRecipe == null || currentRecipe.getClass() != ShapedRecipes.class
                || !currentRecipe.func_193358_e().isEmpty()
                || !ItemStack.func_77989_b(currentRecipe.func_77571_b(), chestMinecart)) {
            return;
        }

        ShapedRecipes currentShaped = (ShapedRecipes) currentRecipe;
        if (currentShaped.field_77576_b != 1 || currentShaped.field_77577_c != 2
                || currentShaped.func_192400_c().size() != 2
                || !isSingleItemIngredient(currentShaped.func_192400_c().get(1), minecart.func_77973_b())) {
            return;
        }

        Ingredient chest = currentShaped.func_192400_c().get(0);
        if (chest.getClass() == OreIngredient.class
                && sameMatchingStacks(chest, new OreIngredient("chestWood"))) {
            registry.register(new ShapelessRecipes(currentShaped.func_193358_e(), chestMinecart,
                    currentShaped.func_192400_c()).setRegistryName(id));
            return;
        }

        updateMinecartRecipe(registry, "chest_minecart", new ItemStack(Blocks.field_150486_ae),
                minecart, Items.field_151108_aI);
    }

    /**
     * The comparison depends on order. The arrays must have equal length and pair up index by
     * index under func_77989_b, so the same stacks in a different order give false.
     */
    private static boolean sameMatchingStacks(Ingredient first, Ingredient second) {
        ItemStack[] firstStacks = first.func_193365_a();
        ItemStack[] secondStacks = second.func_193365_a();
        if (firstStacks.length != secondStacks.length) {
            return false;
        }
        for (int i = 0; i < firstStacks.length; i++) {
            if (!ItemStack.func_77989_b(firstStacks[i], secondStacks[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The expected recipe has the vehicle above the minecart in a 1x2 grid with an empty group.
     * The replacement is shapeless with the same two stacks and output.
     */
    private static void updateMinecartRecipe(IForgeRegistry<IRecipe> registry, String path, ItemStack vehicle,
                                             ItemStack minecart, Item output) {
        ItemStack result = new ItemStack(output);
        ShapedRecipes oldRecipe = shaped(1, 2, result, vehicle, minecart);
        IRecipe newRecipe = shapeless("", result, vehicle, minecart);
        replaceUnchanged(registry, path, oldRecipe, newRecipe);
    }

    /**
     * Builds wool, bed and carpet recipes for one target color from a dye plus the item in any
     * other color. The dye ingredient comes from separatedDyeIngredient for the four separated
     * colors and is the exact legacy stack for all others. White wool and bed get new mod ids.
     * Other colors replace minecraft:<color>_wool and <color>_bed_from_white_bed only when those
     * still hold the expected legacy recipe. Carpet always gets a new id per color.
     */
    private static void updateRecoloringRecipes(IForgeRegistry<IRecipe> registry, EnumDyeColor color) {
        ItemStack legacyDye = legacyDye(color);
        ItemStack separated = separatedDyeForLegacy(legacyDye);
        Ingredient separatedIngredient = separated.func_190926_b()
                ? Ingredient.func_193369_a(legacyDye)
                : separatedDyeIngredient(color, separated.func_77973_b());
        Item wool = Item.func_150898_a(Blocks.field_150325_L);
        Item carpet = Item.func_150898_a(Blocks.field_150404_cg);
        IRecipe separatedWool = recoloringRecipe("wool", wool, color, separatedIngredient);
        IRecipe separatedBed = recoloringRecipe("bed_dye", Items.field_151104_aV, color, separatedIngredient);
        if (color == EnumDyeColor.WHITE) {
            registry.register(separatedWool.setRegistryName(new ResourceLocation("farmers_future_delight", "wool_dye_white")));
            registry.register(separatedBed.setRegistryName(new ResourceLocation("farmers_future_delight", "bed_dye_white")));
        } else {
            // For SILVER the target id uses light_gray instead of the name func_176610_l returns.
            // All other colors use func_176610_l.
            String vanillaColor = color == EnumDyeColor.SILVER ? "light_gray" : color.func_176610_l();
            // The expected recipe shares the replacement's output stack, so sameRecipe's output
            // check passes and the outcome turns on group and ingredients. sameRecipe compares
            // slot by slot, so this accepts only a registered recipe with the dye in slot 0 and
            // white wool in slot 1.
            IRecipe oldWool = shapeless("wool", separatedWool.func_77571_b(),
                    legacyDye, new ItemStack(wool));
            IRecipe newWool = separatedWool;
            replaceDyeRecipe(registry, vanillaColor + "_wool", oldWool, newWool);
            // The order is reversed from wool: the bed sits in slot 0 and the dye in slot 1, and
            // sameRecipe accepts only a registered recipe in that order.
            IRecipe oldBed = shapeless("dyed_bed", separatedBed.func_77571_b(),
                    new ItemStack(Items.field_151104_aV), legacyDye);
            IRecipe newBed = separatedBed;
            replaceDyeRecipe(registry, vanillaColor + "_bed_from_white_bed", oldBed, newBed);
        }
        registry.register(recoloringRecipe("carpet_dye", carpet, color, separatedIngredient)
                .setRegistryName(new ResourceLocation("farmers_future_delight", "carpet_dye_" + color.func_176610_l())));
    }

    /**
     * Shapeless, with the dye in slot 0 and, in slot 1, the item at every other color's
     * func_176765_a metadata, giving one item of the target color. For a RED target, slot 1 lists
     * the 15 non-red metadata values, so a red item is not accepted as input.
     */
    private static IRecipe recoloringRecipe(String group, Item item, EnumDyeColor target, Ingredient dye) {
        List<ItemStack> materials = new ArrayList<>(15);
        for (EnumDyeColor material : EnumDyeColor.values()) {
            if (material != target) {
                materials.add(new ItemStack(item, 1, material.func_176765_a()));
            }
        }
        NonNullList<Ingredient> ingredients = NonNullList.func_191196_a();
        ingredients.add(dye);
        ingredients.add(Ingredient.func_193369_a(materials.toArray(new ItemStack[0])));
        return new ShapelessRecipes(group, new ItemStack(item, 1, target.func_176765_a()), ingredients);
    }

    /**
     * The expected recipe has nine Items.field_179562_cC with legacy black in the centre at slot
     * 4, producing Blocks.field_180397_cI at metadata 2. The replacement changes only slot 4, to
     * the separated black ingredient.
     */
    private static void updateDarkPrismarineRecipe(IForgeRegistry<IRecipe> registry) {
        ItemStack[] oldInputs = repeated(9, new ItemStack(Items.field_179562_cC));
        oldInputs[4] = legacyDye(EnumDyeColor.BLACK);
        IRecipe oldRecipe = shaped("", 3, 3, new ItemStack(Blocks.field_180397_cI, 1, 2), oldInputs);
        replaceDyeRecipe(registry, "dark_prismarine", oldRecipe,
                replaceIngredient((ShapedRecipes) oldRecipe, 4,
                        separatedDyeIngredient(EnumDyeColor.BLACK, FFDItems.BLACK_DYE)));
    }

    /**
     * Handles three recipes for one separated color. Stained glass and stained hardened clay each
     * have eight plain blocks around the dye in slot 4 and yield eight colored blocks at
     * func_176765_a metadata. Concrete powder is shapeless, with the dye in slot 0 followed by
     * four Blocks.field_150354_m and four Blocks.field_150351_n. The group strings given must
     * equal the registered ones for sameRecipe to accept them.
     */
    private static void updateDyeColorRecipes(IForgeRegistry<IRecipe> registry, String color,
                                              EnumDyeColor dyeColor, Item separatedDye) {
        Ingredient separatedIngredient = separatedDyeIngredient(dyeColor, separatedDye);
        ItemStack glass = new ItemStack(Blocks.field_150399_cn, 8, dyeColor.func_176765_a());
        ItemStack terracotta = new ItemStack(Blocks.field_150406_ce, 8, dyeColor.func_176765_a());
        ItemStack concrete = new ItemStack(Blocks.field_192444_dS, 8, dyeColor.func_176765_a());

        ItemStack normalGlass = new ItemStack(Blocks.field_150359_w);
        ItemStack uncoloredTerracotta = new ItemStack(Blocks.field_150405_ch);
        ItemStack[] oldGlassInputs = repeated(9, normalGlass);
        ItemStack[] oldTerracottaInputs = repeated(9, uncoloredTerracotta);
        oldGlassInputs[4] = legacyDye(dyeColor);
        oldTerracottaInputs[4] = legacyDye(dyeColor);
        IRecipe oldGlassRecipe = shaped("stained_glass", 3, 3, glass, oldGlassInputs);
        IRecipe oldTerracottaRecipe = shaped("stained_hardened_clay", 3, 3, terracotta, oldTerracottaInputs);
        replaceDyeRecipe(registry, color + "_stained_glass", oldGlassRecipe,
                replaceIngredient((ShapedRecipes) oldGlassRecipe, 4, separatedIngredient));
        replaceDyeRecipe(registry, color + "_stained_hardened_clay", oldTerracottaRecipe,
                replaceIngredient((ShapedRecipes) oldTerracottaRecipe, 4, separatedIngredient));

        IRecipe oldConcreteRecipe = shapeless("concrete_powder", concrete, legacyDye(dyeColor),
                new ItemStack(Blocks.field_150354_m), new ItemStack(Blocks.field_150354_m),
                new ItemStack(Blocks.field_150354_m), new ItemStack(Blocks.field_150354_m),
                new ItemStack(Blocks.field_150351_n), new ItemStack(Blocks.field_150351_n),
                new ItemStack(Blocks.field_150351_n), new ItemStack(Blocks.field_150351_n));
        replaceDyeRecipe(registry, color + "_concrete_powder", oldConcreteRecipe,
                replaceIngredient((ShapelessRecipes) oldConcreteRecipe, 0, separatedIngredient));
    }

    /**
     * Each call gives the minecraft id, the output metadata and count, and the legacy dye inputs
     * in the slot order the registered shapeless recipe must have. For example, gray_dye expects
     * metadata 0 and 15 and yields two at metadata 8.
     */
    private static void updateDyeMixRecipes(IForgeRegistry<IRecipe> registry) {
        replaceDyeMix(registry, "gray_dye", 8, 2,
                new ItemStack(Items.field_151100_aR, 1, 0), new ItemStack(Items.field_151100_aR, 1, 15));
        replaceDyeMix(registry, "purple_dye", 5, 2,
                new ItemStack(Items.field_151100_aR, 1, 4), new ItemStack(Items.field_151100_aR, 1, 1));
        replaceDyeMix(registry, "cyan_dye", 6, 2,
                new ItemStack(Items.field_151100_aR, 1, 4), new ItemStack(Items.field_151100_aR, 1, 2));
        replaceDyeMix(registry, "light_blue_dye_from_lapis_bonemeal", 12, 2,
                new ItemStack(Items.field_151100_aR, 1, 4), new ItemStack(Items.field_151100_aR, 1, 15));
        replaceDyeMix(registry, "light_gray_dye_from_ink_bonemeal", 7, 3,
                new ItemStack(Items.field_151100_aR, 1, 0), new ItemStack(Items.field_151100_aR, 1, 15),
                new ItemStack(Items.field_151100_aR, 1, 15));
        replaceDyeMix(registry, "light_gray_dye_from_gray_bonemeal", 7, 2,
                new ItemStack(Items.field_151100_aR, 1, 8), new ItemStack(Items.field_151100_aR, 1, 15));
        replaceDyeMix(registry, "lime_dye", 10, 2,
                new ItemStack(Items.field_151100_aR, 1, 2), new ItemStack(Items.field_151100_aR, 1, 15));
        replaceDyeMix(registry, "magenta_dye_from_lapis_ink_bonemeal", 13, 4,
                new ItemStack(Items.field_151100_aR, 1, 4), new ItemStack(Items.field_151100_aR, 1, 1),
                new ItemStack(Items.field_151100_aR, 1, 1), new ItemStack(Items.field_151100_aR, 1, 15));
        replaceDyeMix(registry, "magenta_dye_from_lapis_red_pink", 13, 3,
                new ItemStack(Items.field_151100_aR, 1, 4), new ItemStack(Items.field_151100_aR, 1, 1),
                new ItemStack(Items.field_151100_aR, 1, 9));
        replaceDyeMix(registry, "pink_dye_from_red_bonemeal", 9, 2,
                new ItemStack(Items.field_151100_aR, 1, 1), new ItemStack(Items.field_151100_aR, 1, 15));
    }

    /**
     * The group is taken from the id: the part before _from, or empty when _from is absent.
     * light_gray_dye_from_ink_bonemeal gives light_gray_dye, while gray_dye gives an empty group.
     * An input keeps its exact legacy stack when separatedDyeForLegacy returns a stack for which
     * func_190926_b is true. Otherwise it becomes the separated ingredient built from the input's
     * own metadata.
     */
    private static void replaceDyeMix(IForgeRegistry<IRecipe> registry, String path, int resultMeta,
                                      int resultCount, ItemStack... oldInputs) {
        int marker = path.indexOf("_from");
        String group = marker < 0 ? "" : path.substring(0, marker);
        IRecipe oldRecipe = shapeless(group, new ItemStack(Items.field_151100_aR, resultCount, resultMeta), oldInputs);
        NonNullList<Ingredient> newInputs = NonNullList.func_191196_a();
        for (ItemStack oldInput : oldInputs) {
            ItemStack separated = separatedDyeForLegacy(oldInput);
            newInputs.add(separated.func_190926_b()
                    ? Ingredient.func_193369_a(oldInput)
                    : separatedDyeIngredient(oldInput.func_77960_j(), separated.func_77973_b()));
        }
        IRecipe newRecipe = new ShapelessRecipes(oldRecipe.func_193358_e(), oldRecipe.func_77571_b(), newInputs);
        replaceDyeRecipe(registry, path, oldRecipe, newRecipe);
    }

    /**
     * Starts from oldRecipe's ingredient list and rebuilds each listed slot from only its first
     * matching stack. A listed slot with no stacks would fail at the [0] access. The replacement
     * keeps the shaped or shapeless class, the group, the size and the output. Since sameRecipe
     * also accepts a current dye slot that lists the separated dye beside the legacy stack, such
     * an entry is pinned back to the legacy stack alone.
     */
    private static void restoreDyeMaterialRecipe(IForgeRegistry<IRecipe> registry, String path,
                                                 IRecipe oldRecipe, int... dyeIngredients) {
        NonNullList<Ingredient> newIngredients = NonNullList.func_191196_a();
        newIngredients.addAll(oldRecipe.func_192400_c());
        for (int slot : dyeIngredients) {
            ItemStack exactDye = oldRecipe.func_192400_c().get(slot).func_193365_a()[0];
            newIngredients.set(slot, Ingredient.func_193369_a(exactDye));
        }
        IRecipe newRecipe;
        if (oldRecipe.getClass() == ShapedRecipes.class) {
            ShapedRecipes shaped = (ShapedRecipes) oldRecipe;
            newRecipe = new ShapedRecipes(shaped.func_193358_e(), shaped.field_77576_b, shaped.field_77577_c,
                    newIngredients, shaped.func_77571_b());
        } else {
            newRecipe = new ShapelessRecipes(oldRecipe.func_193358_e(), oldRecipe.func_77571_b(), newIngredients);
        }
        replaceDyeRecipe(registry, path, oldRecipe, newRecipe);
    }

    /**
     * A missing entry never passes, because sameRecipe rejects a null current recipe first.
     */
    private static void replaceDyeRecipe(IForgeRegistry<IRecipe> registry, String path,
                                         IRecipe oldRecipe, IRecipe newRecipe) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        IRecipe currentRecipe = registry.getValue(id);
        if (!sameRecipe(currentRecipe, oldRecipe)) {
            return;
        }
        registry.register(newRecipe.setRegistryName(id));
    }

    /**
     * The current recipe must have exactly the same class as the expected one, an output equal
     * under func_77989_b, an equal group, an equal ingredient count and, when shaped, the same
     * width and height. Then, slot by slot, each current stack must equal an expected stack or
     * that stack's separated counterpart, and each expected stack must appear in the current list.
     * A current [separated black, legacy black] against an expected [legacy black] passes. A
     * current [separated black] alone fails.
     */
    private static boolean sameRecipe(IRecipe current, IRecipe expected) {
        if (current == null || current.getClass() != expected.getClass()
                || !ItemStack.func_77989_b(current.func_77571_b(), expected.func_77571_b())
                || !current.func_193358_e().equals(expected.func_193358_e())
                || current.func_192400_c().size() != expected.func_192400_c().size()) {
            return false;
        }
        // The class equality above already makes expected the same class, so both casts refer to
        // shaped recipes.
        if (current instanceof ShapedRecipes) {
            ShapedRecipes currentShaped = (ShapedRecipes) current;
            ShapedRecipes expectedShaped = (ShapedRecipes) expected;
            if (currentShaped.field_77576_b != expectedShaped.field_77576_b
                    || currentShaped.field_77577_c != expectedShaped.field_77577_c) {
                return false;
            }
        }
        for (int i = 0; i < expected.func_192400_c().size(); i++) {
            ItemStack[] currentStacks = current.func_192400_c().get(i).func_193365_a();
            ItemStack[] expectedStacks = expected.func_192400_c().get(i).func_193365_a();
            for (ItemStack currentStack : currentStacks) {
                boolean compatible = false;
                for (ItemStack expectedStack : expectedStacks) {
                    if (ItemStack.func_77989_b(expectedStack, currentStack)) {
                        compatible = true;
                        break;
                    }
                    ItemStack separated = separatedDyeForLegacy(expectedStack);
                    if (!separated.func_190926_b() && ItemStack.func_77989_b(separated, currentStack)) {
                        compatible = true;
                        break;
                    }
                }
                if (!compatible) {
                    return false;
                }
            }
            for (ItemStack expectedStack : expectedStacks) {
                boolean present = false;
                for (ItemStack currentStack : currentStacks) {
                    if (ItemStack.func_77989_b(expectedStack, currentStack)) {
                        present = true;
                        break;
                    }
                }
                if (!present) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies field_77574_d into a new list before setting the slot, so oldRecipe's own list is not
     * modified. The slot is a row-major index into the width by height grid.
     */
    private static IRecipe replaceIngredient(ShapedRecipes oldRecipe, int slot, Ingredient ingredient) {
        NonNullList<Ingredient> ingredients = NonNullList.func_191196_a();
        ingredients.addAll(oldRecipe.field_77574_d);
        ingredients.set(slot, ingredient);
        return new ShapedRecipes(oldRecipe.func_193358_e(), oldRecipe.field_77576_b, oldRecipe.field_77577_c,
                ingredients, oldRecipe.func_77571_b());
    }

    /**
     * The shapeless counterpart, where the slot is simply a position in the ingredient list.
     */
    private static IRecipe replaceIngredient(ShapelessRecipes oldRecipe, int slot, Ingredient ingredient) {
        NonNullList<Ingredient> ingredients = NonNullList.func_191196_a();
        ingredients.addAll(oldRecipe.func_192400_c());
        ingredients.set(slot, ingredient);
        return new ShapelessRecipes(oldRecipe.func_193358_e(), oldRecipe.func_77571_b(), ingredients);
    }

    private static IRecipe shapeless(String group, ItemStack output, ItemStack... inputs) {
        return new ShapelessRecipes(group, output, ingredients(inputs));
    }

    /**
     * This overload carries an explicit group. The four-argument overload further down always uses
     * an empty group.
     */
    private static ShapedRecipes shaped(String group, int width, int height, ItemStack output, ItemStack... inputs) {
        return new ShapedRecipes(group, width, height, ingredients(inputs), output);
    }

    private static Ingredient separatedDyeIngredient(EnumDyeColor legacyColor, Item separatedDye) {
        return separatedDyeIngredient(legacyColor.func_176767_b(), separatedDye);
    }

    /**
     * With legacyDyeCompatibility on, the ingredient lists the separated item first and the legacy
     * stack at legacyMeta second. Otherwise it lists only the separated item. The config is read
     * when the ingredient is built, so recipes registered earlier keep whichever form they got.
     */
    private static Ingredient separatedDyeIngredient(int legacyMeta, Item separatedDye) {
        if (FFDConfig.legacyDyeCompatibility) {
            return Ingredient.func_193369_a(new ItemStack(separatedDye),
                    new ItemStack(Items.field_151100_aR, 1, legacyMeta));
        }
        return Ingredient.func_193369_a(new ItemStack(separatedDye));
    }

    /**
     * The metadata comes from func_176767_b, the same value that separatedDyeForLegacy compares
     * against.
     */
    private static ItemStack legacyDye(EnumDyeColor color) {
        return new ItemStack(Items.field_151100_aR, 1, color.func_176767_b());
    }

    /**
     * Each element comes from its own func_77946_l call on stack.
     */
    private static ItemStack[] repeated(int count, ItemStack stack) {
        ItemStack[] stacks = new ItemStack[count];
        for (int i = 0; i < count; i++) {
            stacks[i] = stack.func_77946_l();
        }
        return stacks;
    }

    /**
     * Maps a legacy dye stack to a separated dye item for four colors, matching on metadata
     * against func_176767_b. Any other item or metadata gives ItemStack.field_190927_a. Only item
     * and metadata are read, so stack count plays no part.
     */
    private static ItemStack separatedDyeForLegacy(ItemStack stack) {
        if (stack.func_77973_b() != Items.field_151100_aR) {
            return ItemStack.field_190927_a;
        }
        int meta = stack.func_77960_j();
        if (meta == EnumDyeColor.BLACK.func_176767_b()) return new ItemStack(FFDItems.BLACK_DYE);
        if (meta == EnumDyeColor.BLUE.func_176767_b()) return new ItemStack(FFDItems.BLUE_DYE);
        if (meta == EnumDyeColor.BROWN.func_176767_b()) return new ItemStack(FFDItems.BROWN_DYE);
        if (meta == EnumDyeColor.WHITE.func_176767_b()) return new ItemStack(FFDItems.WHITE_DYE);
        return ItemStack.field_190927_a;
    }

    private static ShapedRecipes shaped(int width, int height, ItemStack output, ItemStack... inputs) {
        return new ShapedRecipes("", width, height, ingredients(inputs), output);
    }

    /**
     * Converts stacks to ingredients one to one, in order. Each stack for which func_190926_b is
     * true becomes the shared Ingredient.field_193370_a, which preferWoodVariants relies on when
     * it compares slots by reference.
     */
    private static NonNullList<Ingredient> ingredients(ItemStack... inputs) {
        NonNullList<Ingredient> ingredients = NonNullList.func_191196_a();
        for (ItemStack input : inputs) {
            ingredients.add(input.func_190926_b() ? Ingredient.field_193370_a : Ingredient.func_193369_a(input));
        }
        return ingredients;
    }

    /**
     * Replaces minecraft:<path> only when the current entry is exactly ShapedRecipes with an
     * output equal to original's, the same width, height and group, and in every slot an
     * ingredient of the same class listing the same stacks in the same order. Any difference,
     * including a missing entry, leaves the registry as it was.
     */
    private static void replaceUnchanged(IForgeRegistry<IRecipe> registry, String path,
                                         ShapedRecipes original, IRecipe replacement) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        IRecipe current = registry.getValue(id);
        if (current == null || current.getClass() != ShapedRecipes.class
                || !ItemStack.func_77989_b(current.func_77571_b(), original.func_77571_b())) {
            return;
        }
        ShapedRecipes currentShaped = (ShapedRecipes) current;
        if (currentShaped.field_77576_b != original.field_77576_b || currentShaped.field_77577_c != original.field_77577_c
                || !currentShaped.func_193358_e().equals(original.func_193358_e())) {
            return;
        }
        for (int i = 0; i < original.field_77574_d.size(); i++) {
            // Because classes are compared, an OreIngredient differs from a plain ingredient even
            // when both list the same stacks.
            if (currentShaped.field_77574_d.get(i).getClass() != original.field_77574_d.get(i).getClass()) {
                return;
            }
            ItemStack[] originalStacks = original.field_77574_d.get(i).func_193365_a();
            ItemStack[] currentStacks = currentShaped.field_77574_d.get(i).func_193365_a();
            if (originalStacks.length != currentStacks.length) {
                return;
            }
            for (int j = 0; j < originalStacks.length; j++) {
                if (!ItemStack.func_77989_b(originalStacks[j], currentStacks[j])) {
                    return;
                }
            }
        }
        registry.register(replacement.setRegistryName(id));
    }
}
