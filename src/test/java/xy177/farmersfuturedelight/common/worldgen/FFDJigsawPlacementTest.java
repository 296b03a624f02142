/*
 * Plans and places jigsaw structures from the plains village town-centre pool in the overworld of
 * one StandInHost shared by the whole class. A plan is built from the pool, a start position, a
 * Random and a height function, here a flat 64. It can then be turned into saved pieces or placed
 * into the world.
 */
package xy177.farmersfuturedelight.common.worldgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

public class FFDJigsawPlacementTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        // One host serves every test, so they share the overworld; the two planning tests use
        // different start positions.
        host = StandInHost.start(folder.newFolder("game"));
    }

    @Test
    public void aVillageTownCentrePoolIsReadAndAPlanMadeFromIt() {
        WorldServer world = host.server().func_71218_a(0);
        FFDJigsawPlacement.Plan plan = FFDJigsawPlacement.plan(world,
                new ResourceLocation("farmers_future_delight", "village/plains/town_centers"), null, 0,
                new BlockPos(8, 70, 8), new Random(1L), (x, z) -> 64, false);
        // The town-centre pool yields a plan of exactly one piece, which components turns into a
        // SavedPiece using a separate Random.
        assertEquals(1, plan.size());
        assertSame(FFDJigsawPlacement.SavedPiece.class, plan.components(new Random(2L)).get(0).getClass());
    }

    @Test
    public void aPlacedPlanSetsTheBlocksOfItsTemplates() {
        WorldServer world = host.server().func_71218_a(0);
        BlockPos start = new BlockPos(40, 70, 40);
        FFDJigsawPlacement.plan(world, new ResourceLocation("farmers_future_delight", "village/plains/town_centers"), null, 0,
                start, new Random(1L), (x, z) -> 64, false).place(world, false);
        // Placing the plan must put the template's block at the start position.
        assertSame(Blocks.field_150417_aV, world.func_180495_p(start).func_177230_c());
    }

    @Test
    public void anUnknownPoolIsRefused() {
        try {
            // An unknown pool name must throw IllegalArgumentException while planning, before
            // anything is placed.
            FFDJigsawPlacement.plan(host.server().func_71218_a(0), new ResourceLocation("farmers_future_delight", "nowhere"),
                    null, 0, BlockPos.field_177992_a, new Random(1L), (x, z) -> 64, false);
            fail("planned from a missing pool");
        } catch (IllegalArgumentException expected) {
        }
    }
}
