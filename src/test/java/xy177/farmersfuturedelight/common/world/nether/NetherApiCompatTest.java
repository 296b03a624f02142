package xy177.farmersfuturedelight.common.world.nether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import git.jbredwards.nether_api.api.event.NetherAPIRegistryEvent;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.BiomeManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBiomes;

public class NetherApiCompatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theNetherApisRegistryEventGetsTheBiomesNotYetThereAndTheBastion() throws Exception {
        StandInHost.start(folder.newFolder());
        NetherAPIRegistryEvent.Nether event = new NetherAPIRegistryEvent.Nether();
        // A crimson forest already registered keeps the mod's own from being added a second time.
        event.registry.registerBiome(FFDBiomes.CRIMSON_FOREST, 1);
        MinecraftForge.EVENT_BUS.post(event);

        assertEquals(Arrays.asList(FFDBiomes.CRIMSON_FOREST, FFDBiomes.WARPED_FOREST, FFDBiomes.SOUL_SAND_VALLEY,
                FFDBiomes.BASALT_DELTAS), event.registry.entries.stream().map(entry -> entry.biome).toList());
        assertEquals(4, event.registry.entries.get(1).itemWeight);
        assertTrue(event.registry.structures.containsKey("FFDBastionRemnant"));
    }
}
