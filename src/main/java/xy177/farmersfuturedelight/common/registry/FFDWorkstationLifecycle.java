/*
 * Manages each villager's workstation on the server: it finds a block through the per-chunk
 * workstation index, claims it in the world's shared claim data, waits for the villager to walk
 * there, and keeps or drops it as the block, profession or binding changes. The site lives in the
 * villager's entity data under one compound whose "pending" flag splits it into a potential site
 * and a confirmed one, so getWorkstation and getPotentialWorkstation never both return a position.
 * On a 20-tick gate, the update handler either completes a pending binding or, when the confirmed
 * site fails, runs a throttled search. tickWorkstationTravel is the per-tick hook for movement
 * code and gives up after a time limit. Claims are released when the site is cleared, when its
 * block is broken, and when the villager dies or changes dimension.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDConfig;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDWorkstationLifecycle {
    /**
     * Entity-data key of the site compound, which holds dimension, x, y, z, chestFallback and
     * pending, plus travelTicks while the villager is travelling.
     */
    private static final String WORKSITE_TAG = "farmers_future_delight.workstation";
    /**
     * Entity-data key holding the earliest total world time for the next search. A missing long
     * reads as 0, so the first search is never delayed.
     */
    private static final String NEXT_SEARCH_TAG = "farmers_future_delight.workstationSearchAt";
    /**
     * Search reach in blocks. Positions farther than this straight-line distance (48² = 2304
     * squared) are skipped.
     */
    private static final int SEARCH_RADIUS = 48;
    private static final int SEARCH_INTERVAL = 20;
    /**
     * Travel ticks allowed before tickWorkstationTravel gives up, which is one minute at 20 ticks
     * per second.
     */
    private static final int TRAVEL_LIMIT = 1_200;
    /**
     * Per-villager positions that failed to bind or be reached, each mapped to the world time when
     * it may be tried again. Weak keys let an entry vanish with its villager object, and none of
     * this is saved with the world.
     */
    private static final Map<EntityVillager, Map<BlockPos, Long>> FAILED_PATHS = new WeakHashMap<>();

    private FFDWorkstationLifecycle() {}

    @SubscribeEvent
    public static void onVillagerBorn(BabyEntitySpawnEvent event) {
        // Only the exact villager class, for both parents and the child, and only on the server;
        // subclasses are ignored.
        if (event.getChild() == null
                || event.getParentA().getClass() != EntityVillager.class
                || event.getParentB().getClass() != EntityVillager.class
                || event.getChild().getClass() != EntityVillager.class
                || event.getChild().field_70170_p.field_72995_K) return;

        // Newborns start without a profession only under the modern system, but the type is
        // inherited in either mode.
        if (FFDConfig.modernVillagerSystem)
            FFDProfessionWorkstations.markProfessionUnassigned((EntityVillager) event.getChild());
        FFDVillagerTypes.inheritType((EntityVillager) event.getChild(), (EntityVillager) event.getParentA(),
                (EntityVillager) event.getParentB());
    }

    @SubscribeEvent
    public static void onVillagerUpdate(LivingEvent.LivingUpdateEvent event) {
        if (!(event.getEntityLiving() instanceof EntityVillager)) return;
        EntityVillager villager = (EntityVillager) event.getEntityLiving();
        if (!FFDConfig.modernVillagerSystem) return;

        // Routines tick on both sides and reputation ticks only on the server for living
        // villagers. Everything below is server-only and skips children and dead villagers.
        FFDVillagerRoutines.tick(villager);
        if (!villager.field_70170_p.field_72995_K && villager.func_70089_S())
            FFDVillagerReputation.tick(villager);
        if (villager.field_70170_p.field_72995_K || villager.func_70631_g_() || !villager.func_70089_S()) return;
        FFDVillagerProfessionRetention.initialize(villager);
        FFDVillagerVillageMemory.tick(villager);

        // Validation runs first, so a broken or remapped confirmed site is dropped before
        // restocking sees it. Restocking runs every tick and may receive null.
        validateWorkstation(villager);
        BlockPos worksite = getWorkstation(villager);
        FFDVillagerRestocking.tickWork(villager, worksite);
        // Staggered by entity id: with id 7 the gate passes when ticksExisted is 13, 33, 53 and so
        // on, so villagers don't all search on the same tick.
        if (Math.floorMod(villager.field_70173_aa + villager.func_145782_y(), SEARCH_INTERVAL) != 0) return;
        BlockPos potential = getPotentialWorkstation(villager);
        if (potential != null) {
            // An unloaded pending target is kept and waited on, not dropped.
            if (!villager.field_70170_p.func_175667_e(potential)) return;
            FFDProfessionWorkstations.WorkstationMapping mapping = null;
            // Looks for the mapping of the block now at the pending spot whose profession and
            // career equal the binding remembered by tryBind; if the block was replaced, none
            // matches.
            NBTTagCompound binding = villager.getEntityData().func_74775_l("farmers_future_delight:workstation_binding");
            for (FFDProfessionWorkstations.WorkstationMapping candidate : FFDProfessionWorkstations.findMappings(villager.field_70170_p.func_180495_p(potential))) {
                if (candidate.getProfession().toString().equals(binding.func_74779_i("profession"))
                        && candidate.getCareer().equals(binding.func_74779_i("career"))) {
                    mapping = candidate;
                    break;
                }
            }
            boolean assigning = FFDProfessionWorkstations.isProfessionUnassigned(villager);
            // The pending site is dropped when no mapping matches, when an employed villager no
            // longer has that profession and career, or when another villager holds the claim. The
            // claim is rechecked on every pass.
            if (mapping == null || !(assigning
                    || (mapping.getProfession().equals(villager.getProfessionForge().getRegistryName())
                    && mapping.matchesCareer(FFDProfessionWorkstations.getCareerName(villager))))
                    || !workstationData(villager.field_70170_p).claim(potential, villager.func_110124_au())) {
                clearWorkstation(villager);
                return;
            }
            // The pending binding only completes once the villager is standing at the workstation.
            if (villager.func_175446_cd() || villager.func_70940_q()
                    || FFDVillagerRoutines.isPanicking(villager)
                    || villager.func_174831_c(potential) >= 4.0D) return;

            // Only at this point does an unassigned villager get its profession, or an employed
            // one finish its binding; the site is then stored as confirmed and past path failures
            // are forgotten.
            if (assigning) FFDProfessionWorkstations.assignProfession(villager, mapping, villager.func_70681_au());
            else FFDProfessionWorkstations.completeExistingBinding(villager, mapping);
            storeWorkstation(villager, potential, mapping, false);
            FAILED_PATHS.remove(villager);
            return;
        }

        // Without a pending site, a confirmed site in an unloaded chunk is left untouched.
        if (worksite != null && !villager.field_70170_p.func_175667_e(worksite)) return;
        if (worksite == null || !isWorkstationValid(villager, worksite)
                || !workstationData(villager.field_70170_p).claim(worksite, villager.func_110124_au())) {
            loseWorkstation(villager);
            FFDProfessionWorkstations.resetUntradedAssignedProfession(villager);
            long gameTime = villager.field_70170_p.func_82737_E();
            NBTTagCompound data = villager.getEntityData();
            if (gameTime < data.func_74763_f(NEXT_SEARCH_TAG)) return;
            // The next search is allowed 20 to 39 ticks later (20 + nextInt(20)). Because this
            // code only runs on the 20-tick gate, the retry lands on the first or second gate
            // after this one.
            data.func_74772_a(NEXT_SEARCH_TAG, gameTime + SEARCH_INTERVAL + villager.func_70681_au().nextInt(SEARCH_INTERVAL));
            findWorkstation(villager);
        }
    }

    /**
     * Drops a confirmed site whose block is loaded but no longer valid, and syncs the villager
     * type. Unloaded or pending sites are not checked.
     */
    public static void validateWorkstation(EntityVillager villager) {
        if (!FFDConfig.modernVillagerSystem || villager.field_70170_p.field_72995_K || !villager.func_70089_S()) return;
        BlockPos worksite = getWorkstation(villager);
        if (worksite != null && villager.field_70170_p.func_175667_e(worksite) && !isWorkstationValid(villager, worksite)) {
            loseWorkstation(villager);
            FFDProfessionWorkstations.resetUntradedAssignedProfession(villager);
            FFDVillagerTypes.sync(villager);
        }
    }

    private static void findWorkstation(EntityVillager villager) {
        World world = villager.field_70170_p;
        BlockPos villagerPos = villager.func_180425_c();
        List<BlockPos> preferred = new ArrayList<BlockPos>();
        List<BlockPos> fallback = new ArrayList<BlockPos>();
        long gameTime = world.func_82737_E();
        // Expired entries are pruned before use, because the map persists across searches.
        Map<BlockPos, Long> blocked = FAILED_PATHS.computeIfAbsent(villager, ignored -> new HashMap<BlockPos, Long>());
        blocked.values().removeIf(expiration -> expiration <= gameTime);
        // Mapping lookups are cached per block state for this one search only.
        Map<IBlockState, List<FFDProfessionWorkstations.WorkstationMapping>> cache = new HashMap<IBlockState, List<FFDProfessionWorkstations.WorkstationMapping>>();

        // The arithmetic shift floors to chunk coordinates: x = 100 gives chunks 3 to 9, and x =
        // -10 gives -4 to 2. Only already-loaded chunks are returned, so the rest are skipped, not
        // loaded.
        for (int cx = (villagerPos.func_177958_n() - SEARCH_RADIUS) >> 4; cx <= (villagerPos.func_177958_n() + SEARCH_RADIUS) >> 4; cx++) {
            for (int cz = (villagerPos.func_177952_p() - SEARCH_RADIUS) >> 4; cz <= (villagerPos.func_177952_p() + SEARCH_RADIUS) >> 4; cz++) {
                Chunk chunk = ((WorldServer) world).func_72863_F().func_186026_b(cx, cz);
                if (chunk == null) continue;
                for (BlockPos pos : FFDWorkstationIndex.getWorkstations((WorldServer) world, chunk)) {
                    if (villagerPos.func_177951_i(pos) > SEARCH_RADIUS * SEARCH_RADIUS || blocked.containsKey(pos)) continue;
                    IBlockState state = world.func_180495_p(pos);
                    if (isClaimedByOther(villager, pos)) continue;
                    // An unassigned villager accepts any mapping for the block. An employed one
                    // accepts only its own, which becomes an empty list when findMapping returns
                    // null.
                    List<FFDProfessionWorkstations.WorkstationMapping> mappings = cache.computeIfAbsent(state, current ->
                            FFDProfessionWorkstations.isProfessionUnassigned(villager)
                                    ? FFDProfessionWorkstations.findMappings(current)
                                    : Collections.singletonList(FFDProfessionWorkstations.findMapping(villager, current)).stream().filter(java.util.Objects::nonNull).collect(java.util.stream.Collectors.toList()));
                    if (mappings.isEmpty()) continue;
                    // Ordinary chests are only tried when no other workstation is in range.
                    if (state.func_177230_c() == Blocks.field_150486_ae) {
                        fallback.add(pos);
                    } else {
                        preferred.add(pos);
                    }
                }
            }
        }

        // Both lists are sorted nearest first. Chests are tried only when no preferred block is
        // found, even if a chest is closer.
        preferred.sort(Comparator.comparingDouble(villager::func_174831_c));
        fallback.sort(Comparator.comparingDouble(villager::func_174831_c));
        List<BlockPos> attempts = preferred.isEmpty() ? fallback : preferred;
        // Up to five nearest candidates are tried, stopping at the first success. Each failure is
        // blocked for 40 to 400 ticks (40 + nextInt(361)), so the next search moves on.
        for (int i = 0; i < Math.min(5, attempts.size()); i++) {
            BlockPos pos = attempts.get(i);
            if (tryBind(villager, pos, world.func_180495_p(pos))) return;
            blocked.put(pos, gameTime + 40L + villager.func_70681_au().nextInt(361));
        }
    }

    private static boolean tryBind(EntityVillager villager, BlockPos pos, IBlockState state, int ignoredRank, int ignoredSpice) {
        return tryBind(villager, pos, state);
    }

    /**
     * Returns false when no mapping exists or the claim fails, so findWorkstation can block the
     * spot. Unassigned or retention-protected villagers get a pending site, finished later by
     * onVillagerUpdate; any other employed villager is confirmed at once regardless of distance.
     */
    private static boolean tryBind(EntityVillager villager, BlockPos pos, IBlockState state) {
        FFDProfessionWorkstations.WorkstationMapping mapping = FFDProfessionWorkstations.isProfessionUnassigned(villager)
                ? FFDProfessionWorkstations.getOrChooseBinding(villager, pos, state, villager.func_70681_au())
                : FFDProfessionWorkstations.findMapping(villager, state);
        if (mapping == null || !workstationData(villager.field_70170_p).claim(pos, villager.func_110124_au())) return false;
        boolean assigning = FFDProfessionWorkstations.isProfessionUnassigned(villager);
        if (assigning || FFDVillagerProfessionRetention.isProtected(villager)) {
            // Too far away: keep the workstation as pending until the villager arrives.
            if (villager.func_174831_c(pos) >= 4.0D) {
                FFDProfessionWorkstations.rememberBinding(villager, pos, mapping);
                storeWorkstation(villager, pos, mapping, true);
                return true;
            }
            if (assigning) FFDProfessionWorkstations.assignProfession(villager, mapping, villager.func_70681_au());
            else FFDProfessionWorkstations.completeExistingBinding(villager, mapping);
        }
        FFDProfessionWorkstations.rememberBinding(villager, pos, mapping);
        storeWorkstation(villager, pos, mapping, false);
        FAILED_PATHS.remove(villager);
        return true;
    }

    /**
     * Tries a path to the block's top first, then to each of its four horizontal neighbours, and
     * returns the first whose end is close enough. Returns null when the modern system is off,
     * home rules forbid navigation, or no path reaches.
     */
    @Nullable
    public static Path findWorkstationPath(EntityVillager villager, BlockPos workstation) {
        if (!FFDConfig.modernVillagerSystem || !FFDVillagerHomes.canNavigate(villager, workstation)) return null;
        Path path = villager.func_70661_as().func_179680_a(workstation.func_177984_a());
        if (reachesWorkstation(path, workstation)) return path;
        for (EnumFacing side : EnumFacing.field_176754_o) {
            path = villager.func_70661_as().func_179680_a(workstation.func_177972_a(side));
            if (reachesWorkstation(path, workstation)) return path;
        }
        return null;
    }

    /**
     * The end must lie within 1.73 blocks (2.9929 = 1.73²) of the block centre; x and z reduce to
     * integer differences. Standing on top gives 0.25, beside at the same height 1.25, diagonal on
     * top 2.25, and two blocks off 4.25, which fails.
     */
    private static boolean reachesWorkstation(@Nullable Path path, BlockPos workstation) {
        if (path == null || path.func_75870_c() == null) return false;
        PathPoint end = path.func_75870_c();
        double dx = end.field_75839_a + 0.5D - (workstation.func_177958_n() + 0.5D);
        double dy = end.field_75837_b - (workstation.func_177956_o() + 0.5D);
        double dz = end.field_75838_c + 0.5D - (workstation.func_177952_p() + 0.5D);
        return dx * dx + dy * dy + dz * dz < 2.9929D;
    }

    private static boolean isClaimedByOther(EntityVillager villager, BlockPos pos) {
        return workstationData(villager.field_70170_p).isClaimedByOther(pos, villager.func_110124_au());
    }

    /**
     * The cast requires a server world, so this is only reached server-side.
     */
    private static FFDWorkstationData workstationData(World world) {
        return FFDWorkstationData.get((WorldServer) world);
    }

    /**
     * Returns null when no site is stored (a missing compound reads as empty, with no "x"), when
     * the site is pending, or when it was stored in another dimension.
     */
    @Nullable
    public static BlockPos getWorkstation(EntityVillager villager) {
        NBTTagCompound site = villager.getEntityData().func_74775_l(WORKSITE_TAG);
        return site.func_74764_b("x") && site.func_74762_e("dimension") == villager.field_71093_bK && !site.func_74767_n("pending")
                ? new BlockPos(site.func_74762_e("x"), site.func_74762_e("y"), site.func_74762_e("z")) : null;
    }

    @Nullable
    public static BlockPos getPotentialWorkstation(EntityVillager villager) {
        NBTTagCompound site = villager.getEntityData().func_74775_l(WORKSITE_TAG);
        return site.func_74764_b("x") && site.func_74762_e("dimension") == villager.field_71093_bK && site.func_74767_n("pending")
                ? new BlockPos(site.func_74762_e("x"), site.func_74762_e("y"), site.func_74762_e("z")) : null;
    }

    /**
     * Replacing the block, changing profession or rebinding elsewhere all fail this check, because
     * the remembered binding must name this exact dimension and position and the mapping's
     * profession and career.
     */
    static boolean isWorkstationValid(EntityVillager villager, BlockPos pos) {
        IBlockState state = villager.field_70170_p.func_180495_p(pos);
        FFDProfessionWorkstations.WorkstationMapping mapping = FFDProfessionWorkstations.findMapping(villager, state);
        if (mapping == null) return false;
        NBTTagCompound binding = villager.getEntityData().func_74775_l("farmers_future_delight:workstation_binding");
        return binding.func_74762_e("dimension") == villager.field_71093_bK
                && binding.func_74762_e("x") == pos.func_177958_n()
                && binding.func_74762_e("y") == pos.func_177956_o()
                && binding.func_74762_e("z") == pos.func_177952_p()
                && binding.func_74779_i("profession").equals(mapping.getProfession().toString())
                && binding.func_74779_i("career").equals(mapping.getCareer());
    }

    private static void storeWorkstation(EntityVillager villager, BlockPos pos, FFDProfessionWorkstations.WorkstationMapping mapping, boolean pending) {
        // Status 14 is broadcast only when a confirmed site lands on a new position; pending
        // stores and re-storing the same spot stay silent.
        boolean wasBound = !pending && !pos.equals(getWorkstation(villager));
        NBTTagCompound site = new NBTTagCompound();
        site.func_74768_a("dimension", villager.field_71093_bK);
        site.func_74768_a("x", pos.func_177958_n());
        site.func_74768_a("y", pos.func_177956_o());
        site.func_74768_a("z", pos.func_177952_p());
        site.func_74757_a("chestFallback", mapping.usesOrdinaryChestFallback());
        site.func_74757_a("pending", pending);
        // Replacing the whole compound also drops any travelTicks count.
        villager.getEntityData().func_74782_a(WORKSITE_TAG, site);
        if (wasBound) villager.field_70170_p.func_72960_a(villager, (byte) 14);
        FFDVillagerTypes.sync(villager);
    }

    /**
     * Returns false when the system is off, when target is not the pending site (or, without one,
     * the confirmed site), or on timeout; otherwise it returns true. Arrival uses 2 blocks for
     * pending, matching the completion check, and 1.73 for confirmed, matching reachesWorkstation.
     */
    public static boolean tickWorkstationTravel(EntityVillager villager, BlockPos target) {
        if (!FFDConfig.modernVillagerSystem) return false;
        BlockPos potential = getPotentialWorkstation(villager);
        boolean pending = potential != null;
        if (!pending) potential = getWorkstation(villager);
        if (!target.equals(potential)) return false;

        NBTTagCompound site = villager.getEntityData().func_74775_l(WORKSITE_TAG);
        if (villager.func_174831_c(target) < (pending ? 4.0D : 2.9929D)) {
            site.func_82580_o("travelTicks");
            return true;
        }
        // While home rules forbid navigation, ticks are neither counted nor treated as failure.
        if (!FFDVillagerHomes.canNavigate(villager, target)) return true;
        int ticks = site.func_74762_e("travelTicks") + 1;
        if (ticks < TRAVEL_LIMIT) {
            site.func_74768_a("travelTicks", ticks);
            return true;
        }

        // Travel took too long: back off from every known failure and give up this workstation.
        long retryTime = villager.field_70170_p.func_82737_E() + 400L;
        // Every existing block is pushed to at least 400 ticks from now.
        Map<BlockPos, Long> blocked = FAILED_PATHS.computeIfAbsent(villager, ignored -> new HashMap<BlockPos, Long>());
        blocked.replaceAll((ignored, expiration) -> Math.max(expiration, retryTime));
        // An immutable copy is stored, so a mutable position passed in can't change the map key
        // later.
        blocked.put(target.func_185334_h(), retryTime);
        loseWorkstation(villager);
        FFDProfessionWorkstations.resetUntradedAssignedProfession(villager);
        // Clearing the navigator's path stops the villager heading to the dropped site.
        villager.func_70661_as().func_75499_g();
        return false;
    }

    /**
     * Status 13 is sent only for a lost confirmed site, a living villager, and the particles
     * config flag set; losing a pending site is silent.
     */
    private static void loseWorkstation(EntityVillager villager) {
        boolean bound = getWorkstation(villager) != null;
        clearWorkstation(villager);
        if (bound && villager.func_70089_S() && FFDConfig.villagerWorkstationLossParticles)
            villager.field_70170_p.func_72960_a(villager, (byte) 13);
    }

    /**
     * Releases the claim on the confirmed or pending site in this dimension, then removes the
     * compound and the remembered binding. Without a compound it returns at once and leaves the
     * binding untouched.
     */
    public static void clearWorkstation(EntityVillager villager) {
        NBTTagCompound data = villager.getEntityData();
        if (!data.func_74764_b(WORKSITE_TAG)) return;
        BlockPos pos = getWorkstation(villager);
        if (pos == null) pos = getPotentialWorkstation(villager);
        if (pos != null) workstationData(villager.field_70170_p).release(pos, villager.func_110124_au());
        data.func_82580_o(WORKSITE_TAG);
        FFDProfessionWorkstations.clearBinding(villager);
    }

    /**
     * With Forge's default of not receiving canceled events, this runs only for breaks no earlier
     * handler canceled, and it frees every claim at that position.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onWorkstationBroken(BlockEvent.BreakEvent event) {
        if (!event.getWorld().field_72995_K && event.getWorld() instanceof World)
            workstationData(event.getWorld()).releaseAt(event.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onVillagerDeath(LivingDeathEvent event) {
        if (event.getEntityLiving() instanceof EntityVillager && !event.getEntityLiving().field_70170_p.field_72995_K) {
            EntityVillager villager = (EntityVillager) event.getEntityLiving();
            // The home is released only for the exact villager class, but the workstation is
            // cleared for any villager.
            if (villager.getClass() == EntityVillager.class) FFDVillagerHomes.release(villager);
            clearWorkstation(villager);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onVillagerTravel(EntityTravelToDimensionEvent event) {
        // This clears before the move because getWorkstation matches the stored dimension;
        // afterwards the site would read as null and the old world's claim could not be released.
        if (event.getEntity() instanceof EntityVillager && !event.getEntity().field_70170_p.field_72995_K) {
            if (event.getEntity().getClass() == EntityVillager.class) FFDVillagerHomes.release((EntityVillager) event.getEntity());
            clearWorkstation((EntityVillager) event.getEntity());
        }
    }
}
