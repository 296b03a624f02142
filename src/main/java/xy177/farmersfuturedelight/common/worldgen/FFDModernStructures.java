/*
 * Wires the mod's overworld structures into world generation and keeps per-world state for them.
 * init() registers this class on the terrain-gen bus and registers the jigsaw start and piece
 * classes for saving. A village hook plus an outpost generator are then installed per world on
 * load. For each chunk, prepareTerrain collects terrain adjustments from villages, outposts,
 * ancient cities and trail ruins before shaping, and generate populates the chunk afterwards.
 * Jigsaw starts that cannot finish are deferred, then retried at the end of a world tick after a
 * chunk loads. All state is kept in weak maps keyed by World and is dropped on unload.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.ChunkGeneratorOverworld;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.structure.MapGenStructureData;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.MapGenVillage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.InitMapGenEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.registry.EntityEntry;

import xy177.farmersfuturedelight.common.FFDCompat;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.raid.RaiderSpawnConfiguration;
import xy177.farmersfuturedelight.common.registry.FFDEntities;
import xy177.farmersfuturedelight.common.world.FFDWorldTypes;
import xy177.farmersfuturedelight.common.world.FFDWorldgenTerrain;
import xy177.farmersfuturedelight.common.world.modern.FFDChunkLoadProgress;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDModernStructures {
    /**
     * One outpost generator per world, created lazily by computeIfAbsent; weak keys let an
     * unloaded world be collected even if the unload event is missed.
     */
    private static final Map<World, MapGenFFDPillagerOutpost> OUTPOSTS = new WeakHashMap<>();
    /**
     * Jigsaw starts per world that still have unfinished pieces, waiting for the next resume pass.
     */
    private static final Map<World, Set<FFDJigsawStructureStart>> PENDING = new WeakHashMap<>();
    /**
     * Worlds whose pending starts should be retried on the next end-of-tick; onWorldTick removes a
     * world as it handles it, so each change triggers one pass.
     */
    private static final Set<World> CHANGED = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Guards init() so registration happens once.
     */
    private static boolean initialized;

    private FFDModernStructures() {}

    @Nullable
    private static Class<? extends EntityLiving> pillagerType() {
        if (FFDEntities.isLocalPillagerEnabled()) {
            return EntityPillager.class;
        }
        if (FFDConfig.pillagerMode != FFDConfig.FeatureMode.AUTO) {
            return null;
        }
        EntityEntry external = FFDCompat.getExternalEntityEntry(FFDCompat.Feature.PILLAGER, "pillager");
        Class<? extends Entity> type = external == null ? null : external.getEntityClass();
        return type != null && EntityLiving.class.isAssignableFrom(type)
                ? type.asSubclass(EntityLiving.class) : null;
    }

    /**
     * Synchronized with the flag so concurrent or repeated calls register handlers and save names
     * only once.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // InitMapGenEvent is posted on the terrain-gen bus, not the main bus the class annotation
        // covers, so onVillageGeneratorInit needs this second registration.
        MinecraftForge.TERRAIN_GEN_BUS.register(FFDModernStructures.class);
        FFDNetherStructures.init();
        MapGenFFDRuinedPortal.init();
        MapGenFFDAncientCity.init();
        // Names registered here are what saved structure data is read back by, so changing them
        // breaks existing saves.
        MapGenStructureIO.func_143034_b(FFDJigsawStructureStart.class, "FFDJigsawStructure");
        MapGenStructureIO.func_143031_a(FFDJigsawPlacement.SavedPiece.class, "FFDJigsawPiece");
    }

    /**
     * Same checks as the two-argument overload, but it looks up the world's own generator first.
     */
    static boolean supported(World world) {
        return world instanceof WorldServer
                && world.field_73011_w.getDimension() == 0
                && world.func_72912_H().func_76089_r()
                && supported(world, FFDStructureTerrain.generator((WorldServer) world));
    }

    static boolean supported(World world, IChunkGenerator generator) {
        if (!(world instanceof WorldServer) || world.field_73011_w.getDimension() != 0
                || !world.func_72912_H().func_76089_r() || generator == null) {
            return false;
        }
        WorldType type = world.func_175624_G();
        // Only these built-in types and the mod's extended type count; any other type is rejected
        // unless it is the Biomes O' Plenty case below.
        boolean standardWorldType = type == WorldType.field_77137_b
                || type == WorldType.field_77136_e
                || type == WorldType.field_77135_d
                || type == WorldType.field_151360_e
                || type == WorldType.field_180271_f
                || type == FFDWorldTypes.EXTENDED;
        // Exact class match, so a subclass of ChunkGeneratorOverworld is accepted only if it is
        // also an FFDWorldgenTerrain.
        boolean standardGenerator = generator.getClass() == ChunkGeneratorOverworld.class
                || generator instanceof FFDWorldgenTerrain;
        // && binds tighter than ||, so the Biomes O' Plenty branch stands on its own and needs no
        // standard generator.
        return standardWorldType && standardGenerator
                || "BIOMESOP".equals(type.func_77127_a()) && FFDStructureTerrain.supportsBiomesOPlenty(generator);
    }

    public static FFDStructureBeard prepareTerrain(World world, ChunkGeneratorOverworld generator, int chunkX, int chunkZ) {
        return prepareTerrain(world, generator, chunkX, chunkZ, null);
    }

    /**
     * Builds the per-chunk structure beard. Unsupported worlds get the shared EMPTY beard, and
     * scanRadius ends as the largest chunk radius any source scanned.
     */
    public static FFDStructureBeard prepareTerrain(World world, ChunkGeneratorOverworld generator, int chunkX, int chunkZ,
            @Nullable FFDChunkLoadProgress progress) {
        if (!supported(world, generator)) {
            return FFDStructureBeard.EMPTY;
        }
        FFDStructureBeard.Builder builder;
        // The extended height scope is open only while the builder reads minY and maxYExclusive,
        // so the bounds come from extended worldgen height; it closes before any structure work.
        try (FFDHeightHooks.WorldgenHeightScope heightScope = FFDHeightHooks.enterExtendedWorldgenHeight()) {
            builder = new FFDStructureBeard.Builder(
                    chunkX, chunkZ, FFDHeightHooks.minY(world), FFDHeightHooks.maxYExclusive(world));
        }
        // -1 means no source scanned. Math.max(0, …) below reports 0 to progress in that case.
        int scanRadius = -1;
        FFDModernVillageGenerator villages = FFDStructureHooks.villages(generator);
        if (villages != null) {
            // The structure pass is run with no chunk buffer before addTerrain, because addTerrain
            // only reads starts already held in the generator's start map.
            villages.func_186125_a(world, chunkX, chunkZ, null);
            scanRadius = villages.addTerrain(chunkX, chunkZ, builder);
        }
        if (pillagerType() != null) {
            MapGenFFDPillagerOutpost outposts = OUTPOSTS.computeIfAbsent(world, key -> new MapGenFFDPillagerOutpost());
            outposts.func_186125_a(world, chunkX, chunkZ, null);
            scanRadius = Math.max(scanRadius, outposts.addTerrain(chunkX, chunkZ, builder));
        }
        scanRadius = Math.max(scanRadius, MapGenFFDAncientCity.addTerrain(world, chunkX, chunkZ, builder));
        scanRadius = Math.max(scanRadius, MapGenFFDTrailRuins.addTerrain(world, chunkX, chunkZ, builder));
        if (progress != null) {
            progress.recordStructureStarts(chunkX, chunkZ, Math.max(0, scanRadius));
            int index = progress.index(chunkX, chunkZ);
            if (index >= 0) {
                // Only chunks the progress tracker knows about (index >= 0) are advanced to stage
                // 3 after their starts are recorded.
                progress.advance(index, 3);
            }
        }
        return builder.build();
    }

    /**
     * Accepts the vanilla-style name, the save name and the namespaced id, so each spelling a
     * locate request may use resolves to outposts.
     */
    public static boolean isOutpost(String name) {
        return "Pillager_Outpost".equals(name)
                || "FFDPillagerOutpost".equals(name)
                || "farmers_future_delight:pillager_outpost".equals(name);
    }

    /**
     * Returns null when the world is unsupported or no pillager type exists.
     */
    public static BlockPos locateOutpost(World world, BlockPos position, boolean unexplored) {
        if (!supported(world) || pillagerType() == null) {
            return null;
        }
        return OUTPOSTS.computeIfAbsent(world, key -> new MapGenFFDPillagerOutpost())
                .func_180706_b(world, position, unexplored);
    }

    public static boolean insideOutpost(World world, BlockPos position) {
        if (!supported(world) || pillagerType() == null) {
            return false;
        }
        MapGenFFDPillagerOutpost outposts = OUTPOSTS.computeIfAbsent(world, key -> new MapGenFFDPillagerOutpost());
        // >> 4 floors to chunk coordinates, e.g. x = -1 gives chunk -1 and x = 17 gives chunk 1.
        // The pass runs first so the start covering this chunk exists before the bounds check.
        outposts.func_186125_a(world, position.func_177958_n() >> 4, position.func_177952_p() >> 4, null);
        return outposts.func_175795_b(position);
    }

    /**
     * LOWEST priority lets other handlers act first. The replacement happens only if the generator
     * is still exactly vanilla MapGenVillage and the villagenames mod is absent.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onVillageGeneratorInit(InitMapGenEvent event) {
        if (FFDConfig.modernVillageGeneration
                && event.getType() == InitMapGenEvent.EventType.VILLAGE
                && event.getNewGen().getClass() == MapGenVillage.class
                && !Loader.isModLoaded("villagenames")) {
            event.setNewGen(new FFDModernVillageGenerator());
        }
    }

    @SubscribeEvent
    public static void onWorldLoad(WorldEvent.Load event) {
        initializeWorld(event.getWorld());
    }

    /**
     * HIGHEST priority and receiveCanceled ensure the village hook and outposts exist before spawn
     * search runs, even if another handler cancels the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onCreateSpawnPosition(WorldEvent.CreateSpawnPosition event) {
        initializeWorld(event.getWorld());
    }

    private static void initializeWorld(World world) {
        if (!(world instanceof WorldServer) || world.field_73011_w.getDimension() != 0
                || !world.func_72912_H().func_76089_r()) {
            return;
        }
        IChunkGenerator generator = FFDStructureTerrain.generator((WorldServer) world);
        // The village hook depends only on the generator supporting village terrain, not on the
        // stricter supported() check.
        if (FFDStructureTerrain.supportsVillageTerrain(generator)) {
            FFDStructureHooks.installModernVillage(generator);
        }
        if (supported(world, generator) && pillagerType() != null) {
            // Created eagerly because onPotentialSpawns only reads OUTPOSTS and would miss a world
            // with no entry.
            OUTPOSTS.computeIfAbsent(world, key -> new MapGenFFDPillagerOutpost());
        }
    }

    public static void generate(World world, int chunkX, int chunkZ) {
        MapGenFFDTrailRuins.populate(world, chunkX, chunkZ);
        // Overworld ruined portals and the extended overworld's ancient cities; each checks its world itself.
        MapGenFFDRuinedPortal.generate(world, chunkX, chunkZ);
        MapGenFFDAncientCity.populate(world, chunkX, chunkZ);
        // The outpost pass runs after the three sources above, which check their world themselves.
        if (!supported(world) || pillagerType() == null) {
            return;
        }
        MapGenFFDPillagerOutpost generator = OUTPOSTS.computeIfAbsent(world, key -> new MapGenFFDPillagerOutpost());
        generator.func_186125_a(world, chunkX, chunkZ, null);
        // The world seed is XORed with the scaled chunk coordinates and a constant, so each chunk
        // gets the same Random on every run.
        generator.func_175794_a(world, new Random(world.func_72905_C()
                        ^ chunkX * 341873128712L ^ chunkZ * 132897987541L ^ 0x9e11290L),
                new ChunkPos(chunkX, chunkZ));
    }

    /**
     * Marks the world changed at once so the next end-of-tick tries this start without waiting for
     * a chunk load.
     */
    static void defer(World world, FFDJigsawStructureStart start) {
        PENDING.computeIfAbsent(world, key -> new HashSet<>()).add(start);
        CHANGED.add(world);
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Server side only. A loaded chunk may let a pending start place pieces it could not place
        // before.
        if (!event.getWorld().field_72995_K && PENDING.containsKey(event.getWorld())) {
            CHANGED.add(event.getWorld());
        }
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.world instanceof WorldServer) || !CHANGED.remove(event.world)) {
            return;
        }
        Set<FFDJigsawStructureStart> pending = PENDING.get(event.world);
        if (pending == null) {
            return;
        }
        Iterator<FFDJigsawStructureStart> iterator = pending.iterator();
        while (iterator.hasNext()) {
            FFDJigsawStructureStart start = iterator.next();
            // When resume reports progress, the start's updated NBT is written back under its
            // chunk coordinates in the start's storage, and the data is marked dirty so the new
            // pieces persist.
            if (start.resume((WorldServer) event.world)) {
                MapGenStructureData data = (MapGenStructureData) event.world.getPerWorldStorage()
                        .func_75742_a(MapGenStructureData.class, start.storage());
                if (data != null) {
                    data.func_143043_a(start.func_143021_a(start.func_143019_e(), start.func_143018_f()),
                            start.func_143019_e(), start.func_143018_f());
                    data.func_76185_a();
                }
            }
            // A start is dropped whether or not it resumed, once it has nothing pending.
            if (!start.hasPending()) {
                iterator.remove();
            }
        }
        // Removing the empty set keeps onChunkLoad from scheduling passes for a world with no
        // work.
        if (pending.isEmpty()) {
            PENDING.remove(event.world);
        }
    }

    @SubscribeEvent
    public static void onPotentialSpawns(WorldEvent.PotentialSpawns event) {
        MapGenFFDPillagerOutpost outpost = OUTPOSTS.get(event.getWorld());
        List<Biome.SpawnListEntry> spawns = RaiderSpawnConfiguration.outpostSpawns(event.getType());
        // Inside an outpost, the spawn list is replaced entirely rather than extended. If no
        // outpost generator or raider spawn list exists for this type, the list is left as is.
        if (outpost != null && spawns != null && outpost.func_175796_a(event.getWorld(), event.getPos())) {
            event.getList().clear();
            event.getList().addAll(spawns);
        }
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        // Clears all three maps so a world does not keep pending starts or outposts after
        // unloading.
        OUTPOSTS.remove(event.getWorld());
        PENDING.remove(event.getWorld());
        CHANGED.remove(event.getWorld());
    }
}
