/*
 * Places pillager outposts as jigsaw structures on surface terrain. A region scheme picks one
 * candidate chunk per region. That candidate then has to pass a one-in-five roll, have no
 * modern-village placement chunk within 10 chunks, and lie in one of a fixed set of biomes. Start
 * building needs a terrain height function for the world. addTerrain feeds the starts already
 * recorded around a chunk into a beard builder.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Random;
import java.util.function.IntBinaryOperator;

import net.minecraft.init.Biomes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraftforge.common.BiomeDictionary;

import xy177.farmersfuturedelight.common.registry.FFDBiomes;

public final class MapGenFFDPillagerOutpost extends MapGenStructure {
	/**
	 * One candidate per 32×32-chunk region, offset 0 to 23 chunks on each axis.
	 */
	private static final int SPACING = 32;
	private static final int SEPARATION = 8;
	private static final int SALT = 165745296;

	@Override
	public String func_143025_a() {
		return "FFDPillagerOutpost";
	}

	@Override
	protected boolean func_75047_a(int x, int z) {
		int spacing = SPACING;
		int xCenter = x;
		int zCenter = z;
		// Shifting negative coordinates down by spacing − 1 makes the division round toward
		// negative infinity: x = -1 becomes -32, which is region -1.
		if (x < 0) x -= spacing - 1;
		if (z < 0) z -= spacing - 1;
		int i = x / spacing;
		int j = z / spacing;
		Random random =
				new Random(i * 341873128712L + j * 132897987541L + field_75039_c.func_72905_C()
						+ SALT);
		i = i * spacing + random.nextInt(spacing - 8);
		j = j * spacing + random.nextInt(spacing - 8);
		if (xCenter == i && zCenter == j) {
			// Shifts bind tighter than XOR, so the seed is (x>>4) ^ ((z>>4)<<4) ^ worldSeed. The
			// first nextInt is thrown away before the one-in-five roll.
			Random unionRandom = new Random(xCenter >> 4 ^ zCenter >> 4 << 4 ^ field_75039_c
					.func_72905_C());
			unionRandom.nextInt();
			if (unionRandom.nextInt(5) != 0) {
				return false;
			} else {
				// Checks a 21×21-chunk square centred on the candidate, so an outpost never starts
				// within 10 chunks of a village placement chunk on either axis.
				for (int cx = xCenter - 10; cx <= xCenter + 10; cx++) {
					for (int cz = zCenter - 10; cz <= zCenter + 10; cz++) {
						if (FFDModernVillageGenerator.isPlacementChunk(field_75039_c
								.func_72905_C(), cx, cz)) {
							return false;
						}
					}
				}
				// The biome is sampled at the centre block of the chunk, at y = 0.
				Biome biome = field_75039_c.func_72959_q().func_180631_a(new BlockPos(xCenter * 16 + 8,
						0, zCenter * 16 + 8));
				return biome == Biomes.field_76769_d || biome == Biomes.field_76772_c
						|| biome == Biomes.field_150588_X || biome == Biomes.field_76774_n
						|| biome == Biomes.field_76768_g || biome == FFDBiomes.GROVE
						|| biome == FFDBiomes.MEADOW
						|| BiomeDictionary.hasType(biome, BiomeDictionary.Type.MOUNTAIN);
			}
		} else {
			return false;
		}
	}

	@Override
	protected StructureStart func_75049_b(int chunkX, int chunkZ) {
		WorldServer world = (WorldServer) field_75039_c;
		IntBinaryOperator terrain = FFDStructureTerrain.heights(world);
		// A world whose terrain generator gives no height function cannot host an outpost, so
		// start creation throws here.
		if (terrain == null) throw new IllegalArgumentException("Unsupported outpost terrain generator");
		return new FFDJigsawStructureStart(world, field_75038_b, chunkX, chunkZ,
				new ResourceLocation("farmers_future_delight", "pillager_outpost/base_plates"),
				7, func_143025_a(), terrain, false);
	}

	@Override
	public BlockPos func_180706_b(World level, BlockPos position, boolean unexplored) {
		// Set before searching because func_75047_a reads the seed from field_75039_c.
		field_75039_c = level;
		return func_191069_a(level, this, position, SPACING, SEPARATION, SALT, false, 100, unexplored);
	}

	/**
	 * Reads only starts already recorded in field_75053_d and creates none. It always returns the
	 * range.
	 */
	int addTerrain(int chunkX, int chunkZ, FFDStructureBeard.Builder builder) {
		for (int x = chunkX - field_75040_a; x <= chunkX + field_75040_a; x ++) {
			for (int z = chunkZ - field_75040_a; z <= chunkZ + field_75040_a; z ++) {
				StructureStart start = field_75053_d.get(ChunkPos.func_77272_a(x, z));
				if (start instanceof FFDJigsawStructureStart) {
					((FFDJigsawStructureStart) start).addTerrain(builder);
				}
			}
		}
		return field_75040_a;
	}
}
