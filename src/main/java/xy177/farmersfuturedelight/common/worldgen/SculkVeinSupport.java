/*
 * Removes sculk-vein faces along chunk borders when the block across the border no longer supports
 * them, checking each newly loaded chunk against the horizontal neighbours that are already
 * loaded. onChunkLoad either validates at once or, in an extended world whose height range is not
 * ready yet, queues the chunk position in DEFERRED under its world. onWorldTick empties that queue
 * at the end of the next server tick and validates each queued chunk that is still loaded.
 * validateNeighbors checks both sides of every shared seam, and validateEdge rewrites or clears
 * the vein blocks that lost support. onWorldUnload drops a world's queue.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockSculkVein;
import xy177.farmersfuturedelight.common.world.deep.DeepCaves;
import xy177.farmersfuturedelight.common.world.modern.ModernSectionContents;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Strips sculk-vein faces along chunk seams that no longer have a supporting
 * block once the neighbouring chunk is loaded. In extended worlds whose
 * height range is not yet available the check is deferred to the next tick.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class SculkVeinSupport {

    /**
     * Flag 18 is even, so bit 1 (neighbour notification) is off: removing a face sends the change
     * to clients without setting off further block updates along the seam.
     */
    private static final int SYNC_WITHOUT_NEIGHBOR_UPDATES = 18;
    /**
     * Probe position: while Y -64 is still reported as outside the build height, the extended
     * height range is treated as not ready and validation waits a tick.
     */
    private static final BlockPos LOWEST_SIGNED_POSITION = new BlockPos(0, -64, 0);

    /**
     * Chunks waiting for validation, grouped by world. The weak keys let a world be collected even
     * if no unload event removes it, and the set stores a chunk loaded twice before the tick only
     * once.
     */
    private static final Map<World, Set<ChunkPos>> DEFERRED = new WeakHashMap<>();

    private SculkVeinSupport() {
    }

    /**
     * LOWEST priority makes this run after other handlers of the chunk load event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onChunkLoad(ChunkEvent.Load event) {
        World world = event.getWorld();
        // Client worlds are skipped, and so are worlds that are neither extended nor deep-cave
        // worlds.
        if (world.field_72995_K || (!FFDHeightHooks.isExtended(world) && !DeepCaves.isDeepCaves(world))) {
            return;
        }

        Chunk chunk = event.getChunk();
        // A deep-cave world that is not extended is never deferred and goes straight to
        // validation.
        if (FFDHeightHooks.isExtended(world)
                && FFDHeightHooks.isOutsideBuildHeight(world, LOWEST_SIGNED_POSITION)) {
            DEFERRED.computeIfAbsent(world, ignored -> new HashSet<>())
                    .add(new ChunkPos(chunk.field_76635_g, chunk.field_76647_h));
            return;
        }
        validateNeighbors(world, chunk);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
            return;
        }
        // The set is taken out before the loop, so chunks queued during this pass go into a new
        // set for a later tick rather than into the one being iterated.
        Set<ChunkPos> pending = DEFERRED.remove(event.world);
        if (pending == null) {
            return;
        }
        for (ChunkPos pos : pending) {
            // The chunk may have unloaded since it was queued. Only loaded chunks are returned, so
            // it is skipped here and not loaded again.
            Chunk chunk = event.world.func_72863_F().func_186026_b(pos.field_77276_a, pos.field_77275_b);
            if (chunk != null) {
                validateNeighbors(event.world, chunk);
            }
        }
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        if (!event.getWorld().field_72995_K) {
            DEFERRED.remove(event.getWorld());
        }
    }

    private static void validateNeighbors(World world, Chunk chunk) {
        for (EnumFacing facing : EnumFacing.Plane.HORIZONTAL) {
            Chunk neighbor = world.func_72863_F()
                    .func_186026_b(chunk.field_76635_g + facing.func_82601_c(),
                            chunk.field_76647_h + facing.func_82599_e());
            // If the neighbour is missing, this seam is checked later: the neighbour's own load
            // event looks back at this chunk from the opposite side.
            if (neighbor == null) {
                continue;
            }
            // Both sides of the seam are checked. For EAST, this chunk's local x=15 plane is
            // tested against EAST, and the neighbour's x=0 plane against WEST.
            validateEdge(chunk, facing);
            validateEdge(neighbor, facing.func_176734_d());
        }
    }

    private static void validateEdge(Chunk chunk, EnumFacing facing) {
        World world = chunk.func_177412_p();
        // East and south faces lie on local coordinate 15, while west and north faces lie on 0.
        int edge = facing.func_176743_c() == EnumFacing.AxisDirection.POSITIVE ? 15 : 0;
        boolean xAxis = facing.func_176740_k() == EnumFacing.Axis.X;
        int faceBit = BlockSculkVein.bit(facing);
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        for (ExtendedBlockStorage section : chunk.func_76587_i()) {
            if (section == null || section.func_76663_a()) {
                continue;
            }
            // Cheap pre-check that skips sections which cannot hold any state with this face bit,
            // before the 256-block scan.
            if (!ModernSectionContents.mayContain(section, state ->
                    (BlockSculkVein.mask(state) & faceBit) != 0)) {
                continue;
            }
            // Walks the 16×16 border plane of the section: step runs along the edge and localY
            // runs upward.
            for (int step = 0; step < 16; step++) {
                int localX = xAxis ? edge : step;
                int localZ = xAxis ? step : edge;
                for (int localY = 0; localY < 16; localY++) {
                    IBlockState state = section.func_177485_a(localX, localY, localZ);
                    int mask = BlockSculkVein.mask(state);
                    if ((mask & faceBit) == 0) {
                        continue;
                    }
                    // Turns local coordinates into world coordinates: chunk coordinate times 16
                    // plus the local x or z, and the section's base Y plus localY.
                    mutable.func_181079_c((chunk.field_76635_g << 4) + localX,
                            section.func_76662_d() + localY,
                            (chunk.field_76647_h << 4) + localZ);
                    if (BlockSculkVein.hasSupport(world, mutable, facing)) {
                        continue;
                    }

                    // Only the unsupported face is removed. A vein with this face and one other
                    // keeps just the other face.
                    int valid = mask & ~faceBit;
                    // The mutable position is reused for every block, so an immutable copy is
                    // taken before it is handed to world calls.
                    BlockPos immutable = mutable.func_185334_h();
                    if (valid == 0) {
                        // When no faces remain, WaterloggedBlockApi.restoreFluid decides what
                        // replaces the vein.
                        WaterloggedBlockApi.restoreFluid(world, immutable, state,
                                SYNC_WITHOUT_NEIGHBOR_UPDATES);
                    } else {
                        // The existing waterlogged status is read first, so the rewritten vein
                        // keeps it.
                        boolean waterlogged = WaterloggedBlockApi.isWaterlogged(world, immutable);
                        world.func_180501_a(immutable,
                                BlockSculkVein.stateFor(valid, waterlogged),
                                SYNC_WITHOUT_NEIGHBOR_UPDATES);
                    }
                }
            }
        }
    }
}
