// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.BiomeMesa: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.biome;

public class BiomeMesa extends Biome {
    /**
     * Both flags are ignored here, unlike in vanilla.
     */
    public BiomeMesa(boolean brycePillars, boolean hasForest, BiomeProperties properties) {
        super(properties);
    }
}
