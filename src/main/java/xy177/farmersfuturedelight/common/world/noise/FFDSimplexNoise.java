/*
 * sample offsets the point by the origin and skews it onto a triangular lattice. It picks the
 * lower or upper triangle of the lattice square, sums the falloff-weighted gradient contributions
 * of the triangle's three corners, and scales the total. The constructor takes three doubles and
 * then 256 ints, just as FFDImprovedNoise's does.
 */
package xy177.farmersfuturedelight.common.world.noise;

import java.util.Random;

/**
 * Two-dimensional simplex noise over a shuffled permutation with a random origin.
 */
public final class FFDSimplexNoise {
    private static final int[][] GRADIENTS = {
            {1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {1, 0}, {-1, 0},
            {0, 1}, {0, -1}, {0, 1}, {0, -1}, {1, 1}, {0, -1}, {-1, 1}, {0, -1}};
    private static final double F2 = 0.5D * (Math.sqrt(3.0D) - 1.0D);
    private static final double G2 = (3.0D - Math.sqrt(3.0D)) / 6.0D;

    private final int[] permutation = new int[512];
    private final double xo;
    private final double yo;

    public FFDSimplexNoise(Random random) {
        xo = random.nextDouble() * 256.0D;
        yo = random.nextDouble() * 256.0D;
        // The third double is drawn and dropped.
        random.nextDouble();
        for (int i = 0; i < 256; i++) {
            permutation[i] = i;
        }
        for (int i = 0; i < 256; i++) {
            int j = random.nextInt(256 - i);
            int swap = permutation[i];
            permutation[i] = permutation[i + j];
            permutation[i + j] = swap;
        }
    }

    private int p(int index) {
        // Only entries 0 to 255 are read.
        return permutation[index & 255];
    }

    private static double corner(int hash, double x, double y) {
        // A corner contributes only within a squared distance of 0.5, scaled by t to the fourth
        // power.
        double t = 0.5D - x * x - y * y;
        if (t < 0.0D) {
            return 0.0D;
        }
        int[] gradient = GRADIENTS[hash & 15];
        t *= t;
        return t * t * (gradient[0] * x + gradient[1] * y);
    }

    /** Roughly in -1..1. */
    public double sample(double x, double y) {
        x += xo;
        y += yo;
        double skew = (x + y) * F2;
        int i = (int) Math.floor(x + skew);
        int j = (int) Math.floor(y + skew);
        double unskew = (i + j) * G2;
        double x0 = x - (i - unskew);
        double y0 = y - (j - unskew);
        // If x0 > y0 the point is in the lower triangle and the middle corner is (1, 0); otherwise
        // the middle corner is (0, 1).
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + G2;
        double y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0D + 2.0D * G2;
        double y2 = y0 - 1.0D + 2.0D * G2;
        // The % 12 limits the hash to the 12 distinct gradients at the start of the table.
        double n0 = corner(p(i + p(j)) % 12, x0, y0);
        double n1 = corner(p(i + i1 + p(j + j1)) % 12, x1, y1);
        double n2 = corner(p(i + 1 + p(j + 1)) % 12, x2, y2);
        // The factor 70 scales the summed corners to roughly -1 to 1.
        return 70.0D * (n0 + n1 + n2);
    }
}
