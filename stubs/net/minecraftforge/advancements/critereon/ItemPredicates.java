// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.advancements.critereon.ItemPredicates: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.advancements.critereon;

public class ItemPredicates {
}
