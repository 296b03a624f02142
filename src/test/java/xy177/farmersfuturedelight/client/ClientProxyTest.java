package xy177.farmersfuturedelight.client;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiSleepMP;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.passive.EntityBat;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.RenderingRegistry;

import xy177.farmersfuturedelight.client.chat.FFDChatScreen;
import xy177.farmersfuturedelight.client.chat.FFDSleepChatScreen;
import xy177.farmersfuturedelight.common.entity.EntityCamel;
import xy177.farmersfuturedelight.common.entity.EntityRavager;

public class ClientProxyTest {
    @Test
    public void preInitRegistersRenderersStitchesParticlesAndSwapsTheChatScreens() {
        // The dedicated stand-in host starts the common proxy, so the client's pre-init is called as Forge would on a client.
        ClientProxy proxy = new ClientProxy();
        proxy.preInit(null);
        assertTrue(RenderingRegistry.entityRenderers.containsKey(EntityCamel.class));
        assertTrue(RenderingRegistry.entityRenderers.containsKey(EntityRavager.class));
        assertTrue(RenderingRegistry.entityRenderers.containsKey(EntityBat.class));

        GuiOpenEvent chat = new GuiOpenEvent(new GuiChat("/"));
        MinecraftForge.EVENT_BUS.post(chat);
        assertTrue(chat.getGui() instanceof FFDChatScreen);
        GuiOpenEvent sleeping = new GuiOpenEvent(new GuiSleepMP());
        MinecraftForge.EVENT_BUS.post(sleeping);
        assertTrue(sleeping.getGui() instanceof FFDSleepChatScreen);
        TextureMap atlas = new TextureMap();
        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Pre(atlas));
        for (String sprite : new String[] {"particle/cherry_0", "particle/vibration_frame_0", "particle/soul_fire_flame", "particle/big_smoke_11"})
            assertNotSame(sprite, atlas.func_174944_f(), atlas.func_110572_b("farmers_future_delight:" + sprite));
        MinecraftForge.EVENT_BUS.unregister(proxy);
    }
}
