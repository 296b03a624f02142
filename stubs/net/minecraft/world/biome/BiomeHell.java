// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.BiomeHell: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.biome;

public class BiomeHell extends Biome {
    public BiomeHell(BiomeProperties properties) {
        super(properties);
    }
}
