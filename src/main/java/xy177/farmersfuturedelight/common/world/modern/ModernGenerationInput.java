/*
 * Holds the biome input for one chunk: either one uniform biome with a structure beard, or a
 * square snapshot (2 * radius + 1) chunks wide, copied from the caller. biomes() extracts the
 * center chunk's 16x16 grid, and biomeAt resolves block coordinates against the snapshot's corner.
 */
package xy177.farmersfuturedelight.common.world.modern;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.world.biome.Biome;

import xy177.farmersfuturedelight.common.worldgen.FFDStructureBeard;

/**
 * Biome input for generating one chunk.
 *
 * <p>Either a single uniform biome with a structure beard, or a square biome
 * snapshot around the chunk.</p>
 */
public final class ModernGenerationInput {
    public final int chunkX;
    public final int chunkZ;
    private final Biome[] biomes;
    /**
     * width is measured in blocks. In the uniform case it is 16 and is not read.
     */
    private final int radius, width;
    private final Biome uniformBiome;
    final FFDStructureBeard structureTerrain;

    ModernGenerationInput(int chunkX, int chunkZ, Biome biome,
                          FFDStructureBeard structureTerrain) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        // A null biome throws NullPointerException, while a null structureTerrain is accepted.
        this.uniformBiome = Objects.requireNonNull(biome);
        this.structureTerrain = structureTerrain;
        this.biomes = null;
        this.radius = 0;
        this.width = 16;
    }

    public ModernGenerationInput(int chunkX, int chunkZ, Biome[] biomes) {
        this(chunkX, chunkZ, 0, biomes);
    }

    /**
     * radius must be 0..8. Radius 2, for example, gives width 80 and needs 6400 entries. The array
     * is cloned, so later changes by the caller do not show here.
     */
    public ModernGenerationInput(int chunkX, int chunkZ, int radius, Biome[] biomes) {
        if (radius < 0 || radius > 8) {
            throw new IllegalArgumentException("Modern biome radius must be in 0..8");
        }
        this.radius = radius;
        this.width = (radius * 2 + 1) * 16;
        if (biomes.length != width * width) {
            throw new IllegalArgumentException("Modern biome snapshot size mismatch");
        }
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.biomes = biomes.clone();
        this.uniformBiome = null;
        this.structureTerrain = FFDStructureBeard.EMPTY;
    }

    public Biome[] biomes() {
        // Returns a fresh array on each call, indexed z * 16 + x. With radius 1 the width is 48,
        // and row localZ is copied from (localZ + 16) * 48 + 16.
        Biome[] result = new Biome[256];
        if (uniformBiome != null) {
            Arrays.fill(result, uniformBiome);
            return result;
        }
        for (int localZ = 0; localZ < 16; localZ++) {
            System.arraycopy(biomes, (localZ + radius * 16) * width + radius * 16,
                result, localZ * 16, 16);
        }
        return result;
    }

    public Biome biomeAt(int blockX, int blockZ) {
        if (uniformBiome != null) { return uniformBiome; }
        // The snapshot's corner block is (chunkX - radius) << 4. With chunkX 5 and radius 1 the
        // corner is 64, so blockX 63 gives -1 and throws.
        int localX = blockX - ((chunkX - radius) << 4);
        int localZ = blockZ - ((chunkZ - radius) << 4);
        if (localX < 0 || localX >= width || localZ < 0 || localZ >= width) {
            throw new IllegalArgumentException(
                "Biome query outside modern input snapshot: " + blockX + "," + blockZ);
        }
        return biomes[localZ * width + localX];
    }
}
