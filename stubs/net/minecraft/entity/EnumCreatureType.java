// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EnumCreatureType: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

public enum EnumCreatureType {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE
}
