// Stand-in for Minecraft 1.12.2's net.minecraft.advancements.AdvancementRewards: only what the mod calls, doing the least that lets it run.
package net.minecraft.advancements;

/**
 * Empty here, while Minecraft's rewards carry experience, loot, recipes and a function.
 */
public class AdvancementRewards {
}
