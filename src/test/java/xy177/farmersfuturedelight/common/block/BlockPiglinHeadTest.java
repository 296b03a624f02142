/*
 * Places a piglin head with its item on top of a stone block while the player's yaw is 90. The
 * tile entity one block above must then store rotation 4.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.tile.TileEntityPiglinHead;

public class BlockPiglinHeadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aHeadPlacedOnTheFloorFacesByThePlacersYaw() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(FFDItems.PIGLIN_HEAD));
        BlockPos floor = new BlockPos(3, 64, 3);
        // The stone is the floor the item is used against. The head goes in the cell above it,
        // which is where the tile entity is read.
        world.func_180501_a(floor, Blocks.field_150348_b.func_176223_P(), 3);
        // Facing west is a quarter turn, 4 of the 16 steps.
        player.field_70177_z = 90.0F;

        // The UP face is used. The yaw of 90 maps to 90 / 360 × 16 = 4 of the 16 rotation steps.
        FFDItems.PIGLIN_HEAD.func_180614_a(player, world, floor, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
        // The cast expects a TileEntityPiglinHead at the cell above the floor. Any other tile
        // entity there would throw ClassCastException.
        assertEquals(4, ((TileEntityPiglinHead) world.func_175625_s(floor.func_177984_a())).getRotation());
        host.stop();
    }
}
