// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.BiomeDesert: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.biome;

public class BiomeDesert extends Biome {
    public BiomeDesert(BiomeProperties properties) {
        super(properties);
    }
}
