/*
 * Moves a patrolling mob toward a shared patrol target in steps of about ten blocks, and lets a
 * group captain hand new targets to its companions. Patrol state lives on EntityPillager itself
 * or, for any other EntityLiving, in a compound under PATROL_TAG in its entity data. The static
 * helpers choose between the two stores, so callers use one interface. Each update needs at least
 * one live, non-raid companion within 16 blocks; without one the mob stops patrolling. A failed
 * path sends the mob to a random nearby spot and blocks the goal from starting for 200 world
 * ticks.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.raid.FFDRaidCaptains;
import xy177.farmersfuturedelight.common.raid.FFDRaidManager;

/**
 * Keeps patrolling entities walking as a group toward their patrol target.
 */
public final class EntityAIPillagerPatrol extends EntityAIBase {

    /**
     * Compound holding a boolean "active" and a packed long "target".
     */
    private static final String PATROL_TAG = "farmers_future_delight:configured_patrol";
    private final EntityLiving pillager;

    /**
     * World time before which the goal won't start; -1 imposes no wait.
     */
    private long cooldownUntil = -1L;

    public EntityAIPillagerPatrol(EntityPillager pillager) {
        // The cast selects the EntityLiving constructor; without it this call would resolve to
        // this same constructor.
        this((EntityLiving) pillager);
    }

    public EntityAIPillagerPatrol(EntityLiving pillager) {
        this.pillager = pillager;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // Starts only with a stored target, nothing from func_70638_az or func_184179_bs, no raid
        // membership and the cooldown passed.
        return isPatrolling(this.pillager) && getPatrolTarget(this.pillager) != null && this.pillager.func_70638_az() == null && this.pillager.func_184179_bs() == null
                && !FFDRaidManager.isParticipant(this.pillager) && this.pillager.field_70170_p.func_82737_E() >= this.cooldownUntil;
    }

    public void func_75246_d() {
        if (!this.pillager.func_70661_as().func_75500_f()) {
            return;
        }

        // Companions are other pillagers or patrolling mobs that are alive and outside any raid;
        // the mob itself is excluded.
        List<EntityLiving> units = this.pillager.field_70170_p.func_175647_a(EntityLiving.class, this.pillager.func_174813_aQ().func_186662_g(16.0D),
                unit -> unit != this.pillager && (unit instanceof EntityPillager || isPatrolling(unit)) && unit.func_70089_S() && !FFDRaidManager.isParticipant(unit));

        // Once alone the mob stops patrolling, so func_75250_a fails until patrolling is set
        // again.
        if (units.isEmpty()) {
            setPatrolling(this.pillager, false);
            return;
        }

        boolean captain = FFDRaidCaptains.isLeader(this.pillager);
        BlockPos patrolTarget = getPatrolTarget(this.pillager);
        // A captain within 10 blocks (squared distance 100) picks a fresh target and skips
        // movement this update.
        if (captain && this.pillager.func_174831_c(patrolTarget) < 100.0D) {
            findPatrolTarget(this.pillager);
            return;
        }

        Vec3d target = new Vec3d(patrolTarget.func_177958_n() + 0.5D, patrolTarget.func_177956_o(), patrolTarget.func_177952_p() + 0.5D);
        Vec3d currentPos = this.pillager.func_174791_d();
        Vec3d patrolDirection = currentPos.func_178788_d(target);
        // The vector from target to mob, turned 90 degrees about the vertical axis and scaled by
        // 0.4, shifts the aim sideways; at 100 blocks away the offset is 40 blocks.
        target = patrolDirection.func_178785_b(90.0F).func_186678_a(0.4D).func_178787_e(target);
        // The step is 10 blocks from the current position toward that shifted point, whatever the
        // remaining distance.
        Vec3d nextPos = target.func_178788_d(currentPos).func_72432_b().func_186678_a(10.0D).func_178787_e(currentPos);
        BlockPos nextBlockPos = new BlockPos(nextPos);

        if (!this.pillager.field_70170_p.func_175667_e(nextBlockPos)) {
            return;
        }

        nextBlockPos = this.pillager.field_70170_p.func_175672_r(nextBlockPos);

        // The captain walks at 0.595 and every other mob at 0.7.
        if (!this.pillager.func_70661_as().func_75492_a(nextBlockPos.func_177958_n(), nextBlockPos.func_177956_o(), nextBlockPos.func_177952_p(), captain ? 0.595D : 0.7D)) {
            // Offsets of -8 to 7 on x and z, since nextInt(16) yields 0 to 15.
            nextBlockPos = this.pillager.func_180425_c().func_177982_a(-8 + this.pillager.func_70681_au().nextInt(16), 0, -8 + this.pillager.func_70681_au().nextInt(16));
            if (this.pillager.field_70170_p.func_175667_e(nextBlockPos)) {
                BlockPos randomTarget = this.pillager.field_70170_p.func_175672_r(nextBlockPos);
                this.pillager.func_70661_as().func_75492_a(randomTarget.func_177958_n(), randomTarget.func_177956_o(), randomTarget.func_177952_p(), 0.7D);
            }
            // The cooldown is set even when the random spot fails the func_175667_e check.
            this.cooldownUntil = this.pillager.field_70170_p.func_82737_E() + 200L;
        } else if (captain) {
            // Only on success does the captain write its step as every companion's target; its own
            // target is left unchanged.
            for (EntityLiving living : units) {
                setPatrolTarget(living, nextBlockPos);
            }
        }
    }

    public static boolean isPatrolling(EntityLiving pillager) {
        return pillager instanceof EntityPillager
                ? ((EntityPillager) pillager).isPatrolling()
                : pillager.getEntityData().func_74775_l(PATROL_TAG).func_74767_n("active");
    }

    @Nullable
    public static BlockPos getPatrolTarget(EntityLiving pillager) {
        if (pillager instanceof EntityPillager) {
            return ((EntityPillager) pillager).getPatrolTarget();
        } else {
            NBTTagCompound tag = pillager.getEntityData().func_74775_l(PATROL_TAG);
            // Type id 4 is the NBT long tag; without a long under "target" this returns null.
            return tag.func_150297_b("target", 4) ? BlockPos.func_177969_a(tag.func_74763_f("target")) : null;
        }
    }

    public static void setPatrolTarget(EntityLiving pillager, BlockPos pos) {
        if (pillager instanceof EntityPillager) {
            ((EntityPillager) pillager).setPatrolTarget(pos);
        } else {
            NBTTagCompound tag = pillager.getEntityData().func_74775_l(PATROL_TAG);
            // Stored packed by func_177986_g and unpacked by func_177969_a in getPatrolTarget;
            // setting a target also marks the mob active.
            tag.func_74772_a("target", pos.func_177986_g());
            tag.func_74757_a("active", true);
            pillager.getEntityData().func_74782_a(PATROL_TAG, tag);
        }
    }

    public static void findPatrolTarget(EntityLiving pillager) {
        if (pillager instanceof EntityPillager) {
            ((EntityPillager) pillager).findPatrolTarget();
        } else {
            // Offsets of -500 to 499 on x and z around the current position, keeping its y.
            setPatrolTarget(pillager, pillager.func_180425_c().func_177982_a(-500 + pillager.func_70681_au().nextInt(1000), 0, -500 + pillager.func_70681_au().nextInt(1000)));
        }
    }

    private static void setPatrolling(EntityLiving pillager, boolean patrolling) {
        if (pillager instanceof EntityPillager) {
            ((EntityPillager) pillager).setPatrolling(patrolling);
        } else {
            NBTTagCompound tag = pillager.getEntityData().func_74775_l(PATROL_TAG);
            // Only "active" changes; a stored target is kept.
            tag.func_74757_a("active", patrolling);
            pillager.getEntityData().func_74782_a(PATROL_TAG, tag);
        }
    }
}
