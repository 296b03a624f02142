/*
 * Tests the mod's network channel by sending through FFDNetwork and then feeding the last recorded
 * packet back into the channel's handler as if it had arrived on the given side. Client-bound
 * messages end at a replaced proxy that records what it gets, so each test compares that record
 * with what the server sent. A server-bound trade selection is judged by its effect on the
 * merchant menu, and a last test opens a workstation block through the GUI handler. Each test gets
 * its own host in a temporary folder, started before it and stopped after it.
 */
package xy177.farmersfuturedelight.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.ContainerMerchant;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.host.StandInHost;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.CommonProxy;
import xy177.farmersfuturedelight.common.entity.EntityWanderingTrader;
import xy177.farmersfuturedelight.common.inventory.ContainerStonecutter;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDVillagerTypes;

public class FFDNetworkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInHost host;
    /**
     * Filled by the replaced proxy with one string per client handler call, in arrival order;
     * JUnit makes a new test instance for each test, so the list starts empty each time.
     */
    private final List<String> received = new ArrayList<>();
    /**
     * Last villager state handed to the proxy, compared with the state the server side builds for
     * the same villager.
     */
    private NBTTagCompound receivedState;

    @Before
    public void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
        // Replaced after the host has started so the client handlers can be observed without a
        // client; every other proxy method keeps its CommonProxy behaviour.
        FarmerFutureDelight.proxy = new CommonProxy() {
            @Override
            public void handleSculkParticles(int dimension, BlockPos pos, int effect) {
                received.add(dimension + " " + pos + " " + effect);
            }

            @Override
            public void handleVillagerState(int dimension, int entityId, NBTTagCompound state) {
                received.add(dimension + " " + entityId);
                receivedState = state;
            }
        };
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private SimpleNetworkWrapper.Sent deliverLast(Side side) {
        return deliverLast(side, null);
    }

    /**
     * Takes the newest entry of CHANNEL.sent, so it must be called right after the send it should
     * deliver. The payload is copied so the recorded message stays unread, and a given player is
     * wrapped in a server net handler so server-side handlers can find the sender. The handler
     * must return null, meaning no reply packet.
     */
    private SimpleNetworkWrapper.Sent deliverLast(Side side, EntityPlayerMP from) {
        SimpleNetworkWrapper.Sent sent = FFDNetwork.CHANNEL.sent.get(FFDNetwork.CHANNEL.sent.size() - 1);
        assertNull(FFDNetwork.CHANNEL.handle(sent.payload.copy(), new MessageContext(from == null ? null : new NetHandlerPlayServer(from), side)));
        return sent;
    }

    @Test
    public void sculkParticlesReachTheClientHandlerAroundThePosition() {
        World world = host.server().field_71305_c[0];
        FFDNetwork.sendSculkParticles(world, new BlockPos(3, 70, -4), 65);
        SimpleNetworkWrapper.Sent sent = deliverLast(Side.CLIENT);

        // A sculk message goes to everyone around a point: x is 3.5, the block x of 3 plus half a
        // block, and the range is 64 blocks.
        assertEquals("around", sent.target);
        NetworkRegistry.TargetPoint point = (NetworkRegistry.TargetPoint) sent.to;
        assertEquals(3.5D, point.x, 0.0D);
        assertEquals(64.0D, point.range, 0.0D);
        assertEquals(1, received.size());
        // The dimension is 0 because the world used is the first in the server's list.
        assertEquals("0 " + new BlockPos(3, 70, -4) + " 65", received.get(0));

        // Effects outside -2..383 are dropped by the handler.
        FFDNetwork.sendSculkParticles(world, BlockPos.field_177992_a, 384);
        // The packet is still sent and delivered; only the handler ignores effect 384, so the list
        // keeps its single entry.
        deliverLast(Side.CLIENT);
        assertEquals(1, received.size());
    }

    @Test
    public void aVillagersStateReachesTheClientAsTheServerBuiltIt() {
        EntityVillager villager = new EntityVillager(host.server().field_71305_c[0]);
        FFDNetwork.sendVillagerState(villager);
        SimpleNetworkWrapper.Sent sent = deliverLast(Side.CLIENT);

        // Villager state goes to the players tracking that villager rather than to everyone around
        // a point.
        assertEquals("tracking", sent.target);
        assertEquals("0 " + villager.func_145782_y(), received.get(0));
        // Equality, not mere presence: the tag must come through encoding and decoding unchanged.
        assertEquals(FFDVillagerTypes.clientState(villager), receivedState);
    }

    @Test
    public void aTradeChosenOnTheClientIsPaidFromTheInventoryOnTheServer() {
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        EntityWanderingTrader trader = new EntityWanderingTrader(world);
        trader.func_70932_a_(player);
        ContainerMerchant menu = new ContainerMerchant(player.field_71071_by, trader, world);
        // The menu's window id is set to 4 so that a selection naming another window can be told
        // apart from a matching one.
        menu.field_75152_c = 4;
        player.field_71070_bA = menu;
        player.field_71071_by.func_70441_a(new ItemStack(Items.field_151166_bC, 10));

        // The server sends the offers once the menu is open.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(Side.SERVER, TickEvent.Phase.END, player));
        // The newest packet is addressed to the player, which shows the tick handler sent the
        // offers.
        assertEquals(player, FFDNetwork.CHANNEL.sent.get(FFDNetwork.CHANNEL.sent.size() - 1).to);

        // Window 3 does not match the open menu's id of 4, so the server ignores the selection and
        // the first merchant slot stays empty.
        FFDNetwork.selectMerchantTrade(3, 0);
        deliverLast(Side.SERVER, player);
        assertTrue(menu.func_75174_d().func_70301_a(0).func_190926_b());
        // With the matching window id and trade 0, the server moves the payment out of the
        // inventory into the first slot: all 10 of the stack given earlier.
        FFDNetwork.selectMerchantTrade(4, 0);
        deliverLast(Side.SERVER, player);
        assertEquals(Items.field_151166_bC, menu.func_75174_d().func_70301_a(0).func_77973_b());
        assertEquals(10, menu.func_75174_d().func_70301_a(0).func_190916_E());
    }

    @Test
    public void theGuiHandlerGivesAWorkstationItsContainer() {
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // The half-block offsets put the player at block centres, two blocks from the stonecutter
        // placed at the origin.
        player.func_70107_b(0.5D, 64.0D, 2.5D);
        BlockPos pos = new BlockPos(0, 64, 0);
        world.func_180501_a(pos, FFDBlocks.STONECUTTER.func_176223_P(), 3);
        FFDBlocks.STONECUTTER.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
        assertTrue(player.field_71070_bA instanceof ContainerStonecutter);

        // Out of reach, nothing opens.
        player.field_71070_bA = player.field_71069_bz;
        player.func_70107_b(0.5D, 64.0D, 20.5D);
        FFDBlocks.STONECUTTER.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
        assertEquals(player.field_71069_bz, player.field_71070_bA);
    }
}
