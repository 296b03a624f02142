/*
 * Replaces the vanilla world-loading screen with one that draws a panorama background plus the
 * FFDLoadingProgress map and bar into the renderer's framebuffer. Each vanilla progress callback
 * becomes a throttled redraw, and each redraw first forwards server readiness and a progress tick
 * to the shared FFDLoadingProgress. The progress instance begins in the constructor and is ended
 * by close, unless createTerrainScreen has handed it to an FFDDownloadTerrainScreen.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;

import net.minecraft.client.LoadingScreenRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

public final class FFDLoadingScreenRenderer extends LoadingScreenRenderer {
    private final Minecraft minecraft;
    private final Framebuffer framebuffer;
    private final FFDLoadingPanoramaRenderer panoramaRenderer = new FFDLoadingPanoramaRenderer();
    private final FFDLoadingProgress progress;
    private long lastDrawTime;
    private boolean terrainScreenCreated;

    public FFDLoadingScreenRenderer(Minecraft minecraft, boolean creatingWorld) {
        super(minecraft);
        this.minecraft = minecraft;
        // Reuses the superclass's private framebuffer, read by reflection, rather than creating a
        // second one.
        this.framebuffer = (Framebuffer)ObfuscationReflectionHelper.getPrivateValue(LoadingScreenRenderer.class, this, "field_146588_g");
        this.framebuffer.func_147607_a(9728);
        this.progress = FFDLoadingProgress.begin(creatingWorld);
    }

    public void close() {
        // Once the terrain screen owns the progress, ending it here would detach it while it is
        // still in use.
        if (!this.terrainScreenCreated) {
            FFDLoadingProgress.end(this.progress);
        }
        this.panoramaRenderer.close();
        this.framebuffer.func_147608_a();
    }

    public void finish() {
        // Zeroing lastDrawTime gets past the 16 ms throttle, so this final frame is always drawn.
        this.lastDrawTime = 0L;
        this.func_73718_a(-1);
    }

    /**
     * Keeps redrawing until the deadline, sleeping between frames no less than 1 ms and no more
     * than the lesser of 16 ms and the time left.
     */
    public void renderWhileWaiting(long millis) throws InterruptedException {
        long until = Minecraft.func_71386_F() + millis;
        while (Minecraft.func_71386_F() < until) {
            this.func_73718_a(-1);
            Thread.sleep(Math.min(16L, Math.max(1L, until - Minecraft.func_71386_F())));
        }
    }

    @Override
    public void func_73721_b(String message) {
        this.func_73718_a(-1);
    }

    @Override
    public void func_146586_a() {
    }

    @Override
    public void func_73720_a(String message) {
        this.func_73718_a(-1);
    }

    @Override
    public void func_73719_c(String message) {
        this.lastDrawTime = 0L;
        this.func_73718_a(-1);
    }

    @Override
    public void func_73718_a(int suppliedProgress) {
        long now = Minecraft.func_71386_F();
        // Drops calls that come within 16 ms of the last draw, capping redraws near 60 per second.
        if (now - this.lastDrawTime < 16L) {
            return;
        }
        this.lastDrawTime = now;
        IntegratedServer server = this.minecraft.func_71401_C();
        // serverReady ignores repeat calls, so this check can pass on every frame.
        if (server != null && server.func_71200_ad()) {
            this.progress.serverReady(server);
        }
        this.progress.tickWhileWaiting(now);
        this.render();
    }

    FFDDownloadTerrainScreen createTerrainScreen() {
        this.terrainScreenCreated = true;
        return new FFDDownloadTerrainScreen(this.progress);
    }

    private void render() {
        ScaledResolution resolution = new ScaledResolution(this.minecraft);
        int scale = resolution.func_78325_e();
        int width = resolution.func_78326_a();
        int height = resolution.func_78328_b();
        // Resizes the framebuffer whenever the display size has changed.
        if (this.framebuffer.field_147621_c != this.minecraft.field_71443_c || this.framebuffer.field_147618_d != this.minecraft.field_71440_d) {
            this.framebuffer.func_147613_a(this.minecraft.field_71443_c, this.minecraft.field_71440_d);
        }
        if (OpenGlHelper.func_148822_b()) {
            this.framebuffer.func_147614_f();
        } else {
            GlStateManager.func_179086_m(256);
        }
        this.framebuffer.func_147610_a(false);

        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179096_D();
        GlStateManager.func_179130_a(0.0, resolution.func_78327_c(), resolution.func_78324_d(), 0.0, 100.0, 300.0);
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179096_D();
        GlStateManager.func_179109_b(0.0F, 0.0F, -200.0F);
        if (!OpenGlHelper.func_148822_b()) {
            GlStateManager.func_179086_m(16640);
        }

        boolean forgeHandled;
        try {
            // Forge's own loading screen goes first, and the panorama and progress are drawn only
            // when it declines; its IOException is rethrown unchecked.
            forgeHandled = FMLClientHandler.instance().handleLoadingScreen(resolution);
        } catch (IOException failure) {
            throw new RuntimeException(failure);
        }

        if (!forgeHandled) {
            this.panoramaRenderer.renderLoadingBackground(this.minecraft, width, height, this.framebuffer);
            FFDLoadingProgress.draw(this.progress, this.minecraft.field_71466_p, width / 2, height / 2);
        }

        this.framebuffer.func_147609_e();
        if (OpenGlHelper.func_148822_b()) {
            // Blits at physical pixel size, which is the scaled width times the GUI scale.
            this.framebuffer.func_147615_c(width * scale, height * scale);
        }
        this.minecraft.func_175601_h();
        Thread.yield();
    }
}
