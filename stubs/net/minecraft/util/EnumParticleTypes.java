// Stand-in for Minecraft 1.12.2's net.minecraft.util.EnumParticleTypes: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

/**
 * Fewer types than Minecraft, so ordinals differ from it.
 */
public enum EnumParticleTypes {
    EXPLOSION_NORMAL,
    WATER_BUBBLE,
    WATER_SPLASH,
    SMOKE_NORMAL,
    SPELL,
    SPELL_MOB,
    VILLAGER_HAPPY,
    PORTAL,
    ENCHANTMENT_TABLE,
    FLAME,
    LAVA,
    CLOUD,
    SNOW_SHOVEL,
    HEART,
    ITEM_CRACK,
    BLOCK_CRACK;
}
