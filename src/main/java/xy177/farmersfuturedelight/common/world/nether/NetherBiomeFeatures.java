/*
 * Acts as the per-chunk context handed to Nether vertical-biome feature callbacks. generate builds
 * a fresh context for each NETHER-category definition that has a feature for the stage. Reads
 * reach any loaded block in y 0..255, writes are confined to the target chunk, and biome queries
 * go to the shared NetherBiomeSource.
 */
package xy177.farmersfuturedelight.common.world.nether;

import java.util.Objects;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.biome.VerticalBiomeDefinition;
import xy177.farmersfuturedelight.api.biome.VerticalBiomeGenerationContext;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;

final class NetherBiomeFeatures implements VerticalBiomeGenerationContext {
    private final World world;
    private final NetherBiomeSource source;
    private final int chunkX;
    private final int chunkZ;
    private final VerticalBiomeDefinition biome;
    private final VerticalBiomeDefinition.Stage stage;
    private final Random random;

    private NetherBiomeFeatures(World world, NetherBiomeSource source, int chunkX, int chunkZ,
                                VerticalBiomeDefinition biome, VerticalBiomeDefinition.Stage stage) {
        this.world = world;
        this.source = source;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.biome = biome;
        this.stage = stage;
        // The random seed mixes the world seed, a 31-multiplier hash of the biome's registry name,
        // both chunk coordinates and the stage ordinal. The same biome, chunk and stage therefore
        // always get the same stream, while different ones get independent streams.
        long salt = 1125899906842597L;
        String name = biome.getRegistryName().toString();
        for (int index = 0; index < name.length(); index++) salt = salt * 31L + name.charAt(index);
        this.random = new Random(world.func_72905_C() ^ salt ^ chunkX * 341873128712L
                ^ chunkZ * 132897987541L ^ stage.ordinal() * -7046029254386353131L);
    }

    static void generate(World world, NetherBiomeSource source, int chunkX, int chunkZ,
                         VerticalBiomeDefinition.Stage stage) {
        // Definitions that are null or outside the NETHER category are skipped, as are those with
        // no feature for this stage.
        for (FFDVerticalBiome entry : FFDVerticalBiome.featureEntries()) {
            VerticalBiomeDefinition definition = entry.definition();
            if (definition == null || definition.getCategory() != VerticalBiomeDefinition.Category.NETHER) continue;
            Consumer<VerticalBiomeGenerationContext> feature = definition.getFeature(stage);
            if (feature != null) feature.accept(new NetherBiomeFeatures(world, source, chunkX, chunkZ, definition, stage));
        }
    }

    @Override public long getWorldSeed() { return world.func_72905_C(); }
    @Override public int getChunkX() { return chunkX; }
    @Override public int getChunkZ() { return chunkZ; }
    @Override public int getMinY() { return 0; }
    @Override public int getMaxYExclusive() { return 256; }
    @Override public VerticalBiomeDefinition getBiome() { return biome; }
    @Override public VerticalBiomeDefinition.Stage getStage() { return stage; }
    @Override public Random getRandom() { return random; }
    /**
     * The arithmetic shift floors negative coordinates: block x = -1 gives -1 >> 4 = -1, so it
     * belongs to chunk -1, not chunk 0.
     */
    @Override public boolean isTargetChunk(int x, int z) { return x >> 4 == chunkX && z >> 4 == chunkZ; }

    @Override
    public IBlockState getBlockState(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        // Positions outside 0..255, or rejected by the world's func_175668_a check, read as the
        // fallback default state instead of touching the world.
        return validY(y) && world.func_175668_a(pos, false) ? world.func_180495_p(pos)
                : Blocks.field_150350_a.func_176223_P();
    }

    @Override
    public boolean setBlockState(int x, int y, int z, IBlockState state) {
        Objects.requireNonNull(state, "state");
        BlockPos pos = new BlockPos(x, y, z);
        // Returns false without writing when y is out of range, the column lies outside the target
        // chunk, or the position fails the world check.
        if (!validY(y) || !isTargetChunk(x, z) || !world.func_175668_a(pos, false)) return false;
        boolean changed = world.func_180501_a(pos, state, 2 | 16);
        // Only a change that actually took effect, to one of the two checked materials, schedules
        // an update.
        if (changed && (state.func_185904_a() == Material.field_151587_i || state.func_185904_a() == Material.field_151586_h))
            markFluidUpdate(x, y, z);
        return changed;
    }

    @Override public VerticalBiomeDefinition getBiome(int x, int y, int z) {
        return validY(y) ? source.get(x, y, z).definition() : null;
    }

    @Override
    public void markFluidUpdate(int x, int y, int z) {
        if (!validY(y) || !isTargetChunk(x, z)) return;
        IBlockState state = getBlockState(x, y, z);
        // Schedules an update for whatever block is now at the position, using the delay that
        // block reports for this world.
        world.func_175684_a(new BlockPos(x, y, z), state.func_177230_c(), state.func_177230_c().func_149738_a(world));
    }

    @Override
    public int getOceanFloorY(int x, int z) {
        // Scans down from y 255 and returns one above the first block whose material passes
        // func_76230_c. For example, a topmost match at y 31 returns 32, and a column with none
        // returns 0.
        for (int y = getMaxYExclusive() - 1; y >= 0; y--) {
            IBlockState state = getBlockState(x, y, z);
            if (state.func_185904_a().func_76230_c()) return y + 1;
        }
        return 0;
    }

    private boolean validY(int y) { return y >= 0 && y < getMaxYExclusive(); }
}
