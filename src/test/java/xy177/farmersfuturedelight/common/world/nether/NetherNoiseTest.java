/*
 * Checks that Nether density noise fills columns with a mix of rock and open space and repeats for
 * its seed. It also checks that each named material noise loads its parameters and samples the
 * same value twice for one seed.
 */
package xy177.farmersfuturedelight.common.world.nether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NetherNoiseTest {
    @Test
    public void densityColumnsHoldRockAndOpenSpaceBetweenTheFloorAndRoof() {
        // Reused for every x, z: column writes 128 densities into it, one per block height.
        float[] column = new float[128];
        int rock = 0;
        NetherNoise noise = new NetherNoise(42L);
        float[] lattice = noise.lattice(0, 0);
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                NetherNoise.column(lattice, x, z, column);
                for (float density : column) {
                    if (density > 0.0F) rock++;
                }
            }
        }
        // Positive density counts as rock; over 256 columns the total must average between 32 and
        // 120 rock blocks per column, so the area is neither solid nor empty.
        assertTrue(rock > 16 * 16 * 32 && rock < 16 * 16 * 120);
        float[] again = new NetherNoise(42L).lattice(0, 0);
        assertEquals(lattice.length, again.length);
        for (int index = 0; index < lattice.length; index++) assertEquals(lattice[index], again[index], 0.0F);
    }

    @Test
    public void surfaceNoisesReadTheirShippedParametersAndAMissingFileThrows() {
        for (String name : new String[] {"surface", "patch", "soul_sand_layer", "gravel_layer", "netherrack",
                "nether_wart", "nether_state_selector"}) {
            // Two separate instances with seed 42 must agree exactly at 100, -37 for each name.
            assertEquals(new NetherMaterialNoise(42L, name).sample(100, -37),
                    new NetherMaterialNoise(42L, name).sample(100, -37), 0.0F);
        }
        try {
            // A name without a parameter file must make the constructor throw
            // IllegalStateException.
            new NetherMaterialNoise(42L, "missing");
            fail("a noise without its file must not load");
        } catch (IllegalStateException expected) {
        }
    }
}
