/*
 * Resolves an exploration-map destination tag from a JSON rule to the block position of a matching
 * structure, using the structure generators that the world's own overworld or flat chunk generator
 * already holds. find checks the generator and reads the spacing and separation for the chosen
 * structure. It then calls lookup, which builds a Lookup. Lookup is a MapGenStructure whose
 * per-chunk candidate test forwards to the real generator through reflective handles. It filters
 * chunks by a biome-derived type and by chunks already claimed in FFDStructureMapReferences. The
 * three handles and the starts field are resolved once, when the class loads. If any of them is
 * null, every lookup returns null.
 */
package xy177.farmersfuturedelight.common.worldgen;

import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.ChunkGeneratorFlat;
import net.minecraft.world.gen.ChunkGeneratorOverworld;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.MapGenBase;
import net.minecraft.world.gen.structure.MapGenScatteredFeature;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenVillage;
import net.minecraft.world.gen.structure.StructureOceanMonument;
import net.minecraft.world.gen.structure.WoodlandMansion;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDVillagerTypes;

/** Locates exploration-map destinations through the native structure generators. */
public final class FFDExplorationMaps {
	private static final Logger LOGGER = LogManager.getLogger("FFD Exploration Maps");
	/**
	 * Each handle is null when neither of its names resolves; lookup checks all four members
	 * before any search.
	 */
	private static final MethodHandle CAN_SPAWN = spawnMethod();
	private static final MethodHandle INITIALIZE = method("initializeStructureData", "func_143027_a", World.class);
	private static final MethodHandle PREPARE = method("recursiveGenerate", "func_180701_a",
			World.class, int.class, int.class, int.class, int.class, ChunkPrimer.class);
	/**
	 * Holds the first declared Long2ObjectMap field of MapGenStructure, which is read as the
	 * source generator's chunk-keyed map of structure starts.
	 */
	private static final Field STARTS = startsField();

	private FFDExplorationMaps() {
	}

	@Nullable
	public static BlockPos find(WorldServer world, BlockPos origin, JsonObject rule) {
		// Only two kinds of generator go on: an overworld generator whose private field_185996_o
		// holds TRUE (a null value also returns null), or exactly ChunkGeneratorFlat.
		IChunkGenerator generator = ObfuscationReflectionHelper.getPrivateValue(
				ChunkProviderServer.class, world.func_72863_F(), "field_186029_c");
		if (generator instanceof ChunkGeneratorOverworld) {
			Boolean enabled = ObfuscationReflectionHelper.getPrivateValue(
					ChunkGeneratorOverworld.class, ((ChunkGeneratorOverworld)generator), "field_185996_o");
			if (!Boolean.TRUE.equals(enabled)) return null;
		} else if (generator.getClass() != ChunkGeneratorFlat.class) {
			return null;
		}
		// search_radius defaults to 50 and skip_existing_chunks defaults to true. destination has
		// no default, so a rule without it fails at the next call.
		int radius = rule.has("search_radius") ? rule.get("search_radius").getAsInt() : 50;
		boolean skip = !rule.has("skip_existing_chunks") || rule.get("skip_existing_chunks").getAsBoolean();
		String destination = rule.get("destination").getAsString();
		// Radii outside 0..100 give no result, whatever the destination.
		if (radius < 0 || radius > 100) return null;
		if ("#minecraft:on_woodland_mansion_maps".equals(destination)) {
			MapGenStructure selected = structure(generator, "field_191060_C", "Mansion");
			WoodlandMansion mansion = selected instanceof WoodlandMansion ? (WoodlandMansion)selected : null;
			// Only the exact vanilla class is accepted, so a replaced subclass is never driven
			// with these fixed placement values.
			if (mansion == null || mansion.getClass() != WoodlandMansion.class) return null;
			return lookup(world, origin, mansion, 80, 20, 10387319, true, radius, skip, null);
		}
		if ("#minecraft:on_ocean_monument_maps".equals(destination)) {
			MapGenStructure selected = structure(generator, "field_185980_B", "Monument");
			StructureOceanMonument monument = selected instanceof StructureOceanMonument ? (StructureOceanMonument)selected : null;
			if (monument == null || monument.getClass() != StructureOceanMonument.class) return null;
			int spacing = ObfuscationReflectionHelper.getPrivateValue(StructureOceanMonument.class, monument, "field_175800_f");
			int separation = ObfuscationReflectionHelper.getPrivateValue(StructureOceanMonument.class, monument, "field_175801_g");
			// For monuments, spacing and separation come from the generator instance itself rather
			// than from constants.
			return lookup(world, origin, monument, spacing, separation, 10387313, true, radius, skip, null);
		}
		// Swamp huts and jungle temples share one generator. The type string, "swamp" or "jungle",
		// is what Lookup.matches compares against FFDVillagerTypes.byBiome at each candidate
		// chunk.
		if ("#minecraft:on_swamp_hut_maps".equals(destination) || "#minecraft:on_jungle_pyramid_maps".equals(destination)) {
			MapGenStructure selected = structure(generator, "field_186007_z", "Temple");
			MapGenScatteredFeature temple = selected instanceof MapGenScatteredFeature ? (MapGenScatteredFeature)selected : null;
			if (temple == null || (temple.getClass() != MapGenScatteredFeature.class
					&& temple.getClass() != FFDModernScatteredFeatureGenerator.class)) return null;
			int spacing = ObfuscationReflectionHelper.getPrivateValue(MapGenScatteredFeature.class, temple, "field_82669_g");
			String type = destination.contains("swamp") ? "swamp" : "jungle";
			return lookup(world, origin, temple, spacing, 8, 14357617, false, radius, skip, type);
		}
		// The village type is the text between prefix and suffix. For example,
		// "#minecraft:on_snowy_village_maps" gives "snowy", which is renamed to "snow". Any type
		// outside the five listed gives null.
		String prefix = "#minecraft:on_";
		String suffix = "_village_maps";
		if (!destination.startsWith(prefix) || !destination.endsWith(suffix)) return null;
		String type = destination.substring(prefix.length(), destination.length() - suffix.length());
		if ("snowy".equals(type)) type = "snow";
		if (!"plains".equals(type) && !"desert".equals(type) && !"savanna".equals(type)
				&& !"taiga".equals(type) && !"snow".equals(type)) return null;
		MapGenStructure selected = structure(generator, "field_186005_x", "Village");
		MapGenVillage village = selected instanceof MapGenVillage ? (MapGenVillage)selected : null;
		if (village == null || (village.getClass() != MapGenVillage.class
				&& village.getClass() != FFDModernVillageGenerator.class)) return null;
		// The modern generator's spacing is the config value clamped to at least 9. With
		// separation 8, a config of 5 still yields 9, so lookup's spacing > separation check
		// passes.
		int spacing = village.getClass() == FFDModernVillageGenerator.class
				? Math.max(9, FFDConfig.modernVillageSpacing)
				: ObfuscationReflectionHelper.getPrivateValue(MapGenVillage.class, village, "field_82665_g");
		return lookup(world, origin, village, spacing, 8, 10387312, false, radius, skip, type);
	}

	@Nullable
	private static MapGenStructure structure(IChunkGenerator generator, String overworldField, String flatName) {
		if (generator instanceof ChunkGeneratorOverworld) {
			return ObfuscationReflectionHelper.getPrivateValue(
					ChunkGeneratorOverworld.class, ((ChunkGeneratorOverworld)generator), overworldField);
		}
		@SuppressWarnings("unchecked")
		java.util.Map<String, MapGenStructure> structures = ObfuscationReflectionHelper.getPrivateValue(
				ChunkGeneratorFlat.class, ((ChunkGeneratorFlat)generator), "field_82696_f");
		return structures.get(flatName);
	}

	@Nullable
	private static BlockPos lookup(WorldServer world, BlockPos origin, MapGenStructure structure, int spacing, int separation, int salt,
			boolean triangular, int radius, boolean skip, @Nullable String type) {
		// Besides the reflective members, spacing must exceed separation and separation must be
		// non-negative. Otherwise null is returned without searching.
		if (CAN_SPAWN == null || INITIALIZE == null || PREPARE == null || STARTS == null
				|| spacing <= separation || separation < 0) return null;
		Lookup lookup = new Lookup(world, structure, type);
		return lookup.find(origin, spacing, separation, salt, triangular, radius, skip);
	}

	@Nullable
	private static MethodHandle spawnMethod() {
		for (String name : new String[] { "canSpawnStructureAtCoords", "func_75047_a" }) {
			try {
				java.lang.reflect.Method method = MapGenStructure.class.getDeclaredMethod(name, int.class, int.class);
				method.setAccessible(true);
				return MethodHandles.lookup().unreflect(method).asType(MethodType.methodType(
						boolean.class, MapGenStructure.class, int.class, int.class));
			} catch (ReflectiveOperationException | SecurityException candidateFailed) {
				// The next name handles this runtime mapping.
			}
		}
		LOGGER.error("Cannot access native structure candidates; exploration-map offers will be skipped");
		return null;
	}

	@Nullable
	private static MethodHandle method(String mapped, String runtime, Class<?>... arguments) {
		for (String name : new String[] { mapped, runtime }) {
			try {
				java.lang.reflect.Method method = MapGenStructure.class.getDeclaredMethod(name, arguments);
				method.setAccessible(true);
				return MethodHandles.lookup().unreflect(method);
			} catch (ReflectiveOperationException | SecurityException candidateFailed) {
				// The next name handles this runtime mapping.
			}
		}
		LOGGER.error("Cannot access structure planning method {}; exploration-map offers will be skipped", mapped);
		return null;
	}

	@Nullable
	private static Field startsField() {
		try {
			for (Field field : MapGenStructure.class.getDeclaredFields()) {
				if (Long2ObjectMap.class.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					return field;
				}
			}
		} catch (SecurityException exception) {
			LOGGER.error("Cannot access native structure starts", exception);
		}
		return null;
	}

	/**
	 * Passed to func_191069_a as the structure to query. Its func_75047_a decides each candidate
	 * chunk through source, func_143025_a reports source's name, and the two other overrides throw
	 * because nothing here uses them.
	 */
	private static final class Lookup extends MapGenStructure {
		private final MapGenStructure source;
		private final String type;
		private final FFDStructureMapReferences references;
		/**
		 * Set by each find before the search, and read by func_75047_a for every candidate chunk.
		 */
		private boolean skipKnown;

		private Lookup(World world, MapGenStructure source, @Nullable String type) {
			this.field_75039_c = world;
			this.source = source;
			this.type = type;
			this.references = FFDStructureMapReferences.get(world);
			// Gives source this world, then shares source's field_75038_b object with this Lookup.
			// Reseeding that object in func_75047_a therefore also reseeds what source uses.
			ObfuscationReflectionHelper.setPrivateValue(MapGenBase.class, source, world, "field_75039_c");
			this.field_75038_b = ObfuscationReflectionHelper.getPrivateValue(MapGenBase.class, source, "field_75038_b");
		}

		private BlockPos find(BlockPos origin, int spacing, int separation, int salt,
				boolean triangular, int radius, boolean skip) {
			this.skipKnown = skip;
			try {
				// Source's stored structure data must load before starts() holds anything. When
				// skipping, each start whose box contains origin and whose chunk matches the type
				// is claimed, so the structure at the origin is not offered.
				INITIALIZE.invoke(source, field_75039_c);
				if (skip)
					for (net.minecraft.world.gen.structure.StructureStart start : starts().values())
						if (start.func_75069_d()
								&& start.func_75071_a().func_175898_b(origin)
								&& matches(start.func_143019_e(), start.func_143018_f()))
							references.claim(source.func_143025_a(), start);
			} catch (Throwable exception) {
				// Failures from the handles arrive as Throwable and are rethrown unchecked.
				throw new IllegalStateException("Cannot load exploration-map structure starts", exception);
			}
			// After a hit, the start at the result's chunk is claimed. Chunk coordinates are the
			// block coordinates shifted right by 4, so x = -17 gives chunk -2.
			BlockPos result = func_191069_a(field_75039_c, this, origin,
					spacing, separation, salt, triangular, radius, false);
			if (result != null && skip)
				references.claim(source.func_143025_a(),
						starts().get(ChunkPos.func_77272_a(result.func_177958_n() >> 4, result.func_177952_p() >> 4)));
			return result;
		}

		/**
		 * Reads source's live map on every call, so starts added by PREPARE are visible right
		 * away.
		 */
		private Long2ObjectMap<net.minecraft.world.gen.structure.StructureStart> starts() {
			try {
				@SuppressWarnings("unchecked")
				Long2ObjectMap<net.minecraft.world.gen.structure.StructureStart> starts =
						(Long2ObjectMap<net.minecraft.world.gen.structure.StructureStart>)STARTS.get(source);
				return starts;
			} catch (IllegalAccessException exception) {
				throw new IllegalStateException("Cannot read exploration-map structure starts", exception);
			}
		}

		/**
		 * Samples the biome at the chunk's centre block. For example, chunk (3, -2) gives block
		 * (56, 0, -24). A null type matches every chunk.
		 */
		private boolean matches(int chunkX, int chunkZ) {
			return type == null || type.equals(FFDVillagerTypes.byBiome(field_75039_c.func_72959_q()
					.func_180631_a(new BlockPos(chunkX * 16 + 8, 0, chunkZ * 16 + 8))));
		}

		@Override
		protected boolean func_75047_a(int chunkX, int chunkZ) {
			// The biome and claimed-chunk tests come first, so a rejected chunk never reaches the
			// handles. The random object is reseeded before CAN_SPAWN and again before PREPARE, so
			// each starts from the same chunk-seeded state. PREPARE is given the single chunk as
			// both bounds and a null primer. The candidate counts only if a start then exists for
			// that chunk and func_75069_d holds.
			if (!matches(chunkX, chunkZ) || (skipKnown && references.contains(source.func_143025_a(), chunkX, chunkZ))) return false;
			try {
				MapGenBase.func_191068_a(field_75039_c.func_72905_C(), field_75038_b, chunkX, chunkZ);
				this.field_75038_b.nextInt();
				if (!(boolean)CAN_SPAWN.invokeExact(source, chunkX, chunkZ)) return false;
				MapGenBase.func_191068_a(field_75039_c.func_72905_C(), field_75038_b, chunkX, chunkZ);
				PREPARE.invoke(source, field_75039_c, chunkX, chunkZ, chunkX, chunkZ, (ChunkPrimer)null);
			} catch (Throwable exception) {
				throw new IllegalStateException("Cannot query structure candidate", exception);
			}
			net.minecraft.world.gen.structure.StructureStart start = starts().get(ChunkPos.func_77272_a(chunkX, chunkZ));
			return start != null && start.func_75069_d();
		}

		@Override
		public String func_143025_a() {
			return source.func_143025_a();
		}

		@Override
		public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected net.minecraft.world.gen.structure.StructureStart func_75049_b(int chunkX, int chunkZ) {
			throw new UnsupportedOperationException();
		}
	}
}
