/*
 * Starts one host for the whole class and stops it after the last test. The world checks then
 * place mangrove roots in the server's first world and read them back through the waterlogging
 * API. A waterlogged block reports water, and restoring its fluid leaves still water behind. A dry
 * block reports no water and leaves air.
 */
package xy177.farmersfuturedelight.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class WaterloggedBlockApiTest {
    /**
     * Static as a class rule, so the folder already exists when the static start method runs.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    @Test
    public void aWaterloggedBlockHoldsWaterAndGivesItBackWhenRemoved() {
        // The first world in the server's world array.
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(10, 70, 10);
        // Flag 3 is the usual 1 | 2 of setBlockState, which updates neighbours and sends the
        // change to clients.
        world.func_180501_a(pos, WaterloggedBlockApi.withWaterlogged(FFDBlocks.MANGROVE_ROOTS.func_176223_P(), true), 3);

        assertTrue(WaterloggedBlockApi.isWaterlogged(world, pos));
        assertTrue(WaterloggedBlockApi.isWaterSource(world, pos));
        // The fluid state of a waterlogged block carries the water material.
        assertSame(Material.field_151586_h, WaterloggedBlockApi.getFluidState(world, pos).func_185904_a());

        // Passes in the state read back from the world. For the waterlogged roots this leaves a
        // plain water block.
        WaterloggedBlockApi.restoreFluid(world, pos, world.func_180495_p(pos), 3);
        assertSame(Blocks.field_150355_j, world.func_180495_p(pos).func_177230_c());

        // A dry block gives back air.
        world.func_180501_a(pos, FFDBlocks.MANGROVE_ROOTS.func_176223_P(), 3);
        // The dry roots hold no water.
        assertFalse(WaterloggedBlockApi.containsWater(world, pos));
        WaterloggedBlockApi.restoreFluid(world, pos, world.func_180495_p(pos), 3);
        // The position is air after restoring a dry block, so restoreFluid removed the roots.
        assertTrue(world.func_175623_d(pos));
    }
}
