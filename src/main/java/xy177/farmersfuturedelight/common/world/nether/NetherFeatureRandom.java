package xy177.farmersfuturedelight.common.world.nether;

import java.util.Random;

/**
 * The random of modern feature decoration: seeded once per chunk from the world seed and the
 * chunk's corner, then reseeded for every feature from that decoration seed.
 */
final class NetherFeatureRandom extends Random {
    NetherFeatureRandom(long seed) {
        super(seed);
    }

    /**
     * Seeds this random for the chunk whose corner is at minX, minZ and returns the seed, from
     * which each feature's seed is derived.
     */
    long decorationSeed(long worldSeed, int minX, int minZ) {
        setSeed(worldSeed);
        // OR with 1 makes both multipliers odd.
        long a = nextLong() | 1L;
        long b = nextLong() | 1L;
        // Precedence makes this (minX * a + minZ * b) ^ worldSeed.
        long seed = (long) minX * a + (long) minZ * b ^ worldSeed;
        setSeed(seed);
        return seed;
    }
}
