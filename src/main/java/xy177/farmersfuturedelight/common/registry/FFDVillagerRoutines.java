/*
 * Replaces and adds AI tasks on plain villagers when the modern villager system is enabled, and
 * drives a per-villager routine that picks the current activity, manages sleeping, and searches
 * for a home bed and a bell meeting point. Event handlers install that routine on join, open a
 * panic window when a villager is hurt, and free the home tied to a broken bed. Per-villager state
 * lives in the entity's custom NBT under namespaced keys: two search cooldowns, a hurt deadline
 * and a stored meeting bell with its dimension. Navigation helpers widen the range and the
 * path-search budget for plain villagers. Checks use exact class equality, so subclasses of
 * EntityVillager are left untouched.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.block.BlockBed;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIAvoidEntity;
import net.minecraft.entity.ai.EntityAIFollowGolem;
import net.minecraft.entity.ai.EntityAIHarvestFarmland;
import net.minecraft.entity.ai.EntityAIMoveIndoors;
import net.minecraft.entity.ai.EntityAIMoveTowardsRestriction;
import net.minecraft.entity.ai.EntityAIPlay;
import net.minecraft.entity.ai.EntityAIRestrictOpenDoor;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityAIVillagerInteract;
import net.minecraft.entity.ai.EntityAIVillagerMate;
import net.minecraft.entity.monster.EntityIllusionIllager;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.block.BlockBell;
import xy177.farmersfuturedelight.common.entity.EntityDrowned;
import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.entity.EntityRavager;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerBreed;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerFarm;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerJumpOnBed;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerRoutine;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerShowTrades;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerSocial;

/** Daily villager routines and persistent meeting storage. */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDVillagerRoutines {
    /**
     * Weak-keyed set, so tasks are installed once per villager instance and entries vanish when
     * the villager is garbage collected; a reloaded villager is a new instance and gets installed
     * again.
     */
    private static final Set<EntityVillager> INSTALLED = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Each of these keys except MEETING_TAG holds a world-tick deadline as a long; a missing key
     * reads as 0, so the first check against it always passes.
     */
    private static final String NEXT_HOME_SEARCH = "farmers_future_delight:home_search_at";
    private static final String MEETING_TAG = "farmers_future_delight:meeting";
    private static final String NEXT_MEETING_SEARCH = "farmers_future_delight:meeting_search_at";
    private static final String HURT_UNTIL = "farmers_future_delight:hurt_until";

    public enum Activity { IDLE, WORK, MEET, REST, PLAY, PANIC }

    private FFDVillagerRoutines() {}

    /**
     * Lifts a plain villager's range below 48 up to 48 when the world check over the cube reaching
     * 56 blocks each way from its position passes.
     */
    public static float navigationRange(EntityLiving entity, float original) {
        // Subclasses, ranges already at 48 or more, and a disabled system keep the given value.
        if (!FFDConfig.modernVillagerSystem || entity.getClass() != EntityVillager.class
                || original >= 48.0F) return original;
        BlockPos position = entity.func_180425_c();
        return entity.field_70170_p.func_175707_a(position.func_177982_a(-56, -56, -56),
                position.func_177982_a(56, 56, 56)) ? 48.0F : original;
    }

    /** Path-search budget: scaled with the range for plain villagers, otherwise the default of 200. */
    public static int navigationBudget(EntityLiving entity, float range) {
        if (!FFDConfig.modernVillagerSystem) return 200;
        // Example: range 48 gives 768, while range 10 gives 160 and is raised to the floor of 256,
        // so a plain villager's budget can never equal 200.
        return entity.getClass() == EntityVillager.class ? Math.max(256, (int) (range * 16.0F)) : 200;
    }

    /** Uses the default step cost at the default budget, otherwise the straight-line distance. */
    public static float navigationStep(PathPoint from, PathPoint to, int budget) {
        if (!FFDConfig.modernVillagerSystem) return from.func_186281_c(to);
        // A budget of exactly 200 marks the unmodified path and keeps func_186281_c; since
        // navigationBudget never yields 200 for plain villagers, they always get func_75829_a
        // instead.
        return budget == 200 ? from.func_186281_c(to) : from.func_75829_a(to);
    }

    public static void onRemoved(EntityVillager villager) {
        // Client worlds and subclasses are skipped; on the server the villager's bed and
        // workstation claims are released.
        if (!FFDConfig.modernVillagerSystem || villager.getClass() != EntityVillager.class
                || !(villager.field_70170_p instanceof WorldServer)) return;
        FFDVillagerHomes.release(villager);
        FFDWorkstationLifecycle.clearWorkstation(villager);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJoin(EntityJoinWorldEvent event) {
        if (!event.getWorld().field_72995_K && event.getEntity().getClass() == EntityVillager.class) {
            EntityVillager villager = (EntityVillager) event.getEntity();
            // With the system disabled, a joining villager has its legacy profession state
            // restored and its workstation claim cleared instead of getting the new tasks.
            if (!FFDConfig.modernVillagerSystem) {
                FFDProfessionWorkstations.restoreLegacyState(villager);
                FFDWorkstationLifecycle.clearWorkstation(villager);
                return;
            }
            install(villager);
        }
    }

    private static void install(EntityVillager villager) {
        // add returns false for a villager already present, so the call from tick on every tick is
        // a cheap no-op after the first time.
        if (!FFDConfig.modernVillagerSystem || !INSTALLED.add(villager)) return;
        // Iterates over a copy because tasks are removed inside the loop, and removing from the
        // live collection while iterating it could fail.
        for (EntityAITasks.EntityAITaskEntry task : new ArrayList<>(villager.field_70714_bg.field_75782_a)) {
            Class<?> type = task.field_75733_a.getClass();
            // Door, restriction, mating and golem-following tasks are always removed; harvesting
            // and play go only for managed-trade or unassigned villagers, and interaction only for
            // villagers under managed restocking.
            if (type == EntityAIMoveIndoors.class || type == EntityAIRestrictOpenDoor.class
                    || type == EntityAIMoveTowardsRestriction.class || type == EntityAIVillagerMate.class
                    || type == EntityAIFollowGolem.class
                    || ((type == EntityAIHarvestFarmland.class || type == EntityAIPlay.class)
                            && (FFDModernVillagerTrades.canManage(villager)
                                    || FFDProfessionWorkstations.isProfessionUnassigned(villager)))
                    || (type == EntityAIVillagerInteract.class && FFDVillagerRestocking.isManaged(villager)))
                villager.field_70714_bg.func_85156_a(task.field_75733_a);
        }
        // Priority 1 puts fleeing from these four hostile types, at radii 15, 12, 8 and 12, ahead
        // of the routine tasks at priorities 4 to 8.
        villager.field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity(villager, EntityPillager.class, 15.0F, 0.75, 0.75));
        villager.field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity(villager, EntityRavager.class, 12.0F, 0.75, 0.75));
        villager.field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity(villager, EntityDrowned.class, 8.0F, 0.75, 0.75));
        villager.field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity(villager, EntityIllusionIllager.class, 12.0F, 0.75, 0.75));
        villager.field_70714_bg.func_75776_a(4, new EntityAIVillagerShowTrades(villager));
        villager.field_70714_bg.func_75776_a(5, new EntityAIVillagerRoutine(villager));
        villager.field_70714_bg.func_75776_a(6, new EntityAIVillagerBreed(villager));
        villager.field_70714_bg.func_75776_a(6, new EntityAIVillagerFarm(villager));
        villager.field_70714_bg.func_75776_a(7, new EntityAIVillagerSocial(villager));
        villager.field_70714_bg.func_75776_a(8, new EntityAIVillagerJumpOnBed(villager));
    }

    public static Activity getActivity(EntityVillager villager) {
        // Order matters: panic overrides everything, and when the dimension check on the next line
        // fails, the villager stays IDLE regardless of time.
        if (isPanicking(villager)) return Activity.PANIC;
        if (!villager.field_70170_p.field_73011_w.func_76569_d()) return Activity.IDLE;
        // floorMod keeps the time of day in 0 to 23,999 even if the world time is negative.
        long time = Math.floorMod(villager.field_70170_p.func_72820_D(), 24_000L);
        // Rest wraps past midnight: 23,995 and 5 both rest, while 10 does not.
        if (time >= 12_000L || time < 10L) return Activity.REST;
        // Children play from 3,000 to 5,999 and from 10,000 to 11,999, and idle otherwise.
        if (villager.func_70631_g_())
            return time >= 3_000L && time < 6_000L || time >= 10_000L ? Activity.PLAY : Activity.IDLE;
        // Only adults with a profession work, from 2,000 to 8,999; for example, an unassigned
        // adult at 5,000 is IDLE, while any adult at 9,500 is in MEET.
        if (time >= 2_000L && time < 9_000L && !FFDProfessionWorkstations.isProfessionUnassigned(villager))
            return Activity.WORK;
        return time >= 9_000L && time < 11_000L ? Activity.MEET : Activity.IDLE;
    }

    public static boolean isPanicking(EntityVillager villager) {
        if (FFDVillagerGolems.isHostileNearby(villager)) return true;
        long now = villager.field_70170_p.func_82737_E();
        if (now < villager.getEntityData().func_74763_f(HURT_UNTIL)) return true;
        EntityLivingBase attacker = villager.func_70643_av();
        // 36 is a squared distance, so a living attacker counts when it is within 6 blocks.
        return attacker != null && attacker.func_70089_S() && villager.func_70068_e(attacker) <= 36.0D;
    }

    public static void tick(EntityVillager villager) {
        if (!FFDConfig.modernVillagerSystem || villager.getClass() != EntityVillager.class || !villager.func_70089_S()) return;
        // The client only updates the sleeping pose; all routine state changes happen on the
        // server.
        if (villager.field_70170_p.field_72995_K) {
            FFDVillagerHomes.clientPose(villager);
            return;
        }
        // When this check holds, a sleeping villager is woken and only type sync runs, skipping
        // the routine.
        if (villager.func_175446_cd()) {
            if (FFDVillagerHomes.isSleeping(villager)) FFDVillagerHomes.wake(villager);
            // Adding the entity id staggers the 20-tick cadence so villagers do not all do this
            // work on the same tick.
            if (Math.floorMod(villager.field_70173_aa + villager.func_145782_y(), 20) == 0)
                FFDVillagerTypes.sync(villager);
            return;
        }
        install(villager);
        long now = villager.field_70170_p.func_82737_E();
        NBTTagCompound data = villager.getEntityData();
        // Runs every tick, before the 20-tick gate: sleep is held only while resting with a valid
        // home and the three state checks pass, otherwise the villager is woken.
        if (FFDVillagerHomes.isSleeping(villager)) {
            if (getActivity(villager) == Activity.REST && FFDVillagerHomes.validateHome(villager) && !villager.func_70940_q()
                    && !villager.func_70090_H() && !villager.func_184218_aH()) FFDVillagerHomes.holdSleeping(villager);
            else FFDVillagerHomes.wake(villager);
        }
        if (Math.floorMod(villager.field_70173_aa + villager.func_145782_y(), 20) != 0) return;
        FFDVillagerTypes.sync(villager);
        // Repeats the removal from install once per second, because trade management or the
        // unassigned state can change after install has run.
        if (FFDModernVillagerTrades.canManage(villager) || FFDProfessionWorkstations.isProfessionUnassigned(villager)) {
            for (EntityAITasks.EntityAITaskEntry task : new ArrayList<>(villager.field_70714_bg.field_75782_a))
                if (task.field_75733_a.getClass() == EntityAIHarvestFarmland.class
                        || task.field_75733_a.getClass() == EntityAIPlay.class
                        || task.field_75733_a.getClass() == EntityAIVillagerInteract.class
                                && FFDVillagerRestocking.isManaged(villager))
                    villager.field_70714_bg.func_85156_a(task.field_75733_a);
        }
        if (!FFDVillagerHomes.validateHome(villager) && now >= data.func_74763_f(NEXT_HOME_SEARCH)) {
            // Sets the cooldown before searching, so a failed search also waits; for example, at
            // now 1,000 the next search falls between 1,200 and 1,399.
            data.func_74772_a(NEXT_HOME_SEARCH, now + 200L + villager.func_70681_au().nextInt(200));
            BlockPos bed = FFDVillagerHomes.findVacantBed(villager);
            if (bed != null) FFDVillagerHomes.bind(villager, bed);
        }
        if (getActivity(villager) == Activity.MEET) findMeeting(villager, now);
        FFDVillagerGolems.tick(villager);
    }

    @Nullable
    public static BlockPos getMeeting(EntityVillager villager) {
        NBTTagCompound tag = villager.getEntityData().func_74775_l(MEETING_TAG);
        // Type 99 accepts any numeric tag; a meeting stored in another dimension reads as none.
        if (!tag.func_150297_b("position", 99) || tag.func_74762_e("dimension") != villager.field_71093_bK)
            return null;
        BlockPos pos = BlockPos.func_177969_a(tag.func_74763_f("position"));
        if (!villager.field_70170_p.func_175667_e(pos)) return null;
        // If the block is no longer a bell, this returns null but leaves the tag in place, which
        // lets findMeeting search again.
        return villager.field_70170_p.func_180495_p(pos).func_177230_c() instanceof BlockBell ? pos : null;
    }

    private static void findMeeting(EntityVillager villager, long now) {
        NBTTagCompound data = villager.getEntityData();
        // Skips the search while a valid meeting is remembered or the cooldown has not elapsed.
        if (getMeeting(villager) != null || now < data.func_74763_f(NEXT_MEETING_SEARCH)) return;
        data.func_74772_a(NEXT_MEETING_SEARCH, now + 200L + villager.func_70681_au().nextInt(200));
        WorldServer world = (WorldServer) villager.field_70170_p;
        BlockPos origin = villager.func_180425_c();
        BlockPos nearest = null;
        // Starts at 48 squared, so only positions strictly closer than 48 blocks can win, because
        // both sides of the comparison are squared.
        double distance = 48.0D * 48.0D;
        // Chunk bounds come from the arithmetic shift, which floors negatives too; for example, an
        // origin x of 100 scans chunks 3 (52 >> 4) through 9 (148 >> 4).
        for (int chunkX = (origin.func_177958_n() - 48) >> 4; chunkX <= (origin.func_177958_n() + 48) >> 4; chunkX++) {
            for (int chunkZ = (origin.func_177952_p() - 48) >> 4; chunkZ <= (origin.func_177952_p() + 48) >> 4;
                    chunkZ++) {
                Chunk chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ);
                // Chunks the provider returns as null are skipped.
                if (chunk == null) continue;
                // Scans only the keys of the chunk's tile-entity map rather than every block, and
                // each candidate must still hold a BlockBell.
                for (BlockPos position : chunk.func_177434_r().keySet()) {
                    double candidateDistance = origin.func_177951_i(position);
                    if (candidateDistance >= distance
                            || !(chunk.func_177435_g(position).func_177230_c() instanceof BlockBell)) continue;
                    nearest = position;
                    distance = candidateDistance;
                }
            }
        }
        // If the nearest bell is not reachable within 6, nothing is stored, and no farther bell is
        // tried until the next search.
        if (nearest == null || !FFDVillagerHomes.canReach(villager, nearest, 6.0D)) return;
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("dimension", villager.field_71093_bK);
        tag.func_74772_a("position", nearest.func_177986_g());
        data.func_74782_a(MEETING_TAG, tag);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        // Only positive damage to exact-class villagers on the server opens a panic window.
        if (event.getAmount() <= 0.0F || event.getEntityLiving().getClass() != EntityVillager.class
                || event.getEntityLiving().field_70170_p.field_72995_K) return;
        EntityVillager villager = (EntityVillager) event.getEntityLiving();
        // The 100-tick window is measured on the same clock that isPanicking reads, so the
        // villager panics for the next 100 ticks.
        villager.getEntityData().func_74772_a(HURT_UNTIL, villager.field_70170_p.func_82737_E() + 100L);
        FFDVillagerHomes.wake(villager);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBedBroken(BlockEvent.BreakEvent event) {
        if (!(event.getWorld() instanceof WorldServer) || !(event.getState().func_177230_c() instanceof BlockBed)) return;
        IBlockState bed = event.getState();
        // Home claims are released at the bed's head, so breaking the foot steps one block in the
        // bed's facing direction to reach the head.
        BlockPos head = bed.func_177229_b(BlockBed.field_176472_a) == BlockBed.EnumPartType.HEAD
                ? event.getPos() : event.getPos().func_177972_a(bed.func_177229_b(BlockBed.field_185512_D));
        FFDWorkstationData.getHomes((WorldServer) event.getWorld()).releaseAt(head);
    }
}
