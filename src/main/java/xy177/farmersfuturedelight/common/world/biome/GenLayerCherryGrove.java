/*
 * Replaces parts of temperate hill and mountain biomes with the cherry grove biome, in patches
 * shaped by Perlin noise built from the world seed. Each call fetches the same area from the
 * parent layer and copies its IDs cell by cell, swapping a cell to the cherry grove only where its
 * biome qualifies and the noise at that spot is above 0.59.
 */
package xy177.farmersfuturedelight.common.world.biome;

import java.util.Random;

import net.minecraft.init.Biomes;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.NoiseGeneratorPerlin;
import net.minecraft.world.gen.layer.GenLayer;
import net.minecraft.world.gen.layer.IntCache;
import net.minecraftforge.common.BiomeDictionary;

import xy177.farmersfuturedelight.common.registry.FFDBiomes;

public final class GenLayerCherryGrove extends GenLayer {
	private final NoiseGeneratorPerlin patchNoise;
	private final int blockScale;

	public GenLayerCherryGrove(long seed, GenLayer parent, int blockScale) {
		super(4093L);
		this.field_75909_a = parent;
		this.blockScale = blockScale;
		// Mixing the seed with a constant gives this layer a noise field that differs from the
		// mangrove layer's, which mixes in another constant.
		this.patchNoise = new NoiseGeneratorPerlin(new Random(seed ^ 0x73eb1edd43e62bd5L), 1);
	}

	@Override
	public int[] func_75904_a(int x, int z, int width, int height) {
		int[] original = this.field_75909_a.func_75904_a(x, z, width, height);
		int[] result = IntCache.func_76445_a(width * height);
		// This is negative when the cherry grove has no registered ID, and then every cell is
		// copied unchanged.
		int cherryId = Biome.func_185362_a(FFDBiomes.CHERRY_GROVE);

		for (int row = 0; row < height; ++row) {
			for (int column = 0; column < width; ++column) {
				int i = column + row * width;
				int id = original[i];
				Biome biome = Biome.func_150568_d(id);
				if (cherryId >= 0 && isTemperateHighland(biome)) {
					// Scaled coordinates are divided by 96, so one noise unit spans 96 blocks;
					// with blockScale 4, cell 24 maps to 1.0.
					double noise = this.patchNoise.func_151601_a((x + column) * this.blockScale / 96.0, (z + row)
						* this.blockScale / 96.0);
					if (noise > 0.59D) {
						result[i] = cherryId;
						continue;
					}
				}
				result[i] = id;
			}
		}

		return result;
	}

	/**
	 * Only non-snowy biomes other than the cherry grove itself qualify, with temperature from 0.2
	 * to 0.8 inclusive, that are one of two listed vanilla biomes or are tagged mountain or hills.
	 */
	private static boolean isTemperateHighland(Biome biome) {
		return biome != null && biome != FFDBiomes.CHERRY_GROVE
			&& biome.func_185353_n() >= 0.2F && biome.func_185353_n() <= 0.8F
			&& !BiomeDictionary.hasType(biome, BiomeDictionary.Type.SNOWY)
			&& (biome == Biomes.field_76785_t
				|| biome == Biomes.field_150582_Q
				|| BiomeDictionary.hasType(biome, BiomeDictionary.Type.MOUNTAIN)
				|| BiomeDictionary.hasType(biome, BiomeDictionary.Type.HILLS));
	}
}
