/*
 * Registers the stone decor blocks and items, gathers the recipes into one list, and registers
 * them on Forge's registry events, with the armor trim loot added whenever a loot table loads. Ore
 * names for the mod's own dyes and materials are registered at the start of the recipe event,
 * before any recipe is built. Each optional recipe group is only added when its item is
 * registered, so disabled features leave no recipes behind. dyeIngredient gives other code a
 * colour ingredient that goes through the legacy dye gate.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.oredict.OreIngredient;
import net.minecraftforge.oredict.ShapedOreRecipe;

import xy177.farmersfuturedelight.common.entity.FFDMooshroomData;

/**
 * Registers the stone decor blocks and items, the recipes no other registry makes (stone decor,
 * armor trim template copying, bundle dyeing, the decorated pot, the lantern from any metal
 * nugget), and the armor trim loot.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDRegistryEvents {
    private FFDRegistryEvents() {}

    @SubscribeEvent
    public static void registerBlocks(RegistryEvent.Register<Block> event) {
        for (Block block : FFDStoneDecor.blocks()) event.getRegistry().register(block);
    }

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event) {
        for (Item item : FFDStoneDecor.createItems()) event.getRegistry().register(item);
    }

    /**
     * Ores come first so the ore names exist before any recipe that reads them is built.
     */
    @SubscribeEvent
    public static void registerRecipes(RegistryEvent.Register<IRecipe> event) {
        registerOres();
        List<IRecipe> recipes = new ArrayList<>();
        FFDStoneDecor.addRecipes(recipes);
        FFDArmorTrims.addCopyRecipes(recipes);
        // Adds one dyeing recipe for each of the sixteen dye colours.
        if (FFDItems.isItemRegistered(FFDItems.BUNDLE)) {
            for (EnumDyeColor color : EnumDyeColor.values()) recipes.add(new RecipeBundleDyeing(color));
        }
        if (FFDItems.isItemRegistered(FFDItems.DECORATED_POT)) recipes.add(new RecipeDecoratedPot());
        // The lantern block can be null when it is disabled, so the item is only looked up for a
        // block that exists.
        Item lantern = FFDBlocks.LANTERN == null ? null : Item.func_150898_a(FFDBlocks.LANTERN);
        if (FFDItems.isItemRegistered(lantern)) {
            ResourceLocation id = new ResourceLocation("farmers_future_delight", "lantern");
            // The eight N slots around the middle T each take any metal nugget that
            // FFDMetalNuggetIngredient accepts.
            recipes.add(new ShapedOreRecipe(id, new ItemStack(lantern), "NNN", "NTN", "NNN",
                    'N', new FFDMetalNuggetIngredient(), 'T', Blocks.field_150478_aa).setRegistryName(id));
        }
        if (FFDItems.isItemRegistered(FFDItems.SUSPICIOUS_STEW)) {
            // Adds one shapeless recipe per rule: three fixed inputs plus the rule's own
            // ingredient. Recipes share the group "suspicious_stew" and are named
            // suspicious_stew/<recipe name>, so rule names must be unique.
            for (FFDSuspiciousStewIngredients.Rule rule : FFDSuspiciousStewIngredients.getRules()) {
                NonNullList<Ingredient> inputs = NonNullList.func_191196_a();
                Collections.addAll(inputs, Ingredient.func_193369_a(new ItemStack(Items.field_151054_z)),
                        Ingredient.func_193369_a(new ItemStack(Blocks.field_150338_P)),
                        Ingredient.func_193369_a(new ItemStack(Blocks.field_150337_Q)), rule.ingredient());
                recipes.add(new ShapelessRecipes("suspicious_stew", FFDMooshroomData.createStew(rule.createEffect()), inputs)
                        .setRegistryName("farmers_future_delight", "suspicious_stew/" + rule.getRecipeName()));
            }
        }
        for (IRecipe recipe : recipes) event.getRegistry().register(recipe);
    }

    /** The ore names the recipes read (dyeWhite, ingotNetherite, ...) for the mod's own dyes and materials. */
    private static void registerOres() {
        ore("dye", FFDItems.WHITE_DYE, FFDItems.BLUE_DYE, FFDItems.BROWN_DYE, FFDItems.BLACK_DYE);
        ore("dyeWhite", FFDItems.WHITE_DYE);
        ore("dyeBlue", FFDItems.BLUE_DYE);
        ore("dyeBrown", FFDItems.BROWN_DYE);
        ore("dyeBlack", FFDItems.BLACK_DYE);
        ore("ingotNetherite", FFDItems.NETHERITE_INGOT);
        ore("ingotCopper", FFDItems.COPPER_INGOT);
        ore("gemAmethyst", FFDItems.AMETHYST_SHARD);
    }

    /**
     * Items that are not registered are skipped, so an ore name can end up with none of the listed
     * items.
     */
    private static void ore(String name, Item... items) {
        for (Item item : items) if (FFDItems.isItemRegistered(item)) OreDictionary.registerOre(name, item);
    }

    @SubscribeEvent
    public static void addLoot(LootTableLoadEvent event) {
        FFDArmorTrims.addLoot(event);
    }

    /**
     * Any dye of the colour by its ore name (dyeRed, dyeLightGray, ...), but the old dye items
     * the legacy dye gate refuses.
     */
    public static Ingredient dyeIngredient(EnumDyeColor color) {
        StringBuilder ore = new StringBuilder("dye");
        for (String part : (color == EnumDyeColor.SILVER ? "light_gray" : color.func_176610_l()).split("_"))
            ore.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return new OreIngredient(ore.toString()) {
            @Override
            public boolean apply(@Nullable ItemStack stack) {
                // Matching and the listed display stacks both go through the legacy dye gate, so a
                // dye the gate refuses is neither accepted nor shown.
                return super.apply(stack) && FFDRecipeLegacyDyeGate.allowsDye(stack);
            }

            @Override
            public ItemStack[] func_193365_a() {
                return Arrays.stream(super.func_193365_a()).filter(FFDRecipeLegacyDyeGate::allowsDye).toArray(ItemStack[]::new);
            }
        };
    }
}
