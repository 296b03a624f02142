/*
 * Turns warm swamp cells into mangrove swamp in patches shaped by noise, including river cells
 * that cross warm swamp land. The parent layer's IDs are copied cell by cell. A river cell is
 * tested against the matching cell of the optional pre-river land layer, which is generated at
 * most once per call and only when a river is met. A qualifying cell, river or not, becomes
 * mangrove when the noise there is above 0.2.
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

public final class GenLayerMangroveSwamp extends GenLayer {
	private final NoiseGeneratorPerlin patchNoise;
	private final int blockScale;
	private final GenLayer landBeforeRivers;

	public GenLayerMangroveSwamp(long seed, GenLayer parent, int blockScale, GenLayer landBeforeRivers) {
		super(4094L);
		this.field_75909_a = parent;
		this.blockScale = blockScale;
		this.landBeforeRivers = landBeforeRivers;
		this.patchNoise = new NoiseGeneratorPerlin(new Random(seed ^ 0x226dbdac3d625abdL), 1);
	}

	@Override
	public int[] func_75904_a(int x, int z, int width, int height) {
		int[] original = this.field_75909_a.func_75904_a(x, z, width, height);
		int mangroveId = Biome.func_185362_a(FFDBiomes.MANGROVE_SWAMP);
		// Without a registered mangrove ID, the parent's array is returned directly and no copy is
		// made.
		if (mangroveId < 0) {
			return original;
		}

		int[] result = IntCache.func_76445_a(width * height);
		int riverId = Biome.func_185362_a(Biomes.field_76781_i);
		// This stays null until the first river cell, so areas without rivers never make the extra
		// layer call.
		int[] land = null;

		for (int row = 0; row < height; ++row) {
			for (int column = 0; column < width; ++column) {
				int i = row * width + column;
				int id = original[i];
				Biome biome;
				// Rivers are judged by the land biome they were carved through
				if (id == riverId && this.landBeforeRivers != null) {
					if (land == null) {
						land = this.landBeforeRivers.func_75904_a(x, z, width, height);
					}
					// Indexing works because the land layer is asked for exactly the same x, z,
					// width and height.
					biome = Biome.func_150568_d(land[i]);
				} else {
					biome = Biome.func_150568_d(id);
				}

				// A cell qualifies when its temperature is at least 0.8, it is tagged swamp, and
				// the noise at a 120-block scale is above 0.2.
				if (biome != null && biome.func_185353_n() >= 0.8F
					&& BiomeDictionary.hasType(biome, BiomeDictionary.Type.SWAMP)
					&& this.patchNoise.func_151601_a((x + column) * this.blockScale / 120.0, (z + row)
						* this.blockScale / 120.0) > 0.2D) {
					result[i] = mangroveId;
				} else {
					result[i] = id;
				}
			}
		}

		return result;
	}
}
