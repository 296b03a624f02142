// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.Biome: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.biome;

import net.minecraftforge.registries.IForgeRegistryEntry;

public class Biome extends IForgeRegistryEntry.Impl<Biome> {
    public static class BiomeProperties {
    }

    public static class SpawnListEntry {
    }
}
