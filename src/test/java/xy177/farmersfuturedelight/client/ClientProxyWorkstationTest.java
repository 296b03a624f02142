/*
 * Maps each workstation GUI id to the screen that ClientProxy.getWorkstationGui builds for it. The
 * tile entity at one shared position is swapped before the ids that read it. Ids 0 to 6 give the
 * cooking furnace, stonecutter, grindstone, cartography table, loom, lectern book and smithing
 * table screens. Id 7 gives null, as does id 2 while the wrong tile kind is present.
 */
package xy177.farmersfuturedelight.client;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.tile.TileEntityCartographyTable;
import xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace;
import xy177.farmersfuturedelight.common.tile.TileEntityGrindstone;
import xy177.farmersfuturedelight.common.tile.TileEntityLectern;
import xy177.farmersfuturedelight.common.tile.TileEntityStonecutter;

public class ClientProxyWorkstationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachGuiIdBuildsItsWorkstationScreen() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        World world = host.server().field_71305_c[0];
        // A client player built on the server's first world is enough for every screen constructor
        // reached here.
        EntityPlayer player = new EntityPlayerSP(world, new GameProfile(UUID.randomUUID(), "Player"));
        ClientProxy proxy = new ClientProxy();
        BlockPos pos = new BlockPos(0, 64, 0);

        // Placing a tile entity replaces the previous one at pos, so only the latest kind is
        // present when the next id is asked for.
        world.func_175690_a(pos, new TileEntityCookingFurnace());
        assertTrue(proxy.getWorkstationGui(0, player, world, pos) instanceof GuiCookingFurnace);
        world.func_175690_a(pos, new TileEntityStonecutter());
        assertTrue(proxy.getWorkstationGui(1, player, world, pos) instanceof GuiStonecutter);
        // A tile id whose tile entity is of another kind opens nothing.
        assertNull(proxy.getWorkstationGui(2, player, world, pos));
        world.func_175690_a(pos, new TileEntityGrindstone());
        assertTrue(proxy.getWorkstationGui(2, player, world, pos) instanceof GuiGrindstone);
        world.func_175690_a(pos, new TileEntityCartographyTable());
        assertTrue(proxy.getWorkstationGui(3, player, world, pos) instanceof GuiCartographyTable);
        // Ids 4 and 6 succeed while a cartography table or a lectern tile sits at pos. So no loom
        // or smithing tile is needed for them here.
        assertTrue(proxy.getWorkstationGui(4, player, world, pos) instanceof GuiLoom);
        world.func_175690_a(pos, new TileEntityLectern());
        assertTrue(proxy.getWorkstationGui(5, player, world, pos) instanceof GuiLecternBook);
        assertTrue(proxy.getWorkstationGui(6, player, world, pos) instanceof GuiSmithingTable);
        // 7 lies past the last id and yields null.
        assertNull(proxy.getWorkstationGui(7, player, world, pos));
        host.stop();
    }
}
