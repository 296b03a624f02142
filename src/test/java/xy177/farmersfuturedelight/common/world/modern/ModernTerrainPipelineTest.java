/*
 * Checks the vertical biome pipeline of the modern generator without a world. A biome registered
 * through the start-up event must be chosen underground, run its vegetation feature and be stored
 * in the proto chunk's biome data. The built-in lush caves and deep dark must leave moss and sculk
 * only inside their own biomes. Registration requires the listener to be on the Forge bus while
 * StandInHost starts, and chunks are then made directly by a ModernGenerationScheduler on a plains
 * grid.
 */
package xy177.farmersfuturedelight.common.world.modern;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.api.biome.VerticalBiomeDefinition;
import xy177.farmersfuturedelight.api.biome.VerticalBiomeRegistrationEvent;
import xy177.farmersfuturedelight.api.biome.VerticalBiomeRegistry;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeData;
import xy177.farmersfuturedelight.common.worldgen.FFDModernStoneProvider;

public class ModernTerrainPipelineTest {
    private static final long SEED = 777L;
    private static final IBlockState GLASS = Blocks.field_150359_w.func_176223_P();
    // Chosen everywhere under the surface of worlds with SEED; its vegetation marks one block.
    private static final VerticalBiomeDefinition GLASS_CAVES = VerticalBiomeDefinition
            .builder(new ResourceLocation("ffd_test", "glass_caves"))
            .priority(100)
            .selectionRule(sample -> sample.getWorldSeed() == SEED ? 0.0D : -1.0D)
            .feature(VerticalBiomeDefinition.Stage.VEGETATION, context -> context.setBlockState(
                    context.getChunkX() * 16, -30, context.getChunkZ() * 16, GLASS))
            .build();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Public and static so the Forge bus can register an instance; it adds GLASS_CAVES when the
     * registration event is posted.
     */
    public static final class Listener {
        @SubscribeEvent
        public void register(VerticalBiomeRegistrationEvent event) {
            event.register(GLASS_CAVES);
        }
    }

    @Test
    public void biomesRegisteredAtStartAreSampledUndergroundAndRunTheirFeatures() throws Exception {
        Listener listener = new Listener();
        MinecraftForge.EVENT_BUS.register(listener);
        try {
            // The event is posted during start, so the listener must be registered first;
            // unregistering it in finally keeps it out of later tests.
            StandInHost.start(folder.newFolder("game")).stop();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        assertSame(GLASS_CAVES, VerticalBiomeRegistry.get(new ResourceLocation("ffd_test", "glass_caves")));
        assertTrue(VerticalBiomeRegistry.getEntries().contains(GLASS_CAVES));
        try {
            // Names are unique in the registry, so registering the same definition again must
            // throw IllegalArgumentException.
            VerticalBiomeRegistry.register(GLASS_CAVES);
            fail("a second registration under one name is refused");
        } catch (IllegalArgumentException expected) {
        }

        Biome[] plains = new Biome[256];
        Arrays.fill(plains, Biomes.field_76772_c);
        try (ModernGenerationScheduler scheduler = new ModernGenerationScheduler(SEED, true,
                new FFDModernStoneProvider(), ModernGenerationSettings.read(
                        "{\"ffdGenerator\":\"modern_v1\",\"ffdGenerationWorkers\":0,\"ffdGenerationLookahead\":0}"),
                (x, z) -> new ModernGenerationInput(x, z, plains))) {
            // Chunk 1, 2 starts at block x 16, z 32, where GLASS_CAVES's feature puts GLASS at y
            // -30.
            ModernProtoChunk prepared = scheduler.take(1, 2);
            FFDVerticalBiomeData biomes = prepared.verticalBiomes();
            assertSame(GLASS_CAVES, biomes.get(16, -30, 32).definition());
            // Y 319 lies above the surface, so no cave biome is stored there.
            assertSame(FFDVerticalBiome.NONE, biomes.get(16, 319, 32));
            // Section (-30 + 64) >> 4 = 2 holds y -30, at local y -30 & 15 = 2.
            assertSame(GLASS, prepared.sections()[(-30 + 64) >> 4].func_177485_a(0, -30 & 15, 0));
        }
    }

    @Test
    public void lushCavesGrowMossAndTheDeepDarkSculkOnTheirFloors() throws Exception {
        // Start-up runs once and the host is stopped before any chunk is made; the scheduler below
        // needs no running host.
        StandInHost.start(folder.newFolder("game")).stop();
        Biome[] plains = new Biome[256];
        Arrays.fill(plains, Biomes.field_76772_c);
        // Chunk 80, -40 of seed 1234 holds both biomes under its surface.
        try (ModernGenerationScheduler scheduler = new ModernGenerationScheduler(1234L, true,
                new FFDModernStoneProvider(), ModernGenerationSettings.read(
                        "{\"ffdGenerator\":\"modern_v1\",\"ffdGenerationWorkers\":0,\"ffdGenerationLookahead\":0}"),
                (x, z) -> new ModernGenerationInput(x, z, plains))) {
            ModernProtoChunk prepared = scheduler.take(80, -40);
            FFDVerticalBiomeData biomes = prepared.verticalBiomes();
            int moss = 0;
            int sculk = 0;
            ExtendedBlockStorage[] sections = prepared.sections();
            // Walks every block of the chunk by the same index layout as the scheduler test,
            // skipping sections that are null.
            for (int index = 0; index < 16 * 16 * 384; index++) {
                // World coordinates: x runs from 1280 to 1295 and z from -640 to -625, and masking
                // with 15 turns them back into section-local positions.
                int x = 80 * 16 + (index & 15);
                int z = -40 * 16 + (index >> 4 & 15);
                int y = index / 256 - 64;
                ExtendedBlockStorage section = sections[(y + 64) >> 4];
                if (section == null) continue;
                Block block = section.func_177485_a(x & 15, y & 15, z & 15).func_177230_c();
                // Each moss block must lie in lush caves and each sculk block in the deep dark, so
                // it is not enough for both to appear somewhere.
                if (block == FFDBlocks.MOSS_BLOCK) {
                    moss++;
                    assertSame(FFDVerticalBiome.LUSH_CAVES, biomes.get(x, y, z));
                }
                if (block == FFDBlocks.SCULK) {
                    sculk++;
                    assertSame(FFDVerticalBiome.DEEP_DARK, biomes.get(x, y, z));
                }
            }
            // The chunk is chosen to contain both biomes, so at least one of each must be found.
            assertTrue(moss > 0);
            assertTrue(sculk > 0);
        }
    }
}
