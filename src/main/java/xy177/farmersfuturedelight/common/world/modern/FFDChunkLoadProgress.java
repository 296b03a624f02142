/*
 * Records, for each chunk in a square window around a fixed center chunk, the highest generation
 * stage it has reached, so a progress view can read one stage per chunk. Two atomic arrays share
 * one index layout: stages holds stages reported for a chunk itself, and viewDependencies holds
 * stages implied for the neighbours of chunks that advanced. stage() returns the larger of the
 * two. Every write goes through raise, a compare-and-set loop that only lets a value grow, so
 * concurrent recorders cannot lower a stage. advance spreads stages to neighbours only after
 * beginSpawnPreparation, and the player-view paths beyond the player's area record only once
 * showingPlayerGeneration and playerAreaReceived are both set.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.util.concurrent.atomic.AtomicIntegerArray;

import net.minecraft.world.chunk.Chunk;

/**
 * Tracks the generation stage of each chunk in a square region around a center chunk.
 */
public final class FFDChunkLoadProgress {
    public static final int RADIUS = 17;
    /**
     * Width of the displayed square: 35 chunks for RADIUS 17.
     */
    public static final int SIZE = RADIUS * 2 + 1;
    /**
     * Stages are ordered numbers compared with >=, so their order matters, and 0, the array
     * default, means nothing has been recorded.
     */
    public static final int QUEUED = 1;
    public static final int STRUCTURE_STARTS = 2;
    public static final int STRUCTURE_REFERENCES = 3;
    private static final int NOISE_BIOMES = 4;
    public static final int BIOMES = 5;
    public static final int TERRAIN = 6;
    public static final int FEATURES = 7;
    public static final int INITIALIZE_LIGHT = 8;
    public static final int FULL = 9;
    /**
     * The tracked window has radius 21 and is 43 chunks wide, four chunks past RADIUS on each
     * side, so stages spread from chunks near the displayed edge still land in a slot.
     */
    private static final int TRACKING_RADIUS = RADIUS + 4;
    private static final int TRACKING_SIZE = TRACKING_RADIUS * 2 + 1;
    private static final int PLAYER_STRUCTURE_DEPENDENCY_RADIUS = 11;
    private static final int TERRAIN_STRUCTURE_DEPENDENCY_RADIUS = 9;
    private final boolean generatingSpawn;
    private final int centerX;
    private final int centerZ;
    /**
     * Both arrays hold 43 * 43 = 1849 slots in the row-major layout that index() computes.
     */
    private final AtomicIntegerArray stages =
        new AtomicIntegerArray(TRACKING_SIZE * TRACKING_SIZE);
    private final AtomicIntegerArray viewDependencies =
        new AtomicIntegerArray(TRACKING_SIZE * TRACKING_SIZE);
    private volatile boolean preparingSpawn;
    private volatile boolean showingPlayerGeneration;
    private volatile boolean playerAreaReceived;

    public FFDChunkLoadProgress(int centerX, int centerZ, boolean generatingSpawn) {
        this.generatingSpawn = generatingSpawn;
        this.centerX = centerX;
        this.centerZ = centerZ;
    }

    /**
     * Shifts the coordinates so the window's corner becomes 0. With centerX 0, chunkX -21 maps to
     * column 0 and 21 maps to 42, while 22 maps to 43 and yields -1, as does anything else outside
     * the window.
     */
    public int index(int chunkX, int chunkZ) {
        int x = chunkX - centerX + TRACKING_RADIUS;
        int z = chunkZ - centerZ + TRACKING_RADIUS;
        return x >= 0 && x < TRACKING_SIZE && z >= 0 && z < TRACKING_SIZE
            ? z * TRACKING_SIZE + x
            : -1;
    }

    public int centerX() { return centerX; }

    public int centerZ() { return centerZ; }

    /**
     * True inside the 9x9 square within four chunks of the center.
     */
    public boolean coversView(int chunkX, int chunkZ) {
        return Math.abs(chunkX - centerX) <= 4 && Math.abs(chunkZ - centerZ) <= 4;
    }

    void beginSpawnPreparation() { preparingSpawn = true; }

    public boolean isPreparingSpawn() { return preparingSpawn; }

    /**
     * Reads stages only, not viewDependencies. radius must stay within TRACKING_RADIUS (21),
     * because index is used unchecked here. For example, radius 1 with includeCenter false checks
     * 8 chunks.
     */
    public int countReady(int radius, int readyStage, boolean includeCenter) {
        int ready = 0;
        for (int z = centerZ - radius; z <= centerZ + radius; z++) {
            for (int x = centerX - radius; x <= centerX + radius; x++) {
                if (!includeCenter && x == centerX && z == centerZ) { continue; }
                if (this.stages.get(index(x, z)) >= readyStage) { ready++; }
            }
        }
        return ready;
    }

    public void recordStructureStarts(int chunkX, int chunkZ, int radius) {
        advanceArea(this.stages, chunkX, chunkZ, radius, STRUCTURE_STARTS);
    }

    void recordNoiseBiomes(int chunkX, int chunkZ) {
        int index = index(chunkX, chunkZ);
        if (index >= 0) { advance(index, NOISE_BIOMES); }
    }

    /**
     * Chunks whose field_76635_g/field_76647_h pair falls outside the window are ignored.
     */
    public void recordLoadedChunk(net.minecraft.world.chunk.Chunk chunk) {
        int index = index(chunk.field_76635_g, chunk.field_76647_h);
        if (index < 0) { return; }
        advance(index, loadedStage(chunk));
    }

    /**
     * Distance is Chebyshev distance from the center. Take playerRadius 3: a FULL chunk at
     * distance 2 counts as ready, a chunk at distance 4 is capped at INITIALIZE_LIGHT, one at 5 is
     * capped at TERRAIN, and one at 6 is ignored.
     */
    public void recordPlayerLoadedChunk(net.minecraft.world.chunk.Chunk chunk, int playerRadius) {
        int distance = Math.max(
            Math.abs(chunk.field_76635_g - centerX),
            Math.abs(chunk.field_76647_h - centerZ));
        if (distance > playerRadius + 2) { return; }
        int stage = loadedStage(chunk);
        if (distance <= playerRadius && stage == FULL) {
            recordPlayerChunkReady(chunk.field_76635_g, chunk.field_76647_h);
        } else {
            int limit = distance == playerRadius + 2 ? TERRAIN : INITIALIZE_LIGHT;
            advance(index(chunk.field_76635_g, chunk.field_76647_h), Math.min(stage, limit));
        }
    }

    /**
     * A false func_177419_t gives TERRAIN; otherwise func_177423_u chooses between FULL and
     * INITIALIZE_LIGHT.
     */
    private static int loadedStage(net.minecraft.world.chunk.Chunk chunk) {
        if (!chunk.func_177419_t()) { return TERRAIN; }
        return chunk.func_177423_u() ? FULL : INITIALIZE_LIGHT;
    }

    public void recordPlayerTerrain(int chunkX, int chunkZ, int playerRadius) {
        int distance = Math.max(Math.abs(chunkX - centerX), Math.abs(chunkZ - centerZ));
        // Chunks two or more rings past the player's area are recorded only while tracksPlayerView
        // allows them.
        if (distance >= playerRadius + 2) {
            // Outside the player's area only chunks within the tracked view are recorded.
            if (tracksPlayerView(distance)) {
                advanceArea(this.viewDependencies, chunkX, chunkZ, TERRAIN_STRUCTURE_DEPENDENCY_RADIUS,
                    STRUCTURE_STARTS);
                advanceArea(this.viewDependencies, chunkX, chunkZ, 1, NOISE_BIOMES);
                advance(index(chunkX, chunkZ), TERRAIN);
            }
            return;
        }
        // The first terrain report inside the area marks structure starts around the center once.
        // With playerRadius 3 that covers radius 14, a 29x29 square. The flag is not atomic, but
        // repeating the call is harmless because raise never lowers a value.
        if (!this.showingPlayerGeneration) {
            advanceArea(this.viewDependencies, this.centerX, this.centerZ,
                playerRadius + PLAYER_STRUCTURE_DEPENDENCY_RADIUS, STRUCTURE_STARTS);
            this.showingPlayerGeneration = true;
        }
        advanceArea(this.viewDependencies, chunkX, chunkZ, 1, NOISE_BIOMES);
        advance(index(chunkX, chunkZ), TERRAIN);
    }

    public void recordPlayerChunkReady(int chunkX, int chunkZ) {
        // Returns early if the chunk was already FULL, so its neighbours are marked only once.
        if (!raise(this.stages, index(chunkX, chunkZ), FULL)) { return; }
        advanceArea(this.viewDependencies, chunkX, chunkZ, 1, INITIALIZE_LIGHT);
        if (this.showingPlayerGeneration) {
            // Here the stage constants serve as radii 2 and 3: TERRAIN over a 5x5 square and
            // NOISE_BIOMES over 7x7.
            advanceArea(this.viewDependencies, chunkX, chunkZ, STRUCTURE_STARTS, TERRAIN);
            advanceArea(this.viewDependencies, chunkX, chunkZ, STRUCTURE_REFERENCES, NOISE_BIOMES);
        }
    }

    public void recordPlayerFeatures(int chunkX, int chunkZ, int playerRadius) {
        int distance = Math.max(Math.abs(chunkX - centerX), Math.abs(chunkZ - centerZ));
        if (distance <= playerRadius + 1 || tracksPlayerView(distance)) {
            advance(index(chunkX, chunkZ), FEATURES);
        }
    }

    public void recordPlayerChunkSent(int chunkX, int chunkZ, int playerRadius) {
        int distance = Math.max(Math.abs(chunkX - centerX), Math.abs(chunkZ - centerZ));
        // A chunk sent beyond the player's radius but within the tracked view counts as ready.
        if (distance > playerRadius && tracksPlayerView(distance)) {
            recordPlayerChunkReady(chunkX, chunkZ);
        }
    }

    public void recordPlayerAreaReceived() {
        this.playerAreaReceived = true;
    }

    /**
     * The tracked view reaches six rings from the center and needs both flags to be set.
     */
    private boolean tracksPlayerView(int distance) {
        return this.showingPlayerGeneration && this.playerAreaReceived
            && distance <= 6;
    }

    public void recordInitializingLight(net.minecraft.world.chunk.Chunk chunk) {
        // Records only chunks that loadedStage would place at INITIALIZE_LIGHT.
        if (!chunk.func_177419_t() || chunk.func_177423_u()) { return; }
        int index = index(chunk.field_76635_g, chunk.field_76647_h);
        if (index >= 0) { advance(index, INITIALIZE_LIGHT); }
    }

    public void advance(int index, int stage) {
        // Nothing spreads if the stage did not rise, spawn preparation has not begun, or the stage
        // is below INITIALIZE_LIGHT.
        if (!raise(this.stages, index, stage) || !this.preparingSpawn || stage < INITIALIZE_LIGHT) { return; }
        // This inverts index(): for example, index 0 maps back to (centerX - 21, centerZ - 21).
        int chunkX = this.centerX + index % TRACKING_SIZE - TRACKING_RADIUS;
        int chunkZ = this.centerZ + index / TRACKING_SIZE - TRACKING_RADIUS;
        // A FULL chunk always marks INITIALIZE_LIGHT over 3x3. During spawn generation it also
        // marks TERRAIN over 5x5, NOISE_BIOMES over 7x7 and STRUCTURE_STARTS over 21x21.
        if (stage == FULL) {
            advanceArea(this.viewDependencies, chunkX, chunkZ, 1, INITIALIZE_LIGHT);
            if (!this.generatingSpawn) { return; }
            advanceArea(this.viewDependencies, chunkX, chunkZ, STRUCTURE_STARTS, TERRAIN);
            advanceArea(this.viewDependencies, chunkX, chunkZ, STRUCTURE_REFERENCES, NOISE_BIOMES);
            advanceArea(this.viewDependencies, chunkX, chunkZ,
                10, STRUCTURE_STARTS);
            return;
        }
        if (!this.generatingSpawn) { return; }
        // A chunk at INITIALIZE_LIGHT marks TERRAIN over 3x3, NOISE_BIOMES over 5x5 and
        // STRUCTURE_STARTS over 19x19.
        advanceArea(this.viewDependencies, chunkX, chunkZ, 1, TERRAIN);
        advanceArea(this.viewDependencies, chunkX, chunkZ, STRUCTURE_STARTS, NOISE_BIOMES);
        advanceArea(this.viewDependencies, chunkX, chunkZ, TERRAIN_STRUCTURE_DEPENDENCY_RADIUS,
            STRUCTURE_STARTS);
    }

    /**
     * Marks nested squares around the center. With neighborBiomeRadius 2 the radii are 12 for
     * structure starts, 4 for noise biomes, 3 for terrain and 2 for light.
     */
    void recordSpawnDependencies(int neighborBiomeRadius) {
        if (!this.generatingSpawn) { return; }
        advanceArea(this.viewDependencies, this.centerX, this.centerZ,
            neighborBiomeRadius + 10, STRUCTURE_STARTS);
        advanceArea(this.viewDependencies, this.centerX, this.centerZ,
            neighborBiomeRadius + STRUCTURE_STARTS, NOISE_BIOMES);
        advanceArea(this.viewDependencies, this.centerX, this.centerZ,
            neighborBiomeRadius + 1, TERRAIN);
        advanceArea(this.viewDependencies, this.centerX, this.centerZ,
            neighborBiomeRadius, INITIALIZE_LIGHT);
    }

    /**
     * Returns false when the slot already holds stage or higher. If another thread changes the
     * slot between the read and the compare-and-set, the loop reads it again.
     */
    private static boolean raise(AtomicIntegerArray target, int index, int stage) {
        int previous;
        do {
            previous = target.get(index);
            if (previous >= stage) { return false; }
        } while (!target.compareAndSet(index, previous, stage));
        return true;
    }

    private void advanceArea(
        AtomicIntegerArray target,
        int chunkX,
        int chunkZ,
        int radius,
        int stage) {
        // Clips the area to the window. An area wholly outside gives min greater than max, so the
        // loops do not run.
        int minX = Math.max(this.centerX - TRACKING_RADIUS, chunkX - radius);
        int maxX = Math.min(this.centerX + TRACKING_RADIUS, chunkX + radius);
        int minZ = Math.max(this.centerZ - TRACKING_RADIUS, chunkZ - radius);
        int maxZ = Math.min(this.centerZ + TRACKING_RADIUS, chunkZ + radius);
        for (int z = minZ; z <= maxZ; z++) {
            // The row's start index is computed once and then stepped by one per column, matching
            // the layout of index().
            int index = (z - this.centerZ + TRACKING_RADIUS) * TRACKING_SIZE
                + minX - this.centerX + TRACKING_RADIUS;
            for (int x = minX; x <= maxX; x++, index++) { raise(target, index, stage); }
        }
    }

    public int stage(int chunkX, int chunkZ) {
        int index = index(chunkX, chunkZ);
        // Returns 0 outside the window.
        return index < 0 ? 0 : Math.max(this.stages.get(index), this.viewDependencies.get(index));
    }
}
