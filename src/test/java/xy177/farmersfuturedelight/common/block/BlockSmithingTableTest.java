/*
 * Starts a server host in a temporary folder and places the smithing table block. It then has a
 * server player activate the block, checks that the opened container is a ContainerSmithingTable,
 * and fills its first three slots with the upgrade template, a sword and a netherite ingot.
 * Finally it checks that the fourth slot shows a netherite sword.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.inventory.ContainerSmithingTable;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public class BlockSmithingTableTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theSmithingTableOpensItsScreenAndUpgradesADiamondSword() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(3, 64, 3);
        // Flag 3 notifies neighbours and sends the change to clients, so the block is fully in
        // place before it is activated.
        world.func_180501_a(pos, FFDBlocks.SMITHING_TABLE.func_176223_P(), 3);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_70107_b(3.5D, 65.0D, 5.5D);

        // The hit point 0.5, 1.0, 0.5 is the centre of the top face, matching EnumFacing.UP, and
        // the call must return true for the activation to count as handled.
        assertTrue(FFDBlocks.SMITHING_TABLE.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F));
        // Activation sets the player's open container, so reading it right afterwards shows which
        // screen was opened.
        Container container = player.field_71070_bA;
        assertTrue(container instanceof ContainerSmithingTable);
        // The netherite upgrade recipes are registered at post-init with the upgrade template.
        container.func_75139_a(0).func_75215_d(new ItemStack(FFDItems.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
        // Slots are filled directly, without clicks, in the order template, base item, addition,
        // and this alone must be enough for slot 3 to show the result checked below.
        container.func_75139_a(1).func_75215_d(new ItemStack(Items.field_151048_u));
        container.func_75139_a(2).func_75215_d(new ItemStack(FFDItems.NETHERITE_INGOT));
        assertSame(FFDItems.NETHERITE_SWORD, container.func_75139_a(3).func_75211_c().func_77973_b());
        host.stop();
    }
}
