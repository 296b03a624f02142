// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.NoiseGeneratorPerlin: octaves of seeded 2D gradient noise.
package net.minecraft.world.gen;

import java.util.Random;

public class NoiseGeneratorPerlin {
    private final int[][] permutations;
    private final double[][] offsets;

    public NoiseGeneratorPerlin(Random random, int levels) {
        permutations = new int[levels][512];
        offsets = new double[levels][2];
        for (int level = 0; level < levels; level++) {
            offsets[level][0] = random.nextDouble() * 256.0D;
            offsets[level][1] = random.nextDouble() * 256.0D;
            int[] permutation = permutations[level];
            for (int i = 0; i < 256; i++) permutation[i] = i;
            for (int i = 0; i < 256; i++) {
                int j = random.nextInt(256 - i) + i;
                int swap = permutation[i];
                permutation[i] = permutation[j];
                permutation[j] = swap;
                permutation[i + 256] = permutation[i];
            }
        }
    }

    public double func_151601_a(double x, double z) {
        double result = 0.0D;
        double scale = 1.0D;
        for (int level = 0; level < permutations.length; level++) {
            result += noise(permutations[level], x * scale + offsets[level][0], z * scale + offsets[level][1]) / scale;
            scale /= 2.0D;
        }
        return result;
    }

    /**
     * For each level this stub uses gradient noise with four diagonal gradients rather than
     * Minecraft's simplex noise, so the same seed gives different values.
     */
    private static double noise(int[] p, double x, double z) {
        int ix = (int) Math.floor(x);
        int iz = (int) Math.floor(z);
        double fx = x - ix;
        double fz = z - iz;
        ix &= 255;
        iz &= 255;
        double u = fx * fx * fx * (fx * (fx * 6 - 15) + 10);
        double v = fz * fz * fz * (fz * (fz * 6 - 15) + 10);
        double a = grad(p[p[ix] + iz], fx, fz);
        double b = grad(p[p[ix + 1] + iz], fx - 1, fz);
        double c = grad(p[p[ix] + iz + 1], fx, fz - 1);
        double d = grad(p[p[ix + 1] + iz + 1], fx - 1, fz - 1);
        double top = a + u * (b - a);
        return top + v * (c + u * (d - c) - top);
    }

    private static double grad(int hash, double x, double z) {
        switch (hash & 3) {
            case 0: return x + z;
            case 1: return -x + z;
            case 2: return x - z;
            default: return -x - z;
        }
    }
}
