/*
 * Checks two parts of game-rule porting. A posted player death must add the missing rules with
 * their defaults while keeping a rule already set. The immediate-respawn rule must be sent to a
 * joining player and to everyone when a command changes it. Each client copy is checked by taking
 * the last packet recorded on FFDNetwork.CHANNEL, handling a copy of it with a client-side
 * MessageContext and reading FFDClientGameRules.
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
import net.minecraft.util.DamageSource;
import net.minecraft.world.GameRules;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.host.StandInHost;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.client.ClientProxy;
import xy177.farmersfuturedelight.client.FFDClientGameRules;
import xy177.farmersfuturedelight.common.network.FFDNetwork;

public class FFDPortingGameRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPlayersDeathAddsTheMissingRulesWithTheirDefaultsAndKeepsSetOnes() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        GameRules rules = world.func_82736_K();
        // universal_anger is set to true beforehand so the test can tell a value that was kept
        // from one added with its default.
        rules.func_180262_a("minecraft:universal_anger", "true", GameRules.ValueType.BOOLEAN_VALUE);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));

        // The death is posted straight on the bus rather than caused by damage, so only the
        // LivingDeathEvent handlers run.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, DamageSource.field_76379_h));
        assertTrue(rules.func_82766_b("minecraft:universal_anger"));
        assertTrue(rules.func_82766_b("minecraft:forgive_dead_players"));
        assertTrue(rules.func_82766_b("minecraft:spawn_wandering_traders"));
        // spawn_wardens is read with func_82765_e, unlike the other three rules, which are read
        // with func_82766_b.
        assertTrue(rules.func_82765_e("minecraft:spawn_wardens"));
        host.stop();
    }

    @Test
    public void theImmediateRespawnRuleGoesToAJoiningPlayerAndToAllWhenSetAndTheClientTakesIt() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // ClientProxy is put in FarmerFutureDelight.proxy before the packets are handled, so the
        // client-side path is used when they are fed back below.
        FarmerFutureDelight.proxy = new ClientProxy();

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // The newest entry in the recorded send list is taken as the login packet, and it must be
        // addressed to the joining player.
        SimpleNetworkWrapper.Sent joined = FFDNetwork.CHANNEL.sent.get(FFDNetwork.CHANNEL.sent.size() - 1);
        assertEquals(player, joined.to);
        FFDNetwork.CHANNEL.handle(joined.payload.copy(), new MessageContext(null, Side.CLIENT));
        // The client must read false after the login sync.
        assertFalse(FFDClientGameRules.immediateRespawn());

        // Running the gamerule command must return 1. After that the world's rule must read true
        // and the newest recorded packet must have the target "all".
        assertEquals(1, host.run("gamerule minecraft:immediate_respawn true"));
        assertTrue(world.func_82736_K().func_82766_b("minecraft:immediate_respawn"));
        SimpleNetworkWrapper.Sent changed = FFDNetwork.CHANNEL.sent.get(FFDNetwork.CHANNEL.sent.size() - 1);
        assertEquals("all", changed.target);
        FFDNetwork.CHANNEL.handle(changed.payload.copy(), new MessageContext(null, Side.CLIENT));
        // Handling the broadcast copy flips the client's value to true, so the same handler serves
        // both the login packet and the change packet.
        assertTrue(FFDClientGameRules.immediateRespawn());
        host.stop();
    }
}
