// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.critereon.RecipeUnlockedTrigger: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements.critereon;

public class RecipeUnlockedTrigger {
}
