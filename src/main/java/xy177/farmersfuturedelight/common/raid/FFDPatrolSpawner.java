/*
 * Schedules raider patrols per server world, only in configured dimensions. On each end-of-tick a
 * per-world countdown is decremented; when it runs out, a new delay is drawn and a chance roll
 * follows. The roll then picks a random player away from villages and spawns each configured
 * member around an offset point. The first member to spawn fixes the patrol target that later
 * members share. onEntityJoin re-attaches the patrol AI task to non-pillager entities that already
 * carry patrol state when they join a server world.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.WorldEntitySpawner;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;

import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIPillagerPatrol;

/**
 * Configured patrol scheduling near players in the configured dimensions.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDPatrolSpawner {
    /**
     * Holds the remaining ticks per world, and weak keys let unloaded worlds drop out. A world
     * with no entry reads as 0, so it attempts a spawn on its first eligible tick.
     */
    private static final Map<WorldServer, Integer> DELAYS = new WeakHashMap<>();

    private FFDPatrolSpawner() {
    }

    /**
     * Resets every countdown, so each world attempts on its next eligible tick.
     */
    static void clearDelays() {
        DELAYS.clear();
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinWorldEvent event) {
        if (event.getWorld().field_72995_K
                || !(event.getEntity() instanceof EntityLiving)
                || event.getEntity() instanceof EntityPillager)
            return;
        EntityLiving entity = (EntityLiving) event.getEntity();
        if (!EntityAIPillagerPatrol.isPatrolling(entity)) return;
        // The existing task list is scanned so that repeated join events never stack a second
        // EntityAIPillagerPatrol.
        for (EntityAITasks.EntityAITaskEntry task : entity.field_70714_bg.field_75782_a) {
            if (task.field_75733_a instanceof EntityAIPillagerPatrol) return;
        }
        entity.field_70714_bg.func_75776_a(4, new EntityAIPillagerPatrol(entity));
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        RaiderSpawnConfiguration.Patrol settings = RaiderSpawnConfiguration.patrol();
        if (event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer)
                || !settings.enabled
                || settings.members.isEmpty()
                || !settings.dimensions.contains(event.world.field_73011_w.getDimension()))
            return;
        WorldServer world = (WorldServer) event.world;
        // RaidGameRules.ensure runs before the custom spawn_patrols rule is read below.
        RaidGameRules.ensure(world.func_82736_K());
        if (!world.func_82736_K().func_82766_b("minecraft:spawn_patrols")
                || !world.func_82736_K().func_82766_b("doMobSpawning")
                || world.func_175659_aa() == EnumDifficulty.PEACEFUL)
            return;

        // Tracing the countdown: a stored 3 becomes 2, is saved, and the method returns. A stored
        // 1 becomes 0, which falls through to reschedule and attempt.
        int delay = DELAYS.getOrDefault(world, 0) - 1;
        if (delay > 0) {
            DELAYS.put(world, delay);
            return;
        }
        // The next delay is drawn before the chance, daytime and player checks, so a failed roll
        // still waits a full interval.
        DELAYS.put(world, RaiderSpawnConfiguration.between(world.field_73012_v,
                settings.intervalMin, settings.intervalMax));
        if ((settings.daytimeOnly && !world.func_72935_r())
                || world.field_73012_v.nextDouble() >= settings.chance
                || world.field_73010_i.isEmpty())
            return;

        EntityPlayer player = world.field_73010_i.get(world.field_73012_v.nextInt(world.field_73010_i.size()));
        if (player.func_175149_v()
                || RaidVillages.isCloseToVillage(world, player.func_180425_c(), settings.villageDistance))
            return;
        // The X and Z offsets are drawn independently, each between offsetMin and offsetMax with a
        // random sign; min 24 and max 48 puts X within −48..−24 or 24..48. Y is kept here, and
        // each member's height comes later from func_175672_r.
        BlockPos spawn = player.func_180425_c().func_177982_a(
                RaiderSpawnConfiguration.between(world.field_73012_v, settings.offsetMin, settings.offsetMax)
                        * (world.field_73012_v.nextBoolean() ? -1 : 1), 0,
                RaiderSpawnConfiguration.between(world.field_73012_v, settings.offsetMin, settings.offsetMax)
                        * (world.field_73012_v.nextBoolean() ? -1 : 1));
        int radius = settings.loadedAreaRadius;
        // The whole square extending radius blocks around the spawn must be loaded before anything
        // is created.
        if (!world.func_175707_a(spawn.func_177982_a(-radius, 0, -radius), spawn.func_177982_a(radius, 0, radius))
                || world.func_72820_D() < settings.minimumWorldTime
                || settings.excludedBiomes.contains(world.func_180494_b(spawn).getRegistryName()))
            return;

        BlockPos target = null;
        boolean hasLeader = false;
        // Local difficulty is rounded up, so 2.3 becomes 3, and is added to the count of members
        // flagged addLocalDifficulty.
        int localDifficulty = (int) Math.ceil(world.func_175649_E(spawn).func_180168_b());
        for (RaiderSpawnConfiguration.Member member : settings.members) {
            int count = RaiderSpawnConfiguration.between(world.field_73012_v, member.minCount, member.maxCount)
                    + (member.addLocalDifficulty ? localDifficulty : 0);
            for (int index = 0; index < count; index++) {
                if (!world.func_175667_e(spawn)) continue;
                // Captaincy is offered only to leader-flagged members while no leader has spawned
                // yet.
                EntityLiving created = spawnMember(world, world.func_175672_r(spawn), member,
                        !hasLeader && member.leader, target, settings);
                // The first placement decides the patrol: if it fails, the whole patrol is
                // abandoned. Otherwise its target is handed to every later member.
                if (target == null) {
                    if (created == null) return;
                    target = EntityAIPillagerPatrol.getPatrolTarget(created);
                }
                // The actual leader flag is read because spawnMember can drop captaincy for
                // entities that cannot lead.
                if (created != null && FFDRaidCaptains.isLeader(created)) hasLeader = true;
                // Each axis moves by the difference of two draws in 0..memberSpread, giving
                // −spread..spread (spread 2 gives −2..2). The moves accumulate from member to
                // member.
                spawn = spawn.func_177982_a(
                        world.field_73012_v.nextInt(settings.memberSpread + 1)
                                - world.field_73012_v.nextInt(settings.memberSpread + 1), 0,
                        world.field_73012_v.nextInt(settings.memberSpread + 1)
                                - world.field_73012_v.nextInt(settings.memberSpread + 1));
            }
        }
    }

    /**
     * Returns the spawned entity, or null whenever a placement check, an event veto or
     * construction fails.
     */
    private static EntityLiving spawnMember(WorldServer world, BlockPos spawn,
                                            RaiderSpawnConfiguration.Member member, boolean captain,
                                            BlockPos target, RaiderSpawnConfiguration.Patrol settings) {
        // The space around the position must be loaded, and block light must not exceed
        // maxBlockLight. The position must also pass ground spawn placement and must not be a
        // damaging block.
        if (!world.func_175707_a(spawn.func_177982_a(-1, -1, -1), spawn.func_177982_a(1, 2, 1))
                || world.func_175642_b(EnumSkyBlock.BLOCK, spawn) > settings.maxBlockLight
                || !WorldEntitySpawner.func_180267_a(EntityLiving.SpawnPlacementType.ON_GROUND, world, spawn)
                || isDangerousSpawnBlock(world, spawn))
            return null;
        try {
            Entity created = member.entity.newInstance(world);
            if (!(created instanceof EntityLiving)) return null;
            EntityLiving raider = (EntityLiving) created;
            // Captaincy is dropped for entities that canLead rejects.
            captain &= FFDRaidCaptains.canLead(raider);
            raider.func_70012_b(spawn.func_177958_n(), spawn.func_177956_o(), spawn.func_177952_p(), 0F, 0F);
            // Tags the reason as "patrol", which FFDRaidCaptains.onInitialSpawn leaves to its
            // caller instead of rolling a random leader.
            FFDRaidCaptains.prepareSpawn(raider, "patrol");
            // Rejects the entity if its box collides or touches liquid, or if Forge's spawn check
            // denies it.
            if (!world.func_184144_a(raider, raider.func_174813_aQ()).isEmpty()
                    || !world.func_72855_b(raider.func_174813_aQ())
                    || world.func_72953_d(raider.func_174813_aQ())
                    || ForgeEventFactory.canEntitySpawn(raider, world,
                    (float) raider.field_70165_t, (float) raider.field_70163_u,
                    (float) raider.field_70161_v, false) == Event.Result.DENY)
                return null;
            // Leadership is set before initial spawn setup and again after the NBT merge, because
            // the merged data can overwrite the entity's custom data and head slot.
            FFDRaidCaptains.setLeader(raider, captain);
            raider.func_180482_a(world.func_175649_E(spawn), null);
            if (!member.nbt.func_82582_d()) {
                // The configured NBT is merged over the entity's own save data. Identity,
                // position, motion, rotation and dimension keys are stripped first so the
                // configured data cannot move or re-identify the entity.
                NBTTagCompound current = raider.func_189511_e(new NBTTagCompound());
                NBTTagCompound merged = member.nbt.func_74737_b();
                for (String key : Arrays.asList("id", "Pos", "Motion", "Rotation",
                        "UUIDMost", "UUIDLeast", "Dimension")) merged.func_82580_o(key);
                current.func_179237_a(merged);
                raider.func_70020_e(current);
            }
            // The checks are repeated because the merged NBT can change health, size or
            // position-related state.
            if (!raider.func_70089_S() || !Float.isFinite(raider.func_110143_aJ())
                    || !world.func_184144_a(raider, raider.func_174813_aQ()).isEmpty()
                    || !world.func_72855_b(raider.func_174813_aQ())
                    || world.func_72953_d(raider.func_174813_aQ()))
                return null;
            FFDRaidCaptains.setLeader(raider, captain);
            if (target == null) EntityAIPillagerPatrol.findPatrolTarget(raider);
            else EntityAIPillagerPatrol.setPatrolTarget(raider, target);
            FFDRaidCaptains.markToroQuestRaidOrPatrol(raider);
            // Returns the entity only if the world accepts it.
            return world.func_72838_d(raider) ? raider : null;
        } catch (RuntimeException exception) {
            LogManager.getLogger("FFD Raider Spawning")
                    .warn("Could not create patrol entity {}", member.entity.getRegistryName(), exception);
            return null;
        }
    }

    private static boolean isDangerousSpawnBlock(WorldServer world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        PathNodeType path = state.func_177230_c().getAiPathNodeType(state, world, pos);
        // Fire and cactus are matched directly, and any block whose path node type deals damage is
        // also treated as dangerous.
        return state.func_177230_c() == Blocks.field_150480_ab
                || state.func_177230_c() == Blocks.field_150434_aF
                || path == PathNodeType.DAMAGE_FIRE
                || path == PathNodeType.DAMAGE_CACTUS
                || path == PathNodeType.DAMAGE_OTHER;
    }

}
