// Stand-in for Minecraft 1.12.2's net.minecraft.item.EnumAction: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

public enum EnumAction {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW
}
