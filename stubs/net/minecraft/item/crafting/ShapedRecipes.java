// Stand-in for Minecraft 1.12.2's net.minecraft.item.crafting.ShapedRecipes: only what the mod calls, doing the least that lets it run.
package net.minecraft.item.crafting;

import net.minecraft.item.crafting.IRecipe;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class ShapedRecipes extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
}
