/*
 * Combines two noise samplers into one float: the constructor seeds both from one Random in order,
 * and sample adds their equally weighted outputs, the second taken at stretched coordinates.
 */
package xy177.farmersfuturedelight.common.world.noise;

import java.util.Random;

/**
 * Two-octave noise sampler; both octaves are seeded from one source seed and the second
 * samples at slightly scaled coordinates.
 */
public final strictfp class FFDFlowerNoise {
    private static final double SECOND_INPUT_FACTOR = 1.0181268882175227d;
    private static final float VALUE_FACTOR = (float) (0.955388882960065d / (0.8106743493735633d * Math.sqrt(2d)));
    private static final int OCTAVE_HASH = "octave_0".hashCode();

    private final FFDImprovedNoise first;
    private final FFDImprovedNoise second;

    public FFDFlowerNoise(long seed) {
        Random random = new Random(seed);
        // Seeds are consecutive nextLong draws, so swapping these two lines swaps which sampler
        // gets the stretched coordinates; both seeds are XORed with the same string hash.
        first = new FFDImprovedNoise(new Random(random.nextLong() ^ OCTAVE_HASH));
        second = new FFDImprovedNoise(new Random(random.nextLong() ^ OCTAVE_HASH));
    }

    public float sample(double x, double y, double z) {
        float value = VALUE_FACTOR * first.sampleFloat(x, y, z);
        value += VALUE_FACTOR * second.sampleFloat(x * SECOND_INPUT_FACTOR,
                y * SECOND_INPUT_FACTOR,
                z * SECOND_INPUT_FACTOR);
        return value;
    }
}
