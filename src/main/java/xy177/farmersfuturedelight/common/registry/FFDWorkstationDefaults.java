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
import net.minecraftforge.oredict.OreDictionary;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.api.WorkstationRegistryEvent;

/**
 * The default workstation recipes. They are registered once, after every item and smelting
 * recipe exists; then WorkstationRegistryEvent lets other mods add theirs, and script actions that
 * came earlier run on top of the defaults, in their order.
 */
public final class FFDWorkstationDefaults {
    private static final List<Runnable> PENDING = new ArrayList<>();
    private static boolean registered;

    private FFDWorkstationDefaults() {}

    public static synchronized void register() {
        if (registered) return;
        registerCooking();
        registerStonecutting();
        FFDNetheriteSmithing.registerDefaults();
        FFDArmorTrims.registerRecipes();
        MinecraftForge.EVENT_BUS.post(new WorkstationRegistryEvent());
        registered = true;
        for (Runnable action : PENDING) action.run();
        PENDING.clear();
    }

    /** Runs a script's change now if the defaults are in place, otherwise once they are. */
    public static synchronized void applyScriptAction(Runnable action) {
        if (registered) action.run();
        else PENDING.add(action);
    }

    /**
     * Food smelting recipes cook in the smoker (100 ticks) and on the campfire (600 ticks); ore
     * smelting recipes in the blast furnace (100 ticks). Each is named after its input.
     */
    private static void registerCooking() {
        FurnaceRecipes furnace = FurnaceRecipes.func_77602_a();
        for (Map.Entry<ItemStack, ItemStack> smelting : new ArrayList<>(furnace.func_77599_b().entrySet())) {
            ItemStack input = smelting.getKey();
            ItemStack output = smelting.getValue();
            if (input.func_190926_b() || output.func_190926_b() || input.func_77973_b().getRegistryName() == null) continue;
            ResourceLocation id = input.func_77973_b().getRegistryName();
            if (input.func_77960_j() != 0 && input.func_77960_j() != OreDictionary.WILDCARD_VALUE)
                id = new ResourceLocation(id.func_110624_b(), id.func_110623_a() + "_" + input.func_77960_j());
            List<Ingredient> ingredients = Collections.singletonList(Ingredient.func_193369_a(input));
            float experience = furnace.func_151398_b(output);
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
            if (OreDictionary.getOreName(ore).startsWith("ore")) return true;
        }
        return false;
    }

    /** Each stone decor material cuts into its stairs and two of its slabs. */
    private static void registerStonecutting() {
        for (FFDStoneDecor.Entry entry : FFDStoneDecor.entries()) {
            ItemStack material = FFDStoneDecor.materialStack(entry);
            if (material.func_190926_b()) continue;
            if (entry.stairs != null) stonecutting(material, entry.stairs, 1);
            stonecutting(material, entry.slab, 2);
        }
    }

    private static void stonecutting(ItemStack material, Block output, int count) {
        Item item = Item.func_150898_a(output);
        if (!FFDItems.isItemRegistered(item)) return;
        ResourceLocation name = item.getRegistryName();
        WorkstationRecipes.register(WorkstationRecipes.Type.STONECUTTING,
                new ResourceLocation("farmers_future_delight", name.func_110623_a() + "_from_stonecutting"),
                Collections.singletonList(Ingredient.func_193369_a(material)), new ItemStack(item, count), 1, 0.0F);
    }
}
