// Stand-in for Minecraft 1.12.2's net.minecraft.item.crafting.RecipeFireworks: only what the mod calls, doing the least that lets it run.
package net.minecraft.item.crafting;

import net.minecraft.item.crafting.IRecipe;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class RecipeFireworks extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    @Override
    public boolean func_77569_a(net.minecraft.inventory.InventoryCrafting inv, net.minecraft.world.World world) {
        // Always false, unlike Minecraft, which matches firework rocket, star and fade grids.
        return false;
    }

    @Override
    public net.minecraft.item.ItemStack func_77572_b(net.minecraft.inventory.InventoryCrafting inv) {
        return net.minecraft.item.ItemStack.field_190927_a;
    }

    @Override
    public boolean func_194133_a(int width, int height) {
        return width * height >= 2;
    }

    @Override
    public net.minecraft.item.ItemStack func_77571_b() {
        return net.minecraft.item.ItemStack.field_190927_a;
    }
}
