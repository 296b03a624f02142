package xy177.farmersfuturedelight.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.host.StandInHost;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.CommonProxy;
import xy177.farmersfuturedelight.common.registry.FFDVillagerTypes;

public class FFDNetworkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInHost host;
    private final List<String> received = new ArrayList<>();
    private NBTTagCompound receivedState;

    @Before
    public void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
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
        SimpleNetworkWrapper.Sent sent = FFDNetwork.CHANNEL.sent.get(FFDNetwork.CHANNEL.sent.size() - 1);
        assertNull(FFDNetwork.CHANNEL.handle(sent.payload.copy(), new MessageContext(null, side)));
        return sent;
    }

    @Test
    public void sculkParticlesReachTheClientHandlerAroundThePosition() {
        World world = host.server().field_71305_c[0];
        FFDNetwork.sendSculkParticles(world, new BlockPos(3, 70, -4), 65);
        SimpleNetworkWrapper.Sent sent = deliverLast(Side.CLIENT);

        assertEquals("around", sent.target);
        NetworkRegistry.TargetPoint point = (NetworkRegistry.TargetPoint) sent.to;
        assertEquals(3.5D, point.x, 0.0D);
        assertEquals(64.0D, point.range, 0.0D);
        assertEquals(1, received.size());
        assertEquals("0 " + new BlockPos(3, 70, -4) + " 65", received.get(0));

        // Effects outside -2..383 are dropped by the handler.
        FFDNetwork.sendSculkParticles(world, BlockPos.field_177992_a, 384);
        deliverLast(Side.CLIENT);
        assertEquals(1, received.size());
    }

    @Test
    public void aVillagersStateReachesTheClientAsTheServerBuiltIt() {
        EntityVillager villager = new EntityVillager(host.server().field_71305_c[0]);
        FFDNetwork.sendVillagerState(villager);
        SimpleNetworkWrapper.Sent sent = deliverLast(Side.CLIENT);

        assertEquals("tracking", sent.target);
        assertEquals("0 " + villager.func_145782_y(), received.get(0));
        assertEquals(FFDVillagerTypes.clientState(villager), receivedState);
    }
}
