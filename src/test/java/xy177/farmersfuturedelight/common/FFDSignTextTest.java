/*
 * Checks that right-clicking a mod wood sign with honeycomb waxes it exactly once. The first
 * RightClickBlock post is canceled, which EVENT_BUS.post reports as true. It marks the sign waxed
 * and uses one honeycomb. A second post on the waxed sign is not canceled and uses none.
 */
package xy177.farmersfuturedelight.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public class FFDSignTextTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void honeycombWaxesASignOnce() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        // The first entry of FFDBlocks.WOOD_STANDING_SIGNS is placed so that a TileEntitySign
        // exists at pos to be read back.
        world.func_180501_a(pos, FFDBlocks.WOOD_STANDING_SIGNS[0].func_176223_P(), 3);
        TileEntitySign sign = (TileEntitySign) world.func_175625_s(pos);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // Two honeycombs are given so that one is left after a use, letting the stack count show
        // both whether one was used and whether a second was not.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(FFDItems.HONEYCOMB, 2));

        assertFalse(FFDSignText.isWaxed(sign));
        // The event is posted with the honeycomb in the main hand against the top face of the
        // sign's own position.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, EnumHand.MAIN_HAND, pos, EnumFacing.UP, new Vec3d(pos))));
        assertTrue(FFDSignText.isWaxed(sign));
        assertEquals(1, player.func_184614_ca().func_190916_E());
        // A waxed sign takes no more wax.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, EnumHand.MAIN_HAND, pos, EnumFacing.UP, new Vec3d(pos))));
        // The count staying at 1 shows the second click left the stack alone.
        assertEquals(1, player.func_184614_ca().func_190916_E());
        host.stop();
    }
}
