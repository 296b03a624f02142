/*
 * Produces seeded Nether noise: two-dimensional temperature and humidity values and a
 * three-dimensional terrain density. terrain blends two large octave stacks using a third selector
 * stack. node reshapes that value near the top and bottom of the height range, and lattice samples
 * node on a coarse 5×17×5 grid for one chunk. density and column expand that grid to single blocks
 * by trilinear interpolation followed by squeeze, so lattice must be filled before either static
 * method reads it.
 */
package xy177.farmersfuturedelight.common.world.nether;

import java.util.Random;

import xy177.farmersfuturedelight.common.world.noise.FFDImprovedNoise;

public final strictfp class NetherNoise {

    private final Stack minimum;
    private final Stack maximum;
    private final Stack main;
    private final ClimateNoise temperature;
    private final ClimateNoise humidity;

    public NetherNoise(long seed) {
        // One Random feeds all three stacks in this order, so reordering the constructions changes
        // every terrain value; the climate noises take their own seeds instead.
        Random random = new Random(seed);
        this.minimum = new Stack(random, 16, 2053.236, 0.9999847412109375);
        this.maximum = new Stack(random, 16, 2053.236, 0.9999847412109375);
        this.main = new Stack(random, 8, 34.2206, 12.75);
        this.temperature = new ClimateNoise(seed);
        this.humidity = new ClimateNoise(seed + 1L);
    }

    /**
     * Both climate samplers read at a quarter of the block coordinates with y fixed at 0, so the
     * result depends only on the horizontal position.
     */
    public float temperature(int worldX, int worldZ) {
        return this.temperature.sample(worldX * 0.25, 0.0, worldZ * 0.25);
    }

    public float humidity(int worldX, int worldZ) {
        return this.humidity.sample(worldX * 0.25, 0.0, worldZ * 0.25);
    }

    public float terrain(int worldX, int worldY, int worldZ) {
        double scaledX = (double) worldX * 171.103;
        double scaledY = (double) worldY * 256.6545;
        double scaledZ = (double) worldZ * 171.103;
        // The main output shifted by 0.5 and clamped to [0,1] picks the blend; e.g. main returning
        // 0.2 gives weight 0.7, i.e. 30% minimum plus 70% maximum.
        float weight = clamp(this.main.sample(scaledX / 80.0, scaledY / 60.0, scaledZ / 80.0) + 0.5F);
        return lerp(weight, this.minimum.sample(scaledX, scaledY, scaledZ), this.maximum.sample(scaledX, scaledY, scaledZ));
    }

    public float node(int worldX, int worldY, int worldZ) {
        // ceiling is 1 for worldY up to 104 and falls linearly to 0 at 128, e.g. worldY 116 gives
        // 1 − 12/24 = 0.5; blending with it pulls terrain toward 0.9375 near the top.
        float ceiling = 1.0F + (float) (Math.max(104, Math.min(128, worldY)) - 104) * -0.041666668F;
        float raw = lerp(ceiling, 0.9375F, terrain(worldX, worldY, worldZ));
        // The lower blend weight (worldY + 8)/32 is 0.25 at worldY 0 and reaches 1 at 24, so the
        // lowest nodes are pulled toward 2.5; the result is then scaled by 0.64.
        return lerp(clamp((float) (worldY + 8) / 32.0F), 2.5F, raw) * 0.64F;
    }

    public float[] lattice(int chunkX, int chunkZ) {
        // 5 × 17 × 5 nodes: x and z every 4 blocks from 0 to 16 inclusive, so the last row lies on
        // the neighbouring chunk's first row, and y every 8 blocks from 0 to 128.
        float[] values = new float[425];
        for (int z = 0; z <= 4; z++) {
            for (int x = 0; x <= 4; x++) {
                for (int y = 0; y <= 16; y++) {
                    values[index(x, y, z)] = node(chunkX * 16 + x * 4, y * 8, chunkZ * 16 + z * 4);
                }
            }
        }
        return values;
    }

    /**
     * Expects local x and z in 0–15 and y in 0–127, since level y/8 + 1 must still exist. The y
     * step adds delta (y & 7) times instead of multiplying, repeating the float steps column
     * takes, so both return the same value for the same block.
     */
    public static float density(float[] values, int x, int y, int z) {
        int levelX = x >> 2;
        int levelY = y >> 3;
        int levelZ = z >> 2;
        float percentX = (float) (x & 3) * 0.25F;
        float percentZ = (float) (z & 3) * 0.25F;
        float west = plane(values, levelX, levelY, levelZ, percentX, percentZ);
        float east = plane(values, levelX, levelY + 1, levelZ, percentX, percentZ);
        float delta = (east - west) * 0.125F;
        for (int i = 0; i < (y & 7); i++) {
            west += delta;
        }
        return squeeze(west);
    }

    /**
     * Fills output[0..127] for one local x/z column, so output needs at least 128 entries. Each
     * upper plane becomes the next cell's lower plane, so 17 planes are computed instead of 32.
     */
    public static void column(float[] values, int x, int z, float[] output) {
        int levelX = x >> 2;
        int levelZ = z >> 2;
        float percentX = (float) (x & 3) * 0.25F;
        float percentZ = (float) (z & 3) * 0.25F;
        float west = plane(values, levelX, 0, levelZ, percentX, percentZ);
        for (int levelY = 0; levelY < 16; levelY++) {
            float east = plane(values, levelX, levelY + 1, levelZ, percentX, percentZ);
            float current = west;
            float delta = (east - west) * 0.125F;
            for (int py = 0; py < 8; py++) {
                output[levelY * 8 + py] = squeeze(current);
                current += delta;
            }
            west = east;
        }
    }

    /**
     * Bilinear blend in the x/z plane at one y level: first along z on both x edges, then along x.
     */
    private static float plane(float[] values, int x, int y, int z, float percentX, float percentZ) {
        float west = lerp(percentZ, values[index(x, y, z)], values[index(x, y, z + 1)]);
        float east = lerp(percentZ, values[index(x + 1, y, z)], values[index(x + 1, y, z + 1)]);
        return lerp(percentX, west, east);
    }

    private static float squeeze(float value) {
        float clamped = Math.max(-1.0F, Math.min(1.0F, value));
        // The cubic x/2 − x³/24 rises monotonically on [−1,1], so results stay within ±0.4583 (at
        // 1: 0.5 − 1/24).
        return clamped / 2.0F - clamped * clamped * clamped / 24.0F;
    }

    private static int index(int x, int y, int z) {
        // The 17 y values of each node are contiguous, x varies next and z slowest; this matches
        // lattice's 425 entries.
        return (z * 5 + x) * 17 + y;
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static float lerp(float percent, float west, float east) {
        return west + percent * (east - west);
    }

    /**
     * Sums count noise levels whose frequency halves and amplitude doubles from one level to the
     * next.
     */
    private static final class Stack {

        private final FFDImprovedNoise[] levels;
        private final double[] frequencies;
        private final float[] amplitudes;
        private final double smearY;

        private Stack(Random random, int count, double smearY, double amplitudeSum) {
            this.levels = new FFDImprovedNoise[count];
            this.frequencies = new double[count];
            this.amplitudes = new float[count];
            this.smearY = smearY;
            double frequency = 1.0;
            // The first amplitude is amplitudeSum/(2^count − 1) and doubles each level, so the
            // amplitudes add up to amplitudeSum; e.g. count 8 with 12.75 gives 0.05 up to 6.4,
            // total 12.75, with the lowest-frequency level weighing most.
            double amplitude = amplitudeSum / (Math.pow(2.0, count) - 1.0);
            for (int i = 0; i < count; i++) {
                levels[i] = new FFDImprovedNoise(random);
                frequencies[i] = frequency;
                amplitudes[i] = (float) amplitude;
                frequency /= 2.0;
                amplitude *= 2.0;
            }
        }

        private strictfp float sample(double x, double y, double z) {
            float result = 0.0F;
            for (int i = 0; i < levels.length; i++) {
                double scale = frequencies[i];
                // smearY is scaled by the same factor as the coordinates and passed as a fourth
                // argument to each level.
                result += amplitudes[i] * levels[i].sampleFloat(x * scale, y * scale, z * scale, smearY * scale);
            }
            return result;
        }
    }

    /**
     * Four levels in two pairs, each pair a 2/3-weight level and a 1/3-weight level at double
     * frequency.
     */
    private static final class ClimateNoise {

        private final FFDImprovedNoise[] levels = new FFDImprovedNoise[4];
        private final float[] amplitudes = new float[4];

        private ClimateNoise(long seed) {
            Random random = new Random(seed);
            double max = 0.9494731054427981;
            double first = max * (4.0 / 6.0);
            double second = first * 0.5;
            double sum = Math.pow(0.2702247831245211 * first, 2.0) + Math.pow(0.2702247831245211 * second, 2.0);
            float factor = (float) ((first + second) / 3.0 / (Math.sqrt(sum) * Math.sqrt(2.0)) * max);
            for (int pair = 0; pair < 2; pair++) {
                // The discarded noise and the 5 × 262 nextInt calls only advance the Random;
                // changing them shifts which values the kept levels draw and so all climate
                // output. Index 2p+1 is built before 2p.
                new FFDImprovedNoise(random);
                for (int octave = 6; octave >= 2; octave--) {
                    for (int i = 0; i < 262; i++) {
                        random.nextInt();
                    }
                }
                levels[pair * 2 + 1] = new FFDImprovedNoise(random);
                levels[pair * 2] = new FFDImprovedNoise(random);
                amplitudes[pair * 2] = 0.6666667F * factor;
                amplitudes[pair * 2 + 1] = 0.33333334F * factor;
            }
        }

        private strictfp float sample(double x, double y, double z) {
            float result = 0.0F;
            for (int i = 0; i < levels.length; i++) {
                // Even indices sample at 1/128 and odd ones at 1/64; the second pair's frequencies
                // are also multiplied by a constant slightly above 1, so the two pairs don't line
                // up.
                double frequency = Math.pow(2.0, -7 + (i & 1));
                if (i >= 2) {
                    frequency *= 1.0181268882175227;
                }
                result += amplitudes[i] * levels[i].sampleFloat(x * frequency, y * frequency, z * frequency);
            }
            return result;
        }
    }
}
