/*
 * Gives world-generation lighting code a per-thread view of a 5x5 block of chunks centred on one
 * chunk, so light levels, block states and sky visibility can be read straight from chunk section
 * storage. open returns a view only for a plain WorldServer with a plain ChunkProviderServer while
 * ModernGenerationLifecycle reports the world active. The constructor pushes the view onto a
 * thread-local chain and close pops back to the one before it, so each open must be paired with
 * close, as try-with-resources does. Light helpers return -1 to mean "not handled here", while
 * state and skyVisible fall back to the world themselves.
 */
package xy177.farmersfuturedelight.common.world.modern;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.ChunkProviderServer;

import xy177.farmersfuturedelight.common.fluid.FFDStoredFluidStates;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

public final class ModernLightAccess implements AutoCloseable {
    /**
     * Innermost open view for this thread; outer views stay reachable through each view's previous
     * field.
     */
    private static final ThreadLocal<ModernLightAccess> CURRENT = new ThreadLocal<>();
    /**
     * Six face offsets read in step with NEIGHBOR_Y and NEIGHBOR_Z: -y, +y, -z, +z, -x, +x.
     */
    private static final int[] NEIGHBOR_X = {0, 0, 0, 0, -1, 1};
    private static final int[] NEIGHBOR_Y = {-1, 1, 0, 0, 0, 0};
    private static final int[] NEIGHBOR_Z = {0, 0, -1, 1, 0, 0};
    private final ModernLightAccess previous;
    private final WorldServer world;
    private final int minimumY;
    private final int maximumY;
    /**
     * Maps each 16-block slice of the height range, counted up from minimumY, to its index in a
     * chunk's storage array; readers index it with (blockY - minimumY) >> 4.
     */
    private final int[] sectionIndices;
    private final int originX;
    private final int originZ;
    /**
     * Row-major 5x5 grid indexed z * 5 + x relative to originX and originZ; a null slot means the
     * chunk was not found yet, and chunk() looks again.
     */
    private final Chunk[] chunks = new Chunk[25];
    /**
     * Bit i is set once chunks[i] is non-null; when all 25 bits are set (0x1ffffff), areaLoaded
     * can answer without looping.
     */
    private int loadedMask;

    private ModernLightAccess(Chunk center) {
        // Read before CURRENT.set at the end of the constructor, so close can restore whatever
        // view was open before.
        this.previous = CURRENT.get();
        this.world = (WorldServer) center.func_177412_p();
        this.minimumY = FFDHeightHooks.minY(world);
        this.maximumY = FFDHeightHooks.maxYExclusive(world);
        this.sectionIndices = new int[FFDHeightHooks.maxSectionYExclusive(world)
                - FFDHeightHooks.minSectionY(world)];
        for (int i = 0; i < sectionIndices.length; i++)
            sectionIndices[i] = FFDHeightHooks.storageIndex(minimumY + (i << 4), world);
        // The origin is two chunks below the centre on each axis, putting the centre at grid cell
        // (2, 2); a centre chunk x of 10 gives origin 8 and columns 8 to 12.
        this.originX = center.field_76635_g - 2;
        this.originZ = center.field_76647_h - 2;
        for (int z = 0; z < 5; z++) {
            for (int x = 0; x < 5; x++) {
                // Takes only chunks the provider's map already holds; absent ones stay null
                // instead of being loaded or generated.
                chunks[z * 5 + x] = world.func_72863_F().field_73244_f.get(
                        ChunkPos.func_77272_a(originX + x, originZ + z));
                if (chunks[z * 5 + x] != null)
                    loadedMask |= 1 << (z * 5 + x);
            }
        }
        CURRENT.set(this);
    }

    public static boolean isOpenFor(World world) {
        ModernLightAccess access = CURRENT.get();
        return access != null && access.world == world;
    }

    public static ModernLightAccess open(Chunk chunk) {
        World world = chunk.func_177412_p();
        // The exact-class checks also reject subclasses, so such worlds or providers get null and
        // keep their normal path.
        if (world.getClass() != WorldServer.class
                || ((WorldServer) world).func_72863_F().getClass() != ChunkProviderServer.class
                || !ModernGenerationLifecycle.isActive(world))
            return null;
        return new ModernLightAccess(chunk);
    }

    /**
     * Returns -1 when no view applies or the box leaves the 5x5 grid, 0 when the box misses the
     * height range or touches an absent chunk, and 1 when every chunk it covers is present. With
     * origin 8, blocks x 128 to 160 cover chunks 8 to 10 and stay inside.
     */
    public static int areaLoaded(World world, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        ModernLightAccess access = CURRENT.get();
        if (access == null || access.world != world)
            return -1;
        if (maxY < access.minimumY || minY >= access.maximumY)
            return 0;
        int minimumChunkX = minX >> 4;
        int minimumChunkZ = minZ >> 4;
        int maximumChunkX = maxX >> 4;
        int maximumChunkZ = maxZ >> 4;
        if (minimumChunkX < access.originX || minimumChunkZ < access.originZ
                || maximumChunkX >= access.originX + 5 || maximumChunkZ >= access.originZ + 5)
            return -1;
        if (access.loadedMask == 0x1ffffff)
            return 1;
        for (int chunkX = minimumChunkX; chunkX <= maximumChunkX; chunkX++) {
            for (int chunkZ = minimumChunkZ; chunkZ <= maximumChunkZ; chunkZ++) {
                // chunk() queries the provider again for empty slots, so a chunk that arrived
                // after the view was opened is still found.
                if (access.chunk(chunkX, chunkZ) == null)
                    return 0;
            }
        }
        return 1;
    }

    public static int light(World world, EnumSkyBlock type, BlockPos pos) {
        ModernLightAccess access = CURRENT.get();
        if (access == null || access.world != world)
            return -1;
        return access.lightAt(type, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /**
     * Returns the brightest face neighbour's light minus opacity, but never less than the given
     * value; neighbours outside the grid are read from the world instead. It stops at 14: value 0,
     * opacity 1 and a first neighbour at 15 give 14 with no further reads.
     */
    public static int neighborLight(World world, BlockPos pos, EnumSkyBlock type, int value, int opacity) {
        ModernLightAccess access = CURRENT.get();
        if (access == null || access.world != world)
            return -1;
        int blockX = pos.func_177958_n();
        int blockY = pos.func_177956_o();
        int blockZ = pos.func_177952_p();
        for (int i = 0; i < NEIGHBOR_X.length; i++) {
            int neighborX = blockX + NEIGHBOR_X[i];
            int neighborY = blockY + NEIGHBOR_Y[i];
            int neighborZ = blockZ + NEIGHBOR_Z[i];
            int neighborLight = access.lightAt(type, neighborX, neighborY, neighborZ);
            if (neighborLight < 0)
                neighborLight = world.func_175642_b(type, new BlockPos(neighborX, neighborY, neighborZ));
            value = Math.max(value, neighborLight - opacity);
            if (value >= 14)
                return value;
        }
        return value;
    }

    /**
     * Returns -1 outside the grid or for a Chunk subclass so callers use their own path. Y below
     * minimumY is clamped to the bottom slice, while Y above the range, positions past 30000000
     * blocks and absent chunks give the type's field_77198_c.
     */
    private int lightAt(EnumSkyBlock type, int blockX, int blockY, int blockZ) {
        if (blockY < minimumY) {
            blockY = minimumY;
        }
        if (blockY >= maximumY) {
            return type.field_77198_c;
        }
        if (blockX < -30000000 || blockZ < -30000000 || blockX >= 30000000 || blockZ >= 30000000)
            return type.field_77198_c;
        int chunkX = blockX >> 4;
        int chunkZ = blockZ >> 4;
        if (chunkX < originX || chunkZ < originZ || chunkX >= originX + 5 || chunkZ >= originZ + 5)
            return -1;
        Chunk chunk = chunk(chunkX, chunkZ);
        if (chunk == null)
            return type.field_77198_c;
        // Subclasses may keep light differently, so their storage is not read here.
        if (chunk.getClass() != Chunk.class)
            return -1;
        // Sky light reads as 0 whenever the provider's func_191066_m reports false.
        if (type == EnumSkyBlock.SKY && !world.field_73011_w.func_191066_m())
            return 0;
        ExtendedBlockStorage[] storage = chunk.func_76587_i();
        int sectionIndex = sectionIndices[(blockY - minimumY) >> 4];
        if (sectionIndex < 0 || sectionIndex >= storage.length)
            return type.field_77198_c;
        ExtendedBlockStorage section = storage[sectionIndex];
        // The shared empty-section marker holds no light, so the result comes from the chunk's
        // func_76611_b value for this column: blockY at or above it gives field_77198_c, below it
        // gives 0.
        if (section == Chunk.field_186036_a)
            return blockY >= chunk.func_76611_b(blockX & 15, blockZ & 15) ? type.field_77198_c : 0;
        // A sky read needs the section's func_76671_l array; without one the result is 0.
        return type == EnumSkyBlock.SKY ? section.func_76671_l() == null ? 0
                : section.func_76670_c(blockX & 15, blockY & 15, blockZ & 15)
                : section.func_76674_d(blockX & 15, blockY & 15, blockZ & 15);
    }

    /**
     * Returns -1 so the caller computes light itself when no view applies, when the block is
     * waterlogged per ModernChunkLighting, or when it has a stored fluid state; otherwise original
     * passes through unchanged.
     */
    public static int containedLight(int original, IBlockAccess world, BlockPos pos) {
        ModernLightAccess access = CURRENT.get();
        if (access == null || access.world != world)
            return -1;
        return ModernChunkLighting.isWaterlogged(state(access.world, pos), true)
                || FFDStoredFluidStates.has(world, pos) ? -1 : original;
    }

    /**
     * Reads the state from section storage, giving the air state above or below the height range
     * or for a missing section. It asks world.func_180495_p instead when no view applies, or when
     * the chunk is outside the grid, absent or a Chunk subclass.
     */
    public static IBlockState state(World world, BlockPos pos) {
        ModernLightAccess access = CURRENT.get();
        if (access == null || access.world != world)
            return world.func_180495_p(pos);
        int blockY = pos.func_177956_o();
        if (blockY < access.minimumY || blockY >= access.maximumY)
            return Blocks.field_150350_a.func_176223_P();
        Chunk chunk = access.at(pos);
        if (chunk == null || chunk.getClass() != Chunk.class)
            return world.func_180495_p(pos);
        int sectionIndex = access.sectionIndices[(blockY - access.minimumY) >> 4];
        ExtendedBlockStorage[] storage = chunk.func_76587_i();
        ExtendedBlockStorage section = sectionIndex >= 0 && sectionIndex < storage.length
                ? storage[sectionIndex]
                : null;
        return section == null ? Blocks.field_150350_a.func_176223_P()
                : section.func_177485_a(pos.func_177958_n() & 15, blockY & 15, pos.func_177952_p() & 15);
    }

    /**
     * Asks the chunk only when it is a plain Chunk inside the grid; otherwise the world answers.
     */
    public static boolean skyVisible(World world, BlockPos pos) {
        ModernLightAccess access = CURRENT.get();
        if (access == null || access.world != world)
            return world.func_175678_i(pos);
        Chunk chunk = access.at(pos);
        return chunk == null || chunk.getClass() != Chunk.class ? world.func_175678_i(pos)
                : chunk.func_177444_d(pos);
    }

    /**
     * Returns null outside the grid, which the callers treat as "ask the world".
     */
    private Chunk at(BlockPos pos) {
        int chunkX = pos.func_177958_n() >> 4;
        int chunkZ = pos.func_177952_p() >> 4;
        return chunkX >= originX && chunkZ >= originZ && chunkX < originX + 5 && chunkZ < originZ + 5
                ? chunk(chunkX, chunkZ) : null;
    }

    /**
     * Callers must pass coordinates inside the grid, or the index lands in the wrong slot or out
     * of bounds. Non-null results are cached and their mask bit set, while a null result is looked
     * up again on the next call.
     */
    private Chunk chunk(int chunkX, int chunkZ) {
        int index = (chunkZ - originZ) * 5 + (chunkX - originX);
        Chunk chunk = chunks[index];
        if (chunk == null) {
            chunk = world.func_72863_F().field_73244_f.get(
                    ChunkPos.func_77272_a(chunkX, chunkZ));
            chunks[index] = chunk;
            if (chunk != null)
                loadedMask |= 1 << index;
        }
        return chunk;
    }

    @Override
    public void close() {
        // Restores the enclosing view or clears the slot so no reference stays on the thread;
        // closing views out of order would restore the wrong one.
        if (previous == null)
            CURRENT.remove();
        else
            CURRENT.set(previous);
    }
}
