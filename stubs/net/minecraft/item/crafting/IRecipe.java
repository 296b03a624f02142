// Stand-in for Minecraft 1.12.2's net.minecraft.item.crafting.IRecipe: only what the mod calls, doing the least that lets it run.
package net.minecraft.item.crafting;

import net.minecraftforge.registries.IForgeRegistryEntry;

public interface IRecipe extends IForgeRegistryEntry<IRecipe> {
}
