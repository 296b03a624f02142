// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemMapBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

/**
 * Empty here; Minecraft's reports itself as a map.
 */
public class ItemMapBase extends Item {
}
