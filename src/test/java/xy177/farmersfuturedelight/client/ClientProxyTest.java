/*
 * Drives ClientProxy directly rather than through a full client start. Pre-init must register
 * entity renderers and must leave the proxy listening on the global event bus, where it swaps chat
 * screens, adds particle sprites at stitch time and hooks loaded worlds. A third test ticks a bee
 * with the proxy set on the mod class to see nectar particles. Particle output is captured by
 * replacing the game's particle manager with one that records each added particle.
 */
package xy177.farmersfuturedelight.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiSleepMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.client.registry.RenderingRegistry;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.client.chat.FFDChatScreen;
import xy177.farmersfuturedelight.client.chat.FFDSleepChatScreen;
import xy177.farmersfuturedelight.client.particle.ParticleComposter;
import xy177.farmersfuturedelight.client.particle.ParticleFallingNectar;
import xy177.farmersfuturedelight.common.entity.EntityBee;
import xy177.farmersfuturedelight.common.entity.EntityCamel;
import xy177.farmersfuturedelight.common.entity.EntityRavager;

public class ClientProxyTest {
    @Test
    public void preInitRegistersRenderersStitchesParticlesAndSwapsTheChatScreens() {
        // The dedicated stand-in host starts the common proxy, so the client's pre-init is called as Forge would on a client.
        ClientProxy proxy = new ClientProxy();
        // The screen swaps and stitching below only happen through posted events, so pre-init must
        // have subscribed the proxy. That is also why each test unregisters it afterwards.
        proxy.preInit(null);
        assertTrue(RenderingRegistry.entityRenderers.containsKey(EntityCamel.class));
        assertTrue(RenderingRegistry.entityRenderers.containsKey(EntityRavager.class));
        assertTrue(RenderingRegistry.entityRenderers.containsKey(EntityBat.class));

        // The replacement is made on the event, not on the game, so the test reads the swapped
        // screen back from the event it posted.
        GuiOpenEvent chat = new GuiOpenEvent(new GuiChat("/"));
        MinecraftForge.EVENT_BUS.post(chat);
        assertTrue(chat.getGui() instanceof FFDChatScreen);
        GuiOpenEvent sleeping = new GuiOpenEvent(new GuiSleepMP());
        MinecraftForge.EVENT_BUS.post(sleeping);
        assertTrue(sleeping.getGui() instanceof FFDSleepChatScreen);
        TextureMap atlas = new TextureMap();
        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Pre(atlas));
        // For each of the four names, the lookup must give a different object from
        // atlas.func_174944_f(). The sprite name is the assertion message, so a failure names the
        // sprite.
        for (String sprite : new String[] {"particle/cherry_0", "particle/vibration_frame_0", "particle/soul_fire_flame", "particle/big_smoke_11"})
            assertNotSame(sprite, atlas.func_174944_f(), atlas.func_110572_b("farmers_future_delight:" + sprite));
        // Unregistering stops this proxy's handlers from answering events posted by later tests on
        // the shared bus.
        MinecraftForge.EVENT_BUS.unregister(proxy);
    }

    @Test
    public void aCompostingWorldEventShowsTheComposterParticlesOnTheClient() {
        ClientProxy proxy = new ClientProxy();
        proxy.preInit(null);
        List<Particle> particles = new ArrayList<>();
        // Every particle the client adds is recorded here instead of being drawn.
        Minecraft.func_71410_x().field_71452_i = new ParticleManager() {
            @Override
            public void func_78873_a(Particle particle) {
                particles.add(particle);
            }
        };
        WorldClient world = new WorldClient();
        world.field_72995_K = true;
        // The load event is posted before the level event so the proxy has attached to this world
        // by then. Played earlier, event 1500 would reach no handler.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
        // The server plays event 1500 when an item goes into a composter.
        world.func_175718_b(1500, new BlockPos(0, 64, 0), 1);
        // The proxy is unregistered before the assertions so the bus is clean even if one fails.
        // Event 1500 with data 1 at y 64 must add ten particles, the first a composter particle.
        MinecraftForge.EVENT_BUS.unregister(proxy);
        assertEquals(10, particles.size());
        assertTrue(particles.get(0) instanceof ParticleComposter);
    }

    @Test
    public void aBeeCarryingNectarDripsItOnTheClient() {
        // Forge sets the client side's proxy.
        FarmerFutureDelight.proxy = new ClientProxy();
        List<Particle> particles = new ArrayList<>();
        Minecraft.func_71410_x().field_71452_i = new ParticleManager() {
            @Override
            public void func_78873_a(Particle particle) {
                particles.add(particle);
            }
        };
        // A fresh client world is created without loading it through the proxy, so any particles
        // below come from the bee itself.
        WorldClient world = new WorldClient();
        world.field_72995_K = true;
        EntityBee bee = new EntityBee(world);
        // The first 400 ticks, without nectar, must add nothing. This shows that dripping depends
        // on the nectar flag and not just on time.
        for (int i = 0; i < 400; i++) bee.func_70071_h_();
        assertTrue(particles.isEmpty());
        bee.setHasNectar(true);
        // After another 400 ticks with nectar set, at least one particle must exist and the first
        // must be falling nectar.
        for (int i = 0; i < 400; i++) bee.func_70071_h_();
        assertTrue(particles.get(0) instanceof ParticleFallingNectar);
    }
}
