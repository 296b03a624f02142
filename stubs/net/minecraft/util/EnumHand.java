// Stand-in for Minecraft 1.12.2's net.minecraft.util.EnumHand: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

public enum EnumHand {
    MAIN_HAND,
    OFF_HAND
}
