/*
 * Connects this mod's Nether content to the Nether API mod, and does nothing of its own outside
 * worlds that isWorld accepts. registerNetherContent adds biomes and a bastion structure to the
 * API registry by reflection. Structure lookups and spawn lists are routed to this mod's handlers.
 * decorate runs per-chunk generation using per-world biome sources, decorators and fossil placers.
 * Those three weak-keyed caches share one NetherBiomeSource per world and are emptied when the
 * world unloads.
 */
package xy177.farmersfuturedelight.common.world.nether;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraftforge.common.BiomeManager;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.common.FFDCompat;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.worldgen.FFDNetherStructures;
import xy177.farmersfuturedelight.common.worldgen.MapGenFFDRuinedPortal;
import xy177.farmersfuturedelight.common.worldgen.NetherForestWorldgenEvents;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class NetherApiCompat {
    /**
     * Both class names are compared as strings, so this class has no compile-time link to Nether
     * API classes.
     */
    private static final String REGISTRY_EVENT =
            "git.jbredwards.nether_api.api.event.NetherAPIRegistryEvent$Nether";
    private static final String PROVIDER =
            "git.jbredwards.nether_api.mod.common.world.WorldProviderNether";

    /**
     * Weight passed to registerBiome for every biome addBiome actually registers.
     */
    private static final int BIOME_WEIGHT = 4;
    private static final Logger LOGGER = LogManager.getLogger("FFD Nether API Compatibility");

    /**
     * Per-world caches keyed weakly by World and cleared in unload. A world's entry in SOURCES is
     * the one source handed to both its decorator and its fossil placer.
     */
    private static final Map<World, NetherBiomeSource> SOURCES = new WeakHashMap<>();
    private static final Map<World, NetherDecoration> DECORATIONS = new WeakHashMap<>();
    private static final Map<World, NetherFossils> FOSSILS = new WeakHashMap<>();

    private NetherApiCompat() {
    }

    /**
     * True only when the dimension id is -1, the nether_api mod is loaded, and the provider's
     * class, or one of its superclasses, has the PROVIDER name.
     */
    public static boolean isWorld(World world) {
        if (world == null || world.field_73011_w.getDimension() != -1 || !Loader.isModLoaded("nether_api"))
            return false;
        // Walking up the superclasses also accepts providers that subclass the Nether API
        // provider.
        for (Class<?> type = world.field_73011_w.getClass(); type != null; type = type.getSuperclass()) {
            if (PROVIDER.equals(type.getName()))
                return true;
        }
        return false;
    }

    /**
     * Any non-null original result wins. Otherwise ruined-portal names go to
     * MapGenFFDRuinedPortal, other bastion names to FFDNetherStructures, and every remaining name
     * yields null.
     */
    public static BlockPos locateStructure(BlockPos original, World world, String name, BlockPos position, boolean unexplored) {
        if (original != null)
            return original;
        if (MapGenFFDRuinedPortal.matches(name))
            return MapGenFFDRuinedPortal.locate(world, position, unexplored);
        // "FFDBastionRemnant" is the name this class registers with the Nether API structure
        // registry, so that name is left to the original lookup.
        return FFDNetherStructures.isBastion(name) && !"FFDBastionRemnant".equals(name)
                ? FFDNetherStructures.locate(world, position, unexplored)
                : null;
    }

    /**
     * Routes names the same way as locateStructure. An original true is returned unchanged, and an
     * unmatched name gives false.
     */
    public static boolean isInsideStructure(boolean original, World world, String name, BlockPos position) {
        if (original)
            return true;
        if (MapGenFFDRuinedPortal.matches(name))
            return MapGenFFDRuinedPortal.inside(world, position);
        return FFDNetherStructures.isBastion(name) && !"FFDBastionRemnant".equals(name)
                && FFDNetherStructures.inside(world, position);
    }

    /**
     * Order per chunk: Nether API forests, then modern decoration and fossils when the mode is not
     * DISABLED, then ruined portals, which run in every mode.
     */
    public static void decorate(World world, Random random, int chunkX, int chunkZ) {
        NetherForestWorldgenEvents.decorateNetherApiForests(world, random, chunkX, chunkZ);
        if (FFDConfig.modernNetherGenerationMode != FFDConfig.FeatureMode.DISABLED) {
            // NetherBiomeSource::new resolves to the World constructor, so this source reads the
            // world's real biomes instead of sampling noise.
            NetherBiomeSource source = SOURCES.computeIfAbsent(world, NetherBiomeSource::new);
            DECORATIONS.computeIfAbsent(world, ignored -> new NetherDecoration(world, source, true))
                    .generate(chunkX, chunkZ);
            // Fossils are placed only when the world-info flag read by func_76089_r is set; their
            // placer is seeded with the world seed.
            if (world.func_72912_H().func_76089_r())
                FOSSILS.computeIfAbsent(world, ignored -> new NetherFossils(world.func_72905_C(), source)).populate(world, chunkX, chunkZ);
        }
        MapGenFFDRuinedPortal.generate(world, chunkX, chunkZ);
    }

    /**
     * Drops all three cached entries for the unloading world, so a reloaded world gets fresh
     * sources and decorators.
     */
    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        SOURCES.remove(event.getWorld());
        DECORATIONS.remove(event.getWorld());
        FOSSILS.remove(event.getWorld());
    }

    /**
     * Looks up the biome at the position and classifies it by registry path, not by instance.
     */
    public static FFDVerticalBiome verticalBiome(World world, BlockPos position) {
        return verticalBiome(world.func_180494_b(position));
    }

    /**
     * Matches only the exact biome instances this mod uses.  Unlike
     * {@link #verticalBiome(Biome)}, this does not match by registry path.
     */
    static FFDVerticalBiome ownedBiome(Biome biome) {
        if (biome == Biomes.field_76778_j) return FFDVerticalBiome.NETHER_WASTES;
        if (biome == FFDBiomes.CRIMSON_FOREST) return FFDVerticalBiome.CRIMSON_FOREST;
        if (biome == FFDBiomes.WARPED_FOREST) return FFDVerticalBiome.WARPED_FOREST;
        if (biome == FFDBiomes.SOUL_SAND_VALLEY) return FFDVerticalBiome.SOUL_SAND_VALLEY;
        if (biome == FFDBiomes.BASALT_DELTAS) return FFDVerticalBiome.BASALT_DELTAS;
        return FFDVerticalBiome.NONE;
    }

    /**
     * Adds the modern spawns to owned biomes; plain wastes only get them while
     * modern Nether generation is enabled.
     */
    public static List<Biome.SpawnListEntry> getBiomeSpawns(Biome biome, EnumCreatureType type) {
        List<Biome.SpawnListEntry> original = biome.func_76747_a(type);
        FFDVerticalBiome target = ownedBiome(biome);
        // Because && binds tighter than ||, the original list is kept for any unowned biome, and
        // for plain wastes only while the mode is DISABLED.
        if (target == FFDVerticalBiome.NONE || target == FFDVerticalBiome.NETHER_WASTES
                && FFDConfig.modernNetherGenerationMode == FFDConfig.FeatureMode.DISABLED)
            return original;
        return NetherSpawns.withModernSpawns(target, type, original);
    }

    /**
     * Hands the modern spawns on in Nether API worlds, where the list is still the biome's own
     * (a fortress keeps its mobs).
     */
    @SubscribeEvent
    public static void onPotentialSpawns(WorldEvent.PotentialSpawns event) {
        if (!isWorld(event.getWorld()))
            return;
        Biome biome = event.getWorld().func_180494_b(event.getPos());
        // The list is replaced only when it still equals the biome's own spawn list; a list
        // someone else changed, such as a fortress's, is left alone.
        if (event.getList().equals(biome.func_76747_a(event.getType()))) {
            List<Biome.SpawnListEntry> spawns = getBiomeSpawns(biome, event.getType());
            // The event's list is refilled in place rather than swapped out, since the event hands
            // out that same list object.
            event.getList().clear();
            event.getList().addAll(spawns);
        }
    }

    /**
     * Matches on the registry path alone, in any namespace, so another mod's biome named
     * "crimson_forest" also maps to CRIMSON_FOREST. Biomes with no registry name give NONE.
     */
    public static FFDVerticalBiome verticalBiome(Biome biome) {
        if (biome == Biomes.field_76778_j)
            return FFDVerticalBiome.NETHER_WASTES;
        ResourceLocation name = biome.getRegistryName();
        if (name == null)
            return FFDVerticalBiome.NONE;
        switch (name.func_110623_a()) {
            case "nether_wastes":
                return FFDVerticalBiome.NETHER_WASTES;
            case "crimson_forest":
                return FFDVerticalBiome.CRIMSON_FOREST;
            case "warped_forest":
                return FFDVerticalBiome.WARPED_FOREST;
            case "soul_sand_valley":
                return FFDVerticalBiome.SOUL_SAND_VALLEY;
            case "basalt_deltas":
                return FFDVerticalBiome.BASALT_DELTAS;
            default:
                return FFDVerticalBiome.NONE;
        }
    }

    /**
     * Subscribes to the generic Event at the lowest priority and filters on the class name, so the
     * Nether API event is handled without referring to its type.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void registerNetherContent(Event event) {
        if (!REGISTRY_EVENT.equals(event.getClass().getName()))
            return;
        try {
            // Reads the event's public "registry" field and finds registerBiome(Biome, int) and
            // getBiomeEntries on it by reflection.
            Object registry = event.getClass().getField("registry").get(event);
            Method registerBiome =
                    registry.getClass().getMethod("registerBiome", Biome.class, int.class);
            List<?> entries = (List<?>) registry.getClass().getMethod("getBiomeEntries").invoke(registry);
            // Crimson forest is checked with false and warped forest with true, each gated
            // separately.
            if (FFDCompat.shouldGenerateNetherForest(false))
                addBiome(registry, registerBiome, entries, FFDBiomes.CRIMSON_FOREST, FFDVerticalBiome.CRIMSON_FOREST);
            if (FFDCompat.shouldGenerateNetherForest(true))
                addBiome(registry, registerBiome, entries, FFDBiomes.WARPED_FOREST, FFDVerticalBiome.WARPED_FOREST);
            if (FFDConfig.modernNetherGenerationMode != FFDConfig.FeatureMode.DISABLED) {
                // Both block-state fields of the two modern biomes are assigned before those
                // biomes are registered. surface() falls back to a vanilla block when the FFD
                // block has no effective state.
                FFDBiomes.SOUL_SAND_VALLEY.field_76752_A = surface(FFDBlocks.SOUL_SOIL, Blocks.field_150425_aM);
                FFDBiomes.SOUL_SAND_VALLEY.field_76753_B = Blocks.field_150425_aM.func_176223_P();
                FFDBiomes.BASALT_DELTAS.field_76752_A = surface(FFDBlocks.BASALT, Blocks.field_150424_aL);
                FFDBiomes.BASALT_DELTAS.field_76753_B = surface(FFDBlocks.BLACKSTONE, Blocks.field_150424_aL);
                addBiome(registry, registerBiome, entries, FFDBiomes.SOUL_SAND_VALLEY, FFDVerticalBiome.SOUL_SAND_VALLEY);
                addBiome(registry, registerBiome, entries, FFDBiomes.BASALT_DELTAS, FFDVerticalBiome.BASALT_DELTAS);
            }
            if (FFDNetherStructures.bastionsEnabled()) {
                Method registerStructure =
                        registry.getClass().getMethod("registerStructure", String.class, Function.class);
                // The supplied function ignores its argument and calls
                // FFDNetherStructures.bastion() each time the registry applies it.
                registerStructure.invoke(registry, "FFDBastionRemnant",
                        (Function<Object, MapGenStructure>) ignored -> FFDNetherStructures.bastion());
            }
        } catch (ReflectiveOperationException exception) {
            // Any reflective failure logs a warning and skips every registration step after the
            // one that failed.
            LOGGER.warn("Could not register FFD content with Nether API", exception);
        }
    }

    /**
     * Registers the biome with BIOME_WEIGHT, but only if Forge's registry holds this exact
     * instance under its name and no existing entry already classifies as the same vertical biome.
     */
    private static void addBiome(Object registry, Method method, List<?> entries,
                                 Biome biome, FFDVerticalBiome data) throws ReflectiveOperationException {
        if (ForgeRegistries.BIOMES.getValue(biome.getRegistryName()) != biome)
            return;
        for (Object entry : entries) {
            // Comparing by verticalBiome means an existing entry whose registry path matches, from
            // any mod, blocks a duplicate registration.
            if (verticalBiome(((BiomeManager.BiomeEntry) entry).biome) == data)
                return;
        }
        method.invoke(registry, biome, BIOME_WEIGHT);
    }

    /**
     * Returns the effective state of the requested block, or the fallback block's default state
     * when that is null.
     */
    private static IBlockState surface(Block requested, Block fallback) {
        IBlockState state = FFDItems.effectiveBlockState(requested);
        return state == null ? fallback.func_176223_P() : state;
    }
}
