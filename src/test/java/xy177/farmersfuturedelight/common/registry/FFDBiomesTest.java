/*
 * Checks the mod's biomes after a single host start and stop: their registration under the mod's
 * namespace and in the numeric id table, two BiomeDictionary types, and where they are placed.
 * Placement is tested two ways: by posting the terrain generation event with three constant layers
 * and looking at the layers the handlers put in their place, and by sampling
 * FFDModernBiomeProvider at fixed positions. A config flag decides whether legacy worlds get the
 * cherry grove layers, so its test resets that shared static flag in finally.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.layer.GenLayer;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.WorldTypeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.world.FFDWorldTypes;
import xy177.farmersfuturedelight.common.world.biome.FFDModernBiomeProvider;

public class FFDBiomesTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // One start for the whole class is enough, since the registry events that fill the biome
        // registry run during it; the host is stopped straight away.
        StandInHost.start(folder.newFolder("game")).stop();
    }

    @Test
    public void theRegistryHoldsTheModsBiomesAfterTheRegistryEvents() {
        for (Biome biome : Arrays.asList(FFDBiomes.SOUL_SAND_VALLEY, FFDBiomes.BASALT_DELTAS, FFDBiomes.CRIMSON_FOREST,
                FFDBiomes.WARPED_FOREST, FFDBiomes.CHERRY_GROVE, FFDBiomes.BAMBOO_JUNGLE,
                FFDBiomes.MEADOW, FFDBiomes.GROVE, FFDBiomes.SNOWY_SLOPES, FFDBiomes.JAGGED_PEAKS, FFDBiomes.FROZEN_PEAKS,
                FFDBiomes.FROZEN_OCEAN, FFDBiomes.DEEP_FROZEN_OCEAN)) {
            assertEquals("farmers_future_delight", biome.getRegistryName().func_110624_b());
            assertSame(biome, ForgeRegistries.BIOMES.getValue(biome.getRegistryName()));
            // A round trip through the numeric id table, so each biome holds its own id.
            assertSame(biome, Biome.func_150568_d(Biome.func_185362_a(biome)));
        }
        assertTrue(BiomeDictionary.hasType(FFDBiomes.CHERRY_GROVE, BiomeDictionary.Type.MOUNTAIN));
        assertTrue(BiomeDictionary.hasType(FFDBiomes.GROVE, BiomeDictionary.Type.SNOWY));
    }

    @Test
    public void cherryGrovesAndMangroveSwampsArePlacedInTheExtendedWorldsLayers() {
        // Every input layer reports the same one biome, so any other id found in the returned
        // layers was put there by the mod's handler.
        GenLayer[] placed = placed(FFDWorldTypes.EXTENDED, Biomes.field_76785_t);
        assertTrue(contains(placed[0], Biome.func_185362_a(FFDBiomes.CHERRY_GROVE)));
        // The first and third returned layers are the same object.
        assertSame(placed[0], placed[2]);
        // The mangrove swamp can be null, so its check runs only when it exists.
        if (FFDBiomes.MANGROVE_SWAMP != null) {
            assertTrue(contains(placed(FFDWorldTypes.EXTENDED, Biomes.field_76780_h)[1], Biome.func_185362_a(FFDBiomes.MANGROVE_SWAMP)));
        }
        // Plains are no highland, so they stay.
        assertTrue(!contains(placed(FFDWorldTypes.EXTENDED, Biomes.field_76772_c)[0], Biome.func_185362_a(FFDBiomes.CHERRY_GROVE)));
    }

    @Test
    public void theExtendedWorldsProviderPlacesCherryGrovesInItsMeadows() {
        // Seed 1 and this fixed position sample a cherry grove.
        assertSame(FFDBiomes.CHERRY_GROVE, new FFDModernBiomeProvider(1L).func_180631_a(new BlockPos(-6144, 0, 4352)));
    }

    @Test
    public void theExtendedWorldsProviderPlacesTheHighlandColdOceanAndBambooBiomes() {
        FFDModernBiomeProvider provider = new FFDModernBiomeProvider(1L);
        HashSet<Biome> placed = new HashSet<>();
        // Samples an 80 by 80 grid spaced 384 blocks apart, from -15360 to 14976 on each axis.
        for (int x = -40; x < 40; x++) {
            for (int z = -40; z < 40; z++) placed.add(provider.func_180631_a(new BlockPos(x * 384, 0, z * 384)));
        }
        assertTrue(placed.containsAll(Arrays.asList(FFDBiomes.MEADOW, FFDBiomes.GROVE, FFDBiomes.SNOWY_SLOPES, FFDBiomes.JAGGED_PEAKS,
                FFDBiomes.FROZEN_PEAKS, FFDBiomes.FROZEN_OCEAN, FFDBiomes.DEEP_FROZEN_OCEAN, FFDBiomes.BAMBOO_JUNGLE)));
    }

    @Test
    public void legacyWorldsKeepTheirLayersUnlessTheConfigAsks() {
        GenLayer constant = constant(Biomes.field_76785_t);
        WorldTypeEvent.InitBiomeGens event = new WorldTypeEvent.InitBiomeGens(WorldType.field_77137_b, 1L,
                new GenLayer[] {constant, constant, constant});
        // With the default config, the legacy world type's layer array passes through untouched.
        MinecraftForge.TERRAIN_GEN_BUS.post(event);
        assertSame(constant, event.getNewBiomeGens()[0]);
        // The flag is static and shared by all tests, so it is reset in finally even if the
        // assertion fails.
        FFDConfig.legacyCherryGroveGeneration = true;
        try {
            assertNotEquals(constant, placed(WorldType.field_77137_b, Biomes.field_76785_t)[0]);
        } finally {
            FFDConfig.legacyCherryGroveGeneration = false;
        }
    }

    /**
     * Posts InitBiomeGens for the world type and seed 1 with all three layers returning the given
     * biome, and returns whatever layers the handlers left in the event.
     */
    private static GenLayer[] placed(WorldType type, Biome everywhere) {
        GenLayer constant = constant(everywhere);
        WorldTypeEvent.InitBiomeGens event = new WorldTypeEvent.InitBiomeGens(type, 1L, new GenLayer[] {constant, constant, constant});
        MinecraftForge.TERRAIN_GEN_BUS.post(event);
        return event.getNewBiomeGens();
    }

    private static GenLayer constant(Biome biome) {
        int id = Biome.func_185362_a(biome);
        // Ignores the position and fills every cell with the biome's numeric id; the seed of 0
        // plays no part in this override.
        return new GenLayer(0L) {
            @Override
            public int[] func_75904_a(int x, int z, int width, int height) {
                int[] ids = new int[width * height];
                Arrays.fill(ids, id);
                return ids;
            }
        };
    }

    private static boolean contains(GenLayer layer, int id) {
        // Samples a 512 by 512 area centred on the origin and reports whether any cell holds the
        // id.
        return Arrays.stream(layer.func_75904_a(-256, -256, 512, 512)).anyMatch(value -> value == id);
    }
}
