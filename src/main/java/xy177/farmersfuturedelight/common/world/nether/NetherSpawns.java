/*
 * Builds nether spawn lists from per-biome JSON and limits natural nether spawns with a
 * charge-and-budget rule. get and withModernSpawns merge a lazily loaded Table of JSON entries
 * with the legacy biome's list. Legacy entries are dropped for any entity class in REPLACED, which
 * holds a fixed set plus every class the tables read. onNaturalSpawn sums the charge of nearby
 * living mobs, using a Potential cached per world and tick, and denies the spawn when that sum
 * times the candidate's charge exceeds its budget. onJoin keeps the cache current within the tick.
 */
package xy177.farmersfuturedelight.common.world.nether;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntityGhast;
import net.minecraft.entity.monster.EntityMagmaCube;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.util.EnumHelper;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.common.FFDCompat;
import xy177.farmersfuturedelight.common.entity.EntityHoglin;
import xy177.farmersfuturedelight.common.entity.EntityPiglin;
import xy177.farmersfuturedelight.common.entity.EntityStrider;
import xy177.farmersfuturedelight.common.raid.FFDRaidCaptains;
import xy177.farmersfuturedelight.common.registry.FFDEntities;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class NetherSpawns {
    /**
     * Filled for all five BIOMES on the first table() call; a biome outside BIOMES maps to null.
     */
    private static final Map<FFDVerticalBiome, Table> TABLES = new HashMap<>();
    private static final FFDVerticalBiome[] BIOMES = new FFDVerticalBiome[]{
            FFDVerticalBiome.NETHER_WASTES, FFDVerticalBiome.SOUL_SAND_VALLEY,
            FFDVerticalBiome.CRIMSON_FOREST, FFDVerticalBiome.WARPED_FOREST,
            FFDVerticalBiome.BASALT_DELTAS};
    /**
     * One cached Potential per world, keyed weakly so the entry can go away with an unloaded
     * world.
     */
    private static final Map<World, Potential> POTENTIALS =
            new WeakHashMap<World, Potential>();
    /**
     * Entity classes whose legacy spawn entries are discarded in favour of JSON entries. It starts
     * with the eight classes below and grows with each class load() reads from a spawns list.
     */
    private static final Set<Class<?>> REPLACED = new HashSet<Class<?>>();
    private static EntityLiving.SpawnPlacementType lavaPlacement;

    static {
        Collections.<Class<?>>addAll(REPLACED,
                EntityGhast.class, EntityPigZombie.class, EntityMagmaCube.class,
                EntityEnderman.class, EntitySkeleton.class, EntityPiglin.class,
                EntityHoglin.class, EntityStrider.class);
    }

    private NetherSpawns() {
    }

    /**
     * Registers the placement type on the first call and returns the cached constant afterwards.
     * Its predicate accepts a position whose block material is Material.field_151587_i.
     */
    public static EntityLiving.SpawnPlacementType lavaPlacement() {
        if (lavaPlacement == null) {
            lavaPlacement = EnumHelper.addSpawnPlacementType("FFD_IN_LAVA",
                    (world, pos) -> world.func_180495_p(pos).func_185904_a()
                            == Material.field_151587_i);
        }
        return lavaPlacement;
    }

    /**
     * Takes the legacy biome's list for the category and passes it through withModernSpawns.
     */
    public static List<Biome.SpawnListEntry> get(FFDVerticalBiome biome,
                                                 EnumCreatureType category) {
        return withModernSpawns(biome, category,
                NetherBiomeSource.legacy(biome).func_76747_a(category));
    }

    /**
     * JSON entries come first, then the legacy entries left after filtering. Example: legacy
     * [ghast, pigzombie, X] with a table holding a ghast entry gives [JSON ghast, X], since the
     * ghast and pigzombie classes are both in REPLACED. Every path returns a new list, so callers
     * can change it.
     */
    static List<Biome.SpawnListEntry> withModernSpawns(FFDVerticalBiome biome,
                                                       EnumCreatureType category,
                                                       List<Biome.SpawnListEntry> vanilla) {
        // The tables load here, before the filter runs, because load() adds to REPLACED. Filtering
        // first on a cold start would keep legacy entries for mobs the JSON covers.
        Table table = table(biome);
        if (table == null) {
            return new ArrayList<Biome.SpawnListEntry>(vanilla);
        }
        List<Biome.SpawnListEntry> result =
                new ArrayList<Biome.SpawnListEntry>();
        // A category absent from the JSON leaves only the filtered legacy entries.
        List<Biome.SpawnListEntry> modern = table.spawns.get(category);
        if (modern != null) {
            result.addAll(modern);
        }
        for (Biome.SpawnListEntry entry : vanilla) {
            if (!REPLACED.contains(entry.field_76300_b)) {
                result.add(entry);
            }
        }
        return result;
    }

    private static Table table(FFDVerticalBiome biome) {
        if (TABLES.isEmpty()) {
            for (FFDVerticalBiome loaded : BIOMES) {
                TABLES.put(loaded, load(loaded));
            }
        }
        return TABLES.get(biome);
    }

    /**
     * Reads attributes, then minecraft:gameplay/natural_mob_spawns, then argument from the biome's
     * JSON resource. Each key of spawns_by_category is upper-cased into an EnumCreatureType, so a
     * key with no matching constant makes valueOf throw.
     */
    private static Table load(FFDVerticalBiome biome) {
        Table table = new Table();
        JsonObject natural = NetherMaterialNoise.resource("biome/" + biome.registryPath())
                .getAsJsonObject("attributes")
                .getAsJsonObject("minecraft:gameplay/natural_mob_spawns")
                .getAsJsonObject("argument");
        for (Map.Entry<String, JsonElement> group
                : natural.getAsJsonObject("spawns_by_category").entrySet()) {
            EnumCreatureType category = EnumCreatureType.valueOf(
                    group.getKey().toUpperCase(Locale.ROOT));
            List<Biome.SpawnListEntry> entries =
                    new ArrayList<Biome.SpawnListEntry>();
            for (JsonElement element : group.getValue().getAsJsonArray()) {
                JsonObject object = element.getAsJsonObject();
                // Types that resolve to no living entity class are skipped instead of failing the
                // load.
                Class<? extends EntityLiving> entity = entity(
                        object.get("type").getAsString());
                if (entity == null) {
                    continue;
                }
                JsonElement count = object.get("count");
                // count is either a plain number, giving min = max (4 gives 4..4), or an object
                // with min_inclusive and max_inclusive ({1, 3} gives 1..3).
                int min = count.isJsonPrimitive() ? count.getAsInt()
                        : count.getAsJsonObject().get("min_inclusive").getAsInt();
                int max = count.isJsonPrimitive() ? min
                        : count.getAsJsonObject().get("max_inclusive").getAsInt();
                entries.add(new Biome.SpawnListEntry(entity,
                        object.get("weight").getAsInt(), min, max));
                // Recording the class here makes the legacy entry for the same mob drop out of
                // merged lists.
                REPLACED.add(entity);
            }
            table.spawns.put(category, entries);
        }
        // spawn_costs is optional. Entries whose type does not resolve are ignored, so those mobs
        // get no budget check.
        if (natural.has("spawn_costs")) {
            for (Map.Entry<String, JsonElement> entry : natural
                    .getAsJsonObject("spawn_costs").entrySet()) {
                Class<? extends EntityLiving> entity =
                        entity(entry.getKey());
                JsonObject cost = entry.getValue().getAsJsonObject();
                if (entity != null) {
                    table.costs.put(entity, new Cost(
                            cost.get("charge").getAsDouble(),
                            cost.get("energy_budget").getAsDouble()));
                }
            }
        }
        return table;
    }

    /**
     * For the three special names only the id's path is compared, so any namespace matches them;
     * other ids go to the Forge entity registry by full id. Piglin, hoglin and strider use the
     * local class when it is enabled, otherwise an external entry from FFDCompat. Returns null
     * when nothing is found or the class is not an EntityLiving.
     */
    private static Class<? extends EntityLiving> entity(String id) {
        String path = new ResourceLocation(id).func_110623_a();
        if ("zombified_piglin".equals(path)) {
            return EntityPigZombie.class;
        }
        if ("piglin".equals(path)) {
            if (FFDEntities.isLocalPiglinEnabled()) {
                return EntityPiglin.class;
            }
            EntityEntry external = FFDCompat.getExternalEntityEntry(
                    FFDCompat.Feature.PIGLIN, path);
            return external == null || !EntityLiving.class.isAssignableFrom(
                    external.getEntityClass()) ? null
                    : external.getEntityClass()
                    .asSubclass(EntityLiving.class);
        }
        if ("hoglin".equals(path)) {
            if (FFDEntities.isLocalHoglinEnabled()) {
                return EntityHoglin.class;
            }
            EntityEntry external = FFDCompat.getExternalEntityEntry(
                    FFDCompat.Feature.HOGLIN, path);
            return external == null || !EntityLiving.class.isAssignableFrom(
                    external.getEntityClass()) ? null
                    : external.getEntityClass()
                    .asSubclass(EntityLiving.class);
        }
        if ("strider".equals(path)) {
            if (FFDEntities.isLocalStriderEnabled()) {
                return EntityStrider.class;
            }
            EntityEntry external = FFDCompat.getExternalEntityEntry(
                    FFDCompat.Feature.STRIDER, path);
            return external == null || !EntityLiving.class.isAssignableFrom(
                    external.getEntityClass()) ? null
                    : external.getEntityClass()
                    .asSubclass(EntityLiving.class);
        }
        EntityEntry entry = ForgeRegistries.ENTITIES.getValue(
                new ResourceLocation(id));
        return entry == null || !EntityLiving.class.isAssignableFrom(
                entry.getEntityClass()) ? null
                : entry.getEntityClass().asSubclass(EntityLiving.class);
    }

    /**
     * LOWEST priority lets earlier handlers decide first. A DENY from them is left as it is, and
     * this handler only ever sets DENY, never an allow.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onNaturalSpawn(LivingSpawnEvent.CheckSpawn event) {
        World world = event.getWorld();
        // Skips worlds flagged field_72995_K, dimensions other than -1, spawner spawns, checks
        // that are already denied, and spawns raised by FFDRaidCaptains.
        if (world.field_72995_K || world.field_73011_w.getDimension() != -1
                || event.isSpawner()
                || event.getResult() == Event.Result.DENY
                || FFDRaidCaptains.isEventSpawn(
                event.getEntityLiving())) {
            return;
        }
        // The rule applies only in worlds using the modern generator or claimed by
        // NetherApiCompat.
        if (!NetherGeneration.isModern(world)
                && !NetherApiCompat.isWorld(world)) {
            return;
        }
        BlockPos position = new BlockPos(event.getX(), event.getY(), event.getZ());
        Cost cost = cost(world, event.getEntityLiving().getClass(), position);
        // A mob with no spawn_costs entry for the biome at this position is not limited.
        if (cost == null) {
            return;
        }
        // Charges of loaded mobs are collected once per tick and reused for later checks.
        Potential potential = POTENTIALS.get(world);
        // The cache is rebuilt when it is missing or stamped with a different func_82737_E value.
        // Entities that join after the rebuild are appended by onJoin rather than found by a
        // rescan.
        if (potential == null || potential.tick != world.func_82737_E()) {
            potential = new Potential(world.func_82737_E());
            for (Entity existing : world.field_72996_f) {
                potential.add(world, existing);
            }
            POTENTIALS.put(world, potential);
        }
        double potentialEnergy = 0.0;
        for (Point point : potential.points) {
            double distance = point.pos.func_177951_i(position);
            // A charged mob at exactly the candidate's block denies the spawn at once, which also
            // keeps the division below from getting a zero denominator.
            if (distance == 0.0) {
                event.setResult(Event.Result.DENY);
                return;
            }
            // Each term is the point's charge divided by the square root of the func_177951_i
            // value between the point and the candidate.
            potentialEnergy += point.charge / Math.sqrt(distance);
        }
        // Example: two points of charge 0.7 at func_177951_i values 4 and 16 give 0.7/2 + 0.7/4 =
        // 0.525. With candidate charge 0.7 and budget 0.15, 0.525 × 0.7 = 0.3675 > 0.15, so the
        // spawn is denied.
        if (potentialEnergy * cost.charge > cost.budget) {
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * Adds a newly joined entity to the current tick's Potential, so mobs spawned earlier in a
     * tick weigh on later checks in that tick. When there is no cache for this tick it does
     * nothing, since the next check rescans all loaded entities.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJoin(EntityJoinWorldEvent event) {
        if (event.getWorld().field_72995_K
                || event.getWorld().field_73011_w.getDimension() != -1
                || (!NetherGeneration.isModern(event.getWorld())
                && !NetherApiCompat.isWorld(event.getWorld()))) {
            return;
        }
        Potential potential = POTENTIALS.get(event.getWorld());
        if (potential != null
                && potential.tick == event.getWorld().func_82737_E()) {
            potential.add(event.getWorld(), event.getEntity());
        }
    }

    /**
     * The biome comes from the modern source at the exact x, y, z, or else from NetherApiCompat's
     * mapping of the world's biome. NONE, a biome without a table, or a class with no cost entry
     * all yield null.
     */
    private static Cost cost(World world, Class<?> entity, BlockPos pos) {
        FFDVerticalBiome biome = NetherGeneration.isModern(world)
                ? NetherGeneration.source(world).get(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p())
                : NetherApiCompat.ownedBiome(world.func_180494_b(pos));
        if (biome == FFDVerticalBiome.NONE) {
            return null;
        }
        Table table = table(biome);
        return table == null ? null : table.costs.get(entity);
    }

    /**
     * Parsed JSON for one biome: spawn entries per category and a Cost per entity class.
     */
    private static final class Table {
        final Map<EnumCreatureType, List<Biome.SpawnListEntry>> spawns =
                new EnumMap<EnumCreatureType, List<Biome.SpawnListEntry>>(
                        EnumCreatureType.class);
        final Map<Class<?>, Cost> costs = new HashMap<Class<?>, Cost>();
    }

    /**
     * charge scales both a mob's contribution to other mobs' potential and its own sensitivity to
     * theirs. budget is the largest charge-weighted potential at which it may still spawn.
     */
    private static final class Cost {
        final double charge;
        final double budget;

        Cost(double charge, double budget) {
            this.charge = charge;
            this.budget = budget;
        }
    }

    /**
     * Charged mob positions gathered for one tick value.
     */
    private static final class Potential {
        final long tick;
        final List<Point> points = new ArrayList<Point>();

        Potential(long tick) {
            this.tick = tick;
        }

        /**
         * Skips non-living entities, living ones for which func_104002_bU() is true, mobs with no
         * cost at their position, and zero charge, which would add nothing to any sum.
         */
        void add(World world, Entity entity) {
            if (!(entity instanceof EntityLiving)
                    || ((EntityLiving) entity).func_104002_bU()) {
                return;
            }
            BlockPos pos = entity.func_180425_c();
            Cost cost = NetherSpawns.cost(world, entity.getClass(), pos);
            if (cost != null && cost.charge != 0.0) {
                points.add(new Point(pos, cost.charge));
            }
        }
    }

    /**
     * Holds the block position and charge read when the entity was added; movement later in the
     * same tick does not update it.
     */
    private static final class Point {
        final BlockPos pos;
        final double charge;

        Point(BlockPos pos, double charge) {
            this.pos = pos;
            this.charge = charge;
        }
    }
}
