// Stand-in for Minecraft 1.12.2's net.minecraft.item.crafting.CraftingManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.item.crafting;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class CraftingManager {
    public static IRecipe func_193373_a(ResourceLocation name) {
        return ForgeRegistries.RECIPES.getValue(name);
    }
}
