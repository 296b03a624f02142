// Stand-in for Minecraft 1.12.2's net.minecraft.util.EnumHandSide: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

public enum EnumHandSide {
    LEFT,
    RIGHT;

    public EnumHandSide func_188468_a() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
