// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EnumCreatureAttribute: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

public enum EnumCreatureAttribute {
    UNDEFINED,
    UNDEAD,
    ARTHROPOD,
    ILLAGER
}
