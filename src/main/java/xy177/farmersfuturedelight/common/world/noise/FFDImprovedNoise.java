/*
 * An instance is built once from a Random, and its permutation and origin never change afterwards.
 * sampleFloat offsets the point by the origin and splits it into a lattice cell and a fraction.
 * sampleAndLerp then hashes the eight cell corners through the permutation, takes each corner's
 * gradient dotted with its offset, and blends the eight values with the quintic fade.
 */
package xy177.farmersfuturedelight.common.world.noise;

import java.util.Random;

/**
 * Perlin improved noise over a shuffled 256-entry permutation with a random origin. The
 * constructor draws three doubles and 256 ints, 262 ints in all.
 */
public final strictfp class FFDImprovedNoise {
    /**
     * The first 12 rows are the cube-edge directions, and the last 4 repeat rows 0, 9, 1 and 11,
     * so hash & 15 can index the table directly.
     */
    private static final int[][] GRADIENTS = {
            {1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0},
            {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1},
            {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1},
            {1, 1, 0}, {0, -1, 1}, {-1, 1, 0}, {0, -1, -1}};

    /**
     * Values 128 to 255 are stored as negative bytes, so p masks them back. For example, a stored
     * -56 reads as 200.
     */
    private final byte[] permutation = new byte[256];
    public final double xo;
    public final double yo;
    public final double zo;

    public FFDImprovedNoise(Random random) {
        xo = random.nextDouble() * 256.0D;
        yo = random.nextDouble() * 256.0D;
        zo = random.nextDouble() * 256.0D;
        for (int i = 0; i < 256; i++) {
            permutation[i] = (byte) i;
        }
        // This is a Fisher-Yates shuffle that swaps i with a position from i to 255. Changing the
        // draw order or count changes every value produced from the same Random.
        for (int i = 0; i < 256; i++) {
            int j = random.nextInt(256 - i);
            byte swap = permutation[i];
            permutation[i] = permutation[i + j];
            permutation[i + j] = swap;
        }
    }

    public float sampleFloat(double x, double y, double z) {
        return sampleFloat(x, y, z, 0.0D);
    }

    /**
     * With a non-zero smearY the y fraction is snapped down to multiples of it, stretching the
     * noise vertically.
     */
    public float sampleFloat(double x, double y, double z, double smearY) {
        double px = x + xo;
        double py = y + yo;
        double pz = z + zo;
        int ix = (int) Math.floor(px);
        int iy = (int) Math.floor(py);
        int iz = (int) Math.floor(pz);
        double fx = px - ix;
        double fy = py - iy;
        double fz = pz - iz;
        double snapped = 0.0D;
        if (smearY != 0.0D) {
            // The 1.0E-7 stops an exact multiple from rounding down a step. For example, fy 0.7
            // and smearY 0.25 give floor(2.8) = 2, so snapped is 0.5 and the gradients see 0.2.
            snapped = Math.floor(fy / smearY + 1.0E-7D) * smearY;
        }
        return (float) sampleAndLerp(ix, iy, iz, fx, fy - snapped, fz, fy);
    }

    private int p(int index) {
        // Index sums in sampleAndLerp can exceed 255, so every lookup wraps with & 255.
        return permutation[index & 255] & 255;
    }

    private static double grad(int hash, double x, double y, double z) {
        int[] gradient = GRADIENTS[hash & 15];
        return gradient[0] * x + gradient[1] * y + gradient[2] * z;
    }

    /**
     * Gradients use the snapped fraction, but the y blend uses the raw fraction passed as fadeY,
     * so smearing does not break continuity across cells.
     */
    private double sampleAndLerp(int x, int y, int z, double fx, double fy, double fz, double fadeY) {
        int a = p(x);
        int b = p(x + 1);
        int aa = p(a + y);
        int ab = p(a + y + 1);
        int ba = p(b + y);
        int bb = p(b + y + 1);
        double d000 = grad(p(aa + z), fx, fy, fz);
        double d100 = grad(p(ba + z), fx - 1.0D, fy, fz);
        double d010 = grad(p(ab + z), fx, fy - 1.0D, fz);
        double d110 = grad(p(bb + z), fx - 1.0D, fy - 1.0D, fz);
        double d001 = grad(p(aa + z + 1), fx, fy, fz - 1.0D);
        double d101 = grad(p(ba + z + 1), fx - 1.0D, fy, fz - 1.0D);
        double d011 = grad(p(ab + z + 1), fx, fy - 1.0D, fz - 1.0D);
        double d111 = grad(p(bb + z + 1), fx - 1.0D, fy - 1.0D, fz - 1.0D);
        double u = fade(fx);
        double v = fade(fadeY);
        double w = fade(fz);
        return lerp(w,
                lerp(v, lerp(u, d000, d100), lerp(u, d010, d110)),
                lerp(v, lerp(u, d001, d101), lerp(u, d011, d111)));
    }

    private static double fade(double t) {
        // The fade is 6t^5 - 15t^4 + 10t^3. It maps 0, 0.5 and 1 to themselves and has a flat
        // slope and curvature at both ends.
        return t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }
}
