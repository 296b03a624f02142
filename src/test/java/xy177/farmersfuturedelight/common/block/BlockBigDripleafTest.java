/*
 * Checks, in a fresh world kept in a temporary folder, that growing a two-block small dripleaf
 * turns it into a column of stem blocks topped by a big dripleaf. The small dripleaf stands on
 * field_150435_aG and faces EAST. The leaf must sit above the planting position and keep the EAST
 * facing. Each stem's func_185890_d result must be null, while the leaf's must not be.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.IGrowable;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDItems;

public class BlockBigDripleafTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void boneMealGrowsASmallDripleafIntoABigOneOnItsStem() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        // Index 0 of the server's field_71305_c array is the world that every step below reads and
        // writes.
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        // The ground block goes one below pos first, so the plant already has something under it
        // when it is placed.
        world.func_180501_a(pos.func_177977_b(), Blocks.field_150435_aG.func_176223_P(), 3);
        IBlockState small = FFDItems.localBlock(new ResourceLocation("farmers_future_delight", "small_dripleaf")).func_176223_P()
                .func_177226_a(BlockSmallDripleaf.FACING, EnumFacing.EAST);
        world.func_180501_a(pos, small, 3);
        // The upper half reuses the same state with only HALF changed, so both halves share the
        // EAST facing that the grown leaf is expected to keep.
        world.func_180501_a(pos.func_177984_a(), small.func_177226_a(BlockSmallDripleaf.HALF, BlockDoublePlant.EnumBlockHalf.UPPER), 3);

        ((IGrowable) small.func_177230_c()).func_176474_b(world, new Random(1L), pos, small);
        // The Random seeded with 1 keeps the grown height repeatable. The loop climbs from pos
        // past every stem block and stops at the first block that is not a stem, which must be the
        // leaf.
        BlockPos top = pos;
        while (world.func_180495_p(top).func_177230_c() instanceof BlockBigDripleaf.Stem) {
            assertNull(world.func_180495_p(top).func_185890_d(world, top));
            top = top.func_177984_a();
        }
        IBlockState leaf = world.func_180495_p(top);
        // If growth produced no stem, top would still equal pos and this check fails.
        assertTrue(top.func_177956_o() > pos.func_177956_o());
        assertSame(FFDItems.localBlock(new ResourceLocation("farmers_future_delight", "big_dripleaf")), leaf.func_177230_c());
        assertSame(EnumFacing.EAST, leaf.func_177229_b(BlockBigDripleaf.FACING));
        // The leaf is something to stand on.
        assertNotNull(leaf.func_185890_d(world, top));
        host.stop();
    }
}
