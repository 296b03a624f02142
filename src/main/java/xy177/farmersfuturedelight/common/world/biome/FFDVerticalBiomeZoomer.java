package xy177.farmersfuturedelight.common.world.biome;

import com.google.common.hash.Hashing;

/**
 * Picks the quart cell a block reads its biome from, with the seeded jitter of modern biome
 * zooming so biome borders are not aligned to the 4-block grid.
 */
public final class FFDVerticalBiomeZoomer {
    private FFDVerticalBiomeZoomer() {
    }

    @FunctionalInterface
    public interface Sampler {
        FFDVerticalBiome sample(int quartX, int quartY, int quartZ);
    }

    public static long obfuscateSeed(long seed) {
        return Hashing.sha256().hashLong(seed).asLong();
    }

    public static FFDVerticalBiome getBiome(long seed, int blockX, int blockY, int blockZ, Sampler sampler) {
        // The shift by 2 and the arithmetic >> floor toward negative infinity. For example, blockX
        // 5 gives x 3, quartX 0 and fraction 0.75, and blockX 1 gives x -1, quartX -1 and fraction
        // 0.75.
        int x = blockX - 2;
        int y = blockY - 2;
        int z = blockZ - 2;
        int quartX = x >> 2;
        int quartY = y >> 2;
        int quartZ = z >> 2;
        double fractionX = (x & 3) / 4.0D;
        double fractionY = (y & 3) / 4.0D;
        double fractionZ = (z & 3) / 4.0D;
        int best = 0;
        double bestDistance = Double.POSITIVE_INFINITY;
        // Of the eight surrounding quart corners, the one nearest after jitter wins.
        for (int corner = 0; corner < 8; corner++) {
            // Bit 2 of corner picks quartX + 1, bit 1 picks quartY + 1 and bit 0 picks quartZ + 1.
            // For example, corner 5 (binary 101) is (quartX + 1, quartY, quartZ + 1).
            boolean lowX = (corner & 4) == 0;
            boolean lowY = (corner & 2) == 0;
            boolean lowZ = (corner & 1) == 0;
            double distance = fiddledDistance(seed,
                    lowX ? quartX : quartX + 1, lowY ? quartY : quartY + 1, lowZ ? quartZ : quartZ + 1,
                    lowX ? fractionX : fractionX - 1.0D, lowY ? fractionY : fractionY - 1.0D,
                    lowZ ? fractionZ : fractionZ - 1.0D);
            // The comparison is strict, so on a tie the lower corner index is kept.
            if (bestDistance > distance) {
                best = corner;
                bestDistance = distance;
            }
        }
        return sampler.sample((best & 4) == 0 ? quartX : quartX + 1,
                (best & 2) == 0 ? quartY : quartY + 1,
                (best & 1) == 0 ? quartZ : quartZ + 1);
    }

    /**
     * The cell coordinates are folded into the seed twice, and three jitter offsets are drawn from
     * successive states. The result is the squared distance from the block's fraction to the
     * jittered corner.
     */
    private static double fiddledDistance(long seed, int x, int y, int z, double dx, double dy, double dz) {
        long value = next(seed, x);
        value = next(value, y);
        value = next(value, z);
        value = next(value, x);
        value = next(value, y);
        value = next(value, z);
        double fiddleX = fiddle(value);
        value = next(value, seed);
        double fiddleY = fiddle(value);
        value = next(value, seed);
        double fiddleZ = fiddle(value);
        return square(dz + fiddleZ) + square(dy + fiddleY) + square(dx + fiddleX);
    }

    /**
     * All arithmetic wraps in 64 bits, and the salt is added after the multiply.
     */
    private static long next(long value, long salt) {
        value *= value * 6364136223846793005L + 1442695040888963407L;
        return value + salt;
    }

    private static double fiddle(long value) {
        // Ten bits above bit 24 are mapped into [-0.45, 0.45). For example, 0 gives -0.45, 512
        // gives 0 and 1023 gives about 0.449.
        return ((double) Math.floorMod(value >> 24, 1024) / 1024.0D - 0.5D) * 0.9D;
    }

    private static double square(double value) {
        return value * value;
    }
}
