/*
 * Checks the biome provider of extended worlds. sample reads one biome per point on a 33 by 33
 * grid spaced 512 blocks apart. The first test compares the world's own provider with a snapshot
 * read on another thread. The second scans a denser grid for a plain biome and for MANGROVE_SWAMP.
 */
package xy177.farmersfuturedelight.common.world.biome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.FutureTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.world.FFDWorldTypes;

public class FFDModernBiomeProviderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Index 0 maps to (-8192, -8192) and index 1088, the last, to (8192, 8192). Each call asks for
     * a 1 by 1 area and keeps its only entry.
     */
    private static Biome[] sample(BiomeProvider provider) {
        Biome[] biomes = new Biome[33 * 33];
        for (int index = 0; index < biomes.length; index++) {
            biomes[index] = provider.func_76933_b(null, (index % 33 - 16) * 512, (index / 33 - 16) * 512, 1, 1)[0];
        }
        return biomes;
    }

    @Test
    public void extendedWorldsTakeTheirBiomesFromClimateThatASnapshotRepeatsOnAnyThread() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldInfo info = new WorldInfo();
            info.setSeed(99L);
            info.func_76085_a(FFDWorldTypes.EXTENDED);
            File directory = folder.newFolder("world");
            WorldServer world = new WorldServer(host.server(), () -> directory, info, 0);
            BiomeProvider provider = world.func_72959_q();
            assertTrue(provider instanceof FFDModernBiomeProvider);

            Biome[] biomes = sample(provider);
            HashSet<Biome> distinct = new HashSet<>(Arrays.asList(biomes));
            // An ocean plus at least four distinct biomes shows that the provider varies across
            // the grid.
            assertTrue(distinct.contains(Biomes.field_76771_b));
            assertTrue(distinct.size() >= 4);
            // The snapshot is taken and sampled on a new thread. FutureTask.get waits for it and
            // rethrows any failure, and the result must match the main-thread sample entry by
            // entry.
            FutureTask<Biome[]> elsewhere = new FutureTask<>(() -> sample(FFDModernBiomeProvider.snapshot(world)));
            new Thread(elsewhere).start();
            assertArrayEquals(biomes, elsewhere.get());
        } finally {
            host.stop();
        }
    }

    @Test
    public void wetLowlandsOfTheExtendedWorldAreSwampsTheMangroveLayerTurnsInPatches() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldInfo info = new WorldInfo();
            info.setSeed(99L);
            info.func_76085_a(FFDWorldTypes.EXTENDED);
            File directory = folder.newFolder("world");
            BiomeProvider provider = new WorldServer(host.server(), () -> directory, info, 0).func_72959_q();
            HashSet<Biome> found = new HashSet<>();
            // A 128 by 128 grid spaced 64 blocks apart covers -4096 to 4032 on each axis; for
            // example, index 129 is (-4032, -4032).
            for (int index = 0; index < 128 * 128; index++) {
                found.add(provider.func_180631_a(new BlockPos((index % 128 - 64) * 64, 0, (index / 128 - 64) * 64)));
            }
            // Both the vanilla biome checked here and MANGROVE_SWAMP must occur somewhere on the
            // grid.
            assertTrue(found.contains(Biomes.field_76780_h));
            assertTrue(found.contains(FFDBiomes.MANGROVE_SWAMP));
        } finally {
            host.stop();
        }
    }
}
