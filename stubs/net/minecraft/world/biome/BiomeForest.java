// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.BiomeForest: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.biome;

public class BiomeForest extends Biome {
    public BiomeForest(BiomeProperties properties) {
        super(properties);
    }
}
