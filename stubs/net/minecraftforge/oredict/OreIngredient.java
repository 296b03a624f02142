// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.oredict.OreIngredient: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.oredict;

import net.minecraft.item.crafting.Ingredient;

public class OreIngredient extends Ingredient {
}
