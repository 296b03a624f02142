/*
 * Places a loom, opens it through the block's activation, and loads two banners into slot 0 and
 * two black dyes into slot 1. It then picks pattern button 0 and shift-clicks result slot 3. It
 * counts the banners in the player's inventory and expects 2, showing that one shift-click weaves
 * as many banners as the inputs allow.
 */
package xy177.farmersfuturedelight.common.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public class ContainerLoomTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shiftClickingTheResultWeavesEveryBannerTheInputsAllow() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        world.func_180501_a(pos, FFDBlocks.LOOM.func_176223_P(), 3);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // Opening a container for a server player sends packets through this handler, so it must
        // be set before the loom is activated.
        player.field_71135_a = new NetHandlerPlayServer(player);
        player.func_70107_b(3.5D, 65.0D, 5.5D);

        // Activation must succeed and leave the loom's container open as the player's current
        // container, which the next line reads.
        assertTrue(FFDBlocks.LOOM.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        Container container = player.field_71070_bA;
        container.func_75139_a(0).func_75215_d(new ItemStack(Items.field_179564_cE, 2, 15));
        container.func_75139_a(1).func_75215_d(new ItemStack(FFDItems.BLACK_DYE, 2));
        // Sends button id 0, as a client's pattern click would; the loom accepts it and returns
        // true.
        assertTrue(container.func_75140_a(player, 0));
        container.func_184996_a(3, 0, ClickType.QUICK_MOVE, player);

        int woven = 0;
        // Every inventory slot is scanned, because the shift-click may place the banners anywhere;
        // two banners and two dyes allow exactly two woven banners.
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            ItemStack stack = player.field_71071_by.func_70301_a(slot);
            if (stack.func_77973_b() == Items.field_179564_cE) woven += stack.func_190916_E();
        }
        assertEquals(2, woven);
        host.stop();
    }
}
