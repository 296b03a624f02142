/*
 * Tracks world-loading progress for the client loading screen and draws it as a map of chunk
 * stages plus a progress bar. One active instance, swapped by begin and end, is shared between
 * Forge event handlers fired from the integrated server and client-side drawing, which is why
 * fields read across threads are volatile and attach, trackPlayerArea and detach are synchronized.
 * When the overworld loads, attach picks one of three modes: a world with a modern generation
 * scheduler, a newly created world without one, or a legacy reload that follows the saved player
 * position. Chunk load, generation and watch events then record stages in an FFDChunkLoadProgress.
 * Meanwhile serverReady, updatePlayerChunks, tickWhileWaiting and playerReady move the bar toward
 * full.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.terraingen.ChunkGeneratorEvent;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.ChunkWatchEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.world.modern.FFDChunkLoadProgress;
import xy177.farmersfuturedelight.common.world.modern.ModernGenerationLifecycle;
import xy177.farmersfuturedelight.common.world.modern.ModernGenerationScheduler;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class FFDLoadingProgress {
    /**
     * Opaque black, used as the map background, the empty bar track and the colour for stage 0.
     */
    private static final int UNOBSERVED = 0xff000000;
    /**
     * Legacy new worlds count a 25x25 spawn area toward the bar (chunkCount(12) = 625).
     */
    private static final int LEGACY_SPAWN_RADIUS = 12;
    /**
     * Added to both numerator and denominator of the bar target, so the bar starts above zero: a
     * modern world with no ready chunks gives 10 / 59.
     */
    private static final int SERVER_PREPARATION_WEIGHT = 10;
    private static final int PLAYER_CHUNK_RADIUS = 3;
    /**
     * 7x7 = 49 chunks around the player.
     */
    private static final int PLAYER_CHUNK_COUNT = chunkCount(PLAYER_CHUNK_RADIUS);
    /**
     * Minimum spacing between bar recalculations, and the default easing time in
     * displayedProgress.
     */
    private static final long PROGRESS_INTERVAL_MILLIS = 50L;
    private static final int BAR_COLOR = 0xff00ff00;
    /**
     * Indexed by the stage value a tracker stores per chunk; this class itself sets stages 6 and
     * 7.
     */
    private static final int[] STAGE_COLORS = {
            UNOBSERVED,
            0xff545454,
            0xff999999,
            0xff5f6191,
            0xff80b252,
            0xff226622,
            0xff303572,
            0xff21c600,
            0xffcccccc,
            0xffffffff
    };

    /**
     * The single instance that handlers report to; volatile because server-side handlers and
     * client drawing both read it.
     */
    private static volatile FFDLoadingProgress active;

    private final boolean creatingWorld;
    /**
     * Replaced wholesale (spawn area, player area or saved-position area) rather than re-centred,
     * and read by handlers without locking.
     */
    private volatile FFDChunkLoadProgress chunks;
    /**
     * Spawn-area tracker the bar keeps using even if chunks is retargeted to the player area;
     * stays null in a legacy reload.
     */
    private FFDChunkLoadProgress spawnChunks;
    private WorldServer world;
    private ModernGenerationScheduler scheduler;
    private boolean modernWorld;
    /**
     * True when an existing world without a modern scheduler is reopened; such reloads follow the
     * player instead of spawn.
     */
    private volatile boolean legacyReload;
    /**
     * Dimension the legacy-reload tracker follows, read from saved player data and corrected once
     * the client world is known.
     */
    private volatile int trackedDimension;
    /**
     * Set by detach; attach and trackPlayerArea ignore later calls, so a queued server task cannot
     * re-register an ended instance.
     */
    private boolean closed;
    private volatile boolean serverReady;
    private boolean playerReady;
    /**
     * Highest count seen of client-held chunks in the 7x7 player area; it never decreases.
     */
    private int receivedPlayerChunks;
    private boolean playerPositionKnown;
    private int playerChunkX;
    private int playerChunkZ;
    private boolean hasProgress;
    /**
     * progressFrom, progressTo and progressUpdatedAt define the linear tween that
     * displayedProgress returns.
     */
    private float progressFrom;
    private float progressTo;
    private long progressUpdatedAt;

    private FFDLoadingProgress(boolean creatingWorld) {
        this.creatingWorld = creatingWorld;
    }

    /**
     * Ends any previous instance first, so a stale tracker is detached from its scheduler before
     * the new one becomes active.
     */
    static FFDLoadingProgress begin(boolean creatingWorld) {
        FFDLoadingProgress previous = active;
        if (previous != null) {
            end(previous);
        }
        active = new FFDLoadingProgress(creatingWorld);
        return active;
    }

    /**
     * Clears active only if it still points here, so ending an older instance after a newer begin
     * leaves the newer one in place; detach runs either way.
     */
    static void end(FFDLoadingProgress progress) {
        if (active == progress) {
            active = null;
        }
        progress.detach();
    }

    @SubscribeEvent
    public static void onWorldLoaded(WorldEvent.Load event) {
        FFDLoadingProgress progress = active;
        World world = event.getWorld();
        // Only the overworld of an integrated server is tracked.
        if (progress == null || !(world instanceof WorldServer) || world.field_73011_w.getDimension() != 0 || !(world.func_73046_m() instanceof IntegratedServer)) {
            return;
        }
        progress.attach((WorldServer)world);
    }

    private synchronized void attach(WorldServer world) {
        // The synchronized closed check stops a screen that has already ended from attaching.
        if (this.closed) {
            return;
        }
        this.world = world;
        this.scheduler = ModernGenerationLifecycle.schedulerFor(world);
        this.modernWorld = this.scheduler != null;
        // A reload counts as legacy only when the world is neither new nor backed by a modern
        // scheduler.
        this.legacyReload = !this.creatingWorld && !this.modernWorld;
        if (this.legacyReload) {
            this.initializeSavedPlayerPosition(world);
            return;
        }
        // Shifting a block coordinate right by 4 gives its chunk coordinate; for example, x = -17
        // gives chunk -2.
        BlockPos spawn = world.func_175694_M();
        this.spawnChunks = new FFDChunkLoadProgress(spawn.func_177958_n() >> 4, spawn.func_177952_p() >> 4, this.creatingWorld);
        this.trackChunks(this.spawnChunks);
    }

    /**
     * Leaves chunks null if there is no saved player data or Pos has fewer than three entries;
     * updatePlayerChunks then builds it from the client player.
     */
    private void initializeSavedPlayerPosition(WorldServer world) {
        NBTTagCompound playerData = world.func_72912_H().func_76072_h();
        if (playerData == null) {
            return;
        }
        NBTTagList position = playerData.func_150295_c("Pos", 6);
        if (position.func_74745_c() < 3) {
            return;
        }
        this.trackedDimension = playerData.func_74762_e("Dimension");
        // Positions are floored before the shift so negative values land in the right chunk: x =
        // -0.5 floors to -1, which is chunk -1.
        this.chunks = new FFDChunkLoadProgress(MathHelper.func_76128_c(position.func_150309_d(0)) >> 4,
                MathHelper.func_76128_c(position.func_150309_d(2)) >> 4, false);
    }

    /**
     * Points the scheduler at the new tracker before publishing it, then records every chunk
     * already loaded so the map does not start empty.
     */
    private void trackChunks(FFDChunkLoadProgress tracking) {
        if (this.scheduler != null) {
            this.scheduler.setLoadingProgress(tracking);
        }
        this.chunks = tracking;
        this.refreshLoadedChunks(this.world);
    }

    /**
     * Posted to the server thread by updatePlayerChunks when the spawn tracker cannot show the
     * player's view.
     */
    private synchronized void trackPlayerArea(int chunkX, int chunkZ) {
        if (this.closed) {
            return;
        }
        this.trackChunks(new FFDChunkLoadProgress(chunkX, chunkZ, this.creatingWorld));
    }

    /**
     * Unregisters from the scheduler but keeps chunks, so a screen that is still drawing can show
     * the last state.
     */
    private synchronized void detach() {
        this.closed = true;
        if (this.scheduler != null) {
            this.scheduler.setLoadingProgress(null);
        }
        this.scheduler = null;
    }

    @SubscribeEvent
    public static void onChunkLoaded(ChunkEvent.Load event) {
        FFDLoadingProgress progress = active;
        if (progress == null) {
            return;
        }
        FFDChunkLoadProgress tracking = progress.chunks;
        World world = event.getWorld();
        // Only loads in the tracked world that are reported on the server's own thread are
        // counted.
        if (tracking == null || !progress.tracksWorld(world) || !world.func_73046_m().func_152345_ab()) {
            return;
        }
        // Legacy reloads record loads relative to the 7x7 player area; other modes mark the chunk
        // in the tracker's own area.
        if (progress.legacyReload) {
            tracking.recordPlayerLoadedChunk(event.getChunk(), PLAYER_CHUNK_RADIUS);
        } else {
            tracking.recordLoadedChunk(event.getChunk());
        }
    }

    @SubscribeEvent
    public static void onReplaceBiomeBlocks(ChunkGeneratorEvent.ReplaceBiomeBlocks event) {
        advance(event.getWorld(), event.getX(), event.getZ(), 6);
    }

    @SubscribeEvent
    public static void onPlayerChunkWatched(ChunkWatchEvent.Watch event) {
        FFDLoadingProgress progress = active;
        if (progress == null || !progress.legacyReload) {
            return;
        }
        FFDChunkLoadProgress tracking = progress.chunks;
        Chunk chunk = event.getChunkInstance();
        if (tracking == null || chunk == null || !progress.tracksWorld(chunk.func_177412_p())) {
            return;
        }
        // Only chunks sent to the player whose name equals the server's func_71214_G name are
        // counted.
        if (!event.getPlayer().func_70005_c_().equals(chunk.func_177412_p().func_73046_m().func_71214_G())) {
            return;
        }
        tracking.recordPlayerChunkSent(chunk.field_76635_g, chunk.field_76647_h, PLAYER_CHUNK_RADIUS);
    }

    @SubscribeEvent
    public static void onChunkPopulated(PopulateChunkEvent.Post event) {
        advance(event.getWorld(), event.getChunkX(), event.getChunkZ(), 7);
    }

    /**
     * Stage 6 comes from biome-block replacement and stage 7 from population. A legacy reload
     * turns them into player-area terrain and feature records. In other modes index returns a
     * negative value for chunks outside the tracked area, and those chunks are dropped.
     */
    private static void advance(World world, int x, int z, int stage) {
        FFDLoadingProgress progress = active;
        if (progress == null) {
            return;
        }
        FFDChunkLoadProgress tracking = progress.chunks;
        if (tracking == null || !progress.tracksWorld(world)) {
            return;
        }
        if (progress.legacyReload) {
            if (stage == 6) {
                tracking.recordPlayerTerrain(x, z, PLAYER_CHUNK_RADIUS);
            } else {
                tracking.recordPlayerFeatures(x, z, PLAYER_CHUNK_RADIUS);
            }
            return;
        }
        int index = tracking.index(x, z);
        if (index >= 0) {
            tracking.advance(index, stage);
        }
    }

    /**
     * Outside a legacy reload, the world must be the attached one by identity. A legacy reload may
     * follow the player into another dimension, so it accepts any server world of the same server
     * in trackedDimension, but only after serverReady.
     */
    private boolean tracksWorld(World candidate) {
        if (!this.legacyReload) {
            return this.world == candidate;
        }
        return this.serverReady
                && candidate instanceof WorldServer
                && candidate.func_73046_m() == this.world.func_73046_m()
                && candidate.field_73011_w.getDimension() == this.trackedDimension;
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        FFDLoadingProgress progress = active;
        // Runs at the end of every fourth world tick ((time & 3) == 0) to resync the tracker with
        // the provider's loaded chunks.
        if (progress == null || event.phase != TickEvent.Phase.END || (event.world.func_82737_E() & 3L) != 0L) {
            return;
        }
        progress.refreshLoadedChunks(event.world);
    }

    /**
     * Legacy reloads rely on watch events and client-side counts instead, so this applies only to
     * the attached world in spawn or player-area mode.
     */
    private void refreshLoadedChunks(World candidate) {
        FFDChunkLoadProgress tracking = this.chunks;
        if (this.legacyReload || tracking == null || this.world != candidate) {
            return;
        }
        for (Chunk chunk : this.world.func_72863_F().func_189548_a()) {
            tracking.recordLoadedChunk(chunk);
        }
    }

    /**
     * Safe to call repeatedly: only the first call acts. The resync is posted to the server thread
     * and is skipped if another instance has become active by then.
     */
    void serverReady(final IntegratedServer server) {
        if (this.serverReady) {
            return;
        }
        this.serverReady = true;
        if (this.legacyReload) {
            return;
        }
        server.func_152344_a(() -> {
            if (active == this) {
                this.refreshLoadedChunks(server.func_71218_a(0));
            }
        });
    }

    /**
     * Starts the closing tween from the value drawn now, so the bar does not jump, and runs it to
     * full over three quarters of closeDelay.
     */
    void playerReady(long now) {
        this.progressFrom = this.displayedProgress(now);
        this.progressTo = 1.0F;
        this.progressUpdatedAt = now;
        this.hasProgress = true;
        this.playerReady = true;
    }

    /**
     * Runs client-side; the player's chunk is fixed on the first call that finds a player and
     * reused on later calls.
     */
    void updatePlayerChunks(Minecraft client) {
        WorldClient world = client.field_71441_e;
        if (world == null || client.field_71439_g == null) {
            return;
        }
        if (!this.playerPositionKnown) {
            BlockPos position = client.field_71439_g.func_180425_c();
            this.playerChunkX = position.func_177958_n() >> 4;
            this.playerChunkZ = position.func_177952_p() >> 4;
            this.playerPositionKnown = true;
            FFDChunkLoadProgress tracking = this.chunks;
            if (this.legacyReload) {
                int dimension = client.field_71441_e.field_73011_w.getDimension();
                // Retargets when there was no saved position, or when the saved dimension or chunk
                // differs from where the client player actually is.
                if (tracking == null || this.trackedDimension != dimension || tracking.centerX() != this.playerChunkX || tracking.centerZ() != this.playerChunkZ) {
                    this.trackedDimension = dimension;
                    this.chunks = new FFDChunkLoadProgress(this.playerChunkX, this.playerChunkZ, false);
                }
            } else if (tracking != null && !tracking.coversView(this.playerChunkX, this.playerChunkZ)) {
                this.world.func_73046_m().func_152344_a(() -> this.trackPlayerArea(this.playerChunkX, this.playerChunkZ));
            }
        }
        // Modern worlds take their player weight from the tracker in tickWhileWaiting, so the
        // client-side count is skipped.
        if (this.modernWorld) {
            return;
        }
        int centerX = this.playerChunkX;
        int centerZ = this.playerChunkZ;
        int received = 0;
        FFDChunkLoadProgress tracking = this.chunks;
        // Counts chunks the client world already holds in the 7x7 area; for example, 30 of 49
        // present adds 30 to the bar's numerator.
        for (int x = centerX - PLAYER_CHUNK_RADIUS; x <= centerX + PLAYER_CHUNK_RADIUS; x++) {
            for (int z = centerZ - PLAYER_CHUNK_RADIUS; z <= centerZ + PLAYER_CHUNK_RADIUS; z++) {
                if (world.func_72863_F().func_186026_b(x, z) != null) {
                    received++;
                    if (this.legacyReload) {
                        tracking.recordPlayerChunkReady(x, z);
                    }
                }
            }
        }
        this.receivedPlayerChunks = Math.max(this.receivedPlayerChunks, received);
        // In a legacy reload chunks is non-null here, because the first-call block creates it when
        // it is missing.
        if (this.legacyReload && received >= PLAYER_CHUNK_COUNT) {
            tracking.recordPlayerAreaReceived();
        }
    }

    /**
     * Recomputes the bar target at most every 50 ms, and not at all after playerReady.
     */
    void tickWhileWaiting(long now) {
        if (this.playerReady || now - this.progressUpdatedAt < PROGRESS_INTERVAL_MILLIS) {
            return;
        }
        // The spawn tracker is used only once chunks is set; in a legacy reload it is null, so the
        // bar there waits for serverReady.
        FFDChunkLoadProgress tracking = this.chunks == null ? null : this.spawnChunks;
        this.hasProgress = this.serverReady || tracking != null && (!this.modernWorld || tracking.isPreparingSpawn());
        if (!this.hasProgress) {
            return;
        }
        // Only a legacy new world counts the 625-chunk spawn area. countReady is reached only with
        // a non-null tracker, because hasProgress without serverReady requires one.
        int initialTotal = !this.modernWorld && !this.legacyReload ? chunkCount(LEGACY_SPAWN_RADIUS) : 0;
        int initialReady = !this.modernWorld && !this.legacyReload
                ? this.serverReady ? initialTotal : tracking.countReady(LEGACY_SPAWN_RADIUS, LEGACY_SPAWN_RADIUS / 2, true)
                : 0;
        float playerWeight = this.receivedPlayerChunks;
        if (this.modernWorld && tracking != null) {
            // Ready player chunks are scaled by 49/48, so 48 ready chunks already count as the
            // full 49: (10 + 49) / (10 + 0 + 49) = 1.
            int ready = tracking.countReady(PLAYER_CHUNK_RADIUS, 9, false);
            playerWeight = (float)ready * PLAYER_CHUNK_COUNT / (PLAYER_CHUNK_COUNT - 1);
        }
        // Example for a legacy new world before the server is ready: 300 spawn chunks and 0 player
        // chunks give (10 + 300) / (10 + 625 + 49) = 310 / 684, about 0.45.
        float target = (SERVER_PREPARATION_WEIGHT + initialReady + playerWeight)
                / (SERVER_PREPARATION_WEIGHT + initialTotal + PLAYER_CHUNK_COUNT);
        this.progressFrom = this.progressTo;
        // Closes a fifth of the remaining gap per step, so the bar eases toward the target; for
        // example, 0.2 heading for 0.7 moves to 0.3.
        this.progressTo += (target - this.progressTo) * 0.2F;
        this.progressUpdatedAt = now;
    }

    private float displayedProgress(long now) {
        // The closing tween lasts 375 ms for a new world, 187 ms for a legacy reload (250 * 3 / 4
        // in integer math), and 0 otherwise, which returns the end value at once.
        long duration = this.playerReady ? this.closeDelay() * 3L / 4L : PROGRESS_INTERVAL_MILLIS;
        if (duration == 0L) {
            return this.progressTo;
        }
        float fraction = Math.min(1.0F, (float)(now - this.progressUpdatedAt) / duration);
        return this.progressFrom + (this.progressTo - this.progressFrom) * fraction;
    }

    long closeDelay() {
        if (this.creatingWorld) {
            return 500L;
        }
        return this.legacyReload ? 250L : 0L;
    }

    /**
     * Lets the caller hold the screen during a legacy reload until all 49 player-area chunks have
     * been counted on the client.
     */
    boolean isLegacyReloadReady() {
        return !this.legacyReload || this.receivedPlayerChunks >= PLAYER_CHUNK_COUNT;
    }

    static void draw(FFDLoadingProgress progress, FontRenderer renderer, int centerX, int centerY) {
        // The label sits 61 pixels above centre instead of 50 when the map is drawn, keeping the
        // label and bar clear of the 70-pixel map, whose top is 35 pixels above centre.
        int labelY = centerY - (progress != null && progress.chunks != null ? 61 : 50);
        if (progress != null) {
            progress.drawProgress(centerX, centerY, labelY);
        }
        String label = I18n.func_135052_a("ffd.loading.terrain");
        renderer.func_175063_a(label, centerX - renderer.func_78256_a(label) / 2, labelY, 0xffffff);
    }

    private void drawProgress(int centerX, int centerY, int labelY) {
        FFDChunkLoadProgress tracking = this.chunks;
        if (tracking != null) {
            this.drawChunks(tracking, centerX, centerY);
        }
        if (!this.hasProgress) {
            return;
        }
        // The bar is 200 pixels wide and 2 high, with a black track drawn first and the green fill
        // drawn over it.
        int barY = labelY + 12;
        Gui.func_73734_a(centerX - 100, barY, centerX + 100, barY + 2, UNOBSERVED);
        Gui.func_73734_a(centerX - 100, barY, centerX - 100 + Math.round(this.displayedProgress(Minecraft.func_71386_F()) * 200.0F), barY + 2, BAR_COLOR);
    }

    private void drawChunks(FFDChunkLoadProgress tracking, int centerX, int centerY) {
        // A radius of 17 gives a 35x35 grid of 2-pixel cells, 70 pixels square, centred on the
        // player once known and on the tracker centre before that.
        int viewRadius = PLAYER_CHUNK_RADIUS + 14;
        int chunkX = (this.playerPositionKnown ? this.playerChunkX : tracking.centerX()) - viewRadius;
        int chunkZ = (this.playerPositionKnown ? this.playerChunkZ : tracking.centerZ()) - viewRadius;
        int size = viewRadius * 2 + 1;
        int cellSize = 2;
        int width = size * cellSize;
        int left = centerX - width / 2;
        int top = centerY - width / 2;
        Gui.func_73734_a(left, top, left + width, top + width, UNOBSERVED);

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        // Texturing is off while the plain coloured quads are emitted and is turned back on
        // afterwards, so later text draws normally.
        GlStateManager.func_179090_x();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                int stage = tracking.stage(chunkX + column, chunkZ + row);
                // Stage 0 cells are left as the black background.
                if (stage == 0) {
                    continue;
                }
                int x = left + column * cellSize;
                int y = top + row * cellSize;
                int color = STAGE_COLORS[stage];
                int red = color >> 16 & 255;
                int green = color >> 8 & 255;
                int blue = color & 255;
                // Four vertices per cell, in the order bottom-left, bottom-right, top-right,
                // top-left.
                buffer.func_181662_b(x, y + cellSize, 0.0).func_181669_b(red, green, blue, 255).func_181675_d();
                buffer.func_181662_b(x + cellSize, y + cellSize, 0.0).func_181669_b(red, green, blue, 255).func_181675_d();
                buffer.func_181662_b(x + cellSize, y, 0.0).func_181669_b(red, green, blue, 255).func_181675_d();
                buffer.func_181662_b(x, y, 0.0).func_181669_b(red, green, blue, 255).func_181675_d();
            }
        }
        tessellator.func_78381_a();
        GlStateManager.func_179098_w();
    }

    /**
     * The side is 2r + 1, so r = 3 gives 49.
     */
    private static int chunkCount(int radius) {
        int side = radius * 2 + 1;
        return side * side;
    }
}
