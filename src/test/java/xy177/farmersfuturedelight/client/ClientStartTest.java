/*
 * Starts a full client through StandInHost and checks what the client proxy has left behind by the
 * end of init. That covers its class on the mod, entity and tile entity special renderers,
 * particle sprites in the block atlas, the creative screen swap, and a command that still runs. A
 * second test calls the cherry leaves' display method a hundred times on a client world. It then
 * checks that the first particle is a cherry leaf starting below the block.
 */
package xy177.farmersfuturedelight.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.client.particle.ParticleCherryLeaf;
import xy177.farmersfuturedelight.common.entity.EntityCamel;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.tile.TileEntityBell;

public class ClientStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theClientStartRunsTheClientProxyToTheEndOfInit() throws Exception {
        StandInHost host = StandInHost.startClient(folder.newFolder("game"));
        // assertSame on the class, rather than instanceof, means a subclass of ClientProxy would
        // fail too.
        assertSame(ClientProxy.class, FarmerFutureDelight.proxy.getClass());
        assertTrue(RenderingRegistry.entityRenderers.containsKey(EntityCamel.class));
        // The block atlas was stitched with the particles' sprites.
        TextureMap atlas = Minecraft.func_71410_x().func_147117_R();
        // The sprite must be a different object from atlas.func_174944_f(), the same check the
        // proxy test makes after its own stitch.
        assertNotSame(atlas.func_174944_f(), atlas.func_110572_b("farmers_future_delight:particle/cherry_0"));
        // A special renderer for the bell tile entity shows that tile renderers were bound during
        // the start as well.
        assertTrue(ClientRegistry.specialRenderers.containsKey(TileEntityBell.class));
        // The client-only subscriber swaps in the modern creative screen.
        Minecraft.func_71410_x().field_71439_g = new EntityPlayerSP(host.server().field_71305_c[0], new GameProfile(UUID.randomUUID(), "Player"));
        GuiOpenEvent creative = new GuiOpenEvent(new GuiContainerCreative(Minecraft.func_71410_x().field_71439_g));
        MinecraftForge.EVENT_BUS.post(creative);
        assertTrue(creative.getGui() instanceof GuiModernCreativeInventory);
        // Commands are read as before.
        assertEquals(1, host.run("ffd_compat preset"));
        host.stop();
    }

    @Test
    public void cherryLeavesDropPetalsFromUnderneath() throws Exception {
        StandInHost host = StandInHost.startClient(folder.newFolder("game"));
        List<Particle> particles = new ArrayList<>();
        Minecraft.func_71410_x().field_71452_i = new ParticleManager() {
            @Override
            public void func_78873_a(Particle particle) {
                particles.add(particle);
            }
        };
        WorldClient world = new WorldClient();
        BlockPos pos = new BlockPos(0, 80, 0);
        // Each call uses the leaves' default state and the world's random. The test needs at least
        // one particle from the hundred calls to read index 0.
        for (int i = 0; i < 100; i++) FFDBlocks.CHERRY_LEAVES.func_180655_c(FFDBlocks.CHERRY_LEAVES.func_176223_P(), world, pos, world.field_73012_v);
        assertTrue(particles.get(0) instanceof ParticleCherryLeaf);
        // The first particle's coordinate read here is compared with 80, the leaves' y, which is
        // how the test checks that petals start underneath.
        assertTrue(particles.get(0).field_187127_g < 80.0D);
        host.stop();
    }
}
