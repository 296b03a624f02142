// Stand-in for Minecraft 1.12.2's net.minecraft.util.SoundCategory: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

public enum SoundCategory {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;
}
