// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.BiomeProvider: biome lookups built on one per-column getBiome;
// the stand-in has no vanilla biome layers, so its own answer is plains everywhere.
package net.minecraft.world.biome;

import java.util.List;
import java.util.Random;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldType;
import net.minecraft.world.gen.layer.GenLayer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.WorldTypeEvent;

public class BiomeProvider {
    protected BiomeProvider() {
    }

    public BiomeProvider(WorldInfo info) {
    }

    public BiomeProvider(long seed, WorldType type, String options) {
    }

    public Biome func_180631_a(BlockPos pos) {
        return Biomes.field_76772_c;
    }

    /** Biomes of a block area; the game's reads them through its cache, as {@link #func_76931_a} with the cache. */
    public Biome[] func_76933_b(Biome[] biomes, int x, int z, int width, int depth) {
        return func_76931_a(biomes, x, z, width, depth, true);
    }

    /** Biomes of an area of four-block cells, as generation reads them. */
    public Biome[] func_76937_a(Biome[] biomes, int x, int z, int width, int height) {
        if (biomes == null || biomes.length < width * height) {
            biomes = new Biome[width * height];
        }
        for (int dz = 0; dz < height; dz++) {
            for (int dx = 0; dx < width; dx++) {
                biomes[dz * width + dx] = func_180631_a(new BlockPos(x + dx << 2, 0, z + dz << 2));
            }
        }
        return biomes;
    }

    /**
     * cacheFlag is ignored; vanilla reads its cache only for aligned 16 by 16 areas.
     */
    public Biome[] func_76931_a(Biome[] biomes, int x, int z, int width, int depth, boolean cacheFlag) {
        if (biomes == null || biomes.length < width * depth) {
            biomes = new Biome[width * depth];
        }
        for (int dz = 0; dz < depth; dz++) {
            for (int dx = 0; dx < width; dx++) {
                biomes[dz * width + dx] = func_180631_a(new BlockPos(x + dx, 0, z + dz));
            }
        }
        return biomes;
    }

    public boolean func_76940_a(int x, int z, int radius, List<Biome> allowed) {
        for (int dz = -radius; dz <= radius; dz++) {
            for (int dx = -radius; dx <= radius; dx++) {
                // Checks every block, unlike vanilla, which checks the four-block cells covering
                // the square.
                if (!allowed.contains(func_180631_a(new BlockPos(x + dx, 0, z + dz)))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A random allowed position on a 4-block grid within range, or null. */
    public BlockPos func_180630_a(int x, int z, int range, List<Biome> allowed, Random random) {
        BlockPos found = null;
        int matches = 0;
        for (int dz = -range; dz <= range; dz += 4) {
            for (int dx = -range; dx <= range; dx += 4) {
                if (allowed.contains(func_180631_a(new BlockPos(x + dx, 0, z + dz)))
                        && (found == null || random.nextInt(matches + 1) == 0)) {
                    found = new BlockPos(x + dx, 0, z + dz);
                    matches++;
                }
            }
        }
        return found;
    }

    /** Forge: offers the world type's biome layers to the terrain bus and returns what the handlers leave. */
    public GenLayer[] getModdedBiomeGenerators(WorldType worldType, long seed, GenLayer[] original) {
        WorldTypeEvent.InitBiomeGens event = new WorldTypeEvent.InitBiomeGens(worldType, seed, original);
        MinecraftForge.TERRAIN_GEN_BUS.post(event);
        return event.getNewBiomeGens();
    }
}
