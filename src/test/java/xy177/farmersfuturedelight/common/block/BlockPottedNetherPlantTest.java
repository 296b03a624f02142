/*
 * Two fresh-world tests of the potted cornflower. In the first, using a cornflower on an empty
 * field_150457_bL turns it into POTTED_CORNFLOWER and takes one flower, and using the potted block
 * then gives back the empty pot. In the second, a potted cornflower standing on stone must still
 * be there after stone is set to its east.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public class BlockPottedNetherPlantTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFlowerGoesIntoAnEmptyPotAndComesOutAgain() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        world.func_180501_a(pos, Blocks.field_150457_bL.func_176223_P(), 3);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // Two flowers are held, so a count of 1 after potting shows that exactly one was used.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(FFDItems.CORNFLOWER, 2));

        // The item is used on the pot cell itself, not on a block below it.
        assertEquals(EnumActionResult.SUCCESS, FFDItems.CORNFLOWER.func_180614_a(player, world, pos, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 0.5F, 0.5F));
        assertSame(FFDBlocks.POTTED_CORNFLOWER, world.func_180495_p(pos).func_177230_c());
        assertEquals(1, player.func_184614_ca().func_190916_E());

        // The potted block is used while the player still holds the remaining flower, and the pot
        // must still empty.
        assertTrue(FFDBlocks.POTTED_CORNFLOWER.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 0.5F, 0.5F));
        assertSame(Blocks.field_150457_bL, world.func_180495_p(pos).func_177230_c());
        host.stop();
    }

    @Test
    public void aPotOnStoneStaysWhenABlockIsPlacedBesideIt() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        // Stone under the pot keeps its own support in place, so only the block set beside it is
        // under test.
        world.func_180501_a(pos.func_177977_b(), Blocks.field_150348_b.func_176223_P(), 3);
        world.func_180501_a(pos, FFDBlocks.POTTED_CORNFLOWER.func_176223_P(), 3);

        // Stone is set in the east neighbour cell, and the potted block must stay unchanged.
        world.func_180501_a(pos.func_177974_f(), Blocks.field_150348_b.func_176223_P(), 3);
        assertSame(FFDBlocks.POTTED_CORNFLOWER, world.func_180495_p(pos).func_177230_c());
        host.stop();
    }
}
