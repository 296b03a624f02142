// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.BiomeManager: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common;

import net.minecraft.world.biome.Biome;

public class BiomeManager {
    public static class BiomeEntry {
        public final Biome biome;
        public final int itemWeight;

        public BiomeEntry(Biome biome, int weight) {
            this.biome = biome;
            this.itemWeight = weight;
        }
    }
}
