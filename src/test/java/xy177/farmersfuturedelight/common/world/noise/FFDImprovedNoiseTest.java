/*
 * Pins down how FFDImprovedNoise consumes and depends on its Random, and how the positional
 * factory of FFDXoroshiroRandom derives randoms from coordinates and names.
 */
package xy177.farmersfuturedelight.common.world.noise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class FFDImprovedNoiseTest {
    @Test
    public void noiseDrawsExactly262IntsAndRepeatsForItsSeed() {
        // The Nether's climate noise skips octaves by drawing 262 ints for each, so one noise must
        // consume exactly that much of its random.
        Random used = new Random(5L);
        FFDImprovedNoise noise = new FFDImprovedNoise(used);
        Random skipped = new Random(5L);
        for (int draw = 0; draw < 262; draw++) {
            skipped.nextInt();
        }
        // If construction drew exactly 262 ints, both randoms now stand at the same point, so
        // their next longs agree.
        assertEquals(skipped.nextLong(), used.nextLong());

        FFDImprovedNoise same = new FFDImprovedNoise(new Random(5L));
        float value = noise.sampleFloat(12.3, 4.5, -6.7);
        assertEquals(value, same.sampleFloat(12.3, 4.5, -6.7), 0.0F);
        // A sampled value stays within -1 to 1, and seed 6 must give a different value at the same
        // point.
        assertTrue(Math.abs(value) <= 1.0F);
        assertNotEquals(value, new FFDImprovedNoise(new Random(6L)).sampleFloat(12.3, 4.5, -6.7), 0.0F);
    }

    @Test
    public void positionalRandomsDependOnPositionAndName() {
        FFDXoroshiroRandom.PositionalFactory factory = new FFDXoroshiroRandom(42L).forkPositional();
        // Each call to at builds a new random, so the same coordinates give the same first float,
        // while moving y by one changes it.
        assertEquals(factory.at(1, -64, 3).nextFloat(), factory.at(1, -64, 3).nextFloat(), 0.0F);
        assertNotEquals(factory.at(1, -64, 3).nextFloat(), factory.at(1, -63, 3).nextFloat(), 0.0F);
        // Randoms built from hashes of different names must differ.
        assertNotEquals(factory.fromHashOf("minecraft:deepslate").nextLong(),
                factory.fromHashOf("minecraft:bedrock_floor").nextLong());
    }
}
