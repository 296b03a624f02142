// Stand-in for Minecraft 1.12.2's net.minecraft.item.EnumRarity: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

public enum EnumRarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
