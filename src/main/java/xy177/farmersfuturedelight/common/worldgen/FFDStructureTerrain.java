/*
 * Samples what a world's chunk generator would place, without building real chunks, so structure
 * code can read surface heights and block columns at any x/z. The generator method finds the live
 * generator and unwraps known wrapper generators. heights and columns then choose a strategy by
 * the generator's type: a fixed column for flat worlds, delegation for FFDWorldgenTerrain,
 * reflective calls for the Biomes O' Plenty generator, or a scratch ChunkPrimer for the vanilla
 * overworld. Each returned function keeps its own per-chunk cache, so one function should be
 * reused across a batch of lookups. The thread-local SAMPLING flag is set while the vanilla
 * generator fills a primer without structures, and isSampling exposes that flag.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.IntBinaryOperator;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.ChunkGeneratorFlat;
import net.minecraft.world.gen.ChunkGeneratorOverworld;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.world.FFDWorldgenTerrain;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

final class FFDStructureTerrain {
    /**
     * Matched by exact class name, so subclasses of this generator are not recognized.
     */
    private static final String BOP_GENERATOR = "biomesoplenty.common.world.ChunkGeneratorOverworldBOP";
    /**
     * True on a thread only while the vanilla terrain overload fills a primer with
     * includeStructures false; a nested call restores the outer value afterwards.
     */
    private static final ThreadLocal<Boolean> SAMPLING = ThreadLocal.withInitial(() -> false);
    private static final ClassValue<Optional<BopTerrainAccess>> BOP_TERRAIN_ACCESS =
            new ClassValue<Optional<BopTerrainAccess>>() {
                @Override
                protected Optional<BopTerrainAccess> computeValue(Class<?> type) {
                    if (!BOP_GENERATOR.equals(type.getName())) {
                        return Optional.empty();
                    }
                    try {
                        Method generateTerrain =
                                type.getMethod("setChunkAirStoneWater", int.class, int.class, ChunkPrimer.class);
                        Method replaceBiomeBlocks = type.getMethod(
                                "replaceBlocksForBiome", int.class, int.class, ChunkPrimer.class, Biome[].class);
                        Field random = type.getDeclaredField("rand");
                        if (!Random.class.isAssignableFrom(random.getType())) {
                            return Optional.empty();
                        }
                        random.setAccessible(true);
                        return Optional.of(new BopTerrainAccess(generateTerrain, replaceBiomeBlocks, random));
                    } catch (ReflectiveOperationException | SecurityException ignored) {
                        return Optional.empty();
                    }
                }
            };
    // Wrapper generators (timings, CraftBukkit) and the field holding the generator they wrap.
    private static final ClassValue<Optional<Field>> GENERATOR_DELEGATES =
            new ClassValue<Optional<Field>>() {
                @Override
                protected Optional<Field> computeValue(Class<?> type) {
                    String fieldName;
                    switch (type.getName()) {
                        case "co.aikar.timings.TimedChunkGenerator":
                            fieldName = "timedGenerator";
                            break;
                        case "org.bukkit.craftbukkit.v1_12_R1.generator.NormalChunkGenerator":
                            fieldName = "generator";
                            break;
                        default:
                            return Optional.empty();
                    }
                    try {
                        Field field = type.getDeclaredField(fieldName);
                        // A delegate field of any other type makes the class count as a plain
                        // generator, so unwrapping stops there.
                        if (!IChunkGenerator.class.isAssignableFrom(field.getType())) {
                            return Optional.empty();
                        }
                        field.setAccessible(true);
                        return Optional.of(field);
                    } catch (ReflectiveOperationException | SecurityException ignored) {
                        return Optional.empty();
                    }
                }
            };

    private FFDStructureTerrain() {
    }

    /**
     * Lets other code on the same thread tell a structure-free height sample apart from real
     * generation.
     */
    static boolean isSampling() {
        return SAMPLING.get();
    }

    /**
     * Heights count the first non-air block from the top. Returns null when the generator is
     * unsupported, so callers must check.
     */
    static IntBinaryOperator heights(WorldServer world) {
        return heights(world, false, false);
    }

    /**
     * Counts only blocks whose material answers true to func_76230_c, so non-air blocks whose
     * material answers false are skipped.
     */
    static IntBinaryOperator floorHeights(WorldServer world) {
        return heights(world, false, true);
    }

    /**
     * Each returned column covers minY up to maxYExclusive. An unsupported generator yields a
     * function that returns null, not a null function, unlike heights.
     */
    static BiFunction<Integer, Integer, IBlockState[]> columns(WorldServer world) {
        IChunkGenerator generator = generator(world);
        if (generator instanceof FFDWorldgenTerrain) {
            return ((FFDWorldgenTerrain) generator)::structureBaseColumn;
        }
        if (generator == null) {
            return (x, z) -> null;
        }
        if (generator instanceof ChunkGeneratorFlat) {
            // The same array instance is returned for every x/z, so callers must not modify it.
            IBlockState[] column = flatColumn(world, (ChunkGeneratorFlat) generator);
            return (x, z) -> column;
        }
        Optional<BopTerrainAccess> access = BOP_TERRAIN_ACCESS.get(generator.getClass());
        if (!access.isPresent() && generator.getClass() != ChunkGeneratorOverworld.class) {
            return (x, z) -> null;
        }
        // One sampled primer per chunk; every column in that chunk reuses it.
        Map<Long, ChunkPrimer> cache = new HashMap<>();
        return (x, z) -> {
            final ChunkPrimer terrain = cache.computeIfAbsent(
                    ChunkPos.func_77272_a(x >> 4, z >> 4),
                    ignored -> access.isPresent()
                            ? terrain(access.get(), generator, world, x >> 4, z >> 4)
                            : terrain((ChunkGeneratorOverworld) generator, x >> 4, z >> 4, false));
            int min = FFDHeightHooks.minY(world);
            // If, for example, minY were -64 and maxYExclusive 320, the array has 384 entries, and
            // index 0 is y = -64.
            IBlockState[] states = new IBlockState[FFDHeightHooks.maxYExclusive(world) - min];
            for (int index = 0; index < states.length; index++) {
                int y = min + index;
                // The primer only holds y 0 to 255, so heights outside that range read as air.
                states[index] = y < 0 || y >= 256
                        ? Blocks.field_150350_a.func_176223_P()
                        : terrain.func_177856_a(x & 15, y, z & 15);
            }
            return states;
        };
    }

    /**
     * Only the FFDWorldgenTerrain and vanilla overworld paths use structures. The flat and Biomes
     * O' Plenty paths return the same values as heights.
     */
    static IntBinaryOperator projectedHeights(WorldServer world) {
        return heights(world, true, false);
    }

    static boolean supportsBiomesOPlenty(IChunkGenerator generator) {
        return generator != null && BOP_TERRAIN_ACCESS.get(generator.getClass()).isPresent();
    }

    /**
     * Vanilla overworld and flat generators must match by exact class, while FFDWorldgenTerrain is
     * accepted through instanceof, including subclasses.
     */
    static boolean supportsVillageTerrain(IChunkGenerator generator) {
        return generator != null && (
                generator.getClass() == ChunkGeneratorOverworld.class
                        || generator.getClass() == ChunkGeneratorFlat.class
                        || generator instanceof FFDWorldgenTerrain
                        || supportsBiomesOPlenty(generator));
    }

    /**
     * The layers array is indexed by y from 0. Heights past its end, below 0, or holding a null
     * layer become air.
     */
    private static IBlockState[] flatColumn(WorldServer world, ChunkGeneratorFlat generator) {
        IBlockState[] layers = (IBlockState[]) ObfuscationReflectionHelper.getPrivateValue(
                ChunkGeneratorFlat.class, generator, "field_82700_c");
        int min = FFDHeightHooks.minY(world);
        IBlockState[] column = new IBlockState[FFDHeightHooks.maxYExclusive(world) - min];
        for (int index = 0; index < column.length; index++) {
            int y = min + index;
            column[index] = y < 0 || y >= layers.length || layers[y] == null
                    ? Blocks.field_150350_a.func_176223_P()
                    : layers[y];
        }
        return column;
    }

    /**
     * includeStructures and solid select among four strategies. The result is null when none
     * applies.
     */
    private static IntBinaryOperator heights(WorldServer world, boolean includeStructures, boolean solid) {
        IChunkGenerator generator = generator(world);
        if (generator == null) {
            return null;
        }
        if (generator instanceof ChunkGeneratorFlat) {
            IBlockState[] column = flatColumn(world, (ChunkGeneratorFlat) generator);
            // Scans from the top, so the highest matching layer decides one height shared by every
            // column.
            for (int index = column.length - 1; index >= 0; index--) {
                Material material = column[index].func_185904_a();
                if (solid ? material.func_76230_c() : material != Material.field_151579_a) {
                    // The height is one above the matching block: with minY 0 and a match at index
                    // 3, every column reports 4.
                    int height = FFDHeightHooks.minY(world) + index + 1;
                    return (x, z) -> height;
                }
            }
            // When no layer matches, the height falls back to minY.
            return (x, z) -> FFDHeightHooks.minY(world);
        }
        if (generator instanceof FFDWorldgenTerrain && generator instanceof ChunkGeneratorOverworld) {
            FFDWorldgenTerrain extended = (FFDWorldgenTerrain) generator;
            if (!includeStructures) {
                return solid ? extended::structureFloorHeight : extended::structureSurfaceHeight;
            }
            Map<Long, FFDStructureBeard> beards = new HashMap<>();
            Map<Long, Integer> surfaces = new HashMap<>();
            // Caches per column. The key packs x into the high 32 bits and z into the low 32; for
            // x=1, z=-1 it is 0x1FFFFFFFF. The structure terrain from
            // FFDModernStructures.prepareTerrain is built once per chunk and shared by that
            // chunk's columns.
            return (x, z) -> surfaces.computeIfAbsent((((long) x) << 32) ^ (z & 0xffffffffL), ignored ->
                    extended.structureSurfaceHeight(x, z, beards.computeIfAbsent(
                            ChunkPos.func_77272_a(x >> 4, z >> 4),
                            chunk -> FFDModernStructures.prepareTerrain(world,
                                    (ChunkGeneratorOverworld) generator, x >> 4, z >> 4))));
        }
        // The Biomes O' Plenty path ignores includeStructures.
        Optional<BopTerrainAccess> bopAccess = BOP_TERRAIN_ACCESS.get(generator.getClass());
        if (bopAccess.isPresent()) {
            BopTerrainAccess access = bopAccess.get();
            Map<Long, int[]> cache = new HashMap<>();
            return (x, z) -> {
                int chunkX = x >> 4;
                int chunkZ = z >> 4;
                int[] heights = cache.computeIfAbsent(
                        ChunkPos.func_77272_a(chunkX, chunkZ),
                        ignored -> surfaceHeights(
                                terrain(access, generator, world, chunkX, chunkZ), solid));
                // The index is row-major by z. For x=-1, z=17 the local coordinates are (15, 1),
                // so the index is 1*16 + 15 = 31.
                return heights[(z & 15) * 16 + (x & 15)];
            };
        }
        // Vanilla subclasses are rejected by this exact class check, so callers receive null.
        if (generator.getClass() != ChunkGeneratorOverworld.class) {
            return null;
        }
        ChunkGeneratorOverworld overworld = (ChunkGeneratorOverworld) generator;
        Map<Long, int[]> cache = new HashMap<>();
        // With includeStructures false, sampling sets SAMPLING for the duration of the fill.
        return (x, z) -> {
            int[] heights = cache.computeIfAbsent(
                    ChunkPos.func_77272_a(x >> 4, z >> 4),
                    ignored -> surfaceHeights(
                            terrain(overworld, x >> 4, z >> 4, includeStructures), solid));
            return heights[(z & 15) * 16 + (x & 15)];
        };
    }

    /**
     * Reads the provider's generator field by reflection. If that generator is not a known wrapper
     * it is returned as is.
     */
    static IChunkGenerator generator(WorldServer world) {
        if (world == null || world.func_72863_F() == null) {
            return null;
        }
        IChunkGenerator generator = (IChunkGenerator) ObfuscationReflectionHelper.getPrivateValue(
                ChunkProviderServer.class, world.func_72863_F(), "field_186029_c");
        if (generator == null) {
            return null;
        }
        if (!GENERATOR_DELEGATES.get(generator.getClass()).isPresent()) {
            return generator;
        }
        Set<IChunkGenerator> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        // Follows delegate fields at most 16 hops. It stops on a repeat (checked by identity), a
        // non-generator or null delegate, or an access failure.
        for (int depth = 0; depth < 16 && visited.add(generator); depth++) {
            Optional<Field> field = GENERATOR_DELEGATES.get(generator.getClass());
            if (!field.isPresent()) {
                break;
            }
            try {
                Object delegate = field.get().get(generator);
                if (!(delegate instanceof IChunkGenerator) || visited.contains(delegate)) {
                    break;
                }
                generator = (IChunkGenerator) delegate;
            } catch (IllegalAccessException | SecurityException ignored) {
                break;
            }
        }
        // If the loop stopped early, this may still be a wrapper; callers then see an unsupported
        // type.
        return generator;
    }

    /**
     * Fills a fresh primer through the generator's func_185976_a and leaves the generator's own
     * state unchanged.
     */
    private static ChunkPrimer terrain(
            ChunkGeneratorOverworld generator, int chunkX, int chunkZ, boolean includeStructures
    ) {
        ChunkPrimer terrain = new ChunkPrimer();
        // field_185981_C is saved, set to null for the call, and put back in the finally block,
        // even if the fill throws.
        Biome[] previous = (Biome[]) ObfuscationReflectionHelper.getPrivateValue(
                ChunkGeneratorOverworld.class, generator, "field_185981_C");
        ObfuscationReflectionHelper.setPrivateValue(
                ChunkGeneratorOverworld.class, generator, null, "field_185981_C");
        boolean sampling = SAMPLING.get();
        // The flag is true only for a structure-free sample.
        SAMPLING.set(!includeStructures);
        try {
            generator.func_185976_a(chunkX, chunkZ, terrain);
        } finally {
            // remove() rather than set(false) when the outer value was false, so the thread-local
            // starts over from its initial value.
            if (sampling) {
                SAMPLING.set(true);
            } else {
                SAMPLING.remove();
            }
            ObfuscationReflectionHelper.setPrivateValue(
                    ChunkGeneratorOverworld.class, generator, previous, "field_185981_C");
        }
        return terrain;
    }

    /**
     * Runs the Biomes O' Plenty base terrain step and then its biome block replacement on a fresh
     * primer. Reflection failures surface as IllegalStateException.
     */
    private static ChunkPrimer terrain(
            BopTerrainAccess access,
            IChunkGenerator generator,
            WorldServer world,
            int chunkX,
            int chunkZ
    ) {
        ChunkPrimer terrain = new ChunkPrimer();
        Random previousRandom;
        try {
            previousRandom = (Random) access.random.get(generator);
            // A fixed per-chunk seed makes sampling repeatable: chunk (1, 0) always uses seed
            // 341873128712. The generator's own Random is swapped out so its sequence is not
            // consumed.
            access.random.set(generator, new Random(chunkX * 341873128712L + chunkZ * 132897987541L));
        } catch (IllegalAccessException | SecurityException exception) {
            throw new IllegalStateException("Unable to sample Biomes O' Plenty terrain", exception);
        }
        try {
            access.generateTerrain.invoke(generator, chunkX, chunkZ, terrain);
            // Biomes come from the world's biome provider for the 16x16 block area that starts at
            // the chunk's corner.
            Biome[] biomes = world.func_72959_q()
                    .func_76933_b(null, chunkX * 16, chunkZ * 16, 16, 16);
            access.replaceBiomeBlocks.invoke(generator, chunkX, chunkZ, terrain, biomes);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Unable to sample Biomes O' Plenty terrain", exception);
        } finally {
            // The original Random is put back whether or not the invocations succeeded.
            try {
                access.random.set(generator, previousRandom);
            } catch (IllegalAccessException | SecurityException exception) {
                throw new IllegalStateException(
                        "Unable to restore Biomes O' Plenty generator state", exception);
            }
        }
        return terrain;
    }

    /**
     * Returns 256 heights indexed z*16 + x, each one above the highest matching block. A column
     * with no match stays 0.
     */
    private static int[] surfaceHeights(ChunkPrimer terrain, boolean solid) {
        int[] result = new int[16 * 16];
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                for (int y = 255; y >= 0; y--) {
                    Material material = terrain.func_177856_a(x, y, z).func_185904_a();
                    if (solid ? material.func_76230_c() : material != Material.field_151579_a) {
                        result[z * 16 + x] = y + 1;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reflective handles resolved once per Biomes O' Plenty generator class and shared by every
     * sample.
     */
    private static final class BopTerrainAccess {
        private final Method generateTerrain;
        private final Method replaceBiomeBlocks;
        private final Field random;

        private BopTerrainAccess(
                Method generateTerrain, Method replaceBiomeBlocks, Field random) {
            this.generateTerrain = generateTerrain;
            this.replaceBiomeBlocks = replaceBiomeBlocks;
            this.random = random;
        }
    }
}
