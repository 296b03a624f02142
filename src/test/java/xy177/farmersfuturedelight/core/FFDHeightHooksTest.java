/*
 * Checks the height hooks against worlds built from a world type and a dimension. A vanilla-type
 * world, and a non-zero dimension even with the extended type, keep 0 to 255 in 16 sections, while
 * FFDWorldTypes.EXTENDED in dimension 0 spans -64 to 319 in 24 sections. Storage indices keep the
 * vanilla sections at 0 to 15 and put the added ones after them, and packed local block changes
 * must carry negative heights.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldType;
import net.minecraft.world.storage.WorldInfo;

import xy177.farmersfuturedelight.common.world.FFDWorldTypes;

public class FFDHeightHooksTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a server world with null for its first argument and its save rooted in the temporary
     * folder, so the hooks can read type and dimension without a running game.
     */
    private World world(WorldType type, int dimension) {
        WorldInfo info = new WorldInfo();
        info.func_76085_a(type);
        return new WorldServer(null, folder::getRoot, info, dimension);
    }

    @Test
    public void normalWorldKeepsTheVanillaBoundsAndSections() {
        World world = world(WorldType.field_77137_b, 0);
        assertFalse(FFDHeightHooks.isExtended(world));
        assertEquals(0, FFDHeightHooks.minY(world));
        assertEquals(255, FFDHeightHooks.maxYInclusive(world));
        assertEquals(16, FFDHeightHooks.sectionCount(world));
        assertEquals(0, FFDHeightHooks.storageIndex(0, world));
        assertEquals(15, FFDHeightHooks.storageIndex(255, world));
        // One below and one above the range give -1 rather than a wrapped index.
        assertEquals(-1, FFDHeightHooks.storageIndex(-1, world));
        assertEquals(-1, FFDHeightHooks.storageIndex(256, world));
        assertTrue(FFDHeightHooks.isOutsideBuildHeight(world, new BlockPos(0, -1, 0)));
    }

    @Test
    public void extendedOverworldAddsSectionsBelowZeroAndAbove255AfterTheVanillaOnes() {
        World world = world(FFDWorldTypes.EXTENDED, 0);
        assertTrue(FFDHeightHooks.isExtended(world));
        assertEquals(-64, FFDHeightHooks.minY(world));
        assertEquals(320, FFDHeightHooks.maxYExclusive(world));
        assertEquals(24, FFDHeightHooks.sectionCount(world));
        assertEquals(-4, FFDHeightHooks.minSectionY(world));
        assertEquals(20, FFDHeightHooks.maxSectionYExclusive(world));
        // Worked: y 120 is section 7 and keeps index 7; y -64 is section -4, the first added, so
        // index 16; y -1 is section -1, index 19; y 256 is section 16, index 20; y 319 is section
        // 19, index 23.
        assertEquals(7, FFDHeightHooks.storageIndex(120, world));
        assertEquals(16, FFDHeightHooks.storageIndex(-64, world));
        assertEquals(19, FFDHeightHooks.storageIndex(-1, world));
        assertEquals(20, FFDHeightHooks.storageIndex(256, world));
        assertEquals(23, FFDHeightHooks.storageIndex(319, world));
        assertEquals(-1, FFDHeightHooks.storageIndex(320, world));
        // Section -5 lies below minSectionY of -4, so it has no slot.
        assertEquals(-1, FFDHeightHooks.storageIndexForSectionY(-5, world));
        assertFalse(FFDHeightHooks.isOutsideBuildHeight(world, new BlockPos(0, -64, 0)));
        assertTrue(FFDHeightHooks.isOutsideBuildHeight(world, new BlockPos(0, -65, 0)));
    }

    @Test
    public void extendedTypeKeepsTheVanillaBoundsOutsideTheOverworld() {
        World nether = world(FFDWorldTypes.EXTENDED, -1);
        assertFalse(FFDHeightHooks.isExtended(nether));
        assertEquals(256, FFDHeightHooks.maxYExclusive(nether));
    }

    @Test
    public void packedBlockChangesRoundTripNegativeHeights() {
        for (int y : new int[] {-64, -1, 0, 319}) {
            // Local x 15 and z 7 with y from -64 to 319 must unpack to the same y.
            int packed = FFDHeightHooks.packLocalBlockChange(15, y, 7);
            assertEquals(y, FFDHeightHooks.unpackLocalBlockY(packed));
            // ChunkGeneratorDeepCaves reads local x from bits 12-15 and z from bits 8-11.
            assertEquals(15, (packed >> 12) & 15);
            assertEquals(7, (packed >> 8) & 15);
        }
    }
}
