/*
 * Places deep underground jigsaw cities, one generator per eligible server world, cached in a weak
 * map and reached only through the static entry points. Population, terrain collection, locating
 * and the inside test each fetch the cached generator first, then call func_186125_a so that
 * structure starts around the chunk are recorded before they read them. func_75047_a chooses one
 * candidate chunk per region and keeps it only if the anchor point lies in the deep dark vertical
 * biome. func_75049_b builds the jigsaw start from the city pool at the anchor height. A template
 * pool failure turns the generator off through the valid flag.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraft.world.storage.loot.LootTableList;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeManager;
import xy177.farmersfuturedelight.common.world.deep.DeepCaves;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class MapGenFFDAncientCity extends MapGenStructure {
	private static final Logger LOGGER = LogManager.getLogger("FFD Ancient City");
	private static final String NAME = "FFDAncientCity";
	private static final ResourceLocation START_POOL = new ResourceLocation("farmers_future_delight", "ancient_city/city_center");
	private static final ResourceLocation ANCHOR = new ResourceLocation("farmers_future_delight", "city_anchor");
	/**
	 * One candidate per 24×24-chunk region, offset 0 to 15 (24 − 8) chunks on each axis, so cities
	 * in neighbouring regions are at least 9 chunks apart.
	 */
	private static final int SPACING = 24;
	private static final int SEPARATION = 8;
	private static final int SALT = 20083232;
	/**
	 * With deep caves, anchor() adds 64 to this, which gives a start height of 37.
	 */
	private static final int ANCHOR_Y = -27;
	private static final int DEPTH = 7;
	private static final int MAX_DISTANCE = 116;
	/**
	 * A weak map, so a world that is no longer referenced drops out. An empty Optional also
	 * records that the start pool was missing, so hasPool is not asked again for that world.
	 */
	private static final Map<World, Optional<MapGenFFDAncientCity>> GENERATORS = new WeakHashMap<>();

	/**
	 * Becomes false after a failed pool build. After that, func_75047_a rejects every chunk and
	 * func_180706_b returns null.
	 */
	private boolean valid = true;

	private MapGenFFDAncientCity() {
		// The range of 9 chunks is also what addTerrain reports, and it sets the 19×19-chunk
		// window that collectTerrain scans.
		field_75040_a = 9;
	}

	static void init() {
		LootTableList.func_186375_a(new ResourceLocation("farmers_future_delight", "chests/ancient_city"));
		LootTableList.func_186375_a(new ResourceLocation("farmers_future_delight", "chests/ancient_city_ice_box"));
	}

	/**
	 * Accepts the internal name and four other spellings of the structure name.
	 */
	public static boolean matches(String name) {
		return NAME.equals(name)
				|| "Ancient_City".equals(name)
				|| "ancient_city".equals(name)
				|| "minecraft:ancient_city".equals(name)
				|| "farmers_future_delight:ancient_city".equals(name);
	}

	@Nullable
	private static MapGenFFDAncientCity generator(World world) {
		// Only server worlds with map features enabled qualify, and they must be either the
		// overworld with extended height or a deep-caves world. Every other world gets null, and
		// so does nothing.
		if (!(world instanceof WorldServer) || !world.func_72912_H().func_76089_r()
				|| !(world.field_73011_w.getDimension() == 0 && FFDHeightHooks.isExtended(world)
						|| DeepCaves.isDeepCaves(world))) {
			return null;
		}
		return GENERATORS.computeIfAbsent(world, current -> FFDJigsawPlacement.hasPool((WorldServer) current, START_POOL)
				? Optional.of(new MapGenFFDAncientCity()) : Optional.empty()).orElse(null);
	}

	public static void populate(World world, int chunkX, int chunkZ) {
		MapGenFFDAncientCity generator = generator(world);
		if (generator == null) {
			return;
		}
		generator.func_186125_a(world, chunkX, chunkZ, null);
		// The per-chunk decoration seed is the world seed XORed with long products of the chunk
		// coordinates and a constant, so the same chunk always decorates the same way.
		generator.func_175794_a(world, new Random(world.func_72905_C()
				^ chunkX * 341873128712L
				^ chunkZ * 132897987541L
				^ 0x1327220L), new ChunkPos(chunkX, chunkZ));
	}

	/**
	 * Returns the generator's range, or -1 when the world has no city generator.
	 */
	static int addTerrain(World world, int chunkX, int chunkZ, FFDStructureBeard.Builder builder) {
		MapGenFFDAncientCity generator = generator(world);
		if (generator == null) {
			return -1;
		}
		generator.collectTerrain(world, chunkX, chunkZ, builder);
		return generator.field_75040_a;
	}

	public static FFDStructureBeard deepCavesTerrain(World world, int chunkX, int chunkZ) {
		MapGenFFDAncientCity generator = generator(world);
		if (generator == null) {
			// Worlds without a generator share the EMPTY beard rather than building one.
			return FFDStructureBeard.EMPTY;
		}
		FFDStructureBeard.Builder builder =
				new FFDStructureBeard.Builder(chunkX, chunkZ, 0, 126);
		generator.collectTerrain(world, chunkX, chunkZ, builder);
		return builder.build();
	}

	private void collectTerrain(World world, int chunkX, int chunkZ, FFDStructureBeard.Builder builder) {
		// Records the starts around the chunk first, because the loop below only reads starts
		// already present in field_75053_d.
		func_186125_a(world, chunkX, chunkZ, null);
		for (int x = chunkX - field_75040_a; x <= chunkX + field_75040_a; x++) {
			for (int z = chunkZ - field_75040_a; z <= chunkZ + field_75040_a; z++) {
				StructureStart start = field_75053_d.get(ChunkPos.func_77272_a(x, z));
				if (start instanceof FFDJigsawStructureStart) {
					((FFDJigsawStructureStart) start).addTerrain(builder, true);
				}
			}
		}
	}

	@Nullable
	public static BlockPos locate(World world, BlockPos position, boolean findUnexplored) {
		MapGenFFDAncientCity generator = generator(world);
		return generator == null ? null : generator.func_180706_b(world, position, findUnexplored);
	}

	public static boolean inside(World world, BlockPos position) {
		MapGenFFDAncientCity generator = generator(world);
		if (generator == null) {
			return false;
		}
		// Shifting by 4 turns block coordinates into chunk coordinates, for example x = -1 gives
		// chunk -1. Starts are recorded there so that func_175795_b can see them.
		generator.func_186125_a(world, position.func_177958_n() >> 4, position.func_177952_p() >> 4,
				null);
		return generator.func_175795_b(position);
	}

	@SubscribeEvent
	public static void unload(WorldEvent.Unload event) {
		// Only server-side unloads remove entries, which matches generator() never caching client
		// worlds.
		if (!event.getWorld().field_72995_K) {
			GENERATORS.remove(event.getWorld());
		}
	}

	@Override
	public String func_143025_a() {
		return NAME;
	}

	@Override
	@Nullable
	public BlockPos func_180706_b(World world, BlockPos position, boolean findUnexplored) {
		if (!valid) {
			return null;
		}
		// Set before the spacing search because func_75047_a seeds its random from field_75039_c.
		field_75039_c = world;
		BlockPos location = func_191069_a(world, this, position, SPACING, SEPARATION, SALT, false, 100,
				findUnexplored);
		if (location == null) {
			return null;
		}
		int chunkX = location.func_177958_n() >> 4;
		int chunkZ = location.func_177952_p() >> 4;
		func_186125_a(world, chunkX, chunkZ, null);
		StructureStart start = field_75053_d.get(ChunkPos.func_77272_a(chunkX, chunkZ));
		// The result is the city anchor at that chunk's corner, not the searched position. It is
		// null unless the start there is sizeable.
		return start != null && start.func_75069_d() ? anchor(world, chunkX, chunkZ) : null;
	}

	@Override
	protected boolean func_75047_a(int chunkX, int chunkZ) {
		if (!valid) {
			return false;
		}
		int region = SPACING;
		// floorDiv keeps negative chunks in the correct region: chunk -1 falls in region -1, which
		// covers chunks -24..-1, so its candidate lies between -24 and -9.
		int regionX = Math.floorDiv(chunkX, region);
		int regionZ = Math.floorDiv(chunkZ, region);
		Random random = new Random(field_75039_c.func_72905_C()
				+ regionX * 341873128712L
				+ regionZ * 132897987541L
				+ SALT);
		int x = regionX * region + random.nextInt(region - SEPARATION);
		int z = regionZ * region + random.nextInt(region - SEPARATION);
		if (chunkX != x || chunkZ != z) {
			return false;
		}
		BlockPos anchor = anchor(field_75039_c, chunkX, chunkZ);
		// The biome test uses the anchor's height as well, so a deep dark biome at surface level
		// does not count.
		return FFDVerticalBiomeManager.isBiome(field_75039_c, anchor, FFDVerticalBiome.DEEP_DARK);
	}

	@Override
	protected StructureStart func_75049_b(int chunkX, int chunkZ) {
		try {
			return new FFDJigsawStructureStart((WorldServer) field_75039_c, field_75038_b, chunkX,
					chunkZ, START_POOL, ANCHOR, DEPTH, NAME, anchor(field_75039_c, chunkX, chunkZ)
							.func_177956_o(), MAX_DISTANCE);
		} catch (IllegalArgumentException exception) {
			// The generator is disabled for this world for good, and an empty start is returned so
			// that generation can go on.
			valid = false;
			LOGGER.error("Cannot generate {} with template pool {}", NAME, START_POOL, exception);
			return new FFDJigsawStructureStart();
		}
	}

	private static BlockPos anchor(World world, int chunkX, int chunkZ) {
		// The anchor sits at the chunk's minimum block corner, for example chunk (2, -1) gives x
		// 32, z -16.
		int y = ANCHOR_Y + (DeepCaves.isDeepCaves(world) ? 64 : 0);
		return new BlockPos(chunkX << 4, y, chunkZ << 4);
	}
}
