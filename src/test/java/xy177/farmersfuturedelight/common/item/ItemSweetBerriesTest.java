/*
 * Checks that using the sweet berries item on the top face of a block plants a sweet berry bush on
 * the block set at grass and is refused on the block set at stone, taking one berry from the held
 * stack only when the use succeeds. The world and the player come from a host started in a
 * temporary folder, which is stopped at the end.
 */
package xy177.farmersfuturedelight.common.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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

public class ItemSweetBerriesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sweetBerriesPlantABushOnGrassButNotOnStone() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // Two berries are held so that a successful use leaves a count of 1, which can be told
        // apart from both an untouched and an emptied stack.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(FFDItems.SWEET_BERRIES, 2));
        BlockPos grass = new BlockPos(3, 64, 3);
        BlockPos stone = new BlockPos(5, 64, 5);
        world.func_180501_a(grass, Blocks.field_150349_c.func_176223_P(), 3);
        world.func_180501_a(stone, Blocks.field_150348_b.func_176223_P(), 3);

        // Stone is tried first, so the final count also shows that the failed use took nothing: 2
        // held minus the single success gives 1.
        assertEquals(EnumActionResult.FAIL, FFDItems.SWEET_BERRIES.func_180614_a(player, world, stone, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        assertEquals(EnumActionResult.SUCCESS, FFDItems.SWEET_BERRIES.func_180614_a(player, world, grass, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        // The bush is expected one block above the target, in its default state.
        assertSame(FFDBlocks.SWEET_BERRY_BUSH.func_176223_P(), world.func_180495_p(grass.func_177984_a()));
        assertEquals(1, player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());
        host.stop();
    }
}
