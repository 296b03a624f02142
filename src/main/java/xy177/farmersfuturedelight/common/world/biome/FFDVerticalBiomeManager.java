package xy177.farmersfuturedelight.common.world.biome;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.world.modern.ModernGenerationLifecycle;
import xy177.farmersfuturedelight.common.world.modern.ModernGenerationScheduler;

/**
 * Keeps the vertical biomes of each generated chunk per world, for lookups by position.
 */
public final class FFDVerticalBiomeManager {
    /**
     * Weak keys drop a world's chunks once the world is unreachable. WeakHashMap is not
     * thread-safe, hence the lock in chunks().
     */
    private static final Map<World, Map<Long, FFDVerticalBiomeData>> WORLDS = new WeakHashMap<>();

    private FFDVerticalBiomeManager() {
    }

    private static Map<Long, FFDVerticalBiomeData> chunks(World world) {
        synchronized (WORLDS) {
            // The per-world map is concurrent, so put and get take no lock.
            return WORLDS.computeIfAbsent(world, ignored -> new ConcurrentHashMap<>());
        }
    }

    private static long key(int chunkX, int chunkZ) {
        // chunkX fills the high 32 bits; the mask stops a negative chunkZ from sign-extending over
        // them. chunkZ -1 only sets the low 32 bits.
        return ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
    }

    public static void put(World world, int chunkX, int chunkZ, FFDVerticalBiomeData data) {
        // A later put replaces the chunk's earlier data.
        chunks(world).put(key(chunkX, chunkZ), data);
    }

    /**
     * Where the chunk has no vertical biomes recorded, the world's modern generator works the cave
     * biome out from the seed; NONE in a world without one.
     */
    public static FFDVerticalBiome getBiome(World world, BlockPos pos) {
        // >> 4 floors, so block -1 falls in chunk -1.
        FFDVerticalBiomeData data = chunks(world).get(key(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4));
        if (data == null) {
            ModernGenerationScheduler scheduler = ModernGenerationLifecycle.schedulerFor(world);
            return scheduler == null ? FFDVerticalBiome.NONE : scheduler.verticalBiome(pos);
        }
        return data.get(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public static boolean isBiome(World world, BlockPos pos, FFDVerticalBiome biome) {
        return getBiome(world, pos) == biome;
    }
}
