/*
 * Computes block light for server-side Nether chunks in modern worlds with its own flood fill,
 * then spreads that light across chunk borders over later ticks. A chunk that loads without the
 * saved marker is lit once in full by initialize. It and its initialized side neighbors then join
 * a per-world pending queue. The END world tick drains that queue under a time budget, first
 * replaying the block-light checks that defer recorded for the chunk, then pulling edge light in
 * from the four side neighbors; when a chunk's light changes, its initialized side neighbors are
 * queued again and the changed sections are resent to watching players. The chunk data events keep
 * the marker and any unreplayed checks in the chunk NBT.
 */
package xy177.farmersfuturedelight.common.world.nether;

import it.unimi.dsi.fastutil.ints.IntLinkedOpenHashSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.network.play.server.SPacketChunkData;
import net.minecraft.server.management.PlayerChunkMapEntry;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.ChunkWatchEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Block-light propagation for modern Nether chunks, including light crossing chunk borders
 * and deferred light checks that are replayed within a per-tick time budget.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class NetherChunkLighting {
    /**
     * Chunk NBT integer written as 1 on save; on load, a value of at least 1 marks the chunk as
     * already lit, so its stored light is used without a full relight.
     */
    private static final String VERSION_TAG = "FFDNetherBlockLighting";
    /**
     * Chunk NBT int array of packed local positions of block-light checks not yet replayed, in the
     * y<<8 | z<<4 | x layout built by defer.
     */
    private static final String DEFERRED_TAG = "FFDNetherBlockLightChecks";
    /**
     * Time each world tick may spend on pending chunks: 4,000,000 ns, or 4 ms, shared by replayed
     * checks and border propagation; the loop always takes at least one pending chunk.
     */
    private static final long TICK_BUDGET_NANOS = 4_000_000L;
    /**
     * Chunks whose light has been computed or marked as saved; weak keys mean the set does not
     * keep chunks alive.
     */
    private static final Set<Chunk> INITIALIZED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    /**
     * Deferred checks per chunk, in insertion order; every access is made while holding this map's
     * own lock.
     */
    private static final Map<Chunk, IntLinkedOpenHashSet> DEFERRED = new WeakHashMap<>();
    /**
     * Chunks waiting for border propagation, per world compared by identity; LinkedHashSet gives
     * FIFO order and ignores repeat schedules.
     */
    private static final Map<World, LinkedHashSet<Chunk>> PENDING = new IdentityHashMap<>();
    /**
     * Per-thread scratch buffers reused across calls; a Work holds one chunk between load and
     * store, so calls on one thread must not interleave.
     */
    private static final ThreadLocal<Work> WORK = ThreadLocal.withInitial(Work::new);
    /**
     * Side offsets indexed by direction: 0 is -X, 1 is +X, 2 is -Z, 3 is +Z; Work.seedNeighbors
     * relies on this order.
     */
    private static final int[] NEIGHBOR_X = {-1, 1, 0, 0};
    private static final int[] NEIGHBOR_Z = {0, 0, -1, 1};

    private NetherChunkLighting() {
    }

    /**
     * Full relight from scratch: saved light is discarded, every present section is rewritten, and
     * only light-emitting blocks seed the fill.
     */
    public static void initialize(Chunk chunk) {
        initialize(chunk, false);
    }

    /**
     * With keepSavedLight, the stored nibbles are the starting field and are spread further, so
     * light can only grow; without it the field starts at zero. The chunk counts as initialized
     * even if nothing changed.
     */
    private static void initialize(Chunk chunk, boolean keepSavedLight) {
        Work work = WORK.get();
        work.load(chunk, true, keepSavedLight);
        work.propagate();
        work.store();
        INITIALIZED.add(chunk);
    }

    public static boolean isInitialized(Chunk chunk) {
        return INITIALIZED.contains(chunk);
    }

    @SubscribeEvent
    public static void read(ChunkDataEvent.Load event) {
        // Missing tags read as 0 and as an empty array, so chunks saved without the marker stay
        // uninitialized and get no deferred set.
        if (event.getWorld().field_72995_K || event.getWorld().field_73011_w.getDimension() != -1 || !NetherGeneration.isModern(event.getWorld())) return;
        if (event.getData().func_74762_e(VERSION_TAG) >= 1) INITIALIZED.add(event.getChunk());
        int[] checks = event.getData().func_74759_k(DEFERRED_TAG);
        if (checks.length != 0) synchronized (DEFERRED) {
            DEFERRED.put(event.getChunk(), new IntLinkedOpenHashSet(checks));
        }
    }

    @SubscribeEvent
    public static void save(ChunkDataEvent.Save event) {
        // The marker is written only for chunks this class has lit, and the check array only when
        // checks remain.
        if (event.getWorld().field_72995_K || event.getWorld().field_73011_w.getDimension() != -1 || !INITIALIZED.contains(event.getChunk())) return;
        event.getData().func_74768_a(VERSION_TAG, 1);
        synchronized (DEFERRED) {
            IntLinkedOpenHashSet checks = DEFERRED.get(event.getChunk());
            if (checks != null && !checks.isEmpty()) event.getData().func_74783_a(DEFERRED_TAG, checks.toIntArray());
        }
    }

    @SubscribeEvent
    public static void load(ChunkEvent.Load event) {
        World world = event.getWorld();
        if (!(world instanceof WorldServer) || world.field_73011_w.getDimension() != -1 || !NetherGeneration.isModern(world)) return;
        Chunk chunk = event.getChunk();
        // A chunk without the marker is lit once, keeping whatever light it already holds, and
        // marked modified so the marker reaches the next save.
        if (!INITIALIZED.contains(chunk)) {
            initialize(chunk, true);
            chunk.func_76630_e();
        }
        // Reschedule this chunk, its initialized neighbors and nearby chunks with deferred checks.
        schedule(chunk);
        scheduleNeighbors(chunk);
        // The 3x3 loop includes diagonals because replay needs all eight surrounding chunks
        // loaded, and this chunk may complete that area for a neighbor holding checks.
        for (int z = -1; z <= 1; z++) for (int x = -1; x <= 1; x++) {
            Chunk neighbor = loaded((WorldServer) world, chunk.field_76635_g + x, chunk.field_76647_h + z);
            if (neighbor != null && neighbor != chunk) synchronized (DEFERRED) {
                if (DEFERRED.containsKey(neighbor)) schedule(neighbor);
            }
        }
    }

    @SubscribeEvent
    public static void watch(ChunkWatchEvent.Watch event) {
        Chunk chunk = event.getChunkInstance();
        // Only initialized Nether chunks are resent, and only sections that report themselves
        // empty yet hold nonzero block light; nothing is sent when no section qualifies.
        if (chunk == null || chunk.func_177412_p().field_73011_w.getDimension() != -1 || !INITIALIZED.contains(chunk)) return;
        int mask = 0;
        ExtendedBlockStorage[] storage = chunk.func_76587_i();
        for (int i = 0; i < storage.length; i++) {
            ExtendedBlockStorage section = storage[i];
            // Null sections and sections with blocks are skipped; the mask bit is the section's
            // vertical index.
            if (section == null || !section.func_76663_a()) continue;
            for (byte value : section.func_76661_k().func_177481_a()) if (value != 0) {
                mask |= 1 << i;
                break;
            }
        }
        if (mask != 0) event.getPlayer().field_71135_a.func_147359_a(new SPacketChunkData(chunk, mask));
    }

    /** Records a block-light check for replay once the surrounding chunks are loaded. */
    public static void defer(World world, EnumSkyBlock type, BlockPos pos) {
        // Only block-light checks at y 0..255 on a loaded chunk are kept.
        if (type != EnumSkyBlock.BLOCK || !(world instanceof WorldServer) || world.field_73011_w.getDimension() != -1
                || pos.func_177956_o() < 0 || pos.func_177956_o() >= 256 || !NetherGeneration.isModern(world)) return;
        Chunk chunk = loaded((WorldServer) world, pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        if (chunk == null) return;
        // Packs y into bits 8-15, z into bits 4-7 and x into bits 0-3; pos (35, 70, -3) lies in
        // chunk (2, -1) and packs to 70<<8 | 13<<4 | 3 = 18131.
        int local = (pos.func_177956_o() << 8) | ((pos.func_177952_p() & 15) << 4) | (pos.func_177958_n() & 15);
        synchronized (DEFERRED) {
            // A new entry marks the chunk modified so the save event writes it; a repeated
            // position is ignored.
            if (DEFERRED.computeIfAbsent(chunk, ignored -> new IntLinkedOpenHashSet()).add(local)) chunk.func_76630_e();
        }
    }

    private static Chunk loaded(WorldServer world, int x, int z) {
        // Reads only the provider's loaded-chunk map, so null means not loaded; nothing is loaded
        // or generated here.
        return world.func_72863_F().field_73244_f.get(ChunkPos.func_77272_a(x, z));
    }

    private static boolean neighborsLoaded(WorldServer world, Chunk chunk) {
        for (int z = -1; z <= 1; z++) for (int x = -1; x <= 1; x++) {
            Chunk neighbor = loaded(world, chunk.field_76635_g + x, chunk.field_76647_h + z);
            // Every chunk of the 3x3 area, this one included, must be loaded and must not report
            // itself empty.
            if (neighbor == null || neighbor.func_76621_g()) return false;
        }
        return true;
    }

    /** Resumes deferred calculations up to the supplied deadline. */
    private static void replay(WorldServer world, Chunk chunk, long deadline) {
        // Runs queued checks in FIFO order through the world's own block-light check; a chunk with
        // no entry or an incomplete 3x3 area is left as is and stays in DEFERRED.
        synchronized (DEFERRED) {
            IntLinkedOpenHashSet checks = DEFERRED.get(chunk);
            if (checks == null || !neighborsLoaded(world, chunk)) return;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            do {
                // When the set runs out or the deadline passes, the chunk is marked modified so
                // the saved array matches; an empty set is dropped and a partial one is queued
                // again.
                if (checks.isEmpty() || System.nanoTime() >= deadline) {
                    chunk.func_76630_e();
                    if (checks.isEmpty()) DEFERRED.remove(chunk);
                    else schedule(chunk);
                    return;
                }
                // Decodes the packed position back to world coordinates; the loop stops at the
                // first check that returns false.
                int local = checks.removeFirstInt();
                pos.func_181079_c((chunk.field_76635_g << 4) + (local & 15), local >> 8, (chunk.field_76647_h << 4) + ((local >> 4) & 15));
            } while (world.func_180500_c(EnumSkyBlock.BLOCK, pos));
        }
    }

    private static void schedule(Chunk chunk) {
        // A chunk already pending keeps its place in the queue.
        PENDING.computeIfAbsent(chunk.func_177412_p(), ignored -> new LinkedHashSet<>()).add(chunk);
    }

    private static void scheduleNeighbors(Chunk chunk) {
        // Only initialized side neighbors are queued; diagonal chunks are not, since border light
        // moves only through shared faces.
        WorldServer world = (WorldServer) chunk.func_177412_p();
        for (int direction = 0; direction < 4; direction++) {
            Chunk neighbor = loaded(world, chunk.field_76635_g + NEIGHBOR_X[direction], chunk.field_76647_h + NEIGHBOR_Z[direction]);
            if (neighbor != null && INITIALIZED.contains(neighbor)) schedule(neighbor);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.WorldTickEvent event) {
        // Runs once per server world tick, at the END phase.
        if (event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer)) return;
        LinkedHashSet<Chunk> pending = PENDING.get(event.world);
        if (pending == null || pending.isEmpty()) return;
        WorldServer world = (WorldServer) event.world;
        long deadline = System.nanoTime() + TICK_BUDGET_NANOS;
        do {
            Iterator<Chunk> iterator = pending.iterator();
            Chunk chunk = iterator.next();
            iterator.remove();
            // Skips a chunk that is no longer the loaded instance at its position.
            if (loaded(world, chunk.field_76635_g, chunk.field_76647_h) != chunk) continue;
            replay(world, chunk, deadline);
            Work work = WORK.get();
            // Saved light is reloaded but not enqueued, so only light pulled across the four
            // borders starts the fill.
            work.load(chunk, false, true);
            work.seedNeighbors();
            work.propagate();
            int changed = work.store();
            // The changed mask has one bit per rewritten section; neighbors are queued to pull the
            // new edge light, and the same mask picks the sections the packet carries.
            if (changed != 0) {
                scheduleNeighbors(chunk);
                PlayerChunkMapEntry entry = world.func_184164_w().func_187301_b(chunk.field_76635_g, chunk.field_76647_h);
                // Sent only when the entry has already delivered the chunk and at least one player
                // watches it.
                if (entry != null && entry.func_187274_e() && !entry.getWatchingPlayers().isEmpty()) {
                    entry.func_187267_a(new SPacketChunkData(chunk, changed));
                }
            }
        } while (!pending.isEmpty() && System.nanoTime() < deadline);
    }

    @SubscribeEvent
    public static void unload(ChunkEvent.Unload event) {
        // Drops an unloaded chunk from the pending queue; its deferred checks remain in DEFERRED.
        if (event.getWorld().field_72995_K) return;
        LinkedHashSet<Chunk> pending = PENDING.get(event.getWorld());
        if (pending != null) pending.remove(event.getChunk());
    }

    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        // Forgets the world's queue so the identity map does not keep the world alive.
        if (!event.getWorld().field_72995_K) PENDING.remove(event.getWorld());
    }

    /**
     * Scratch state for lighting one 16x256x16 chunk: light and opacity are indexed y<<8 | z<<4 |
     * x, so index>>12 is the section and each section spans 4096 entries.
     */
    private static final class Work {
        private final byte[] light = new byte[16 * 16 * 256];
        /**
         * Cached resistance per index; 0 means not yet looked up, and real values are 1..15.
         */
        private final byte[] opacity = new byte[16 * 16 * 256];
        private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        /**
         * FIFO of indices whose light rose; an index enters again each time it rises, so the array
         * doubles when full.
         */
        private int[] queue = new int[16 * 16 * 256];
        private int head;
        private int tail;
        /**
         * One bit per section 0..15 whose light store must write back.
         */
        private int dirtySections;

        private Chunk chunk;
        private ExtendedBlockStorage[] storage;

        private void load(Chunk source, boolean seedSources, boolean keepSavedLight) {
            chunk = source;
            storage = chunk.func_76587_i();
            // Resets queue, dirty mask and both arrays so nothing carries over from the previous
            // chunk on this thread.
            tail = 0;
            head = 0;
            dirtySections = 0;
            Arrays.fill(light, (byte) 0);
            Arrays.fill(opacity, (byte) 0);
            // Sections past 15 are ignored because the field covers only y 0..255.
            for (int section = 0; section < storage.length && section < 16; section++) {
                ExtendedBlockStorage block = storage[section];
                if (block == null) continue;
                int sectionBase = section << 12;
                if (keepSavedLight) {
                    // Unpack the stored block-light nibbles as the starting light field.
                    byte[] saved = block.func_76661_k().func_177481_a();
                    for (int packed = 0; packed < saved.length; packed++) {
                        light[sectionBase + packed * 2] = (byte) (saved[packed] & 15);
                        light[sectionBase + packed * 2 + 1] = (byte) ((saved[packed] & 255) >> 4);
                    }
                } else {
                    // Without saved light the field starts at zero, so every present section is
                    // marked for rewrite, which also clears light that is no longer reached.
                    dirtySections |= 1 << section;
                }
                // Reads as !seedSources || (!keepSavedLight && empty): the border pass seeds
                // nothing, and a fresh relight skips empty sections, while with saved light kept
                // empty sections still enqueue their stored values.
                if (!seedSources || !keepSavedLight && block.func_76663_a()) continue;
                boolean hasBlocks = !block.func_76663_a();
                for (int local = 0; local < 16 * 16 * 16; local++) {
                    int index = sectionBase + local;
                    if (hasBlocks) {
                        int x = local & 15;
                        int y = local >> 8;
                        int z = (local >> 4) & 15;
                        IBlockState state = block.func_177485_a(x, y, z);
                        // Emission is clamped to 15 and only ever raises the field, so saved light
                        // above a block's own emission is kept.
                        if (state.func_177230_c() != Blocks.field_150350_a) {
                            cursor.func_181079_c((chunk.field_76635_g << 4) + x, index >> 8, (chunk.field_76647_h << 4) + z);
                            int emitted = Math.min(15, state.getLightValue(chunk.func_177412_p(), cursor));
                            if (emitted > light[index]) {
                                light[index] = (byte) emitted;
                                dirtySections |= 1 << section;
                            }
                        }
                    }
                    // Values 0 and 1 cannot spread, because each step loses at least 1.
                    if (light[index] > 1) enqueue(index);
                }
            }
        }

        private void seedNeighbors() {
            // Pulls stored edge light from each loaded side neighbor into this chunk's facing
            // column; for direction 0 (the -X neighbor), neighbor x=15 feeds local x=0 at the same
            // y and z, minus this block's resistance.
            WorldServer world = (WorldServer) chunk.func_177412_p();
            for (int direction = 0; direction < 4; direction++) {
                Chunk neighbor = NetherChunkLighting.loaded(world,
                        chunk.field_76635_g + NEIGHBOR_X[direction], chunk.field_76647_h + NEIGHBOR_Z[direction]);
                if (neighbor == null) continue;
                ExtendedBlockStorage[] neighborStorage = neighbor.func_76587_i();
                for (int section = 0; section < neighborStorage.length && section < 16; section++) {
                    ExtendedBlockStorage block = neighborStorage[section];
                    if (block == null) continue;
                    for (int y = 0; y < 16; y++) for (int edge = 0; edge < 16; edge++) {
                        int localX = direction == 0 ? 0 : direction == 1 ? 15 : edge;
                        int localZ = direction == 2 ? 0 : direction == 3 ? 15 : edge;
                        int neighborX = direction == 0 ? 15 : direction == 1 ? 0 : edge;
                        int neighborZ = direction == 2 ? 15 : direction == 3 ? 0 : edge;
                        increase((section * 16 + y) << 8 | localZ << 4 | localX,
                                block.func_76674_d(neighborX, y, neighborZ));
                    }
                }
            }
        }

        private void enqueue(int index) {
            if (tail == queue.length) queue = Arrays.copyOf(queue, queue.length * 2);
            queue[tail++] = index;
        }

        private void increase(int index, int incoming) {
            // With resistance at least 1, incoming at most light+1 cannot raise the value, so the
            // lookup is skipped; light 5 ignores incoming 6.
            if (incoming <= light[index] + 1) return;
            int resistance = opacity[index];
            // Looked up once per index and cached; air and empty or missing sections count as 1.
            if (resistance == 0) {
                int section = index >> 12;
                ExtendedBlockStorage block = section < storage.length ? storage[section] : null;
                IBlockState state = null;
                resistance = 1;
                if (block != null && !block.func_76663_a()) {
                    int x = index & 15;
                    int z = (index >> 4) & 15;
                    state = block.func_177485_a(x, (index >> 8) & 15, z);
                    if (state.func_177230_c() != Blocks.field_150350_a) {
                        cursor.func_181079_c((chunk.field_76635_g << 4) + x, index >> 8, (chunk.field_76647_h << 4) + z);
                        // Clamped to 1..15 so even a transparent block costs one level, and
                        // opacity 15 stops incoming 15.
                        resistance = Math.max(1, Math.min(15, state.getLightOpacity(chunk.func_177412_p(), cursor)));
                    }
                }
                opacity[index] = (byte) resistance;
            }
            // Incoming 14 into air gives 13; a raised cell is marked dirty and queued to spread
            // further.
            int actual = incoming - resistance;
            if (actual > light[index]) {
                light[index] = (byte) actual;
                dirtySections |= 1 << (index >> 12);
                enqueue(index);
            }
        }

        private void propagate() {
            // Breadth-first fill over the queue that never leaves the chunk, so light crosses a
            // border only through seedNeighbors on a later pass.
            while (head < tail) {
                int index = queue[head++];
                int value = light[index];
                if (value <= 1) continue;
                if ((index & 15) != 0) increase(index - 1, value);
                if ((index & 15) != 15) increase(index + 1, value);
                // (index & 255) >= 16 means z > 0, and < 240 means z < 15; index >= 256 means y >
                // 0, and < 65280 means y < 255.
                if ((index & 255) >= 16) increase(index - 16, value);
                if ((index & 255) < 240) increase(index + 16, value);
                if (index >= 256) increase(index - 256, value);
                if (index < 65280) increase(index + 256, value);
            }
        }

        /**
         * Packs the field two nibbles per byte, low nibble first, into each dirty section,
         * creating a missing section at base y section*16 without sky light.
         */
        private int store() {
            int changed = 0;
            for (int section = 0; section < storage.length && dirtySections != 0; section++) {
                int bit = 1 << section;
                if ((dirtySections & bit) == 0) continue;
                dirtySections &= ~bit;
                ExtendedBlockStorage block = storage[section];
                if (block == null) storage[section] = block = new ExtendedBlockStorage(section << 4, false);
                byte[] saved = block.func_76661_k().func_177481_a();
                int sectionBase = section << 12;
                for (int packed = 0; packed < saved.length; packed++) {
                    // Values 3 at the even index and 10 at the odd one pack to 3 | 10<<4 = 163,
                    // stored as byte -93.
                    byte value = (byte) (light[sectionBase + packed * 2] | (light[sectionBase + packed * 2 + 1] << 4));
                    // Only bytes that differ set the section's changed bit, so a rewrite that
                    // matches stored light reports nothing.
                    if (saved[packed] != value) {
                        saved[packed] = value;
                        changed |= bit;
                    }
                }
            }
            if (changed != 0) chunk.func_76630_e();
            // Releases the chunk from the thread-local; load must run again before the next use.
            chunk = null;
            storage = null;
            return changed;
        }
    }
}
