/*
 * Places trail ruins towers as jigsaw structures buried below the surface, using one cached
 * generator per eligible overworld. The static entry points look up the generator, record the
 * starts around the requested chunk, then decorate, collect burial terrain, locate or test
 * containment. A chunk becomes a start when it is its region's random candidate and lies in a
 * listed biome. The start is built from the tower pool at a height below the sampled terrain. A
 * pool error clears the valid flag, which stops all further work for that world.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.function.IntBinaryOperator;

import javax.annotation.Nullable;

import net.minecraft.init.Biomes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class MapGenFFDTrailRuins extends MapGenStructure {
	private static final Logger LOGGER = LogManager.getLogger("FFD Trail Ruins");
	private static final String NAME = "FFDTrailRuins";
	private static final ResourceLocation START_POOL =
			new ResourceLocation("minecraft:trail_ruins/tower");
	/**
	 * One candidate per 34×34-chunk region, offset 0 to 25 chunks, so neighbours are at least 9
	 * chunks apart.
	 */
	private static final int SPACING = 34;
	private static final int SEPARATION = 8;
	private static final int SALT = 83469867;
	private static final int DEPTH = 7;
	private static final int START_Y_OFFSET = -15;
	/**
	 * The map is weak on worlds. An empty Optional caches that the tower pool or the height
	 * function was unavailable.
	 */
	private static final Map<World, Optional<MapGenFFDTrailRuins>> GENERATORS = new WeakHashMap<>();

	private boolean valid = true;

	private MapGenFFDTrailRuins() {
		field_75040_a = DEPTH;
	}

	public static boolean matches(String name) {
		return NAME.equals(name)
				|| "Trail_Ruins".equals(name)
				|| "trail_ruins".equals(name)
				|| "minecraft:trail_ruins".equals(name)
				|| "farmers_future_delight:trail_ruins".equals(name);
	}

	@Nullable
	private static MapGenFFDTrailRuins generator(World world) {
		// Needs a server overworld with map features enabled, plus either extended height or the
		// legacy config flag. Also returns null while FFDStructureTerrain.isSampling() is true.
		if (!(world instanceof WorldServer) || world.field_73011_w.getDimension() != 0
				|| !FFDHeightHooks.isExtended(world) && !FFDConfig.legacyTrailRuinsGeneration
				|| !world.func_72912_H().func_76089_r()
				|| FFDStructureTerrain.isSampling()) {
			return null;
		}
		return GENERATORS.computeIfAbsent(world, current -> {
			WorldServer server = (WorldServer) current;
			return FFDJigsawPlacement.hasPool(server, START_POOL)
					&& FFDStructureTerrain.heights(server) != null
					? Optional.of(new MapGenFFDTrailRuins()) : Optional.empty();
		}).orElse(null);
	}

	static void populate(World world, int chunkX, int chunkZ) {
		MapGenFFDTrailRuins generator = generator(world);
		if (generator == null || !generator.valid) {
			return;
		}
		generator.func_186125_a(world, chunkX, chunkZ, null);
		// Decoration uses a deterministic per-chunk seed built from the world seed XORed with the
		// chunk products and a constant.
		generator.func_175794_a(world, new Random(world.func_72905_C()
				^ chunkX * 341873128712L ^ chunkZ * 132897987541L ^ 0x4f9a62bL),
				new ChunkPos(chunkX, chunkZ));
	}

	static int addTerrain(World world, int chunkX, int chunkZ, FFDStructureBeard.Builder builder) {
		MapGenFFDTrailRuins generator = generator(world);
		if (generator == null || !generator.valid) {
			return -1;
		}
		// Records nearby starts first, since the loop reads only field_75053_d. Each jigsaw start
		// within range adds its pieces with the BURY adjustment.
		generator.func_186125_a(world, chunkX, chunkZ, null);
		for (int x = chunkX - generator.field_75040_a; x <= chunkX + generator.field_75040_a; x++) {
			for (int z = chunkZ - generator.field_75040_a; z <= chunkZ + generator.field_75040_a; z++) {
				StructureStart start =
						generator.field_75053_d.get(ChunkPos.func_77272_a(x, z));
				if (start instanceof FFDJigsawStructureStart) {
					((FFDJigsawStructureStart) start).addTerrain(builder,
							FFDStructureBeard.Adjustment.BURY);
				}
			}
		}
		return generator.field_75040_a;
	}

	@Nullable
	public static BlockPos locate(World world, BlockPos position, boolean unexplored) {
		MapGenFFDTrailRuins generator = generator(world);
		return generator == null ? null : generator.func_180706_b(world, position, unexplored);
	}

	public static boolean inside(World world, BlockPos position) {
		MapGenFFDTrailRuins generator = generator(world);
		if (generator == null) return false;
		generator.func_186125_a(world, position.func_177958_n() >> 4,
				position.func_177952_p() >> 4, null);
		return generator.func_175795_b(position);
	}

	@SubscribeEvent
	public static void unload(WorldEvent.Unload event) {
		if (!event.getWorld().field_72995_K) GENERATORS.remove(event.getWorld());
	}

	@Override
	public String func_143025_a() {
		return NAME;
	}

	@Override
	@Nullable
	public BlockPos func_180706_b(World world, BlockPos position, boolean unexplored) {
		if (!valid) return null;
		// Set before the spacing search because func_75047_a reads field_75039_c.
		field_75039_c = world;
		BlockPos location = func_191069_a(world, this, position, SPACING, SEPARATION, SALT,
				false, 100, unexplored);
		if (location == null) return null;
		int chunkX = location.func_177958_n() >> 4;
		int chunkZ = location.func_177952_p() >> 4;
		func_186125_a(world, chunkX, chunkZ, null);
		StructureStart start = field_75053_d.get(ChunkPos.func_77272_a(chunkX, chunkZ));
		if (start == null || !start.func_75069_d()) return null;
		StructureComponent component = start.func_186161_c().get(0);
		StructureBoundingBox box = component.func_74874_b();
		// Returns the horizontal centre of the first piece's box at its lowest y. For example, x
		// from 100 to 131 gives 100 + 15 = 115.
		return new BlockPos(box.field_78897_a + (box.field_78893_d - box.field_78897_a) / 2,
				box.field_78895_b, box.field_78896_c + (box.field_78892_f - box.field_78896_c) / 2);
	}

	@Override
	protected boolean func_75047_a(int chunkX, int chunkZ) {
		if (!valid) return false;
		int regionX = Math.floorDiv(chunkX, SPACING);
		int regionZ = Math.floorDiv(chunkZ, SPACING);
		Random random = new Random(field_75039_c.func_72905_C()
				+ regionX * 341873128712L + regionZ * 132897987541L + SALT);
		// The z offset is drawn only when the x test passes, because of the ||. The draw order
		// still matches the usual x-then-z order for the candidate chunk.
		if (chunkX != regionX * SPACING + random.nextInt(SPACING - SEPARATION)
				|| chunkZ != regionZ * SPACING + random.nextInt(SPACING - SEPARATION)) return false;
		// The biome is sampled at the chunk's centre block at y = 0, and only the listed biomes
		// qualify.
		Biome biome = field_75039_c.func_72959_q()
				.func_180631_a(new BlockPos((chunkX << 4) + 8, 0, (chunkZ << 4) + 8));
		return biome == Biomes.field_76768_g || biome == Biomes.field_76784_u
				|| biome == Biomes.field_150590_f || biome == Biomes.field_150584_S
				|| biome == Biomes.field_150579_T || biome == Biomes.field_185431_ac
				|| biome == Biomes.field_150578_U || biome == Biomes.field_150581_V
				|| biome == Biomes.field_185432_ad || biome == Biomes.field_185433_ae
				|| biome == Biomes.field_185448_Z || biome == Biomes.field_185429_aa
				|| biome == Biomes.field_76782_w || biome == Biomes.field_76792_x;
	}

	@Override
	protected StructureStart func_75049_b(int chunkX, int chunkZ) {
		try {
			WorldServer world = (WorldServer) field_75039_c;
			IntBinaryOperator height = FFDStructureTerrain.heights(world);
			// Without a height function an empty start is returned rather than an exception being
			// thrown.
			if (height == null) return new FFDJigsawStructureStart();
			return new FFDJigsawStructureStart(world, field_75038_b, chunkX, chunkZ, START_POOL,
					DEPTH, NAME, (x, z) -> height.applyAsInt(x, z) + START_Y_OFFSET + 1,
					false, false);
		} catch (IllegalArgumentException error) {
			// Disables this world's generator. populate, addTerrain, locate and the spawn check
			// then do nothing.
			valid = false;
			LOGGER.error("Cannot generate {} with template pool {}", NAME, START_POOL, error);
			return new FFDJigsawStructureStart();
		}
	}
}
