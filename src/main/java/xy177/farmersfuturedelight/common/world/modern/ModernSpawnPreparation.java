/*
 * Loads the chunks around the world spawn before players join. In a non-dedicated server it does
 * the same again around the first player. prepare lists chunks ring by ring out to LOAD_RADIUS and
 * keeps generation requests a batch ahead of the current load. It runs the light step on inner
 * chunks once their whole 3x3 neighbourhood is loaded, then finishes every chunk within
 * PREPARE_RADIUS. Outside dedicated servers it leaves a SpawnRing in PENDING. World ticks turn
 * that ring into requests at PLAYER_RING_RADIUS around the first player until every chunk there is
 * provided or the entry is dropped.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;

/**
 * Generates and lights the chunks around the world spawn before players join.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class ModernSpawnPreparation {
    public static final int PREPARE_RADIUS = 3;
    /**
     * One ring beyond the prepared area, so every prepared chunk has all eight neighbours loaded
     * before its light step.
     */
    public static final int LOAD_RADIUS = PREPARE_RADIUS + 1;
    private static final int PLAYER_RING_RADIUS = PREPARE_RADIUS + 2;
    /**
     * The number of positions requested ahead of the chunk being loaded, and the number requested
     * per tick for the player ring.
     */
    private static final int REQUEST_BATCH_SIZE = PREPARE_RADIUS * 4;
    /**
     * Keyed by world identity. An entry lives from prepare until its ring is done, its centre
     * fails the player chunk map check, or the world unloads.
     */
    private static final Map<World, SpawnRing> PENDING = new IdentityHashMap<>();

    private ModernSpawnPreparation() {}

    /**
     * Returns false without doing any work when the dimension 0 world or its scheduler is missing.
     * Otherwise it returns true, even if the server stops partway.
     */
    public static boolean prepare(MinecraftServer server) {
        WorldServer world = server.func_71218_a(0);
        ModernGenerationScheduler scheduler = world == null
                ? null : ModernGenerationLifecycle.schedulerFor(world);
        if (scheduler == null) {
            return false;
        }
        BlockPos spawn = world.func_175694_M();
        int centerX = spawn.func_177958_n() >> 4;
        int centerZ = spawn.func_177952_p() >> 4;
        FFDChunkLoadProgress progress = scheduler.loadingProgress();
        if (progress != null) {
            progress.beginSpawnPreparation();
        }
        long started = System.nanoTime();
        int loaded = 0;
        List<ChunkPos> positions = new ArrayList<>();
        // Order is by Chebyshev ring, then X, then Z. The first 49 entries are therefore exactly
        // the radius-3 area, and a complete list has 81 entries. Each loop also stops once
        // server.func_71278_l() turns false.
        for (int radius = 0; radius <= LOAD_RADIUS && server.func_71278_l(); radius++) {
            for (int offsetX = -radius; offsetX <= radius && server.func_71278_l(); offsetX++) {
                for (int offsetZ = -radius; offsetZ <= radius && server.func_71278_l(); offsetZ++) {
                    if (Math.max(Math.abs(offsetX), Math.abs(offsetZ)) == radius) {
                        positions.add(new ChunkPos(centerX + offsetX, centerZ + offsetZ));
                    }
                }
            }
        }
        int nextInner = 0;
        int displayedRadius = -1;
        int[] lightReadyAt = progress == null ? null : lightReadyAfterLoad(positions, centerX, centerZ);
        // Paired with endExplicitGeneration in finally, so the scheduler leaves explicit mode even
        // if loading throws.
        scheduler.beginExplicitGeneration();
        try {
            for (int index = 0; index < positions.size() && server.func_71278_l(); index++) {
                // The request window slides with index, so up to 12 positions from the current one
                // onward are requested before the current chunk loads. Near the end of the list,
                // the window shrinks to the positions that remain.
                int requestEnd = Math.min(positions.size(), index + REQUEST_BATCH_SIZE);
                for (int pending = index; pending < requestEnd; pending++) {
                    ChunkPos requested = positions.get(pending);
                    ModernGenerationLifecycle.requestChunk(
                            world, requested.field_77276_a, requested.field_77275_b);
                }
                ChunkPos position = positions.get(index);
                world.func_72863_F().func_186025_d(position.field_77276_a, position.field_77275_b);
                loaded++;
                if (progress != null) {
                    // The farthest ring in the window is reported, and only when it grows, so the
                    // displayed radius never moves backwards.
                    ChunkPos outside = positions.get(requestEnd - 1);
                    int requestedRadius = Math.max(
                            Math.abs(outside.field_77276_a - centerX), Math.abs(outside.field_77275_b - centerZ));
                    if (requestedRadius > displayedRadius) {
                        displayedRadius = requestedRadius;
                        progress.recordSpawnDependencies(requestedRadius);
                    }
                }
                // Skipped on the last load, because the final pass below handles every remaining
                // inner chunk.
                if (lightReadyAt != null && loaded != positions.size()) {
                    // Positions are taken strictly in list order, so one that is not yet ready
                    // holds back later ones until loaded reaches its count. A chunk that is not
                    // already loaded, or fails func_177419_t, is passed over here for good and
                    // left to the final pass.
                    while (nextInner < lightReadyAt.length && loaded >= lightReadyAt[nextInner]
                            && server.func_71278_l()) {
                        ChunkPos candidate = positions.get(nextInner++);
                        Chunk lightChunk = world.func_72863_F().func_186026_b(
                                candidate.field_77276_a, candidate.field_77275_b);
                        if (lightChunk != null && lightChunk.func_177419_t()) {
                            if (!lightChunk.func_177423_u()) {
                                progress.recordInitializingLight(lightChunk);
                                lightChunk.func_150809_p();
                            }
                            progress.recordLoadedChunk(lightChunk);
                        }
                    }
                }
            }
        } finally {
            scheduler.endExplicitGeneration();
        }
        // Walks the list up to the first position beyond PREPARE_RADIUS, which ring order makes
        // the end of the prepared area. Each chunk is fetched again and gets the light step if it
        // still needs it. ready counts the chunks that pass both flag checks.
        int ready = 0;
        for (ChunkPos position : positions) {
            if (!server.func_71278_l() || Math.max(Math.abs(position.field_77276_a - centerX),
                    Math.abs(position.field_77275_b - centerZ)) > PREPARE_RADIUS) {
                break;
            }
            Chunk chunk = world.func_72863_F().func_186025_d(position.field_77276_a, position.field_77275_b);
            if (!chunk.func_177423_u()) {
                if (progress != null) {
                    progress.recordInitializingLight(chunk);
                }
                chunk.func_150809_p();
            }
            if (progress != null) {
                progress.recordLoadedChunk(chunk);
            }
            if (chunk.func_177419_t() && chunk.func_177423_u()) {
                ready++;
            }
        }
        LogManager.getLogger("FFD Modern Worldgen").info(
                "Prepared {} complete initial spawn chunks with {} loaded chunks"
                        + " in {} ms", ready, loaded,
                (System.nanoTime() - started) / 1_000_000L);
        // Outside dedicated servers, the ring around the first player is generated on later world ticks.
        if (!server.func_71262_S()) {
            PENDING.put(world, new SpawnRing());
            // The player ring radius is reported only when every listed chunk loaded.
            if (progress != null && loaded == positions.size() && server.func_71278_l()) {
                progress.recordSpawnDependencies(PLAYER_RING_RADIUS);
            }
        }
        return true;
    }

    /**
     * For each of the first 49 positions, returns the highest 1-based load order in its 3x3
     * neighbourhood, itself included. The centre's neighbours are entries 1 to 8, so it is ready
     * after 9 loads. For the position at offset (-1,-1), the latest neighbour is (0,-2) at index
     * 16, so it is ready after 17. Neighbours missing from a shortened list read 0 and add
     * nothing.
     */
    private static int[] lightReadyAfterLoad(List<ChunkPos> positions, int centerX, int centerZ) {
        int diameter = LOAD_RADIUS * 2 + 1;
        int[][] loadOrder = new int[diameter][diameter];
        for (int index = 0; index < positions.size(); index++) {
            ChunkPos position = positions.get(index);
            loadOrder[position.field_77276_a - centerX + LOAD_RADIUS][position.field_77275_b - centerZ + LOAD_RADIUS] = index + 1;
        }
        // Math.min keeps the result inside the list when loading stopped early.
        int[] readyAfter = new int[Math.min(chunkCount(PREPARE_RADIUS), positions.size())];
        for (int index = 0; index < readyAfter.length; index++) {
            ChunkPos position = positions.get(index);
            int x = position.field_77276_a - centerX + LOAD_RADIUS;
            int z = position.field_77275_b - centerZ + LOAD_RADIUS;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    readyAfter[index] = Math.max(readyAfter[index], loadOrder[x + dx][z + dz]);
                }
            }
        }
        return readyAfter;
    }

    private static int chunkCount(int radius) {
        int diameter = radius * 2 + 1;
        return diameter * diameter;
    }

    @SubscribeEvent
    public static void preparePlayerSpawn(TickEvent.WorldTickEvent event) {
        // Runs only at tick end, and only for server worlds that have players.
        if (event.phase != TickEvent.Phase.END || event.world.field_73010_i.isEmpty()
                || !(event.world instanceof WorldServer)) {
            return;
        }
        WorldServer world = (WorldServer) event.world;
        SpawnRing ring = PENDING.get(world);
        if (ring == null) {
            return;
        }
        // The centre is fixed from the first player seen, so later movement does not move the
        // ring.
        if (!ring.centeredOnPlayer) {
            EntityPlayer player = world.field_73010_i.get(0);
            ring.centerOn(MathHelper.func_76128_c(player.field_70165_t) >> 4,
                    MathHelper.func_76128_c(player.field_70161_v) >> 4);
        }
        // If func_152621_a on the player chunk map fails for the centre chunk, the ring is dropped
        // unfinished.
        if (!world.func_184164_w().func_152621_a(ring.centerX, ring.centerZ)) {
            PENDING.remove(world);
            return;
        }
        int queued = 0;
        // Re-requests the first REQUEST_BATCH_SIZE pending positions every tick; positions already
        // provided have been removed from the front.
        for (ChunkPos position : ring.pending) {
            if (queued++ >= REQUEST_BATCH_SIZE) {
                break;
            }
            ModernGenerationLifecycle.requestChunk(world, position.field_77276_a, position.field_77275_b);
        }
        // Pops provided chunks in queue order and stops at the first one providePlayerChunk cannot
        // return yet, so later chunks wait behind it.
        while (!ring.pending.isEmpty()) {
            ChunkPos position = ring.pending.peek();
            Chunk chunk = ModernGenerationLifecycle.providePlayerChunk(
                    world.func_72863_F(), position.field_77276_a, position.field_77275_b);
            if (chunk == null) {
                break;
            }
            ring.pending.remove();
        }
        if (ring.pending.isEmpty()) {
            PENDING.remove(world);
        }
    }

    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        PENDING.remove(event.getWorld());
    }

    /**
     * Pending positions around one player-centred chunk; the queue stays empty until centerOn
     * runs.
     */
    private static final class SpawnRing {
        private final ArrayDeque<ChunkPos> pending = new ArrayDeque<>();
        private int centerX;
        private int centerZ;
        private boolean centeredOnPlayer;

        private void centerOn(int centerX, int centerZ) {
            this.centerX = centerX;
            this.centerZ = centerZ;
            centeredOnPlayer = true;
            // Starting at PREPARE_RADIUS + 2 and ending at PLAYER_RING_RADIUS queues only the
            // single ring at radius 5, which is 40 chunks, and leaves out the radius-4 ring.
            for (int radius = PREPARE_RADIUS + 2; radius <= PLAYER_RING_RADIUS; radius++) {
                for (int offsetX = -radius; offsetX <= radius; offsetX++) {
                    for (int offsetZ = -radius; offsetZ <= radius; offsetZ++) {
                        if (Math.max(Math.abs(offsetX), Math.abs(offsetZ)) == radius) {
                            pending.add(new ChunkPos(centerX + offsetX, centerZ + offsetZ));
                        }
                    }
                }
            }
        }
    }
}
