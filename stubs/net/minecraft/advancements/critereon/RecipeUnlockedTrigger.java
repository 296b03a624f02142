// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.critereon.RecipeUnlockedTrigger: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements.critereon;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.crafting.IRecipe;

public class RecipeUnlockedTrigger {
    /**
     * Empty here, while Minecraft's trigger grants matching criteria.
     */
    public void func_192225_a(EntityPlayerMP player, IRecipe recipe) {
    }
}
