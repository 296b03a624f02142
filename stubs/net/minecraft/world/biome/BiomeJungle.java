// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.BiomeJungle: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.biome;

public class BiomeJungle extends Biome {
    /**
     * isEdge is ignored here, unlike in vanilla.
     */
    public BiomeJungle(boolean isEdge, BiomeProperties properties) {
        super(properties);
    }
}
