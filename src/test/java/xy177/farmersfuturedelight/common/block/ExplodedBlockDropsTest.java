/*
 * Places a polished blackstone slab or wall in a fresh host's overworld and blows it up with an
 * explosion limited to that one position. It checks that the position becomes air and that exactly
 * one item entity is left.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.Block;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.Explosion;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class ExplodedBlockDropsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anExplodedSlabDropsOneSlab() throws Exception {
        // Each case starts and stops its own host inside dropsOfABlast, so the slab and wall cases
        // share no world.
        assertEquals(1, dropsOfABlast(() -> FFDBlocks.POLISHED_BLACKSTONE_SLAB));
    }

    @Test
    public void anExplodedWallDropsOneWall() throws Exception {
        assertEquals(1, dropsOfABlast(() -> FFDBlocks.POLISHED_BLACKSTONE_BRICK_WALL));
    }

    /** Item entities left by a blast of size 1, which drops every block it breaks, on the block, registered once the host has started. */
    private long dropsOfABlast(Supplier<Block> block) throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        world.func_180501_a(pos, block.get().func_176223_P(), 3);
        // The explosion is centred in the block at (3.5, 64.5, 3.5) and is handed its single
        // affected position instead of computing one. Passing true to the final call spawns
        // particles as well as breaking the blocks.
        new Explosion(world, null, 3.5D, 64.5D, 3.5D, 1.0F, Collections.singletonList(pos)).func_77279_a(true);
        // The position must be air afterwards, which proves the block was broken rather than left
        // standing with no drops.
        assertSame(Blocks.field_150350_a, world.func_180495_p(pos).func_177230_c());
        // Counting every loaded item entity works because the fresh world holds no other items, so
        // a count of 2 would mean the block dropped twice.
        long drops = world.field_72996_f.stream().filter(entity -> entity instanceof EntityItem).count();
        host.stop();
        return drops;
    }
}
