/*
 * Builds one chunk's blocks from sampled density into 24 detached 16-block sections spanning Y -64
 * to 319, along with per-column surface heights and packed fluid-update positions. For each block,
 * a deep-cave boundary override wins first. Next comes the aquifer's substance for the
 * structure-adjusted density below the natural surface, then an ore-vein state, then a stone
 * state. completeTerrain later attaches vertical biomes and replaces the fluid list, once only.
 * The sections then move into a real Chunk through commitTo, or are copied by commitDeepCaves.
 */
package xy177.farmersfuturedelight.common.world.modern;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeData;
import xy177.farmersfuturedelight.common.world.terrain.FFDModernAquifer;
import xy177.farmersfuturedelight.common.worldgen.FFDStructureBeard;
import xy177.farmersfuturedelight.common.worldgen.WorldGenModernOreVeins;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Generated block sections and fluid updates of one chunk, kept until they are committed to a real chunk.
 */
public final class ModernProtoChunk {
    public static final int DEEP_CAVES_ROOF = 62;
    public static final int DEEP_CAVES_TOP = 64;
    /**
     * Deep-cave structure sampling is shifted up by this many blocks, the same shift
     * commitDeepCaves applies when it places logical section 0 at Y 0.
     */
    public static final int DEEP_CAVES_OFFSET = 64;
    public final ModernNoiseChunk noise;
    private final ExtendedBlockStorage[] sections;
    private final int[] surfaceHeights;
    private int[] fluidUpdates;
    private FFDVerticalBiomeData verticalBiomes;
    private boolean committed;

    private ModernProtoChunk(ModernNoiseChunk noise, ExtendedBlockStorage[] sections,
            int[] surfaceHeights, int[] fluidUpdates) {
        this.noise = noise;
        this.sections = sections;
        this.surfaceHeights = surfaceHeights;
        this.fluidUpdates = fluidUpdates;
    }

    static ModernProtoChunk generate(ModernNoiseContext context, int chunkX, int chunkZ, boolean skylight,
            FFDStructureBeard structureTerrain) {
        ModernNoiseChunk noise = context.sample(chunkX, chunkZ);
        // Each entry stays null until a block is written into that section.
        ExtendedBlockStorage[] sections = new ExtendedBlockStorage[24];
        int[] surfaces = new int[256];
        // -65, one below the lowest row, marks a column with no block whose material passes
        // func_76220_a.
        Arrays.fill(surfaces, -65);
        IntArrayList fluids = new IntArrayList();
        FFDModernAquifer aquifer = context.aquifer(chunkX, chunkZ);
        int startX = chunkX << 4;
        int startZ = chunkZ << 4;
        boolean adaptTerrain = !structureTerrain.isEmpty();
        int structureYOffset = context.deepCaves ? DEEP_CAVES_OFFSET : 0;
        WorldGenModernOreVeins.Sampler veins = context.veins.sampler(startX, startZ);
        for (int localX = 0; localX < 16; localX++) {
            // The check runs once per X row, so an interrupt ends generation within 16 columns and
            // surfaces as a CancellationException with no chunk returned.
            if (Thread.currentThread().isInterrupted()) {
                throw new CancellationException("Modern generation interrupted");
            }
            for (int localZ = 0; localZ < 16; localZ++) {
                int blockX = startX + localX;
                int blockZ = startZ + localZ;
                ModernNoiseChunk.Column density = noise.column(localX, localZ);
                // Deep caves fill only Y -64 to 64, and the preliminary height limits where
                // density applies. Otherwise naturalSurface equals endY, so every row is
                // density-driven.
                int endY = context.deepCaves ? 65 : 320;
                int naturalSurface = context.deepCaves
                        ? context.preliminaryHeight(blockX, blockZ) : endY;
                for (int blockY = -64; blockY < endY; blockY++) {
                    IBlockState state = context.deepCaves
                            ? context.deepCavesBoundary(blockX, blockY, blockZ) : null;
                    if (state == null && blockY < naturalSurface) {
                        double rockDensity = density.sample(blockY);
                        if (adaptTerrain) {
                            // The structure beard is sampled at a Y shifted by structureYOffset,
                            // and its value is added before the aquifer chooses the substance.
                            rockDensity += structureTerrain.sample(blockX, blockY + structureYOffset, blockZ);
                        }
                        // A null result falls through to the vein and stone steps below.
                        state = aquifer.computeSubstance(blockX, blockY, blockZ, rockDensity);
                        // Only states of the two materials isFluid accepts are queued, packed as
                        // chunk-local positions.
                        if (aquifer.shouldScheduleFluidUpdate() && state != null && isFluid(state)) {
                            fluids.add(FFDHeightHooks.packLocalBlockChange(localX, blockY, localZ));
                        }
                    }
                    if (state == null) {
                        state = veins.stateAt(blockX, blockY, blockZ);
                    }
                    if (state == null) {
                        // Only negative Y gets the deepslate transition; Y 0 and up get the fixed
                        // stone state directly.
                        state = blockY < 0
                                ? context.stoneAt(blockX, blockY, blockZ)
                                : Blocks.field_150348_b.func_176223_P();
                    }
                    // Rows run upward, so the last write leaves the highest Y whose material
                    // passes func_76220_a.
                    if (state.func_185904_a().func_76220_a()) {
                        surfaces[localZ * 16 + localX] = blockY;
                    }
                    if (state.func_185904_a() != Material.field_151579_a) {
                        // Blocks of Material.field_151579_a are never written, so sections holding
                        // only those stay null. Y -64 maps to section 0, Y 0 to 4 and Y 319 to 23.
                        // blockY & 15 gives the local row even for negative Y; for example, -63
                        // gives 1.
                        int sectionIndex = (blockY - -64) >> 4;
                        ExtendedBlockStorage section = sections[sectionIndex];
                        if (section == null) {
                            section = new ExtendedBlockStorage(
                                    -64 + (sectionIndex << 4), skylight);
                            sections[sectionIndex] = section;
                        }
                        section.func_177484_a(localX, blockY & 15, localZ, state);
                    }
                }
            }
        }
        return new ModernProtoChunk(noise, sections, surfaces, fluids.toIntArray());
    }

    public int[] surfaceHeights() {
        return surfaceHeights.clone();
    }

    /**
     * Returns the live array rather than a copy, so writes through it change what commitTo moves.
     * It is refused once the chunk is committed.
     */
    ExtendedBlockStorage[] sections() {
        if (committed) {
            throw new IllegalStateException("Modern prototype chunk was already committed");
        }
        return sections;
    }

    /**
     * Allowed once, before commit, and the given list replaces the fluid updates found during
     * generate. Null biomes throw, and a null element fails when unboxed.
     */
    void completeTerrain(FFDVerticalBiomeData biomes, List<Integer> updates) {
        if (committed || verticalBiomes != null) {
            throw new IllegalStateException("Modern terrain was already completed");
        }
        verticalBiomes = Objects.requireNonNull(biomes);
        fluidUpdates = new int[updates.size()];
        for (int index = 0; index < fluidUpdates.length; index++) {
            fluidUpdates[index] = updates.get(index);
        }
    }

    public boolean hasTerrain() {
        return verticalBiomes != null;
    }

    public FFDVerticalBiomeData verticalBiomes() {
        if (verticalBiomes == null) {
            throw new IllegalStateException("Modern terrain is incomplete");
        }
        return verticalBiomes;
    }

    public int[] fluidUpdates() {
        return fluidUpdates.clone();
    }

    /**
     * Every logical section, null ones included, goes into the chunk slot that FFDHeightHooks maps
     * its base Y to, replacing what that slot held. The section objects are then shared with the
     * chunk, and sections() refuses afterwards. Whether terrain was completed is not checked here.
     */
    public void commitTo(Chunk chunk) {
        if (committed) {
            throw new IllegalStateException("Modern prototype chunk was already committed");
        }
        ExtendedBlockStorage[] target = chunk.func_76587_i();
        if (target.length != sections.length) {
            throw new IllegalStateException("Modern chunk section count mismatch");
        }
        for (int logical = 0; logical < sections.length; logical++) {
            int blockY = -64 + (logical << 4);
            int storage = FFDHeightHooks.storageIndexForChunk(blockY, chunk);
            if (storage < 0 || storage >= target.length) {
                throw new IllegalStateException("Modern chunk storage mapping is invalid at " + blockY);
            }
            target[storage] = sections[logical];
        }
        committed = true;
    }

    /**
     * Copies logical sections 0 to 8 into new storages based at Y 0 to 128 without sky light,
     * moving every block up 64 so that Y -64 lands at 0. From section 8 only the first layer,
     * logical Y 64 (DEEP_CAVES_TOP), is copied. Null sources leave the chunk's slot untouched.
     * This path neither checks nor sets committed, and the chunk gets copies rather than the proto
     * sections.
     */
    public void commitDeepCaves(Chunk chunk) {
        ExtendedBlockStorage[] target = chunk.func_76587_i();
        int lastSection = 8;
        for (int index = 0; index <= lastSection; index++) {
            ExtendedBlockStorage source = sections[index];
            if (source != null) {
                ExtendedBlockStorage section = new ExtendedBlockStorage(index << 4, false);
                int maximumLayer = index == lastSection ? 0 : 15;
                for (int layer = 0; layer <= maximumLayer; layer++) {
                    for (int localZ = 0; localZ < 16; localZ++) {
                        for (int localX = 0; localX < 16; localX++) {
                            section.func_177484_a(localX, layer, localZ, source.func_177485_a(localX, layer, localZ));
                        }
                    }
                }
                target[index] = section;
            }
        }
    }

    private static boolean isFluid(IBlockState state) {
        Material material = state.func_185904_a();
        return material == Material.field_151586_h || material == Material.field_151587_i;
    }
}
