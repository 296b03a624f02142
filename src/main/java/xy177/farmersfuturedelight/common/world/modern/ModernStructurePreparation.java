/*
 * Runs stronghold ring placement on a daemon worker thread and hands the result to a
 * MapGenStronghold that has not yet placed its strongholds. skipStronghold is the entry point. For
 * a plain MapGenStronghold in an active modern world whose origin chunk lies inside a radius
 * derived from spacing, it starts at most one Preparation per world and generator, and it reports
 * that the step is skipped. applyPositions later removes that Preparation and checks that it
 * finished and was built from the same spacing, spread, count and allowed biome list. It then
 * copies the positions into the generator's coordinate array. close cancels and drops every
 * pending preparation of a world.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenStronghold;
import net.minecraft.world.gen.structure.StructureStart;

import xy177.farmersfuturedelight.common.world.biome.FFDModernBiomeProvider;

/**
 * Computes stronghold positions on a background thread from a biome provider
 * snapshot, so the generator can take the prepared positions instead of
 * calculating them itself.
 */
public final class ModernStructurePreparation {
    /**
     * Pending preparations, keyed first by world and then by generator instance, both compared by
     * identity. Two distinct generators never share an entry, even if they are configured alike.
     */
    private static final Map<World, Map<MapGenStronghold, Preparation>> PREPARATIONS =
            new IdentityHashMap<>();

    private ModernStructurePreparation() {
    }

    /**
     * Returns true when the origin chunk lies inside the ring, so the caller skips its own
     * placement. It may also queue a background Preparation. It returns false without queuing when
     * success is already true, the world is null, the generator is a subclass, the modern
     * lifecycle is inactive for the world, or spacing exceeds 1024.
     */
    public static boolean skipStronghold(MapGenStronghold generator, World world,
                                         boolean success, double spacing, int distance,
                                         int spread, int originChunkX,
                                         int originChunkZ) {
        if (success || world == null
                || generator.getClass() != MapGenStronghold.class
                || !ModernGenerationLifecycle.isActive(world) || spacing > 1024.0) {
            return false;
        }
        // With spacing 32 the radius is 32 * 2.75 - 12 = 76 chunks. Origin (50, 50) gives 5000 <
        // 5776 and lies in the ring, while (60, 60) gives 7200 and does not. Any spacing up to 12
        // / 2.75 gives a radius of zero or less, so nothing is in the ring. The squares are
        // computed in double, so large chunk coordinates cannot overflow.
        double incompatibleRadius = spacing * 2.75 - 12.0;
        boolean inIncompatibleRing = incompatibleRadius > 0.0
                && ((double) originChunkX * originChunkX
                        + (double) originChunkZ * originChunkZ)
                        < incompatibleRadius * incompatibleRadius;
        // A preparation starts only for counts up to 4096 when the world's func_72959_q provider
        // is an FFDModernBiomeProvider. The return value still reflects the ring alone, so the
        // skip happens whether or not a preparation exists.
        if (inIncompatibleRing && distance <= 4096
                && world.func_72959_q() instanceof FFDModernBiomeProvider) {
            Map<MapGenStronghold, Preparation> worldPreparations = PREPARATIONS
                    .computeIfAbsent(world, ignored -> new IdentityHashMap<>());
            // Only the first call per world and generator starts a worker. Later calls keep the
            // existing task even if their parameters differ, and applyPositions rejects such a
            // mismatch.
            if (!worldPreparations.containsKey(generator)) {
                worldPreparations.put(generator,
                        new Preparation(world, generator, spacing, distance, spread));
            }
        }
        return inIncompatibleRing;
    }

    /**
     * Returns true after filling coordinates from the prepared task. Returns false when the caller
     * must compute positions itself. The preparation is removed before any check, so a rejected
     * one is cancelled and never consulted again.
     */
    public static boolean applyPositions(MapGenStronghold generator, World world,
                                         ChunkPos[] coordinates,
                                         Map<Long, StructureStart> existingStarts,
                                         double spacing, int spread) {
        Map<MapGenStronghold, Preparation> worldPreparations = PREPARATIONS.get(world);
        Preparation preparation = worldPreparations == null ? null
                : worldPreparations.remove(generator);
        if (preparation == null) {
            return false;
        }
        // This call never waits: an unfinished worker means the work is discarded. A differing
        // spacing, spread, array length or allowed biome list also discards it.
        if (!preparation.positions.isDone() || preparation.positions.isCancelled()
                || spacing != preparation.spacing || spread != preparation.spread
                || coordinates.length != preparation.distance
                || !generator.field_151546_e.equals(preparation.allowed)) {
            preparation.positions.cancel(true);
            return false;
        }
        try {
            // Does not block, because isDone was checked above.
            ChunkPos[] positions = preparation.positions.get();
            int loaded = 0;
            // Chunks of already existing structure starts take the first slots, in the map's
            // iteration order, up to the array length.
            for (StructureStart start : existingStarts.values()) {
                if (loaded < coordinates.length) {
                    coordinates[loaded++] = new ChunkPos(
                            start.func_143019_e(), start.func_143018_f());
                }
            }
            // The rest comes from the prepared positions at the same indices. With 3 existing
            // starts and 128 coordinates, positions 3 to 127 are copied and positions 0 to 2 go
            // unused.
            if (existingStarts.size() < coordinates.length) {
                System.arraycopy(positions, existingStarts.size(), coordinates,
                        existingStarts.size(), coordinates.length - existingStarts.size());
            }
            return true;
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted stronghold preparation", exception);
        } catch (ExecutionException exception) {
            // Exceptions thrown inside calculate arrive wrapped and are rethrown with their
            // original cause.
            throw new IllegalStateException("Stronghold preparation failed",
                    exception.getCause());
        }
    }

    /**
     * Cancels each preparation of the world with interruption and forgets them. calculate checks
     * the interrupt flag on every iteration and stops with a CancellationException.
     */
    public static void close(World world) {
        Map<MapGenStronghold, Preparation> worldPreparations = PREPARATIONS.remove(world);
        if (worldPreparations != null) {
            worldPreparations.values().forEach(preparation -> preparation.positions.cancel(true));
        }
    }

    /**
     * Holds the parameters a calculation was started with and the task producing its positions.
     * The constructor starts the worker thread immediately.
     */
    private static final class Preparation {
        private final double spacing;
        private final int distance;
        private final int spread;
        private final List<Biome> allowed;
        private final FutureTask<ChunkPos[]> positions;

        private Preparation(World world, MapGenStronghold generator,
                            double spacing, int distance, int spread) {
            this.spacing = spacing;
            this.distance = distance;
            this.spread = spread;
            // Copied so that later changes to the generator's list are detected by equals in
            // applyPositions.
            this.allowed = new ArrayList<>(generator.field_151546_e);
            // The provider snapshot and the seed are read on the calling thread, so calculate
            // needs nothing from the world itself.
            FFDModernBiomeProvider provider = FFDModernBiomeProvider.snapshot(world);
            long seed = world.func_72905_C();
            this.positions = new FutureTask<>(() -> calculate(provider, seed));
            Thread worker = new Thread(positions, "FFD-Stronghold-Preparation");
            // Daemon, so an unfinished worker does not keep the JVM running.
            worker.setDaemon(true);
            worker.start();
        }

        private ChunkPos[] calculate(FFDModernBiomeProvider provider, long seed) {
            ChunkPos[] result = new ChunkPos[distance];
            Random random = new Random(seed);
            double angle = random.nextDouble() * Math.PI * 2.0;
            int ring = 0;
            int slot = 0;
            int ringSize = spread;
            for (int strongholdIndex = 0; strongholdIndex < distance; ++strongholdIndex) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new CancellationException();
                }
                // Ring r is centred at 4 * spacing + 6 * spacing * r chunks, with jitter of up to
                // plus or minus 1.25 * spacing. With spacing 32, ring 0 falls between 88 and 168
                // chunks.
                double radius = 4.0 * spacing + spacing * ring * 6.0
                        + (random.nextDouble() - 0.5) * spacing * 2.5;
                int chunkX = (int) Math.round(Math.cos(angle) * radius);
                int chunkZ = (int) Math.round(Math.sin(angle) * radius);
                // Asks the provider to search within 112 blocks of the chunk's centre block for an
                // allowed biome. A non-null result is shifted back into chunk coordinates and
                // replaces the ring position.
                BlockPos adjusted = provider.func_180630_a(
                        (chunkX << 4) + 8, (chunkZ << 4) + 8,
                        112, allowed, random);
                if (adjusted != null) {
                    chunkX = adjusted.func_177958_n() >> 4;
                    chunkZ = adjusted.func_177952_p() >> 4;
                }
                result[strongholdIndex] = new ChunkPos(chunkX, chunkZ);
                // Steps the angle by one slot, so a ring's slots are spaced evenly around the
                // circle.
                angle += 2.0 * Math.PI / ringSize;
                ++slot;
                if (slot == ringSize) {
                    ++ring;
                    slot = 0;
                    // With spread 3 the ring sizes go 3, then 3 + 6 / 2 = 6, then 6 + 12 / 3 = 10.
                    // Each new size is capped at distance minus the current index, and each new
                    // ring gets a fresh random angle offset.
                    ringSize += 2 * ringSize / (ring + 1);
                    ringSize = Math.min(ringSize, distance - strongholdIndex);
                    angle += random.nextDouble() * Math.PI * 2.0;
                }
            }
            return result;
        }
    }
}
