/*
 * Keeps per-world raid state as saved data and is the single entry point for starting, extending,
 * joining, querying and stopping raids, plus the Forge event hooks that drive them. Each public
 * call first enforces the server thread, then checks that configuration is loaded and raids are
 * enabled, and resolves the manager lazily: read-only paths use getIfPresent, while paths that
 * must store a raid use get, which creates it. Saved NBT is parsed into pending before a world is
 * known, and attach turns it into live instances and the member index on first lookup. World ticks
 * advance every instance and drop retired ones. Join, death and despawn events bind, record or
 * protect members, and unload hides instances and forgets the cache entry.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.GameRules;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.api.raid.RaidEventCallbacks;
import xy177.farmersfuturedelight.api.raid.RaidEventContext;
import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;
import xy177.farmersfuturedelight.api.raid.RaidEventRegistry;
import xy177.farmersfuturedelight.api.raid.RaidScriptRules;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDRaidManager extends WorldSavedData {
    private static final String DATA_NAME = "farmers_future_delight_raids";
    static final String MEMBER_TAG = "farmers_future_delight:raid_member";
    static final Logger LOGGER = LogManager.getLogger("FFD Raids");
    /**
     * Per-world memo of whether a manager exists: FALSE makes getIfPresent return null without
     * touching storage, TRUE means storage is consulted. Only get flips FALSE back to TRUE, and
     * weak keys let unloaded worlds be collected.
     */
    private static final Map<WorldServer, Boolean> MANAGER_CACHE = new WeakHashMap<>();

    /**
     * Live instances by raid id, in insertion order, so ticking and snapshots follow creation
     * order.
     */
    private final Map<UUID, RaidInstance> instances = new LinkedHashMap<>();
    /**
     * Reverse index from entity UUID to its raid; index keeps one raid per entity.
     */
    private final Map<UUID, RaidInstance> members = new LinkedHashMap<>();
    /**
     * Entity UUIDs to be removed the next time they join a world; persisted across saves.
     */
    private final Set<UUID> discarded = new LinkedHashSet<>();
    /**
     * Raw saved instances held until a world is attached, because reading a RaidInstance needs
     * this manager bound to its world.
     */
    private NBTTagList pending = new NBTTagList();
    private WorldServer world;

    public FFDRaidManager() { super(DATA_NAME); }
    public FFDRaidManager(String name) { super(name); }

    /**
     * Probes whether an omen at this position could start or feed the default raid, without
     * creating a manager or an instance.
     */
    public static boolean canAcceptOmen(WorldServer world, BlockPos position) {
        requireThread(world);
        Objects.requireNonNull(position, "position");
        if (!RaidEventConfiguration.isLoaded() || !enabled(world) || !world.func_175667_e(position)
                || !RaidVillages.isVillage(world, position) || !world.func_175723_af().func_177746_a(position)) return false;
        FFDRaidManager manager = getIfPresent(world);
        RaidInstance active = manager == null ? null : manager.nearby(RaidVillages.center(world, position),
                RaidDefaults.ID, true);
        // An existing default raid here, finished or not, decides alone: it can absorb the omen
        // only while ongoing and below the cap of 5.
        if (active != null) return active.isOngoing() && active.omenLevel < 5;
        RaidEventDefinition definition = RaidEventRegistry.get(RaidDefaults.ID);
        if (definition == null) return false;
        // The probe level is the definition's minimum raised to at least 1 and must not exceed its
        // maximum capped at 5; e.g. min 0 and max 10 give level 1, accepted, while min 6 gives 6 >
        // 5, refused.
        int level = Math.max(1, definition.getTrigger().getMinOmenLevel());
        if (level > Math.min(5, definition.getTrigger().getMaxOmenLevel())
                || definition.getWaves(world.func_175659_aa()).isEmpty()) return false;
        // The trigger condition is checked against a throwaway context with a random id, since no
        // instance exists yet.
        return definition.getTrigger().matches(context(world, UUID.randomUUID(), definition,
                RaidDefaults.OMEN, RaidVillages.center(world, position), null, level));
    }

    /**
     * Starts a default raid at the village center or adds the player's omen to the one already
     * there; returns whether either happened.
     */
    public static boolean createOrExtend(EntityPlayerMP player, BlockPos markerPosition, int omenLevel) {
        Objects.requireNonNull(player, "player");
        WorldServer world = player.func_71121_q();
        requireThread(world);
        if (omenLevel < 1 || omenLevel > 5
                || player.func_175149_v() || !player.func_70089_S()
                || !canAcceptOmen(world, markerPosition)) return false;
        FFDRaidManager manager = get(world);
        BlockPos center = RaidVillages.center(world, markerPosition);
        RaidInstance active = manager.nearby(center, RaidDefaults.ID, true);
        if (active == null) {
            return trigger(world, RaidDefaults.ID, RaidDefaults.OMEN, center,
                    player.func_110124_au(), omenLevel) != null;
        }
        // Levels add and saturate at 5, e.g. an active raid at 3 plus an omen of 4 becomes 5; the
        // level is written only after the instance accepts this player and merged value.
        int merged = Math.min(5, active.omenLevel + omenLevel);
        if (!active.accepts(player.func_110124_au(), merged)) return false;
        active.omenLevel = merged;
        manager.func_76185_a();
        return true;
    }

    public static Collection<RaidEventDefinition> defaultDefinitions() {
        RaidEventDefinition definition = RaidDefaults.definition();
        return definition == null ? Collections.emptyList() : Collections.singletonList(definition);
    }

    /**
     * Validates and starts a raid of the given event, returning its new id or null on any
     * rejection or failure.
     */
    @Nullable
    public static UUID trigger(
            WorldServer world, ResourceLocation event, ResourceLocation trigger, BlockPos center,
            @Nullable UUID player, int omenLevel
    ) {
        requireThread(world);
        RaidEventDefinition.identifier(event);
        RaidEventDefinition.identifier(trigger);
        Objects.requireNonNull(center, "center");
        if (!RaidEventConfiguration.isLoaded() || !enabled(world) || !world.func_175667_e(center)
                || !world.func_175723_af().func_177746_a(center) || omenLevel < 0
                || omenLevel > 255) return null;
        RaidEventDefinition definition = RaidEventRegistry.get(event);
        if (definition == null) return null;
        RaidScriptRules rules = definition.getScriptRules();
        // Scripts with a fixed center replace the caller's center, and refuse when a required
        // dimension differs from this world; the replacement center must pass the same world
        // checks.
        if (rules != null && rules.hasFixedCenter()) {
            if (rules.hasDimension() && rules.dimension() != world.field_73011_w.getDimension()) return null;
            center = rules.fixedCenter();
            if (!world.func_175667_e(center) || !world.func_175723_af().func_177746_a(center)) return null;
        }
        FFDRaidManager existing = getIfPresent(world);
        // For the default raid, finished instances at the spot also block a new one; other events
        // are blocked only by ongoing ones. Using getIfPresent here means a refused trigger never
        // creates a manager.
        if (existing != null && existing.nearby(center, event, RaidDefaults.ID.equals(event)) != null) return null;

        UUID id = UUID.randomUUID();
        boolean approved;
        try {
            // The definition's callback runs before the manager is fetched; a thrown callback
            // counts as refusal and is logged.
            approved = definition.canTrigger(context(
                    world, id, definition, trigger, center, player, omenLevel));
        } catch (RuntimeException exception) {
            LOGGER.error("Raid trigger callback failed for {} / {}", event, id, exception);
            return null;
        }
        if (!approved) return null;
        FFDRaidManager manager = get(world);
        // Checked again after get so a raid registered at this center since the first check still
        // blocks a duplicate.
        if (manager.nearby(center, event, RaidDefaults.ID.equals(event)) != null) return null;
        RaidInstance instance;
        try {
            // Construction failures are treated as a definition that cannot be saved, and the raid
            // is not started.
            instance = new RaidInstance(
                    manager, id, definition, trigger, center, player, omenLevel);
        } catch (RuntimeException exception) {
            LOGGER.error("Rejected non-persistable raid definition {} / {}", event, id, exception);
            return null;
        }
        if (!instance.prepareFirstWave()) return null;
        // The instance is registered before start so it is already present in instances if start
        // needs it; a start failure goes through fail and reports null.
        manager.instances.put(id, instance);
        manager.func_76185_a();
        try {
            instance.start();
        } catch (RuntimeException exception) {
            instance.fail(exception);
            return null;
        }
        return id;
    }

    public static boolean isParticipant(EntityLivingBase entity) {
        if (entity == null || !(entity.field_70170_p instanceof WorldServer)) return false;
        WorldServer world = (WorldServer)entity.field_70170_p;
        requireThread(world);
        FFDRaidManager m = RaidEventConfiguration.isLoaded() ? getIfPresent(world) : null;
        // Membership is decided only by the members index, not by any tag on the entity.
        return m != null && m.members.containsKey(entity.func_110124_au());
    }

    /**
     * Lets a raider enlist itself in the ongoing default raid that contains its position; called
     * periodically from onLivingUpdate.
     */
    public static boolean join(EntityLiving entity) {
        if (entity == null || !(entity.field_70170_p instanceof WorldServer)) return false;
        WorldServer world = (WorldServer) entity.field_70170_p;
        requireThread(world);
        // Entities whose func_70654_ax value exceeds 2400 are refused, as are non-raiders.
        if (!RaidEventConfiguration.isLoaded() || entity.func_70654_ax() > 2400
                || !FFDRaidCaptains.isRaider(entity)) return false;
        FFDRaidManager manager = getIfPresent(world);
        if (manager == null) return false;
        RaidInstance instance = manager.nearby(entity.func_180425_c(), RaidDefaults.ID, false);
        // Leadership is taken from FFDRaidCaptains, and all further checks happen in
        // addParticipant.
        return instance != null && addParticipant(instance.id, entity, FFDRaidCaptains.isLeader(entity));
    }

    /**
     * Adds a live entity to a specific raid; refuses entities already indexed in any raid and
     * raids whose wave is still 0.
     */
    public static boolean addParticipant(UUID instanceId, EntityLiving entity, boolean leader) {
        Objects.requireNonNull(instanceId, "instanceId");
        if (entity == null || !(entity.field_70170_p instanceof WorldServer)) return false;
        WorldServer world = (WorldServer)entity.field_70170_p;
        requireThread(world);
        if (!RaidEventConfiguration.isLoaded() || !enabled(world) || !entity.func_70089_S()
                || world.func_175733_a(entity.func_110124_au()) != entity) return false;
        FFDRaidManager manager = getIfPresent(world);
        if (manager == null) return false;
        RaidInstance instance = manager.instances.get(instanceId);
        if (instance == null || !instance.isOngoing() || instance.wave == 0
                || manager.members.containsKey(entity.func_110124_au())) return false;
        try {
            // An exception while adding fails the whole raid rather than leaving it half-updated.
            return instance.add(entity, leader);
        } catch (RuntimeException exception) {
            instance.fail(exception);
            return false;
        }
    }

    public static boolean hasActiveRaid(WorldServer world, BlockPos position) {
        requireThread(world);
        if (!RaidEventConfiguration.isLoaded()) return false;
        FFDRaidManager manager = getIfPresent(world);
        // Any event counts and finished instances are included, so the closest containing instance
        // decides even when it has ended.
        RaidInstance instance = manager == null ? null : manager.nearby(position, null, true);
        return instance != null && instance.isOngoing();
    }

    public static boolean hasWonRaid(WorldServer world, BlockPos position) {
        requireThread(world);
        if (!RaidEventConfiguration.isLoaded()) return false;
        FFDRaidManager manager = getIfPresent(world);
        RaidInstance instance = manager == null ? null : manager.nearby(position, null, true);
        // True only when the closest containing instance ended in VICTORY; a nearer instance with
        // another outcome hides it.
        return instance != null && instance.outcome == RaidEventCallbacks.Outcome.VICTORY;
    }

    public static boolean isPreparingRaid(WorldServer world, BlockPos position) {
        requireThread(world);
        if (!RaidEventConfiguration.isLoaded()) return false;
        FFDRaidManager manager = getIfPresent(world);
        RaidInstance instance = manager == null ? null : manager.nearby(position, null, true);
        return instance != null && instance.isOngoing() && instance.isPreparing();
    }

    @Nullable
    public static RaidEventContext getContext(EntityLivingBase entity) {
        if (entity == null || !(entity.field_70170_p instanceof WorldServer)) return null;
        WorldServer world = (WorldServer) entity.field_70170_p;
        requireThread(world);
        if (!RaidEventConfiguration.isLoaded()) return null;
        FFDRaidManager manager = getIfPresent(world);
        RaidInstance instance = manager == null ? null : manager.members.get(entity.func_110124_au());
        return instance == null ? null : instance.context();
    }

    /**
     * Returns an unmodifiable copy of contexts in creation order, including finished instances not
     * yet removed by the tick loop.
     */
    public static Map<UUID, RaidEventContext> snapshot(WorldServer world) {
        requireThread(world);
        Map<UUID, RaidEventContext> values = new LinkedHashMap<>();
        if (RaidEventConfiguration.isLoaded()) {
            FFDRaidManager manager = getIfPresent(world);
            if (manager != null) manager.instances.values().forEach(instance ->
                    values.put(instance.id, instance.context()));
        }
        return Collections.unmodifiableMap(values);
    }

    /**
     * Ends an ongoing raid with STOPPED; returns true once the instance was found ongoing, even if
     * finishing threw and the raid was failed instead.
     */
    public static boolean stop(WorldServer world, UUID instanceId) {
        requireThread(world);
        if (!RaidEventConfiguration.isLoaded()) return false;
        FFDRaidManager manager = getIfPresent(world);
        RaidInstance instance = manager == null ? null : manager.instances.get(
                Objects.requireNonNull(instanceId, "instanceId"));
        if (instance == null || !instance.isOngoing()) return false;
        try {
            instance.finish(RaidEventCallbacks.Outcome.STOPPED);
        } catch (RuntimeException exception) {
            instance.fail(exception);
        }
        return true;
    }

    /**
     * Every entry point calls this; it throws NullPointerException for a null world and
     * IllegalStateException off the server thread.
     */
    static void requireThread(WorldServer world) {
        Objects.requireNonNull(world, "world");
        if (!world.func_152345_ab()) {
            throw new IllegalStateException("Raid world access requires the server thread");
        }
    }

    static boolean enabled(WorldServer world) {
        GameRules rules = world.func_82736_K();
        // The raid rules are ensured first so the lookup below reads a registered rule; peaceful
        // difficulty disables raids regardless of the rule.
        RaidGameRules.ensure(rules);
        return rules.func_82766_b("minecraft:raids")
                && world.func_175659_aa() != EnumDifficulty.PEACEFUL;
    }

    /**
     * Returns the existing manager or creates, attaches and registers an empty one, then caches
     * TRUE so later getIfPresent calls find it.
     */
    static FFDRaidManager get(WorldServer world) {
        requireThread(world);
        FFDRaidManager manager = getIfPresent(world);
        if (manager == null) {
            manager = new FFDRaidManager();
            manager.attach(world);
            world.getPerWorldStorage().func_75745_a(DATA_NAME, manager);
            MANAGER_CACHE.put(world, true);
        }
        return manager;
    }

    /**
     * Returns the stored manager or null, caching the result either way; the first successful
     * lookup also attaches the world, which loads pending entries.
     */
    @Nullable
    private static FFDRaidManager getIfPresent(WorldServer world) {
        requireThread(world);
        Boolean cached = MANAGER_CACHE.get(world);
        if (Boolean.FALSE.equals(cached)) return null;
        FFDRaidManager manager = (FFDRaidManager) world.getPerWorldStorage()
                .func_75742_a(FFDRaidManager.class, DATA_NAME);
        if (manager == null) {
            MANAGER_CACHE.put(world, false);
            return null;
        }
        MANAGER_CACHE.put(world, true);
        if (manager.world == null) manager.attach(world);
        return manager;
    }

    WorldServer world() { return world; }
    boolean owns(UUID entityId) { return members.containsKey(entityId); }
    /**
     * Binds an entity to a raid; re-indexing under the same instance is allowed, another instance
     * throws.
     */
    void index(RaidInstance instance, UUID entityId) {
        RaidInstance old = members.get(entityId);
        if (old != null && old != instance) throw new IllegalStateException("Entity already belongs to another raid " + entityId);
        members.put(entityId, instance);
        func_76185_a();
    }
    void unindex(UUID entityId) {
        members.remove(entityId);
        func_76185_a();
    }
    void discard(UUID entityId) {
        discarded.add(entityId);
        func_76185_a();
    }

    static List<RaidInstance> forPlayer(EntityPlayerMP player, @Nullable ResourceLocation event) {
        WorldServer world = player.func_71121_q();
        requireThread(world);
        List<RaidInstance> values = new ArrayList<>();
        FFDRaidManager manager = RaidEventConfiguration.isLoaded() ? getIfPresent(world) : null;
        if (manager == null) return values;
        for (RaidInstance instance : manager.instances.values()) {
            if (instance.isOngoing() && (event == null || event.equals(instance.definition.getId()))
                    && instance.associated(player)) values.add(instance);
        }
        return values;
    }

    @Nullable
    RaidInstance nearby(BlockPos position, @Nullable ResourceLocation event, boolean includeFinished) {
        RaidInstance best = null;
        double distance = Double.MAX_VALUE;
        for (RaidInstance instance : instances.values()) {
            // Skipped are retired or stopped instances, those whose center fails the world check,
            // finished ones unless requested, and those of another event.
            if (instance.retired || instance.outcome == RaidEventCallbacks.Outcome.STOPPED
                    || !world.func_175667_e(instance.center)
                    || !includeFinished && !instance.isOngoing()
                    || event != null && !instance.definition.getId().equals(event)) continue;
            double distanceSq = instance.center.func_177951_i(position);
            instance.definition.getRadius();
            if (instance.contains(position) && distanceSq < distance) {
                best = instance;
                distance = distanceSq;
            }
        }
        return best;
    }

    /**
     * Reports whether the chunk holding this position is already loaded and meets three chunk
     * conditions, without loading a new one.
     */
    static boolean isTicking(WorldServer world, BlockPos position) {
        // Block coordinates shift right by 4 to chunk coordinates, e.g. x 31 gives 1 and x -1
        // gives -1.
        int x = position.func_177958_n() >> 4, z = position.func_177952_p() >> 4;
        ChunkProviderServer provider = world.func_72863_F();
        // Only the already-loaded chunk map is consulted first, so an absent chunk returns false
        // instead of being created.
        Chunk chunk = provider.field_73244_f.get(ChunkPos.func_77272_a(x, z));
        if (chunk == null) return false;
        // The flag is saved before the provider call and restored after it, so querying does not
        // alter that chunk flag.
        boolean previous = chunk.field_189550_d;
        chunk = provider.func_186026_b(x, z);
        if (chunk == null) return false;
        chunk.field_189550_d = previous;
        return chunk.func_177410_o() && chunk.func_186035_j() && !chunk.field_189550_d;
    }

    /**
     * Builds a probe context with zero counters and no members; the registry name read at the
     * center must be non-null or this throws NullPointerException.
     */
    private static RaidEventContext context(WorldServer world, UUID id, RaidEventDefinition definition,
                                            ResourceLocation trigger, BlockPos center, @Nullable UUID player,
                                            int omenLevel) {
        return new RaidEventContext(world, id, definition.getId(), trigger, center,
                Objects.requireNonNull(world.func_180494_b(center).getRegistryName()), player, omenLevel, 0, 0L, 0,
                RaidVillages.isVillage(world, center), Collections.emptySet());
    }

    /**
     * Binds the manager to its world and converts pending entries, skipping any that fail to read,
     * reuse a raid id or claim an entity already indexed.
     */
    private void attach(WorldServer target) {
        this.world = target;
        for (int i = 0; i < pending.func_74745_c(); i++) {
            try {
                RaidInstance instance = RaidInstance.read(this, pending.func_150305_b(i));
                if (instances.containsKey(instance.id)) {
                    throw new IllegalArgumentException("Duplicate saved raid " + instance.id);
                }
                // All members are checked before any is indexed, so a rejected entry leaves no
                // partial entries in members.
                for (UUID entityId : instance.memberIds()) {
                    if (members.containsKey(entityId)) {
                        throw new IllegalArgumentException("Duplicate saved participant " + entityId);
                    }
                }
                instances.put(instance.id, instance);
                for (UUID entityId : instance.memberIds()) members.put(entityId, instance);
            } catch (RuntimeException exception) {
                LOGGER.error("Stopped invalid or missing-definition saved raid at entry {}", i, exception);
                func_76185_a();
            }
        }
        // Pending is emptied so entries are never converted twice; skipped entries are only
        // logged.
        pending = new NBTTagList();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Loading into an attached manager would overwrite live raids, so it is refused.
        if (world != null) throw new IllegalStateException("Cannot replace a live raid manager");
        // Any version other than 1 leaves pending and discarded empty; the error is logged.
        if (nbt.func_74762_e("Version") != 1) {
            LOGGER.error("Unsupported raid save version {}; entries were not loaded",
                    nbt.func_74762_e("Version"));
            return;
        }
        // 10 = compound tags, 8 = string tags
        pending = nbt.func_150295_c("Instances", 10).func_74737_b();
        NBTTagList discarded = nbt.func_150295_c("Discarded", 8);
        for (int i = 0; i < discarded.func_74745_c(); i++) {
            try {
                // Malformed UUID strings are logged and skipped one by one, so the rest still
                // load.
                this.discarded.add(UUID.fromString(discarded.func_150307_f(i)));
            } catch (IllegalArgumentException exception) {
                LOGGER.error("Invalid discarded raid participant", exception);
            }
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        compound.func_74768_a("Version", 1);
        NBTTagList values = new NBTTagList();
        // A manager never attached writes back a copy of its pending entries, so data it has not
        // yet parsed survives a save.
        if (world == null) {
            values = pending.func_74737_b();
        } else {
            for (RaidInstance instance : instances.values()) {
                // Retired instances are not saved, so they do not return on the next load.
                if (!instance.retired) values.func_74742_a(instance.write());
            }
        }
        compound.func_74782_a("Instances", values);
        NBTTagList discarded = new NBTTagList();
        for (UUID id : this.discarded) discarded.func_74742_a(new NBTTagString(id.toString()));
        compound.func_74782_a("Discarded", discarded);
        return compound;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        // Runs once per tick at the END phase, server worlds only.
        if (event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer)
                || !RaidEventConfiguration.isLoaded()) return;
        FFDRaidManager manager = getIfPresent((WorldServer)event.world);
        if (manager == null) return;
        // A copy is iterated because retired instances are removed from the map during the loop.
        for (RaidInstance instance : new ArrayList<>(manager.instances.values())) {
            try {
                instance.tick();
            } catch (RuntimeException exception) {
                instance.fail(exception);
            }
            // Checked after tick or fail in the same pass, so a raid that finishes or fails this
            // tick is cleaned up and removed immediately.
            if (instance.retired) {
                instance.cleanup();
                manager.instances.remove(instance.id);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinWorldEvent event) {
        if (!(event.getWorld() instanceof WorldServer)
                || !(event.getEntity() instanceof EntityLiving)
                || !RaidEventConfiguration.isLoaded()) return;
        EntityLiving entity = (EntityLiving)event.getEntity();
        FFDRaidManager manager = getIfPresent((WorldServer)event.getWorld());
        // A discarded entity is removed from the set, killed and its join cancelled, so each
        // discard applies to one join only.
        if (manager != null && manager.discarded.remove(entity.func_110124_au())) {
            entity.func_70106_y();
            event.setCanceled(true);
            manager.func_76185_a();
            return;
        }
        if (manager == null) {
            // Entities without a raid lose any leftover member tag and participant AI, e.g. from a
            // raid that was never saved or was dropped at load.
            entity.getEntityData().func_82580_o(MEMBER_TAG);
            RaidParticipantAI.remove(entity);
            return;
        }
        RaidInstance instance = manager.members.get(entity.func_110124_au());
        if (instance == null) {
            entity.getEntityData().func_82580_o(MEMBER_TAG);
            RaidParticipantAI.remove(entity);
            return;
        }
        try {
            // Members rejoining after a chunk or world load are reconnected to their raid; a bind
            // failure fails the raid.
            instance.bind(entity);
        } catch (RuntimeException exception) {
            instance.fail(exception);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntityLiving().field_70170_p instanceof WorldServer)
                || !RaidEventConfiguration.isLoaded()) return;
        EntityLivingBase entity = event.getEntityLiving();
        FFDRaidManager manager = getIfPresent((WorldServer)entity.field_70170_p);
        RaidInstance instance = manager == null ? null : manager.members.get(entity.func_110124_au());
        if (instance != null) {
            Entity source = event.getSource().func_76346_g();
            // The killer's UUID is recorded only when the damage source is a server player; any
            // other killer is recorded as null.
            instance.recordDeath(entity.func_110124_au(), source instanceof EntityPlayerMP
                    ? source.func_110124_au() : null);
        }
    }

    @SubscribeEvent
    public static void onDespawn(LivingSpawnEvent.AllowDespawn event) {
        // Participants are never despawned naturally, so waves keep their members until they die
        // or the raid cleans up.
        if (isParticipant(event.getEntityLiving())) event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        // As the game's raiders do, a raider looks for a raid near it every 20 ticks.
        if (event.getEntityLiving() instanceof EntityLiving
                && event.getEntityLiving().field_70170_p.func_82737_E() % 20L == 0L)
            join((EntityLiving)event.getEntityLiving());
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        if (!(event.getWorld() instanceof WorldServer)
                || !RaidEventConfiguration.isLoaded()) return;
        WorldServer world = (WorldServer)event.getWorld();
        FFDRaidManager manager = getIfPresent(world);
        // Instances are hidden but kept, and the cache entry is dropped so a later lookup for this
        // world queries storage again.
        if (manager != null) for (RaidInstance instance : manager.instances.values()) instance.hide();
        MANAGER_CACHE.remove(world);
    }
}
