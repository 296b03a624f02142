/*
 * Registers the default workstation and composting recipes exactly once, then posts
 * WorkstationRegistryEvent, then replays script actions that arrived too early. register fills in
 * cooking variants derived from every furnace recipe, stonecutting recipes from FFDStoneDecor
 * entries, composting chances from a fixed name list, and the smithing and armour trim defaults
 * from their own classes. applyScriptAction and register share the registered flag and the PENDING
 * queue under the class lock, so an action runs either immediately or during the one register
 * call, never twice. Callers must invoke register only once every item and smelting recipe exists,
 * since the furnace table is read as it stands.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.oredict.OreDictionary;

import xy177.farmersfuturedelight.api.CompostingRules;
import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.api.WorkstationRegistryEvent;

/**
 * The default workstation recipes. They are registered once, after every item and smelting
 * recipe exists; then WorkstationRegistryEvent lets other mods add theirs, and script actions that
 * came earlier run on top of the defaults, in their order.
 */
public final class FFDWorkstationDefaults {
    /**
     * Script actions received before register, in arrival order; emptied once they have run, and
     * touched only under the class lock.
     */
    private static final List<Runnable> PENDING = new ArrayList<>();
    /**
     * Set once and never cleared; it both blocks a second register and tells applyScriptAction to
     * run immediately.
     */
    private static boolean registered;

    private FFDWorkstationDefaults() {}

    public static synchronized void register() {
        // A repeated call returns without registering anything a second time.
        if (registered) return;
        registerCooking();
        registerStonecutting();
        registerComposting();
        FFDNetheriteSmithing.registerDefaults();
        FFDArmorTrims.registerRecipes();
        MinecraftForge.EVENT_BUS.post(new WorkstationRegistryEvent());
        // The flag is set before the queue is replayed, so a queued action that calls
        // applyScriptAction runs immediately instead of appending to PENDING while it is being
        // iterated.
        registered = true;
        // Actions run after the defaults and after the event listeners, in the order they were
        // queued.
        for (Runnable action : PENDING) action.run();
        PENDING.clear();
    }

    /** Runs a script's change now if the defaults are in place, otherwise once they are. */
    public static synchronized void applyScriptAction(Runnable action) {
        // Runs under the same lock as register, so an action cannot slip in between the defaults
        // and the replay of the queue.
        if (registered) action.run();
        else PENDING.add(action);
    }

    /**
     * Food smelting recipes cook in the smoker (100 ticks) and on the campfire (600 ticks); ore
     * smelting recipes in the blast furnace (100 ticks). Each is named after its input.
     */
    private static void registerCooking() {
        FurnaceRecipes furnace = FurnaceRecipes.func_77602_a();
        // Iterates a copy of the entry set, so the loop does not walk the furnace's live map while
        // recipes are registered.
        for (Map.Entry<ItemStack, ItemStack> smelting : new ArrayList<>(furnace.func_77599_b().entrySet())) {
            ItemStack input = smelting.getKey();
            ItemStack output = smelting.getValue();
            // Skips entries with an empty input or output, and inputs whose item has no registry
            // name, since the recipe id is built from it.
            if (input.func_190926_b() || output.func_190926_b() || input.func_77973_b().getRegistryName() == null) continue;
            ResourceLocation id = input.func_77973_b().getRegistryName();
            // Metadata 0 and the wildcard keep the plain item id; any other metadata is appended,
            // so input "minecraft:dye" with metadata 2 becomes id "minecraft:dye_2" and does not
            // clash with other variants.
            if (input.func_77960_j() != 0 && input.func_77960_j() != OreDictionary.WILDCARD_VALUE)
                id = new ResourceLocation(id.func_110624_b(), id.func_110623_a() + "_" + input.func_77960_j());
            List<Ingredient> ingredients = Collections.singletonList(Ingredient.func_193369_a(input));
            // Experience is looked up by the output stack and reused for every workstation type
            // derived from this recipe.
            float experience = furnace.func_151398_b(output);
            // A food output takes the first branch even when the input is an ore; an input that is
            // neither leads to no recipe.
            if (output.func_77973_b() instanceof ItemFood) {
                WorkstationRecipes.register(WorkstationRecipes.Type.SMOKING, id, ingredients, output, 100, experience);
                WorkstationRecipes.register(WorkstationRecipes.Type.CAMPFIRE_COOKING, id, ingredients, output, 600, experience);
            } else if (isOre(input)) {
                WorkstationRecipes.register(WorkstationRecipes.Type.BLASTING, id, ingredients, output, 100, experience);
            }
        }
    }

    private static boolean isOre(ItemStack stack) {
        for (int ore : OreDictionary.getOreIDs(stack)) {
            // Any ore dictionary name beginning with "ore" counts, so "oreIron" qualifies and
            // "ingotIron" does not; an item with no ore names is not an ore.
            if (OreDictionary.getOreName(ore).startsWith("ore")) return true;
        }
        return false;
    }

    /** Each stone decor material cuts into its stairs and two of its slabs. */
    private static void registerStonecutting() {
        for (FFDStoneDecor.Entry entry : FFDStoneDecor.entries()) {
            ItemStack material = FFDStoneDecor.materialStack(entry);
            // Materials that give an empty stack are skipped, so none of their recipes are made.
            if (material.func_190926_b()) continue;
            // Stairs are optional, while a slab recipe is attempted for every entry.
            if (entry.stairs != null) stonecutting(material, entry.stairs, 1);
            stonecutting(material, entry.slab, 2);
        }
    }

    private static void stonecutting(ItemStack material, Block output, int count) {
        Item item = Item.func_150898_a(output);
        // Outputs whose item is not registered are skipped, so no recipe points at an unregistered
        // item.
        if (!FFDItems.isItemRegistered(item)) return;
        ResourceLocation name = item.getRegistryName();
        WorkstationRecipes.register(WorkstationRecipes.Type.STONECUTTING,
                new ResourceLocation("farmers_future_delight", name.func_110623_a() + "_from_stonecutting"),
                Collections.singletonList(Ingredient.func_193369_a(material)), new ItemStack(item, count), 1, 0.0F);
    }

    /**
     * The compostables of later versions among the items that exist here, with their chances; a
     * metadata after '#' picks one variant. Farmers compost only wheat and beetroot seeds.
     */
    private static void registerComposting() {
        // Chance 0.3 tier; names ending in "#n" register one metadata variant only, and names
        // whose items do not exist are skipped by compost.
        compost(0.3D, "minecraft:leaves", "minecraft:leaves2", "minecraft:sapling", "minecraft:tallgrass#1", "minecraft:wheat_seeds",
                "minecraft:beetroot_seeds", "minecraft:melon_seeds", "minecraft:pumpkin_seeds", "farmers_future_delight:azalea_leaves",
                "farmers_future_delight:cherry_leaves", "farmers_future_delight:mangrove_leaves", "farmers_future_delight:cherry_sapling",
                "farmers_future_delight:mangrove_propagule", "farmers_future_delight:dried_kelp", "farmers_future_delight:sweet_berries",
                "farmers_future_delight:glow_berries", "farmers_future_delight:seagrass", "farmers_future_delight:small_dripleaf",
                "farmers_future_delight:hanging_roots", "farmers_future_delight:mangrove_roots", "farmers_future_delight:torchflower_seeds",
                "farmers_future_delight:pitcher_pod", "farmers_future_delight:moss_carpet", "farmers_future_delight:pink_petals");
        // Chance 0.5 tier.
        compost(0.5D, "minecraft:double_plant#2", "minecraft:cactus", "minecraft:reeds", "minecraft:vine", "minecraft:melon",
                "farmers_future_delight:dried_kelp_block", "farmers_future_delight:flowering_azalea_leaves", "farmers_future_delight:nether_sprouts",
                "farmers_future_delight:weeping_vines", "farmers_future_delight:twisting_vines", "farmers_future_delight:glow_lichen");
        // Chance 0.65 tier; several variants of one item are listed separately, each as its own
        // "#n" entry.
        compost(0.65D, "minecraft:apple", "minecraft:beetroot", "minecraft:carrot", "minecraft:dye#3", "minecraft:tallgrass#2",
                "minecraft:double_plant#0", "minecraft:double_plant#1", "minecraft:double_plant#3", "minecraft:double_plant#4",
                "minecraft:double_plant#5", "minecraft:yellow_flower", "minecraft:red_flower", "minecraft:waterlily", "minecraft:melon_block",
                "minecraft:brown_mushroom", "minecraft:red_mushroom", "minecraft:nether_wart", "minecraft:potato", "minecraft:pumpkin",
                "minecraft:wheat", "farmers_future_delight:azalea", "farmers_future_delight:big_dripleaf", "farmers_future_delight:cornflower",
                "farmers_future_delight:lily_of_the_valley", "farmers_future_delight:wither_rose", "farmers_future_delight:torchflower",
                "farmers_future_delight:pitcher_plant", "farmers_future_delight:moss_block", "farmers_future_delight:pumpkin",
                "farmers_future_delight:crimson_fungus", "farmers_future_delight:warped_fungus", "farmers_future_delight:crimson_roots",
                "farmers_future_delight:warped_roots", "farmers_future_delight:shroomlight");
        // Chance 0.85 tier.
        compost(0.85D, "minecraft:baked_potato", "minecraft:bread", "minecraft:cookie", "minecraft:hay_block", "minecraft:brown_mushroom_block",
                "minecraft:red_mushroom_block", "minecraft:nether_wart_block", "farmers_future_delight:flowering_azalea",
                "farmers_future_delight:warped_wart_block");
        // Chance 1.0 tier, so these items always add a layer.
        compost(1.0D, "minecraft:cake", "minecraft:pumpkin_pie");
    }

    private static void compost(double chance, String... names) {
        for (String name : names) {
            // "minecraft:tallgrass#1" splits into "minecraft:tallgrass" and "1"; a name without
            // '#' gives one part.
            String[] parts = name.split("#");
            ResourceLocation id = new ResourceLocation(parts[0]);
            Item item = ForgeRegistries.ITEMS.getValue(id);
            // Items missing from the registry, such as entries for content that is absent, are
            // skipped silently.
            if (!FFDItems.isItemRegistered(item)) continue;
            // With a metadata part the ingredient matches only that variant; otherwise it matches
            // the item itself; the part after '#' must parse as an integer.
            Ingredient ingredient = parts.length > 1 ? Ingredient.func_193369_a(new ItemStack(item, 1, Integer.parseInt(parts[1])))
                    : Ingredient.func_193367_a(item);
            // The full name is compared, so only these two exact entries get the villager flag.
            boolean villager = name.equals("minecraft:wheat_seeds") || name.equals("minecraft:beetroot_seeds");
            // Example: "minecraft:tallgrass#1" gives id
            // "farmers_future_delight:composting/minecraft/tallgrass_1", and "minecraft:cactus"
            // gives "farmers_future_delight:composting/minecraft/cactus".
            CompostingRules.register(new ResourceLocation("farmers_future_delight", "composting/" + id.func_110624_b() + "/" + id.func_110623_a()
                    + (parts.length > 1 ? "_" + parts[1] : "")), ingredient, chance, villager);
        }
    }
}
