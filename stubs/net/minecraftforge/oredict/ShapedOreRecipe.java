// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.oredict.ShapedOreRecipe: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.oredict;

import net.minecraft.item.crafting.IRecipe;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class ShapedOreRecipe extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
}
