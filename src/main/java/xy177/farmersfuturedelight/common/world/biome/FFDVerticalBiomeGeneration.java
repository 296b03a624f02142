/*
 * Runs each registered vertical cave biome's feature callback for one chunk and generation stage,
 * giving each its own context object. generate walks the feature entries, skips any without a
 * definition or without a feature for the stage, and builds a fresh context per biome. Each
 * context derives a repeatable Random from the world seed, the biome's registry name and the
 * stage. Block reads and writes go through the shared Access, clipped to Y -64 to 319; writes,
 * biome lookups and fluid updates are also limited to the target chunk.
 */
package xy177.farmersfuturedelight.common.world.biome;

import java.util.Objects;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

import xy177.farmersfuturedelight.api.biome.VerticalBiomeDefinition;
import xy177.farmersfuturedelight.api.biome.VerticalBiomeGenerationContext;
import xy177.farmersfuturedelight.common.worldgen.WorldGenVerticalCaveBiomes;

public final class FFDVerticalBiomeGeneration implements VerticalBiomeGenerationContext {
    private final WorldGenVerticalCaveBiomes generator;
    private final long worldSeed;
    private final int chunkX;
    private final int chunkZ;
    private final FFDVerticalBiomeData biomes;
    private final WorldGenVerticalCaveBiomes.Access access;
    private final VerticalBiomeDefinition biome;
    private final VerticalBiomeDefinition.Stage stage;
    private final long featureSeed;
    private final Random random;

    private FFDVerticalBiomeGeneration(
            WorldGenVerticalCaveBiomes generator,
            long worldSeed,
            int chunkX,
            int chunkZ,
            FFDVerticalBiomeData biomes,
            WorldGenVerticalCaveBiomes.Access access,
            VerticalBiomeDefinition biome,
            VerticalBiomeDefinition.Stage stage
    ) {
        this.generator = generator;
        this.worldSeed = worldSeed;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.biomes = biomes;
        this.access = access;
        this.biome = biome;
        this.stage = stage;

        // Hash the biome's registry name so each biome and stage gets its own feature seed.
        long salt = 1125899906842597L;
        String name = biome.getRegistryName().toString();
        for (int index = 0; index < name.length(); index++) {
            salt = salt * 31L + name.charAt(index);
        }

        // Stage ordinal 0 contributes nothing, so the first stage's seed is just worldSeed ^ salt;
        // later stages shift it by multiples of the constant.
        this.featureSeed = worldSeed ^ salt ^ (stage.ordinal() * -7046029254386353131L);
        // Built once per context, so every getRandom call continues one sequence rather than
        // restarting it.
        this.random = this.featureRandom(chunkX, chunkZ);
    }

    private Random featureRandom(int sourceChunkX, int sourceChunkZ) {
        // Multiplication binds tighter than XOR, so each coordinate is scaled before mixing; chunk
        // (0, 0) seeds the Random with featureSeed itself. The same coordinates always yield the
        // same sequence.
        return new Random(this.featureSeed ^ sourceChunkX * 341873128712L ^ sourceChunkZ * 132897987541L);
    }

    public static void generate(
            WorldGenVerticalCaveBiomes generator,
            long worldSeed,
            int chunkX,
            int chunkZ,
            FFDVerticalBiomeData biomes,
            WorldGenVerticalCaveBiomes.Access access,
            VerticalBiomeDefinition.Stage stage
    ) {
        for (FFDVerticalBiome entry : FFDVerticalBiome.featureEntries()) {
            VerticalBiomeDefinition definition = entry.definition();
            // A null definition and a stage with no feature are both skipped without error.
            Consumer<VerticalBiomeGenerationContext> feature = definition == null ? null : definition.getFeature(stage);
            if (feature != null) {
                // A new context per biome keeps seeds and Random state from leaking between
                // biomes.
                feature.accept(new FFDVerticalBiomeGeneration(generator, worldSeed, chunkX, chunkZ, biomes, access, definition, stage));
            }
        }
    }

    public void generateLushVegetation() {
        this.generator.generateLushVegetation(this.chunkX, this.chunkZ, this.biomes, this.access);
    }

    public void generateDeepDarkSculk() {
        // featureRandom is passed as a function so the sculk pass can draw a seeded Random for any
        // source chunk, not only this one.
        this.generator.generateDeepDarkSculk(this.chunkX, this.chunkZ, this.access, this::featureRandom);
    }

    @Override
    public long getWorldSeed() {
        return this.worldSeed;
    }

    @Override
    public int getChunkX() {
        return this.chunkX;
    }

    @Override
    public int getChunkZ() {
        return this.chunkZ;
    }

    @Override
    public int getMinY() {
        return -64;
    }

    @Override
    public int getMaxYExclusive() {
        return 320;
    }

    @Override
    public VerticalBiomeDefinition getBiome() {
        return this.biome;
    }

    @Override
    public VerticalBiomeDefinition.Stage getStage() {
        return this.stage;
    }

    @Override
    public Random getRandom() {
        return this.random;
    }

    @Override
    public IBlockState getBlockState(int x, int y, int z) {
        // Outside the Y range the Access is never queried; the default state of a fixed block is
        // returned instead.
        return this.validY(y) ? this.access.getState(x, y, z) : Blocks.field_150350_a.func_176223_P();
    }

    @Override
    public boolean setBlockState(int x, int y, int z, IBlockState state) {
        Objects.requireNonNull(state, "state");
        // Returns false and writes nothing when the position is out of range or belongs to another
        // chunk.
        if (!this.validY(y) || !this.isTargetChunk(x, z)) {
            return false;
        }

        this.access.setState(x, y, z, state);
        Material material = state.func_185904_a();
        // Only these two materials queue a fluid update after placement.
        if (material == Material.field_151586_h || material == Material.field_151587_i) {
            this.access.markFluidUpdate(x, y, z);
        }
        return true;
    }

    @Override
    public boolean isTargetChunk(int x, int z) {
        return this.access.isTargetChunk(x, z);
    }

    @Override
    public VerticalBiomeDefinition getBiome(int x, int y, int z) {
        // Returns null for an out-of-range Y instead of consulting the Access.
        return this.validY(y) ? this.access.getBiome(x, y, z).definition() : null;
    }

    @Override
    public void markFluidUpdate(int x, int y, int z) {
        // Out-of-range or foreign-chunk requests are silently ignored.
        if (this.validY(y) && this.isTargetChunk(x, z)) {
            this.access.markFluidUpdate(x, y, z);
        }
    }

    @Override
    public int getOceanFloorY(int x, int z) {
        return this.access.getOceanFloorY(x, z);
    }

    private boolean validY(int y) {
        // Lower bound inclusive, upper exclusive: -64 passes, 320 fails.
        return y >= this.getMinY() && y < this.getMaxYExclusive();
    }
}
