/*
 * Builds ModernProtoChunk results on a fixed worker pool, or inline when no workers are
 * configured, for requests made only on the thread that constructed it. Each chunk has at most one
 * Task in tasks, keyed by packed coordinates and bounded by settings.capacity. Priority 0 marks
 * chunks needed now and 1 marks speculative prefetch, and the executor's priority queue runs lower
 * priority first, then older tasks. take blocks for a result, requestReady polls without blocking,
 * and prefetch offers chunks ahead of the travel direction, skipping keys recorded in consumed.
 * close cancels everything, and later calls throw.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.worldgen.FFDModernStoneProvider;
import xy177.farmersfuturedelight.common.worldgen.FFDStructureBeard;

/**
 * Worker scheduler for the modern terrain path.
 * Requests come from the owning world thread; proto chunks are computed on worker threads.
 */
public final class ModernGenerationScheduler implements AutoCloseable {
    private final ModernGenerationSettings settings;
    private final BiFunction<Integer, Integer, ModernGenerationInput> inputs;
    private final long seed;
    private final boolean skylight;
    /**
     * Captured at construction; checkOwner rejects every other thread, which is why the plain
     * counters below need no synchronization.
     */
    private final Thread owner = Thread.currentThread();
    private final ModernGenerationCache cache = new ModernGenerationCache();
    private final ModernNoiseContext synchronousContext;
    /**
     * Each worker thread gets its own noise context, and all of them share one cache.
     */
    private final ThreadLocal<ModernNoiseContext> contexts;
    private final ThreadPoolExecutor executor;
    /**
     * Access order: get() moves an entry to the end, so eviction loops meet the least recently
     * touched tasks first.
     */
    private final Map<Long, Task> tasks = new LinkedHashMap<>(32, 0.75f, true);
    /**
     * Keys recently returned by take, so prefetch does not regenerate them; the map is capped at
     * 4096 by dropping the least recently used entry.
     */
    private final Map<Long, Boolean> consumed = new LinkedHashMap<Long, Boolean>(4096, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Boolean> eldest) {
            return size() > 4096;
        }
    };
    private volatile FFDChunkLoadProgress loadingProgress;
    private final AtomicLong completed = new AtomicLong();
    private final AtomicLong calculationNanos = new AtomicLong();
    private final AtomicLong calculationCpuNanos = new AtomicLong();
    private final AtomicLong baseNanos = new AtomicLong();
    private final ThreadMXBean threadMetrics = ManagementFactory.getThreadMXBean();
    private long requests;
    private long reused;
    private long waitNanos;
    private long inputNanos;
    private long sequence;
    private int peakPending;
    private boolean closed;
    private int previousX;
    private int previousZ;
    private boolean hasPrevious;
    private int focusX;
    private int focusZ;
    /**
     * Long.MAX_VALUE lets canPreparePlayerChunk succeed until the first beginPlayerTick.
     */
    private long playerDeadline = Long.MAX_VALUE;
    private int explicitGenerationDepth;

    public ModernGenerationScheduler(long seed, boolean skylight, FFDModernStoneProvider stones,
                                     ModernGenerationSettings settings) {
        this(seed, skylight, stones, settings, null);
    }

    public ModernGenerationScheduler(long seed, boolean skylight, FFDModernStoneProvider stones,
                                     ModernGenerationSettings settings,
                                     BiFunction<Integer, Integer, ModernGenerationInput> inputs) {
        this(seed, skylight, stones, settings, inputs, false);
    }

    public static ModernGenerationScheduler deepCaves(long seed, FFDModernStoneProvider stones,
                                                      BiFunction<Integer, Integer, FFDStructureBeard> terrain) {
        return new ModernGenerationScheduler(seed, false, stones,
                ModernGenerationSettings.deepCavesDefaults(),
                (x, z) -> new ModernGenerationInput(x, z, Biomes.field_76772_c,
                        terrain.apply(x, z)),
                true);
    }

    private ModernGenerationScheduler(long seed, boolean skylight, FFDModernStoneProvider stones,
                                      ModernGenerationSettings settings,
                                      BiFunction<Integer, Integer, ModernGenerationInput> inputs,
                                      boolean deepCaves) {
        this.seed = seed;
        this.inputs = inputs;
        this.skylight = skylight;
        this.settings = settings;
        // Zero workers means there is no executor: tasks run inline on the owner with this single
        // context.
        synchronousContext = settings.workers == 0
                ? new ModernNoiseContext(seed, stones, cache, deepCaves) : null;
        contexts = ThreadLocal.withInitial(
                () -> new ModernNoiseContext(seed, stones, cache, deepCaves));
        if (settings.workers == 0) {
            executor = null;
        } else {
            AtomicInteger threadNumber = new AtomicInteger();
            // Tasks are handed over with execute, not submit, so the queue holds the Task itself;
            // that lets executor.remove find it and lets the PriorityBlockingQueue order tasks by
            // Task.compareTo.
            executor = new ThreadPoolExecutor(settings.workers, settings.workers,
                    30L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable,
                        "FFD-Worldgen-" + threadNumber.incrementAndGet());
                // Daemon threads, so idle workers never keep the JVM alive.
                thread.setDaemon(true);
                return thread;
            }) {
                @Override
                protected void terminated() {
                    // Runs once the pool has shut down, so the shared cache is cleared only after
                    // no worker can touch it.
                    cache.clear();
                    super.terminated();
                }
            };
            // Idle workers exit after 30 seconds and are recreated when work arrives.
            executor.allowCoreThreadTimeOut(true);
        }
    }

    public ModernProtoChunk take(int chunkX, int chunkZ) {
        checkOwner();
        requests++;
        long key = key(chunkX, chunkZ);
        Task task = tasks.get(key);
        if (task != null) {
            reused++;
            // A queued prefetch task is pulled out and requeued at priority 0 so it jumps ahead; a
            // task that has started is just awaited.
            if (!task.started && executor != null && executor.remove(task)) {
                task.priority = 0;
                executor.execute(task);
            }
        } else {
            // May evict a done or unstarted task of either priority, or throws when every task is
            // running.
            makeRoom();
            task = createTask(chunkX, chunkZ, 0);
            tasks.put(key, task);
            peakPending = Math.max(peakPending, tasks.size());
            // Without workers the task runs here, so get() below returns at once.
            if (executor == null) task.run();
            else executor.execute(task);
        }
        long start = System.nanoTime();
        try {
            ModernProtoChunk result = task.get();
            // Marks the chunk as consumed so later prefetch calls skip it.
            consumed.put(key, Boolean.TRUE);
            return result;
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted awaiting modern chunk "
                    + chunkX + "," + chunkZ, exception);
        } catch (ExecutionException | CancellationException exception) {
            throw new IllegalStateException("Modern generation failed at "
                    + chunkX + "," + chunkZ + " seed=" + seed,
                    exception instanceof ExecutionException ? exception.getCause() : exception);
        } finally {
            waitNanos += System.nanoTime() - start;
            // The entry is dropped even on failure, so the next take for this chunk builds a fresh
            // task.
            tasks.remove(key);
        }
    }

    /**
     * The cave biome at a position worked out from the seed alone, for a chunk with none stored.
     */
    public FFDVerticalBiome verticalBiome(BlockPos pos) {
        checkOwner();
        // When workers exist, this uses the owner thread's own context from contexts, separate
        // from any worker's.
        return (executor == null ? synchronousContext : contexts.get()).verticalBiome(
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /** Opens a 15 ms budget for preparing player chunks during this tick. */
    public void beginPlayerTick() {
        checkOwner();
        playerDeadline = System.nanoTime() + 15_000_000L;
    }

    /** Whether the current tick's player chunk budget has time left. */
    public boolean canPreparePlayerChunk() {
        checkOwner();
        return System.nanoTime() < playerDeadline;
    }

    /** While explicit generation is in progress, prefetch offers no speculative work. */
    void beginExplicitGeneration() {
        checkOwner();
        explicitGenerationDepth++;
    }

    void endExplicitGeneration() {
        checkOwner();
        explicitGenerationDepth--;
    }

    /**
     * Queues one player-critical chunk and reports whether its proto is already available
     * without blocking the server thread.
     */
    public boolean requestReady(int chunkX, int chunkZ) {
        checkOwner();
        // With no workers, nothing is queued and true is returned, letting the caller proceed at
        // once.
        if (executor == null) return true;
        long key = key(chunkX, chunkZ);
        Task task = tasks.get(key);
        if (task == null) {
            // At capacity, the least recently touched prefetch task that is done or not started is
            // evicted. Priority 0 tasks are never evicted here; if none qualify, nothing is queued
            // and false is returned.
            if (tasks.size() >= settings.capacity) {
                boolean reserved = false;
                Iterator<Task> iterator = tasks.values().iterator();
                while (iterator.hasNext()) {
                    Task candidate = iterator.next();
                    if (candidate.priority == 0) continue;
                    if (candidate.isDone() || !candidate.started) {
                        candidate.cancel(false);
                        executor.remove(candidate);
                        iterator.remove();
                        reserved = true;
                        break;
                    }
                }
                if (!reserved) return false;
            }
            task = createTask(chunkX, chunkZ, 0);
            tasks.put(key, task);
            peakPending = Math.max(peakPending, tasks.size());
            executor.execute(task);
        } else if (task.priority != 0) {
            if (!task.started && executor.remove(task)) {
                task.priority = 0;
                executor.execute(task);
            } else {
                task.priority = 0;
            }
        }
        // isDone is true once the task has completed or been cancelled.
        return task.isDone();
    }

    public void prefetch(int chunkX, int chunkZ) {
        checkOwner();
        // No speculative work without workers or while an explicit generation is running.
        if (executor == null || explicitGenerationDepth != 0) return;
        focusX = chunkX;
        focusZ = chunkZ;
        // Direction defaults to +Z unless the previous request was an adjacent chunk.
        int directionX = 0;
        int directionZ = 1;
        if (hasPrevious && Math.abs((long) chunkX - previousX)
                + Math.abs((long) chunkZ - previousZ) == 1) {
            directionX = chunkX - previousX;
            directionZ = chunkZ - previousZ;
        }
        previousX = chunkX;
        previousZ = chunkZ;
        hasPrevious = true;
        // The side step is +1 on the axis perpendicular to travel: moving from (3, 5) to (4, 5)
        // gives direction (1, 0) and side (0, 1), while the default +Z direction gives side (1,
        // 0).
        int sideX = directionZ == 0 ? 0 : 1;
        int sideZ = directionX == 0 ? 0 : 1;
        int offered = 0;
        // Offers up to lookahead chunks per call, in the order ahead, side (first step only), then
        // ahead plus side. With lookahead 2 after the move above, the offers are (5, 5) then (4,
        // 6), and the loop stops; with lookahead 0, nothing is offered.
        for (int distance = 1; distance <= settings.lookahead && offered < settings.lookahead; distance++) {
            if (offer(chunkX + directionX * distance, chunkZ + directionZ * distance)) offered++;
            if (offered < settings.lookahead && distance == 1 && offer(chunkX + sideX, chunkZ + sideZ)) offered++;
            if (offered < settings.lookahead && offer(
                    chunkX + directionX * distance + sideX, chunkZ + directionZ * distance + sideZ)) offered++;
        }
    }

    private boolean offer(int chunkX, int chunkZ) {
        long key = key(chunkX, chunkZ);
        // Pending or recently taken chunks are never offered again.
        if (tasks.containsKey(key) || consumed.containsKey(key)) return false;
        // At capacity, the replaced task must be a prefetch task that is done or unstarted and
        // farther from the focus than the new chunk. Raising distance each time picks the farthest
        // such task; if none is found, the offer is dropped.
        if (tasks.size() >= settings.capacity) {
            long distance = distance(chunkX, chunkZ);
            Task farthest = null;
            long farthestKey = 0L;
            for (Map.Entry<Long, Task> entry : tasks.entrySet()) {
                Task candidate = entry.getValue();
                long candidateDistance = distance(candidate.chunkX, candidate.chunkZ);
                if (candidate.priority != 0 && candidateDistance > distance
                        && (candidate.isDone() || !candidate.started)) {
                    farthest = candidate;
                    farthestKey = entry.getKey();
                    distance = candidateDistance;
                }
            }
            if (farthest == null) return false;
            farthest.cancel(false);
            executor.remove(farthest);
            tasks.remove(farthestKey);
        }
        // Offers are always priority 1, below anything taken or requested.
        Task task = createTask(chunkX, chunkZ, 1);
        tasks.put(key, task);
        peakPending = Math.max(peakPending, tasks.size());
        executor.execute(task);
        return true;
    }

    private long distance(int chunkX, int chunkZ) {
        // Manhattan distance from the last prefetch centre; long arithmetic avoids int overflow.
        return Math.abs((long) chunkX - focusX) + Math.abs((long) chunkZ - focusZ);
    }

    private void makeRoom() {
        if (tasks.size() < settings.capacity) return;
        Iterator<Task> iterator = tasks.values().iterator();
        while (iterator.hasNext()) {
            Task candidate = iterator.next();
            if (candidate.isDone() || !candidate.started) {
                candidate.cancel(false);
                if (executor != null) executor.remove(candidate);
                iterator.remove();
                return;
            }
        }
        // Reached at capacity only when every pending task is already running.
        throw new IllegalStateException("Modern generation capacity exhausted by running tasks");
    }

    public Map<String, Long> statistics() {
        checkOwner();
        Map<String, Long> result = new LinkedHashMap<>();
        result.put("requests", requests);
        result.put("reused", reused);
        result.put("completed", completed.get());
        result.put("calculationNanos", calculationNanos.get());
        result.put("calculationCpuNanos", calculationCpuNanos.get());
        result.put("baseNanos", baseNanos.get());
        result.put("inputNanos", inputNanos);
        result.put("waitNanos", waitNanos);
        result.put("pending", (long) tasks.size());
        result.put("peakPending", (long) peakPending);
        result.put("workers", (long) settings.workers);
        cache.statistics(result);
        result.putAll(ModernTerrainProfiler.snapshot());
        return result;
    }

    boolean isClosed() { return closed; }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        // cancel(true) interrupts tasks already running on workers; with an executor, clearing the
        // cache waits for its terminated hook.
        for (Task task : tasks.values()) task.cancel(true);
        tasks.clear();
        consumed.clear();
        if (executor != null) executor.shutdownNow();
        else cache.clear();
        // Removes only the calling thread's context; worker contexts go away with their threads.
        contexts.remove();
    }

    private void checkOwner() {
        // The closed check comes first, so any call after close fails even on the owner thread.
        if (closed) throw new IllegalStateException("Modern generation scheduler is closed");
        if (Thread.currentThread() != owner) {
            throw new IllegalStateException("Modern generation requests require the world thread");
        }
    }

    private static long key(int chunkX, int chunkZ) {
        // X fills the high 32 bits and Z is masked into the low 32, so (1, -1) becomes
        // 0x00000001FFFFFFFF and every pair gets a distinct key.
        return ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
    }

    public void setLoadingProgress(FFDChunkLoadProgress progress) {
        loadingProgress = progress;
    }

    public FFDChunkLoadProgress loadingProgress() {
        return loadingProgress;
    }

    private Task createTask(int chunkX, int chunkZ, int priority) {
        // Read once so that this method and the worker use the same tracker even if
        // setLoadingProgress changes it meanwhile.
        FFDChunkLoadProgress progress = loadingProgress;
        int progressIndex = progress == null ? -1 : progress.index(chunkX, chunkZ);
        // Progress advances by one at queue time; a negative index skips the update.
        if (progressIndex >= 0) progress.advance(progressIndex, 1);
        long inputStart = System.nanoTime();
        // Inputs are built here on the owner thread and timed into inputNanos; the worker only
        // reads them.
        ModernGenerationInput input = inputs == null ? null : inputs.apply(chunkX, chunkZ);
        inputNanos += System.nanoTime() - inputStart;
        return new Task(() -> {
            long start = System.nanoTime();
            // -1 marks CPU time as unavailable, and calculationCpuNanos is then left unchanged.
            long cpuStart = threadMetrics.isCurrentThreadCpuTimeSupported()
                    && threadMetrics.isThreadCpuTimeEnabled()
                    ? threadMetrics.getCurrentThreadCpuTime() : -1L;
            ModernNoiseContext context = executor == null ? synchronousContext : contexts.get();
            FFDStructureBeard terrain = input == null
                    ? FFDStructureBeard.EMPTY : input.structureTerrain;
            ModernProtoChunk result = ModernProtoChunk.generate(
                    context, chunkX, chunkZ, skylight, terrain);
            // baseNanos covers the base proto only; calculationNanos below also includes
            // context.finish.
            baseNanos.addAndGet(System.nanoTime() - start);
            if (input != null) {
                context.finish(result, input, skylight, progress, progressIndex);
            }
            calculationNanos.addAndGet(System.nanoTime() - start);
            if (cpuStart >= 0L) {
                calculationCpuNanos.addAndGet(threadMetrics.getCurrentThreadCpuTime() - cpuStart);
            }
            completed.incrementAndGet();
            return result;
        }, priority, sequence++, chunkX, chunkZ);
    }

    private static final class Task extends FutureTask<ModernProtoChunk>
            implements Comparable<Task> {
        private final long order;
        private final int chunkX;
        private final int chunkZ;
        private int priority;
        /**
         * Volatile because a worker sets it and the owner reads it when choosing what to evict.
         */
        private volatile boolean started;

        private Task(Callable<ModernProtoChunk> action, int priority, long order,
                     int chunkX, int chunkZ) {
            super(action);
            this.priority = priority;
            this.order = order;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }

        @Override
        public void run() {
            // Set before running, so a task in progress is never treated as unstarted and
            // cancelled out of the queue.
            started = true;
            super.run();
        }

        @Override
        public int compareTo(Task other) {
            // Lower priority runs first, then lower order: priority 0 with order 9 precedes
            // priority 1 with order 2.
            int comparison = Integer.compare(priority, other.priority);
            return comparison == 0 ? Long.compare(order, other.order) : comparison;
        }
    }
}
