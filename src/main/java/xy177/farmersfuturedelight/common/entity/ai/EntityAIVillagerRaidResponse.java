/*
 * Runs a villager's response to raids by choosing one of four phases, from cached raid state or
 * from whether the villager heard a bell, and keeping the task alive only while that phase stays
 * the same. During preparation the villager sometimes rings the bell at its meeting point and
 * either walks toward that point or strolls around the village. During a raid, or after hearing a
 * bell, it paths to a hiding place. After a win it celebrates under open sky and wanders between
 * random spots. raidActivity changes only when refreshRaidActivity is called, and the nextPath
 * countdown throttles path requests in every phase.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.item.EntityFireworkRocket;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Items;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemDye;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.common.block.BlockBell;
import xy177.farmersfuturedelight.common.raid.FFDRaidManager;
import xy177.farmersfuturedelight.common.raid.FFDRaidVillagers;
import xy177.farmersfuturedelight.common.raid.RaidVillages;
import xy177.farmersfuturedelight.common.registry.FFDRaidContent;
import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines;
import xy177.farmersfuturedelight.core.FFDFireworkHooks;

public final class EntityAIVillagerRaidResponse extends EntityAIBase {

    /**
     * Phase codes used by phase and raidActivity, where zero means there is nothing to respond to;
     * HEARD_BELL is never stored in raidActivity and comes only from the bell check.
     */
    private static final int PRE_RAID = 1;
    private static final int RAID = 2;
    private static final int VICTORY = 3;
    private static final int HEARD_BELL = 4;
    private final EntityVillager villager;
    /**
     * Current walk destination. In preparation it stays set until the villager is within
     * prepStopDistance of it or the navigator runs out of path, and no new walk is picked before
     * then.
     */
    private BlockPos target;
    private int phase;
    /**
     * Cached result of refreshRaidActivity; it keeps its value between calls even if the raid
     * state changes.
     */
    private int raidActivity;
    private int prepStopDistance;
    /**
     * Ticks left before another path may be requested. It is decremented before it is tested, so
     * zero or below allows a request on the next tick.
     */
    private int nextPath;
    /**
     * World time after which victory wandering may pick a new random target.
     */
    private long nextWander;

    public EntityAIVillagerRaidResponse(EntityVillager villager) {
        this.villager = villager;
        // Mutex value 3 keeps tasks that share either of its two low bits from running at the same
        // time as this one.
        this.func_75248_a(3);
    }

    /**
     * Cached raid state outranks the bell, so a villager that heard a bell gets HEARD_BELL only
     * when no raid activity is cached.
     */
    private int currentPhase() {
        if (this.raidActivity != 0) {
            return this.raidActivity;
        }
        return FFDRaidVillagers.hasHeardBell(this.villager) ? HEARD_BELL : 0;
    }

    /**
     * The checks run in order, so a won raid beats a preparing raid, which beats an active one; a
     * spot reported as both won and active gives VICTORY. The cast assumes the villager is in a
     * server world.
     */
    public void refreshRaidActivity() {
        WorldServer world = (WorldServer) this.villager.field_70170_p;
        BlockPos position = this.villager.func_180425_c();
        if (FFDRaidManager.hasWonRaid(world, position)) {
            this.raidActivity = VICTORY;
        } else if (FFDRaidManager.isPreparingRaid(world, position)) {
            this.raidActivity = PRE_RAID;
        } else {
            this.raidActivity = FFDRaidManager.hasActiveRaid(world, position) ? RAID : 0;
        }
    }

    @Override
    public boolean func_75250_a() {
        // A villager whose AI is disabled, that is mating or riding, or that is dead does not
        // respond.
        if (this.villager.func_175446_cd() || this.villager.func_70940_q() || this.villager.func_184218_aH() || !this.villager.func_70089_S()) {
            return false;
        }
        // The phase is fixed here; the continue check ends the task when currentPhase returns
        // anything else, so going from PRE_RAID to RAID restarts the task with a fresh hiding
        // target.
        this.phase = this.currentPhase();
        return this.phase != 0;
    }

    @Override
    public boolean func_75253_b() {
        return this.villager.func_70089_S() && !this.villager.func_175446_cd() && !this.villager.func_70940_q() && !this.villager.func_184218_aH() && this.phase == this.currentPhase();
    }

    @Override
    public void func_75249_e() {
        FFDVillagerHomes.wake(this.villager);
        this.nextPath = 0;
        // The first victory wander waits 20 ticks.
        this.nextWander = this.villager.field_70170_p.func_82737_E() + 20L;
        // Only RAID and HEARD_BELL start with a hiding target, searched with 24 and 1 for a raid
        // or 32 and 2 for a bell; preparation and victory pick their targets during ticks.
        this.target = this.phase != RAID && this.phase != HEARD_BELL ? null : FFDRaidVillagers.findHidingPlace(this.villager, this.phase == RAID ? 24 : 32, this.phase == RAID ? 1 : 2);
        this.villager.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        // Preparation returns here, so it never reaches the shared walk below, whose stop
        // distances belong to the other phases.
        if (this.phase == PRE_RAID) {
            BlockPos meeting = FFDVillagerRoutines.getMeeting(this.villager);
            this.ringBell(meeting);
            this.updatePreparationMovement(meeting);
            return;
        }
        long now = this.villager.field_70170_p.func_82737_E();
        if (this.phase == VICTORY) {
            this.celebrate();
            // A new wander target is picked after the delay once there is no target, the villager
            // is within 1 block (squared distance under 1), or it has no path and the repath wait
            // is over. Since nextInt(7) < 5, about 5 picks in 7 ask for an outdoor spot.
            if (now >= this.nextWander && (this.target == null || this.villager.func_174831_c(this.target) < 1.0 || this.villager.func_70661_as().func_75500_f() && this.nextPath <= 0)) {
                this.nextWander = now + 20L;
                // randomTarget can return null, and the null check below then leaves the villager
                // standing until the next pick.
                this.target = this.randomTarget(this.villager.func_70681_au().nextInt(7) < 5);
            }
        }
        if (this.target == null || !this.villager.field_70170_p.func_175667_e(this.target)) {
            return;
        }
        double distance = this.villager.func_174831_c(this.target);
        // Squared stop distance: 4.0 keeps a bell-alerted villager 2 blocks from its target, and
        // every other phase stops within 1.
        double stop = this.phase == HEARD_BELL ? 4.0 : 1.0;
        if (distance < stop) {
            this.villager.func_70661_as().func_75499_g();
            return;
        }
        // After a successful request the next one waits 20 ticks; when canNavigate fails, nextPath
        // stays at zero or below and the request is retried on the next tick.
        if (--this.nextPath > 0) {
            return;
        }
        if (FFDVillagerHomes.canNavigate(this.villager, this.target)) {
            this.nextPath = 20;
            // Speed by phase: 0.7 during a raid, 0.625 after a bell and 0.5 when celebrating.
            this.villager.func_70661_as().func_75492_a(this.target.func_177958_n() + 0.5, this.target.func_177956_o(), this.target.func_177952_p() + 0.5, this.phase == RAID ? 0.7 : this.phase == VICTORY ? 0.5 : 0.625);
        }
    }

    /**
     * Rings on about 5% of ticks (nextFloat above 0.95), only within squared distance 9 (3 blocks)
     * of a loaded meeting point that holds a BlockBell.
     */
    private void ringBell(BlockPos meeting) {
        if (meeting == null || this.villager.field_70170_p.field_73012_v.nextFloat() <= 0.95f || meeting.func_177951_i(this.villager.func_180425_c()) >= 9.0 || !this.villager.field_70170_p.func_175667_e(meeting) || !(this.villager.field_70170_p.func_180495_p(meeting).func_177230_c() instanceof BlockBell)) {
            return;
        }
        ((BlockBell) this.villager.field_70170_p.func_180495_p(meeting).func_177230_c()).ring(this.villager.field_70170_p, meeting, null);
    }

    /**
     * An existing preparation target is kept until it is reached or the path ends, and only then,
     * after the nextPath wait, is a new walk picked.
     */
    private void updatePreparationMovement(BlockPos meeting) {
        BlockPos position = this.villager.func_180425_c();
        if (this.target != null) {
            if (blockDistance(position, this.target) <= this.prepStopDistance || this.villager.func_70661_as().func_75500_f()) {
                this.villager.func_70661_as().func_75499_g();
                this.target = null;
            } else {
                return;
            }
        }
        if (--this.nextPath > 0) {
            return;
        }
        if (FFDVillagerHomes.canNavigate(this.villager, position)) {
            // Six rolls in eight try the meeting point first, and the villager strolls instead
            // when that walk cannot be set up.
            if (this.villager.func_70681_au().nextInt(8) < 6) {
                if (!this.selectMeetingWalk(position, meeting)) {
                    this.strollWithinVillage(position);
                }
            } else {
                this.strollWithinVillage(position);
            }
        }
    }

    /**
     * Returns true when the walk is handled, including when the villager is already within 2
     * Manhattan blocks and nothing is started; returns false when the point is over 150 away or no
     * waypoint is found. If the point is unloaded or farther than the navigator's search range,
     * the villager heads to a random spot up to 15 across and 7 up or down toward it.
     */
    private boolean selectMeetingWalk(BlockPos position, BlockPos meeting) {
        if (meeting == null) {
            return false;
        }
        int distance = blockDistance(position, meeting);
        if (distance <= 2) {
            return true;
        }
        if (distance > 150) {
            return false;
        }
        if (!this.villager.field_70170_p.func_175667_e(meeting) || distance > this.villager.func_70661_as().func_111269_d()) {
            Vec3d waypoint = RandomPositionGenerator.func_75464_a(this.villager, 15, 7, new Vec3d(meeting.func_177958_n() + 0.5, meeting.func_177956_o(), meeting.func_177952_p() + 0.5));
            if (waypoint == null) {
                return false;
            }
            meeting = new BlockPos(waypoint);
        }
        // A stop distance of 2 matches the arrival test at the top of this method.
        this.startPreparationPath(meeting, 2);
        return true;
    }

    /**
     * Outside a village, the villager heads for a random spot near the closest occupied village
     * position; inside one, or when none is found, it picks a random land spot up to 10 across and
     * 7 up or down.
     */
    private void strollWithinVillage(BlockPos position) {
        WorldServer world = (WorldServer) this.villager.field_70170_p;
        Vec3d destination = null;
        if (!RaidVillages.isVillage(world, position)) {
            BlockPos nearest = null;
            double distance = Double.MAX_VALUE;
            for (BlockPos occupied : RaidVillages.occupied(world, position, 2)) {
                // Squared distances are enough to rank candidates, since only the order matters.
                double candidate = position.func_177951_i(occupied);
                if (candidate < distance) {
                    nearest = occupied;
                    distance = candidate;
                }
            }
            if (nearest != null) {
                destination = RandomPositionGenerator.func_75464_a(this.villager, 10, 7, new Vec3d(nearest.func_177958_n() + 0.5, nearest.func_177956_o(), nearest.func_177952_p() + 0.5));
                if (destination != null) {
                    this.startPreparationPath(new BlockPos(destination), 0);
                }
                // Returns even when no waypoint near the village was found, so in that case there
                // is no random land stroll.
                return;
            }
        }
        destination = RandomPositionGenerator.func_191377_b(this.villager, 10, 7);
        if (destination != null) {
            this.startPreparationPath(new BlockPos(destination), 0);
        }
    }

    /**
     * Destinations already within stopDistance are skipped. A path that is accepted records the
     * target and its stop distance, and a failed one waits 5 ticks before the next try.
     */
    private void startPreparationPath(BlockPos destination, int stopDistance) {
        if (blockDistance(this.villager.func_180425_c(), destination) <= stopDistance) {
            return;
        }
        if (this.villager.field_70170_p.func_175667_e(destination) && this.villager.func_70661_as().func_75492_a(destination.func_177958_n() + 0.5, destination.func_177956_o(), destination.func_177952_p() + 0.5, 0.75)) {
            this.target = destination;
            this.prepStopDistance = stopDistance;
        } else {
            this.nextPath = 5;
        }
    }

    /**
     * Manhattan distance in blocks; for example, from (0,64,0) to (3,62,-4) it gives 3+2+4 = 9.
     */
    private static int blockDistance(BlockPos from, BlockPos to) {
        return Math.abs(from.func_177958_n() - to.func_177958_n()) + Math.abs(from.func_177956_o() - to.func_177956_o()) + Math.abs(from.func_177952_p() - to.func_177952_p());
    }

    /**
     * With outdoors set, a villager that can already see the sky gets null and stays put.
     * Otherwise up to 10 random offsets are tried (x and z from -10 to 9, y from -3 to 2). A
     * candidate needs loaded blocks, a solid top below it and air at its own block and the one
     * above; outdoor candidates also need sky view and a height map no higher than the villager.
     */
    private BlockPos randomTarget(boolean outdoors) {
        if (outdoors && this.villager.field_70170_p.func_175678_i(this.villager.func_180425_c())) {
            return null;
        }
        for (int i = 0; i < 10; ++i) {
            BlockPos candidate = this.villager.func_180425_c().func_177982_a(this.villager.func_70681_au().nextInt(20) - 10, this.villager.func_70681_au().nextInt(6) - 3, this.villager.func_70681_au().nextInt(20) - 10);
            if (this.villager.field_70170_p.func_175667_e(candidate) && this.villager.field_70170_p.func_175667_e(candidate.func_177977_b()) && (!outdoors || this.villager.field_70170_p.func_175678_i(candidate) && !(this.villager.field_70170_p.func_175645_m(candidate).func_177956_o() > this.villager.field_70163_u)) && this.villager.field_70170_p.func_180495_p(candidate.func_177977_b()).func_185896_q() && this.villager.field_70170_p.func_175623_d(candidate) && this.villager.field_70170_p.func_175623_d(candidate.func_177984_a())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Celebrates only under open sky, with a chance of 1 in 100 per tick to play the sound and 1
     * in 200 to launch a firework.
     */
    private void celebrate() {
        if (!this.villager.field_70170_p.func_175678_i(this.villager.func_180425_c())) {
            return;
        }
        if (this.villager.func_70681_au().nextInt(100) == 0) {
            this.villager.func_184185_a(FFDRaidContent.VILLAGER_CELEBRATE, 1.0f, 1.0f);
        }
        if (this.villager.func_70681_au().nextInt(200) == 0) {
            // A random dye colour gives the single explosion colour, looked up in ItemDye's colour
            // table by the dye's damage value.
            EnumDyeColor color = EnumDyeColor.values()[this.villager.func_70681_au().nextInt(EnumDyeColor.values().length)];
            ItemStack rocket = new ItemStack(Items.field_151152_bP);
            NBTTagCompound fireworks = rocket.func_190925_c("Fireworks");
            // Flight byte is 0, 1 or 2.
            fireworks.func_74774_a("Flight", (byte) this.villager.func_70681_au().nextInt(3));
            NBTTagCompound explosion = new NBTTagCompound();
            explosion.func_74774_a("Type", (byte) 4);
            explosion.func_74783_a("Colors", new int[] {ItemDye.field_150922_c[color.func_176767_b()]});
            NBTTagList explosions = new NBTTagList();
            explosions.func_74742_a(explosion);
            fireworks.func_74782_a("Explosions", explosions);
            // The rocket starts at the villager's eye height.
            EntityFireworkRocket entity = new EntityFireworkRocket(this.villager.field_70170_p, this.villager.field_70165_t, this.villager.field_70163_u + this.villager.func_70047_e(), this.villager.field_70161_v, rocket);
            FFDFireworkHooks.setShooter(entity, this.villager);
            this.villager.field_70170_p.func_72838_d(entity);
        }
    }

    @Override
    public void func_75251_c() {
        // Clearing target keeps the next run from resuming a stale walk; during preparation,
        // updatePreparationMovement would otherwise keep waiting on it.
        this.target = null;
        this.villager.func_70661_as().func_75499_g();
    }
}
