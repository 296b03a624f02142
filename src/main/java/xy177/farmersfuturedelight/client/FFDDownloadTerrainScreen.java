/*
 * Loading screen that stays open until the terrain around the player is ready, then closes itself.
 * The package-private constructor takes an optional FFDLoadingProgress. With one, beginTerrainWait
 * restarts the wait clock once, and holdUntilChunksReady records that the player position has
 * arrived. After that, each func_73876_c call polls progress and chunk readiness. The screen
 * closes when readiness has lasted progress.closeDelay(), or after MAX_WAIT_MILLIS whatever the
 * readiness. func_146281_b ends the progress and closes the panorama renderer.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiDownloadTerrain;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.ViewFrustum;
import net.minecraft.client.renderer.chunk.CompiledChunk;
import net.minecraft.client.renderer.chunk.RenderChunk;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.core.FFDHeightHooks;
import xy177.farmersfuturedelight.core.FFDViewFrustumAccess;

public final class FFDDownloadTerrainScreen extends GuiDownloadTerrain {
    /**
     * Upper bound on the wait, compared against waitStarted using the same func_71386_F clock. It
     * is reached even if chunks never become ready.
     */
    private static final long MAX_WAIT_MILLIS = 30_000L;

    private final FFDLoadingProgress progress;
    /**
     * Taken from FFDMenuTransitions once, at construction, and passed to
     * FFDMenuTransitions.terrain on every draw.
     */
    private final int transition = FFDMenuTransitions.consume();
    private final FFDLoadingPanoramaRenderer panoramaRenderer = new FFDLoadingPanoramaRenderer();
    /**
     * Set at construction and reset by beginTerrainWait, so the timeout counts from whichever
     * happened last.
     */
    private long waitStarted = Minecraft.func_71386_F();
    /**
     * The time readiness was first seen, or -1 for not yet. Once set it is never changed, so the
     * close delay counts from that first moment.
     */
    private long readyAt = -1L;
    private boolean awaitingTerrain;
    private boolean positionReceived;
    /**
     * Set just before the screen closes itself. It stops later ticks from closing again and makes
     * holdUntilChunksReady return false.
     */
    private boolean closing;

    public FFDDownloadTerrainScreen() {
        this(null);
    }

    FFDDownloadTerrainScreen(FFDLoadingProgress progress) {
        this.progress = progress;
        // Only a screen built with progress waits for beginTerrainWait. The public no-argument
        // constructor leaves awaitingTerrain false.
        this.awaitingTerrain = progress != null;
    }

    /**
     * Returns true only on the first call for a screen built with progress, and restarts the
     * timeout clock then. Later calls, and screens without progress, get false and leave the clock
     * alone.
     */
    boolean beginTerrainWait() {
        if (!awaitingTerrain) {
            return false;
        }
        awaitingTerrain = false;
        waitStarted = Minecraft.func_71386_F();
        return true;
    }

    /**
     * Enables the readiness checks in func_73876_c. Returns false once closing has begun.
     */
    boolean holdUntilChunksReady() {
        if (closing) {
            return false;
        }
        positionReceived = true;
        return true;
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (closing) {
            return;
        }
        long now = Minecraft.func_71386_F();
        // Player chunks are refreshed only until readiness is first detected.
        if (readyAt < 0L && positionReceived && progress != null) {
            progress.updatePlayerChunks(field_146297_k);
        }
        if (readyAt < 0L && positionReceived
            && (progress == null || progress.isLegacyReloadReady())
            && isPlayerSectionReady(field_146297_k)) {
            readyAt = now;
            if (progress != null) {
                progress.playerReady(now);
            }
        }
        if (progress != null) {
            progress.tickWhileWaiting(now);
        }
        // Without progress the delay is 0, so the screen closes on the tick that finds readiness.
        // Example: ready at 1000 with closeDelay 500 closes on the first tick at 1500 or later. If
        // readiness never comes, a tick at waitStarted + 30000 closes it anyway.
        long closeDelay = progress == null ? 0L : progress.closeDelay();
        if ((readyAt >= 0L && now - readyAt >= closeDelay) || now - waitStarted >= MAX_WAIT_MILLIS) {
            closing = true;
            field_146297_k.func_147108_a(null);
        }
    }

    /**
     * Some cases count as ready at once: a position outside build height, func_175149_v true, or
     * func_70089_S false. Otherwise the chunk column must exist and the render chunk at the
     * position must be compiled.
     */
    private static boolean isPlayerSectionReady(Minecraft minecraft) {
        // Without a world or player the screen keeps waiting, up to the timeout.
        if (minecraft.field_71441_e == null || minecraft.field_71439_g == null) {
            return false;
        }
        BlockPos position = minecraft.field_71439_g.func_180425_c();
        if (FFDHeightHooks.isOutsideBuildHeight(minecraft.field_71441_e, position)
            || minecraft.field_71439_g.func_175149_v() || !minecraft.field_71439_g.func_70089_S()) {
            return true;
        }
        // Shifting right by 4 turns block coordinates into chunk coordinates, e.g. x 37 gives 2
        // and x -1 gives -1.
        if (minecraft.field_71441_e.func_72863_F()
            .func_186026_b(position.func_177958_n() >> 4, position.func_177952_p() >> 4) == null) {
            return false;
        }
        ViewFrustum frustum = ObfuscationReflectionHelper.getPrivateValue(
            RenderGlobal.class, minecraft.field_71438_f, "field_175008_n");
        // A frustum that lacks FFDViewFrustumAccess falls back to the func_184384_n result of
        // field_71438_f.
        if (!(frustum instanceof FFDViewFrustumAccess)) {
            return minecraft.field_71438_f.func_184384_n();
        }
        RenderChunk chunk = ((FFDViewFrustumAccess) frustum).ffd$getRenderChunk(position);
        // A render chunk still equal to CompiledChunk.field_178502_a counts as not ready.
        return chunk != null && chunk.func_178571_g() != CompiledChunk.field_178502_a;
    }

    @Override
    public void func_146281_b() {
        if (progress != null) {
            FFDLoadingProgress.end(progress);
        }
        panoramaRenderer.close();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The panorama is drawn only when FFDMenuTransitions.terrain returns false. Progress,
        // which may be null, is drawn every time, at half of field_146294_l and field_146295_m.
        if (!FFDMenuTransitions.terrain(transition, field_146294_l, field_146295_m)) {
            panoramaRenderer.renderLoadingBackground(field_146297_k, field_146294_l, field_146295_m,
                field_146297_k.func_147110_a());
        }
        FFDLoadingProgress.draw(progress, field_146289_q, field_146294_l / 2, field_146295_m / 2);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
