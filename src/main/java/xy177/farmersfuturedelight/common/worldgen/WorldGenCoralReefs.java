package xy177.farmersfuturedelight.common.worldgen;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.BiomeDictionary;

/**
 * Where coral reefs belong: warm ocean climate is an ocean that is itself hot, or that lies next
 * to hot land within a short distance.
 */
public final class WorldGenCoralReefs {
    private static final int CLIMATE_RADIUS = 32;

    private WorldGenCoralReefs() {
    }

    public static boolean isWarmOceanClimate(World world, int x, int z) {
        // Biomes are sampled at y 63 only.
        Biome biome = world.func_180494_b(new BlockPos(x, 63, z));
        if (!BiomeDictionary.hasType(biome, BiomeDictionary.Type.OCEAN)) return false;
        if (hot(biome)) return true;
        // Only four points, 32 blocks out along the axes, are checked; hot land lying between them
        // is not seen.
        for (int[] offset : new int[][] {{CLIMATE_RADIUS, 0}, {-CLIMATE_RADIUS, 0}, {0, CLIMATE_RADIUS}, {0, -CLIMATE_RADIUS}}) {
            if (hot(world.func_180494_b(new BlockPos(x + offset[0], 63, z + offset[1])))) return true;
        }
        return false;
    }

    private static boolean hot(Biome biome) {
        // Either the HOT tag or a temperature of at least 0.95 counts as hot.
        return BiomeDictionary.hasType(biome, BiomeDictionary.Type.HOT) || biome.func_185353_n() >= 0.95F;
    }
}
