/*
 * Builds the modern proto chunk at chunk 0, 0 for a seed on an all-plains biome grid and flattens
 * its sections into one array of block states. It then checks the bedrock floor, the stone above
 * height 0, the deepslate below it and the air at the top, and that the array repeats for one seed
 * but not for another. The stone provider is subclassed so deepslate comes back as DEEP, which
 * lets every state be compared by identity.
 */
package xy177.farmersfuturedelight.common.world.modern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import xy177.farmersfuturedelight.common.worldgen.FFDModernStoneProvider;

public class ModernGenerationSchedulerTest {
    // Obsidian stands in for deepslate, so the transition shows whatever blocks are registered.
    private static final IBlockState DEEP = Blocks.field_150343_Z.func_176223_P();

    /**
     * Returns states indexed by x + 16 z + 256 (y + 64), with y from -64 to 319; sections the
     * chunk left null count as air, and the try block closes the scheduler before the array is
     * returned.
     */
    private static IBlockState[] generate(long seed) {
        FFDModernStoneProvider stones = new FFDModernStoneProvider() {
            @Override
            public IBlockState deepslate() {
                return DEEP;
            }
        };
        // One biome for each of the 16 by 16 columns of the chunk.
        Biome[] plains = new Biome[256];
        Arrays.fill(plains, Biomes.field_76772_c);
        try (ModernGenerationScheduler scheduler = new ModernGenerationScheduler(seed, true, stones,
                ModernGenerationSettings.read("{\"ffdGenerator\":\"modern_v1\",\"ffdGenerationWorkers\":0,"
                        + "\"ffdGenerationLookahead\":0}"),
                (x, z) -> new ModernGenerationInput(x, z, plains))) {
            ModernProtoChunk prepared = scheduler.take(0, 0);
            assertTrue(prepared.hasTerrain());
            ExtendedBlockStorage[] sections = prepared.sections();
            IBlockState[] states = new IBlockState[16 * 16 * 384];
            for (int index = 0; index < states.length; index++) {
                // For example, index 16640 gives y = 65 - 64 = 1, section (1 + 64) >> 4 = 4, and
                // local x and z 0.
                int y = index / 256 - 64;
                ExtendedBlockStorage section = sections[(y + 64) >> 4];
                states[index] = section == null ? Blocks.field_150350_a.func_176223_P()
                        : section.func_177485_a(index & 15, y & 15, index >> 4 & 15);
            }
            return states;
        }
    }

    @Test
    public void terrainHasStoneBelowItsSurfaceDeepslateUnderTheTransitionAndRepeatsForItsSeed() {
        IBlockState[] states = generate(1234L);
        int deep = 0;
        int stone = 0;
        for (int index = 0; index < states.length; index++) {
            int y = index / 256 - 64;
            IBlockState state = states[index];
            if (y < 0 && state == DEEP) deep++;
            if (y >= 0 && y < 40 && state.func_177230_c() == Blocks.field_150348_b) stone++;
            // Plain stone stops at the transition height 0; the floor is bedrock, the top is air.
            if (y < 0) assertFalse("stone at y " + y, state.func_177230_c() == Blocks.field_150348_b);
            if (y == -64) assertSame(Blocks.field_150357_h, state.func_177230_c());
            if (y >= 300) assertSame(Blocks.field_150350_a, state.func_177230_c());
        }
        // More than 8192 DEEP blocks, the volume of 32 full layers, must lie below y 0, and more
        // than 2048 stone blocks, eight layers' worth, must lie between y 0 and 39.
        assertTrue(deep > 256 * 32);
        assertTrue(stone > 256 * 8);
        // The same seed must give the same state at every index, and a different seed must change
        // at least one.
        assertArrayEquals(states, generate(1234L));
        assertFalse(Arrays.equals(states, generate(4321L)));
    }
}
