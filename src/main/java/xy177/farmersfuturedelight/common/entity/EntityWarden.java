/*
 * Runs a hostile mob that listens for vibrations, keeps a per-entity anger score and moves through
 * timed actions: emerging, digging, sniffing, roaring, melee and sonic. On the server,
 * func_70619_bc keeps the receiver registration current, pulses darkness, decays anger and takes
 * at most one heard signal per tick from the vibration queue. It then either advances the running
 * action or, when idle, fights an angry target or investigates. The current action, its start tick
 * and the peak anger are synced through the data manager, so the client can resize the body,
 * animate the heart and tendrils and pick sounds. Every cooldown is an absolute world tick, saved
 * and restored with NBT.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.potion.PotionDarkness;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.vibration.FFDVibrations;
import xy177.farmersfuturedelight.common.vibration.SculkVibrationQueue;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * FFDVibrations is expected to call accepts first and then offer. Accepted events wait in the
 * queue until the server tick polls it.
 */
public final class EntityWarden extends EntityMob implements FFDVibrations.Receiver {

    /**
     * Holds the Action ordinal; getAction indexes Action.VALUES with it. NBT stores the constant's
     * name instead, so saved entities do not depend on the enum order.
     */
    @SuppressWarnings("unchecked")
    private static final DataParameter<Byte> ACTION = EntityDataManager.func_187226_a(EntityWarden.class, DataSerializers.field_187191_a);
    /**
     * World tick at which the current action began, cut to an int. getActionAge subtracts it from
     * the current world time.
     */
    @SuppressWarnings("unchecked")
    private static final DataParameter<Integer> ACTION_START = EntityDataManager.func_187226_a(EntityWarden.class, DataSerializers.field_187192_b);
    /**
     * Peak value in the anger map, recomputed by syncAnger. The client uses it for the heartbeat
     * rate and the ambient sound choice.
     */
    @SuppressWarnings("unchecked")
    private static final DataParameter<Integer> ANGER = EntityDataManager.func_187226_a(EntityWarden.class, DataSerializers.field_187192_b);

    /**
     * An entity whose anger is at or above this value can be chosen and kept as the attack target.
     */
    private static final int ANGRY = 80;
    /**
     * addAnger and readEntityFromNBT clamp to this cap; for example, 140 + 35 is stored as 150.
     */
    private static final int MAX_ANGER = 150;
    /**
     * Ticks that must pass without anger, fighting or disturbances before the mob may dig back
     * down. Each of those pushes digReady forward again.
     */
    private static final int DIG_COOLDOWN = 1200;
    /**
     * Ticks from the start of SONIC to the strike. With SONIC's 60-tick duration, the strike
     * window opens at actionEnds - 26, which is start + 34.
     */
    private static final int SONIC_WINDUP = 34;
    /**
     * inSonicRange checks a cylinder: at most 15 blocks horizontally and at most 20 blocks of
     * height difference.
     */
    private static final double SONIC_HORIZONTAL_RANGE = 15.0;
    private static final double SONIC_VERTICAL_RANGE = 20.0;
    /**
     * The height drops to 1.0 while the mob is burrowing (see updateBodySize).
     */
    private static final float BODY_WIDTH = 0.9F;
    private static final float BODY_HEIGHT = 2.9F;

    /**
     * Anger per entity UUID, kept in 1..150. Each entry loses 1 every 20 ticks and is removed at
     * 0.
     */
    private final Map<UUID, Integer> anger = new HashMap<UUID, Integer>();
    private final SculkVibrationQueue vibrations = new SculkVibrationQueue();

    /**
     * Position last registered with FFDVibrations, or null when not registered. untrackReceiver
     * needs this stored position, not the current one.
     */
    private BlockPos receiverPosition;
    /**
     * Block the mob walks to while investigating. It is dropped when disturbanceEnds passes or
     * when the mob gets close.
     */
    private BlockPos disturbance;
    private long disturbanceEnds;
    /**
     * The long fields below are absolute world ticks, compared against the current world time.
     */
    private long vibrationReady;
    private long recentProjectileEnds;
    private long touchReady;
    private long actionEnds;
    private long digReady;
    private long meleeReady;
    private long sonicReady;
    /**
     * Makes the sonic strike fire only once per SONIC action; begin resets it.
     */
    private boolean sonicReleased;
    /**
     * Kept alongside the target so func_70638_az can look the entity up again by UUID, for example
     * after the entity is loaded from NBT.
     */
    private UUID attackTargetId;
    private long sniffReady;
    private long nextWalk;

    /**
     * Client-side counters that count down from 10. The previous values allow partial-tick
     * interpolation.
     */
    private int heartAnimation;
    private int previousHeartAnimation;
    private int tendrilAnimation;
    private int previousTendrilAnimation;

    public EntityWarden(World world) {
        super(world);
        this.func_70105_a(BODY_WIDTH, BODY_HEIGHT);
        this.field_70138_W = 1.0F;
        this.field_70178_ae = true;
        this.field_70728_aV = 5;
        ((PathNavigateGround) this.func_70661_as()).func_179693_d(true);
        // A new warden waits a full dig cooldown before it may dig.
        this.digReady = world.func_82737_E() + DIG_COOLDOWN;
        // First sniff comes 100 to 180 ticks after creation, since nextInt(81) yields 0..80.
        this.sniffReady = world.func_82737_E() + 100 + this.field_70146_Z.nextInt(81);
    }

    @Override
    protected void func_184651_r() {
        // Only a swimming task is registered. Everything else is driven by hand from
        // func_70619_bc.
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Defaults are IDLE, start tick 0 and anger 0.
        this.field_70180_af.func_187214_a(ACTION, (byte) Action.IDLE.ordinal());
        this.field_70180_af.func_187214_a(ACTION_START, 0);
        this.field_70180_af.func_187214_a(ANGER, 0);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(500);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3);
        this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(1.0);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(30.0);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(24.0);
    }

    /**
     * Tries up to 20 random columns within ±5 blocks of origin, since nextInt(11) - 5 gives -5..5.
     * Each column is scanned from origin y+6 down to y-6. A y is skipped unless it passes the
     * world's position checks, stays inside build height two blocks up, has a solid top face below
     * it, and leaves the 0.9 × 2.9 body box free. The first y that passes gets one spawn attempt.
     * If that attempt fails, break moves on to the next column. Returns true only when an entity
     * was actually added.
     */
    public static boolean tryEmerge(WorldServer world, BlockPos origin) {
        if (FFDConfig.wardenMode == FFDConfig.FeatureMode.DISABLED) return false;
        if (hasNearbyWarden(world, origin)) return false;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int attempt = 0; attempt < 20; attempt++) {
            int blockX = origin.func_177958_n() + world.field_73012_v.nextInt(11) - 5;
            int blockZ = origin.func_177952_p() + world.field_73012_v.nextInt(11) - 5;
            for (int blockY = origin.func_177956_o() + 6; blockY >= origin.func_177956_o() - 6; blockY--) {
                cursor.func_181079_c(blockX, blockY, blockZ);
                BlockPos below = cursor.func_177977_b();
                if (!world.func_175668_a(cursor, false) || !world.func_175723_af().func_177746_a(cursor)) continue;
                if (FFDHeightHooks.isOutsideBuildHeight(world, below) || FFDHeightHooks.isOutsideBuildHeight(world, cursor.func_177981_b(2))) continue;
                if (world.func_180495_p(below).func_193401_d(world, below, EnumFacing.UP) != BlockFaceShape.SOLID) continue;
                // The 0.05 inset makes the box 0.9 wide, matching BODY_WIDTH.
                AxisAlignedBB bounds = new AxisAlignedBB(blockX + 0.05, blockY, blockZ + 0.05, blockX + 0.95, blockY + BODY_HEIGHT, blockZ + 0.95);
                if (!world.func_184144_a(null, bounds).isEmpty() || world.func_72953_d(bounds) || !world.func_72855_b(bounds)) continue;
                EntityWarden warden = new EntityWarden(world);
                warden.func_70012_b(blockX + 0.5, blockY, blockZ + 0.5, world.field_73012_v.nextFloat() * 360.0F, 0.0F);
                warden.func_180482_a(world.func_175649_E(cursor), null);
                // EMERGING is started before the mob is added, so it enters the world already
                // burrowing: short body, blocked damage and no vibrations.
                warden.begin(Action.EMERGING, world.func_82737_E());
                if (world.func_72838_d(warden)) {
                    warden.func_184185_a(FFDSounds.WARDEN_EMERGE, 5.0F, 1.0F);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Checks a box around the origin block grown by 23.5 blocks in every direction. Any warden in
     * it that passes func_70089_S counts.
     */
    public static boolean hasNearbyWarden(WorldServer world, BlockPos origin) {
        return !world.func_175647_a(EntityWarden.class, new AxisAlignedBB(origin).func_186662_g(23.5), candidate -> candidate.func_70089_S()).isEmpty();
    }

    @Override
    public boolean func_70601_bi() {
        return false;
    }

    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    /**
     * Filters every target, sniff, anger and vibration source. Rejected are: non-living or null
     * entities; entities in another world or failing func_70089_S; wardens and armor stands;
     * entities invulnerable to DamageSource.field_76377_j; teammates by func_184191_r; boxes
     * outside the world's allowed area; and players that are spectators or have field_75102_a set.
     */
    private boolean canTarget(@Nullable Entity entity) {
        if (!(entity instanceof EntityLivingBase) || entity.field_70170_p != this.field_70170_p || !entity.func_70089_S() || entity instanceof EntityWarden || entity instanceof EntityArmorStand) return false;
        if (entity.func_180431_b(DamageSource.field_76377_j) || this.func_184191_r(entity) || !this.field_70170_p.func_175723_af().func_177743_a(entity.func_174813_aQ())) return false;
        return !(entity instanceof EntityPlayer) || !((EntityPlayer) entity).func_175149_v() && !((EntityPlayer) entity).field_71075_bZ.field_75102_a;
    }

    @Override
    protected void func_70619_bc() {
        super.func_70619_bc();
        if (!(this.field_70170_p instanceof WorldServer)) return;
        WorldServer server = (WorldServer) this.field_70170_p;
        long now = this.field_70170_p.func_82737_E();
        // Re-registers with FFDVibrations only when the mob's chunk column changes (see
        // trackReceiver).
        this.trackReceiver();
        // Offsetting by the entity id spreads the 120-tick darkness pulses of several wardens over
        // different ticks.
        if ((this.field_70173_aa + this.func_145782_y()) % 120 == 0) PotionDarkness.applyAround(server, this.func_174791_d(), this, 20);
        // Decay runs every 20 ticks, so a capped score of 150 fades after 150 × 20 = 3000 ticks
        // with no new anger.
        if (this.field_70173_aa % 20 == 0) this.decayAnger(server);
        // The queue ticks even while burrowing, but signals that come out during burrowing are
        // discarded.
        SculkVibrationQueue.Signal signal = this.vibrations.tick(server, this.vibrationPosition());
        if (signal != null && !this.isBurrowing()) this.hear(server, signal, now);

        Action action = this.getAction();
        if (action != Action.IDLE) {
            // the boom fires once the wind-up part of the sonic action has passed
            if (action == Action.SONIC && !this.sonicReleased && now >= this.actionEnds - (Action.SONIC.duration - SONIC_WINDUP) && now < this.actionEnds) {
                this.sonicReleased = true;
                this.sonicStrike(this.func_70638_az());
            }
            // While an action runs, only MELEE falls through to the target and fight logic.
            // meleeReady stops it from hitting again early.
            if (now < this.actionEnds) {
                if (action == Action.ROARING || action == Action.SONIC) this.face(this.func_70638_az());
                if (action != Action.MELEE) return;
            } else {
                // When a dig finishes, the entity is removed rather than set back to IDLE.
                if (action == Action.DIGGING) {
                    this.func_70106_y();
                    return;
                }
                this.begin(Action.IDLE, now);
                // Sniffing pays off only when it ends, and a finished sonic adds a 40-tick pause
                // before the next one.
                if (action == Action.SNIFFING) this.finishSniff(now);
                if (action == Action.SONIC) this.sonicReady = now + 40L;
            }
        }

        EntityLivingBase target = this.func_70638_az();
        // An invalid target is dropped first. Then the angriest eligible suspect is roared at, and
        // if there is none the mob investigates.
        if (!this.validAttackTarget(target)) {
            if (target != null) this.func_70624_b(null);
            EntityLivingBase suspect = this.angryTarget(server);
            if (suspect != null) {
                this.func_70624_b(suspect);
                this.face(suspect);
                this.begin(Action.ROARING, now);
                this.func_184185_a(FFDSounds.WARDEN_ROAR, 3.0F, 1.0F);
            } else {
                this.investigate(now);
            }
            return;
        }

        // Fighting keeps pushing the dig cooldown back, so the mob cannot burrow away while it has
        // a valid target.
        this.digReady = now + DIG_COOLDOWN;
        this.fight(target, now);
    }

    /**
     * Uses melee when the target is in reach and passes the func_70635_at check; otherwise it
     * charges a sonic boom or chases. The distance test is squared: reach = 0.9 × 2 = 1.8, and
     * 1.8² = 3.24 plus a target width of 0.6 gives 3.84, which is about 1.96 blocks.
     */
    private void fight(EntityLivingBase target, long now) {
        this.face(target);
        double reach = this.field_70130_N * 2.0F;
        if (this.func_70068_e(target) <= reach * reach + target.field_70130_N && this.func_70635_at().func_75522_a(target)) {
            this.func_70661_as().func_75499_g();
            if (now >= this.meleeReady) {
                // Hits are spaced 18 ticks apart, matching MELEE's duration, and each hit delays
                // the sonic boom by 200 ticks.
                this.meleeReady = now + 18L;
                this.sonicReady = now + 200L;
                this.begin(Action.MELEE, now);
                this.func_70652_k(target);
                this.func_184185_a(FFDSounds.WARDEN_ATTACK, 1.0F, 1.0F);
            }
            return;
        }

        // The sonic boom is only used outside melee reach, after its cooldown, and within the
        // cylinder range.
        if (now >= this.sonicReady && this.inSonicRange(target)) {
            this.begin(Action.SONIC, now);
            this.func_184185_a(FFDSounds.WARDEN_SONIC_CHARGE, 3.0F, 1.0F);
        } else if (now >= this.nextWalk) {
            // Re-paths toward the target at most every 8 ticks, at speed 1.2.
            this.nextWalk = now + 8L;
            this.func_70661_as().func_75497_a(target, 1.2);
        }
    }

    /**
     * Setting the same target again is ignored, so it does not reset the sonic cooldown. A new
     * non-null target delays the sonic boom by 200 ticks.
     */
    @Override
    public void func_70624_b(@Nullable EntityLivingBase target) {
        if (target == this.func_70638_az()) return;
        super.func_70624_b(target);
        this.attackTargetId = target == null ? null : target.func_110124_au();
        if (target != null) this.sonicReady = this.field_70170_p.func_82737_E() + 200L;
    }

    /**
     * On the server, if the base class holds no target but a UUID is stored, the entity is looked
     * up and bound again. A result that is not living returns null but keeps the UUID for later.
     */
    @Override
    @Nullable
    public EntityLivingBase func_70638_az() {
        EntityLivingBase target = super.func_70638_az();
        if (target != null || this.attackTargetId == null || !(this.field_70170_p instanceof WorldServer)) return target;
        Entity resolved = ((WorldServer) this.field_70170_p).func_175733_a(this.attackTargetId);
        if (!(resolved instanceof EntityLivingBase)) return null;
        super.func_70624_b((EntityLivingBase) resolved);
        return (EntityLivingBase) resolved;
    }

    /**
     * Checks in order: dig away, walk to the disturbance, sniff, then wander. Each branch that
     * acts returns, so only one happens per tick. Digging is skipped when func_145818_k_ holds.
     */
    private void investigate(long now) {
        if (!this.func_145818_k_() && now >= this.digReady) {
            // Digging waits until navigation is idle and the mob is on the ground or in a liquid.
            // In water or lava it is removed at once with the agitated sound and no dig animation.
            if (this.func_70661_as().func_75500_f() && (this.field_70122_E || this.func_70090_H() || this.func_180799_ab())) {
                if (!this.func_70090_H() && !this.func_180799_ab()) {
                    this.begin(Action.DIGGING, now);
                    this.func_184185_a(FFDSounds.WARDEN_DIG, 5.0F, 1.0F);
                } else {
                    this.func_184185_a(FFDSounds.WARDEN_AGITATED, 5.0F, 1.0F);
                    this.func_70106_y();
                }
            }
            return;
        }
        if (this.disturbance != null) {
            // func_177954_c gives a squared distance, so the disturbance clears within about 1.41
            // blocks.
            if (now >= this.disturbanceEnds || this.disturbance.func_177954_c(this.field_70165_t, this.field_70163_u, this.field_70161_v) < 2.0) {
                this.disturbance = null;
            } else {
                if (now >= this.nextWalk) {
                    // Re-paths toward the disturbance at most every 10 ticks, at speed 0.7.
                    this.nextWalk = now + 10L;
                    this.func_70661_as().func_75492_a(this.disturbance.func_177958_n() + 0.5, this.disturbance.func_177956_o(), this.disturbance.func_177952_p() + 0.5, 0.7);
                }
                return;
            }
        }
        // Sniffs only once the cooldown has passed and some targetable entity is within 24 blocks
        // horizontally and vertically.
        if (now >= this.sniffReady && this.nearestLiving(24.0, 24.0) != null) {
            this.begin(Action.SNIFFING, now);
            this.func_184185_a(FFDSounds.WARDEN_SNIFF, 5.0F, 1.0F);
            return;
        }
        if (this.func_70661_as().func_75500_f() && now >= this.nextWalk) {
            // Next wander is 30 to 70 ticks later, to a random point up to 8 blocks across and 5
            // blocks up or down. A null destination means no point was found, and the mob stays
            // put.
            this.nextWalk = now + 30L + this.field_70146_Z.nextInt(41);
            Vec3d destination = RandomPositionGenerator.func_75463_a(this, 8, 5);
            if (destination != null) this.func_70661_as().func_75492_a(destination.field_72450_a, destination.field_72448_b, destination.field_72449_c, 0.5);
        }
    }

    /**
     * Sets the next sniff 100 to 200 ticks ahead. The nearest targetable entity within 6 blocks
     * across and 20 vertically gets +35 anger and becomes the disturbance.
     */
    private void finishSniff(long now) {
        this.sniffReady = now + 100L + this.field_70146_Z.nextInt(101);
        EntityLivingBase nearby = this.nearestLiving(6.0, 20.0);
        if (nearby == null) return;
        this.addAnger(nearby, 35);
        this.remember(nearby.func_180425_c(), now);
    }

    /**
     * Grows the mob's own box by the given amounts, keeps only entities that pass canTarget, and
     * returns the one at the smallest squared distance. On a tie the first found is kept. Returns
     * null if there is none.
     */
    @Nullable
    private EntityLivingBase nearestLiving(double horizontal, double vertical) {
        AxisAlignedBB search = this.func_174813_aQ().func_72314_b(horizontal, vertical, horizontal);
        List<EntityLivingBase> entities = this.field_70170_p.func_175647_a(EntityLivingBase.class, search, candidate -> this.canTarget(candidate));
        EntityLivingBase nearest = null;
        double best = Double.MAX_VALUE;
        for (EntityLivingBase entity : entities) {
            double distance = this.func_70068_e(entity);
            if (distance < best) {
                best = distance;
                nearest = entity;
            }
        }
        return nearest;
    }

    private void face(@Nullable EntityLivingBase target) {
        if (target != null) this.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
    }

    /**
     * A player counts as shielded when using the field_185159_cQ item and facing the mob. That
     * means the horizontal vector from the player to the mob has a positive dot product with the
     * player's look vector. For example, a mob at +2 on x and a look of +x gives 2 > 0. A shielded
     * player's item gets a 100-tick cooldown, use is stopped, and status byte 30 is broadcast. A
     * successful hit pushes the target with strength 1.5 away from the mob.
     */
    @Override
    public boolean func_70652_k(Entity target) {
        EntityPlayer player = target instanceof EntityPlayer ? (EntityPlayer) target : null;
        boolean shielded = player != null && player.func_184585_cz() && player.func_184607_cu().func_77973_b() == Items.field_185159_cQ
            && new Vec3d(this.field_70165_t - player.field_70165_t, 0.0, this.field_70161_v - player.field_70161_v).func_72430_b(player.func_70040_Z()) > 0.0;
        boolean attacked = super.func_70652_k(target);
        if (shielded) {
            player.func_184811_cZ().func_185145_a(Items.field_185159_cQ, 100);
            player.func_184602_cy();
            this.field_70170_p.func_72960_a(player, (byte) 30);
        }
        if (attacked && target instanceof EntityLivingBase) {
            ((EntityLivingBase) target).func_70653_a(this, 1.5F, this.field_70165_t - target.field_70165_t, this.field_70161_v - target.field_70161_v);
        }
        return attacked;
    }

    /**
     * Example: dx = 9 and dz = 12 give 81 + 144 = 225, which equals 15², so the target is still in
     * range.
     */
    private boolean inSonicRange(EntityLivingBase target) {
        double deltaX = target.field_70165_t - this.field_70165_t;
        double deltaZ = target.field_70161_v - this.field_70161_v;
        return deltaX * deltaX + deltaZ * deltaZ <= SONIC_HORIZONTAL_RANGE * SONIC_HORIZONTAL_RANGE && Math.abs(target.field_70163_u - this.field_70163_u) <= SONIC_VERTICAL_RANGE;
    }

    /**
     * Target and range are checked again because the target may have moved during the wind-up. The
     * beam starts 1.6 above the mob's position. If the 10 damage lands, the push is scaled by 1
     * minus the target's field_111266_c attribute: a value of 0 gives 2.5 horizontal and 0.5
     * vertical, and a value of 1 gives none.
     */
    private void sonicStrike(@Nullable EntityLivingBase target) {
        if (!this.canTarget(target) || !this.inSonicRange(target)) return;
        Vec3d start = this.func_174791_d().func_72441_c(0.0, 1.6, 0.0);
        Vec3d direction = target.func_174824_e(1.0F).func_178788_d(start);
        FFDNetwork.sendSonicBoom(this.field_70170_p, start, direction);
        this.func_184185_a(FFDSounds.WARDEN_SONIC_BOOM, 3.0F, 1.0F);
        DamageSource hit = new EntityDamageSource("sonic_boom", this).func_76348_h().func_151518_m().func_76351_m();
        if (target.func_70097_a(hit, 10.0F)) {
            Vec3d normal = direction.func_72432_b();
            double factor = 1.0 - target.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111126_e();
            target.func_70024_g(normal.field_72450_a * 2.5 * factor, normal.field_72448_b * 0.5 * factor, normal.field_72449_c * 2.5 * factor);
        }
    }

    /**
     * While burrowing, only sources passing func_76357_e can hurt. A hit that lands on the server
     * adds 100 anger to a targetable attacker, which alone reaches ANGRY. That attacker becomes
     * the target when there is none and it is the direct source or within 5 blocks (25 squared).
     */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (this.isBurrowing() && !source.func_76357_e()) return false;
        boolean attacked = super.func_70097_a(source, amount);
        Entity attacker = source.func_76346_g();
        if (!this.field_70170_p.field_72995_K && attacked && this.func_70089_S() && !this.func_175446_cd() && this.canTarget(attacker)) {
            this.addAnger(attacker, 100);
            if (this.func_70638_az() == null && (attacker == source.func_76364_f() || this.func_70068_e(attacker) < 25.0)) this.func_70624_b((EntityLivingBase) attacker);
        }
        return attacked;
    }

    /**
     * A burrowing mob neither pushes nor reacts. Otherwise touch anger is limited to +35 every 20
     * ticks, and the toucher's position becomes the disturbance while there is no target.
     */
    @Override
    public void func_70108_f(Entity other) {
        if (this.isBurrowing()) return;
        super.func_70108_f(other);
        long now = this.field_70170_p.func_82737_E();
        if (this.field_70170_p.field_72995_K || this.func_175446_cd() || now < this.touchReady || !this.canTarget(other)) return;
        this.touchReady = now + 20L;
        this.addAnger(other, 35);
        if (this.func_70638_az() == null) this.remember(other.func_180425_c(), now);
    }

    /**
     * Untargetable or null entities are ignored. Any gain also postpones digging and updates the
     * synced peak.
     */
    private void addAnger(@Nullable Entity entity, int amount) {
        if (!this.canTarget(entity)) return;
        UUID id = entity.func_110124_au();
        this.anger.put(id, Math.min(MAX_ANGER, this.anger.getOrDefault(id, 0) + amount));
        this.digReady = this.field_70170_p.func_82737_E() + DIG_COOLDOWN;
        this.syncAnger();
    }

    /**
     * Each entry loses 1. It is removed at 0, or when the entity is loaded but no longer
     * targetable. Entities that are not loaded (null) keep decaying until they run out.
     */
    private void decayAnger(WorldServer world) {
        Iterator<Map.Entry<UUID, Integer>> entries = this.anger.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<UUID, Integer> entry = entries.next();
            Entity entity = world.func_175733_a(entry.getKey());
            int remaining = entry.getValue() - 1;
            if (remaining <= 0 || entity != null && !this.canTarget(entity)) entries.remove();
            else entry.setValue(remaining);
        }
        this.syncAnger();
    }

    /**
     * An empty map syncs 0.
     */
    private void syncAnger() {
        int maximum = 0;
        for (int value : this.anger.values()) maximum = Math.max(maximum, value);
        this.field_70180_af.func_187227_b(ANGER, maximum);
    }

    /**
     * A target stays valid while it is targetable, at or above ANGRY, and within 40 blocks
     * (compared squared).
     */
    private boolean validAttackTarget(@Nullable EntityLivingBase target) {
        return this.canTarget(target) && this.anger.getOrDefault(target.func_110124_au(), 0) >= ANGRY && this.func_70068_e(target) <= 40.0 * 40.0;
    }

    /**
     * Starts from ANGRY - 1, so any qualifying entry beats the initial value.
     */
    @Nullable
    private EntityLivingBase angryTarget(WorldServer world) {
        EntityLivingBase best = null;
        int highest = ANGRY - 1;
        for (Map.Entry<UUID, Integer> entry : this.anger.entrySet()) {
            if (entry.getValue() < ANGRY) continue;
            Entity entity = world.func_175733_a(entry.getKey());
            if (!this.canTarget(entity) || this.func_70068_e(entity) > 40.0 * 40.0) continue;
            // players are preferred over other mobs; among equals the angriest wins
            boolean player = entity instanceof EntityPlayer;
            boolean bestPlayer = best instanceof EntityPlayer;
            // Cases: with no best yet, the candidate is taken. A player replaces a non-player. A
            // non-player never replaces a player. Within the same kind only strictly higher anger
            // wins, so ties keep whichever the HashMap yields first.
            if (best != null && (!player || bestPlayer) && (player != bestPlayer || entry.getValue() <= highest)) continue;
            highest = entry.getValue();
            best = (EntityLivingBase) entity;
        }
        return best;
    }

    /**
     * Hearing blocks new vibrations for 40 ticks, and status 61 starts the client tendril
     * animation. A landing projectile whose source is targetable and within 30 blocks (900
     * squared) adds 10 anger. A second landing within 100 ticks adds 35 instead and points the
     * search at the source instead of the impact. Any landing restarts that 100-tick window.
     */
    private void hear(WorldServer world, SculkVibrationQueue.Signal signal, long now) {
        this.vibrationReady = now + 40L;
        world.func_72960_a(this, (byte) 61);
        this.func_184185_a(FFDSounds.WARDEN_TENDRIL_CLICKS, 5.0F, this.func_70647_i());
        Entity heard = signal.source(world);
        BlockPos suspicious = new BlockPos(signal.origin);
        if (signal.event == FFDVibrations.Event.PROJECTILE_LAND) {
            if (this.canTarget(heard) && this.func_70068_e(heard) < 900.0) {
                boolean repeated = now < this.recentProjectileEnds;
                this.addAnger(heard, repeated ? 35 : 10);
                if (repeated) suspicious = heard.func_180425_c();
            }
            this.recentProjectileEnds = now + 100L;
        } else {
            // addAnger skips null or untargetable sources, so anonymous vibrations only mark the
            // location.
            this.addAnger(heard, 35);
        }
        // The location is remembered only while there is no target and the peak anger is below
        // ANGRY.
        if (this.func_70638_az() == null && this.getAngerLevel() < ANGRY) this.remember(suspicious, now);
    }

    /**
     * Positions outside the world's allowed area are ignored. The memory lasts 100 ticks,
     * postpones digging, and sets nextWalk to now so investigate paths toward it on its next call.
     */
    private void remember(BlockPos pos, long now) {
        if (!this.field_70170_p.func_175723_af().func_177746_a(pos)) return;
        this.disturbance = pos.func_185334_h();
        this.disturbanceEnds = now + 100L;
        this.digReady = now + DIG_COOLDOWN;
        this.nextWalk = now;
    }

    @Override
    public BlockPos vibrationPosition() {
        // Uses eye height, which drops from 2.5 to 0.85 while burrowing.
        return new BlockPos(this.field_70165_t, this.field_70163_u + this.func_70047_e(), this.field_70161_v);
    }

    @Override
    public int vibrationRadius() {
        return 16;
    }

    @Override
    public boolean canTriggerAvoidVibration() {
        return this.func_70089_S() && this.vibrations.canReceive();
    }

    /**
     * Rejects FLAP events, dead or func_175446_cd mobs, burrowing, the 40-tick listen cooldown, a
     * full queue, origins outside the world's allowed area, and living sources that fail
     * canTarget.
     */
    @Override
    public boolean accepts(FFDVibrations.Event event, int frequency, BlockPos origin, @Nullable Entity source) {
        return event != FFDVibrations.Event.FLAP && this.func_70089_S() && !this.func_175446_cd() && !this.isBurrowing() && this.field_70170_p.func_82737_E() >= this.vibrationReady
            && this.vibrations.canReceive() && this.field_70170_p.func_175723_af().func_177746_a(origin) && (!(source instanceof EntityLivingBase) || this.canTarget(source));
    }

    @Override
    public void offer(FFDVibrations.Event event, int frequency, Vec3d origin, @Nullable Entity source, float distance, long tick) {
        this.vibrations.offer(event, frequency, origin, source, distance, tick);
    }

    /**
     * Compares chunk columns (x >> 4, z >> 4); for example, moving from x = 15 to x = 16 goes from
     * column 0 to 1 and re-registers. The old registration is removed first, using its stored
     * position.
     */
    private void trackReceiver() {
        BlockPos pos = this.vibrationPosition();
        if (this.receiverPosition != null && this.receiverPosition.func_177958_n() >> 4 == pos.func_177958_n() >> 4 && this.receiverPosition.func_177952_p() >> 4 == pos.func_177952_p() >> 4) return;
        this.untrackReceiver();
        FFDVibrations.track(this.field_70170_p, this);
        this.receiverPosition = pos;
    }

    private void untrackReceiver() {
        if (this.receiverPosition == null) return;
        FFDVibrations.untrack(this.field_70170_p, this, this.receiverPosition);
        this.receiverPosition = null;
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Registration happens only on the server and only when func_175446_cd is false.
        // func_70619_bc registers again later if needed.
        if (!this.field_70170_p.field_72995_K && !this.func_175446_cd()) this.trackReceiver();
    }

    @Override
    public void onRemovedFromWorld() {
        // Unregisters before the base removal logic runs, while the stored position is still
        // known.
        this.untrackReceiver();
        super.onRemovedFromWorld();
    }

    @Override
    public void func_70106_y() {
        this.untrackReceiver();
        super.func_70106_y();
    }

    /**
     * The client-only part follows the base tick. The heartbeat interval is 40 - floor(30 × min(1,
     * anger / 80)): anger 0 gives 40 ticks, 40 gives 25, and 80 or more gives 10.
     */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (!this.field_70170_p.field_72995_K || !this.func_70089_S()) return;

        int heartbeatInterval = 40 - MathHelper.func_76141_d(30.0F * Math.min(1.0F, this.getAngerLevel() / (float) ANGRY));
        if (this.field_70173_aa % heartbeatInterval == 0) {
            this.heartAnimation = 10;
            if (!this.func_174814_R()) this.field_70170_p.func_184134_a(this.field_70165_t, this.field_70163_u, this.field_70161_v, FFDSounds.WARDEN_HEARTBEAT, this.func_184176_by(), 5.0F, this.func_70647_i(), false);
        }

        // Previous values are copied before the countdown, so the getters blend the old and new
        // counter within a tick.
        this.previousHeartAnimation = this.heartAnimation;
        this.previousTendrilAnimation = this.tendrilAnimation;
        if (this.heartAnimation > 0) this.heartAnimation--;
        if (this.tendrilAnimation > 0) this.tendrilAnimation--;

        // Dust shows only during the first 90 ticks of an emerge or dig.
        if (this.isBurrowing() && this.getActionAge(0.0F) < 90.0F) this.spawnBurrowingParticles();
    }

    /**
     * Reads the block 0.2 below the feet and skips blocks with an INVISIBLE render type. Spawns 30
     * crack particles of that state, spread ±0.7 on x and z.
     */
    private void spawnBurrowingParticles() {
        IBlockState floor = this.field_70170_p.func_180495_p(new BlockPos(this.field_70165_t, this.field_70163_u - 0.2, this.field_70161_v));
        if (floor.func_185901_i() == EnumBlockRenderType.INVISIBLE) return;
        int stateId = Block.func_176210_f(floor);
        for (int index = 0; index < 30; index++) {
            this.field_70170_p.func_175688_a(EnumParticleTypes.BLOCK_CRACK,
                this.field_70165_t + (this.field_70146_Z.nextDouble() - 0.5) * 1.4,
                this.field_70163_u,
                this.field_70161_v + (this.field_70146_Z.nextDouble() - 0.5) * 1.4,
                0.0, 0.0, 0.0, stateId);
        }
    }

    @Override
    public void func_70103_a(byte status) {
        // Status 61 comes from hear on the server and restarts the 10-tick tendril countdown.
        if (status == 61) this.tendrilAnimation = 10;
        else super.func_70103_a(status);
    }

    public float getTendrilAnimation(float partialTicks) {
        // Gives 1.0 right after a click, falling to 0 over 10 ticks.
        return (this.previousTendrilAnimation + (this.tendrilAnimation - this.previousTendrilAnimation) * partialTicks) * 0.1F;
    }

    public int getAngerLevel() {
        return this.field_70180_af.func_187225_a(ANGER);
    }

    public float getHeartAnimation(float partialTicks) {
        return (this.previousHeartAnimation + (this.heartAnimation - this.previousHeartAnimation) * partialTicks) * 0.1F;
    }

    public Action getAction() {
        return Action.VALUES[this.field_70180_af.func_187225_a(ACTION)];
    }

    public float getActionAge(float partialTicks) {
        // World time is cut to an int to match ACTION_START. The result is clamped at 0, for
        // example when the client clock is behind the start tick.
        int elapsed = (int) this.field_70170_p.func_82737_E() - this.field_70180_af.func_187225_a(ACTION_START);
        return Math.max(0.0F, elapsed + partialTicks);
    }

    private boolean isBurrowing() {
        Action action = this.getAction();
        return action == Action.EMERGING || action == Action.DIGGING;
    }

    /**
     * Syncs the action and its start, then sets the end tick (0 for IDLE, which has no end). It
     * re-arms the sonic strike, resizes the body, and stops navigation for every action except
     * IDLE and MELEE.
     */
    private void begin(Action action, long now) {
        this.field_70180_af.func_187227_b(ACTION, (byte) action.ordinal());
        this.field_70180_af.func_187227_b(ACTION_START, (int) now);
        this.actionEnds = action == Action.IDLE ? 0L : now + action.duration;
        if (action == Action.SONIC) this.sonicReleased = false;
        this.updateBodySize();
        if (action != Action.IDLE && action != Action.MELEE) this.func_70661_as().func_75499_g();
    }

    @Override
    public void func_184206_a(DataParameter<?> parameter) {
        super.func_184206_a(parameter);
        // Clients get ACTION through sync and do not call begin, so the body is resized here.
        if (ACTION.equals(parameter)) this.updateBodySize();
    }

    private void updateBodySize() {
        this.func_70105_a(BODY_WIDTH, this.isBurrowing() ? 1.0F : BODY_HEIGHT);
    }

    /**
     * A burrowing mob cannot be pushed.
     */
    @Override
    public boolean func_70104_M() {
        return !this.isBurrowing() && super.func_70104_M();
    }

    @Override
    public boolean func_184205_a(Entity vehicle, boolean force) {
        return false;
    }

    @Override
    public float func_70047_e() {
        return this.isBurrowing() ? 0.85F : 2.5F;
    }

    @Override
    protected ResourceLocation func_184647_J() {
        return FFDEntityLootTables.WARDEN;
    }

    @Override
    @Nullable
    protected SoundEvent func_184639_G() {
        if (this.getAction() != Action.IDLE) return null;
        // No ambient sound plays during an action. Otherwise the sound depends on anger: 80 or
        // more, 40 or more, or below 40.
        return this.getAngerLevel() >= ANGRY ? FFDSounds.WARDEN_ANGRY : this.getAngerLevel() >= 40 ? FFDSounds.WARDEN_LISTENING_ANGRY : FFDSounds.WARDEN_AMBIENT;
    }

    @Override
    protected SoundEvent func_184601_bQ(DamageSource source) {
        return FFDSounds.WARDEN_HURT;
    }

    @Override
    protected SoundEvent func_184615_bR() {
        return FFDSounds.WARDEN_DEATH;
    }

    @Override
    protected void func_180429_a(BlockPos pos, Block block) {
        // Steps are silent while burrowing.
        if (!this.isBurrowing()) this.func_184185_a(FFDSounds.WARDEN_STEP, 1.0F, 1.0F);
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        // Deadlines are saved as absolute world ticks, and anger as a list of UUID and score
        // pairs.
        super.func_70014_b(tag);
        tag.func_74772_a("DigReady", this.digReady);
        tag.func_74772_a("SniffReady", this.sniffReady);
        tag.func_74772_a("VibrationReady", this.vibrationReady);
        tag.func_74772_a("RecentProjectileEnds", this.recentProjectileEnds);
        tag.func_74772_a("SonicReady", this.sonicReady);
        tag.func_74757_a("SonicReleased", this.sonicReleased);
        if (this.attackTargetId != null) tag.func_186854_a("AttackTarget", this.attackTargetId);
        tag.func_74772_a("ActionEnds", this.actionEnds);
        tag.func_74768_a("ActionStart", this.field_70180_af.func_187225_a(ACTION_START));
        tag.func_74778_a("Action", this.getAction().name());
        if (this.disturbance != null) {
            tag.func_74772_a("Disturbance", this.disturbance.func_177986_g());
            tag.func_74772_a("DisturbanceEnds", this.disturbanceEnds);
        }

        NBTTagList suspects = new NBTTagList();
        for (Map.Entry<UUID, Integer> entry : this.anger.entrySet()) {
            NBTTagCompound suspect = new NBTTagCompound();
            suspect.func_186854_a("Id", entry.getKey());
            suspect.func_74768_a("Anger", entry.getValue());
            suspects.func_74742_a(suspect);
        }
        tag.func_74782_a("Suspects", suspects);
        tag.func_74782_a("Vibrations", this.vibrations.write());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // DigReady and SniffReady are set only when present, so the constructor's defaults survive
        // older tags. The other deadlines read as 0 when missing.
        if (tag.func_74764_b("DigReady")) this.digReady = tag.func_74763_f("DigReady");
        if (tag.func_74764_b("SniffReady")) this.sniffReady = tag.func_74763_f("SniffReady");
        this.vibrationReady = tag.func_74763_f("VibrationReady");
        this.recentProjectileEnds = tag.func_74763_f("RecentProjectileEnds");
        this.sonicReady = tag.func_74763_f("SonicReady");
        this.sonicReleased = tag.func_74767_n("SonicReleased");
        this.attackTargetId = tag.func_186855_b("AttackTarget") ? tag.func_186857_a("AttackTarget") : null;
        this.actionEnds = tag.func_74763_f("ActionEnds");
        // Unknown names become IDLE through Action.read. The size is refreshed right after,
        // because the hitbox depends on the action.
        this.field_70180_af.func_187227_b(ACTION, (byte) Action.read(tag.func_74779_i("Action")).ordinal());
        this.field_70180_af.func_187227_b(ACTION_START, tag.func_74762_e("ActionStart"));
        this.updateBodySize();
        this.disturbance = tag.func_74764_b("Disturbance") ? BlockPos.func_177969_a(tag.func_74763_f("Disturbance")) : null;
        this.disturbanceEnds = tag.func_74763_f("DisturbanceEnds");
        this.anger.clear();
        // Type 10 selects compound entries. Entries without an Id or with anger at or below 0 are
        // dropped, and the rest are clamped to the cap.
        NBTTagList suspects = tag.func_150295_c("Suspects", 10);
        for (int index = 0; index < suspects.func_74745_c(); index++) {
            NBTTagCompound suspect = suspects.func_150305_b(index);
            if (suspect.func_186855_b("Id") && suspect.func_74762_e("Anger") > 0) this.anger.put(suspect.func_186857_a("Id"), Math.min(MAX_ANGER, suspect.func_74762_e("Anger")));
        }
        this.syncAnger();
        this.vibrations.read(tag.func_74775_l("Vibrations"));
    }

    /**
     * Durations are in ticks. IDLE's 0 is never used as an end, since begin sets actionEnds to 0
     * for it.
     */
    public enum Action {
        IDLE(0),
        EMERGING(134),
        DIGGING(100),
        SNIFFING(84),
        ROARING(84),
        MELEE(18),
        SONIC(60);

        private static final Action[] VALUES = values();

        private final int duration;

        Action(int duration) {
            this.duration = duration;
        }

        /**
         * Matches by exact constant name and falls back to IDLE for anything unknown.
         */
        private static Action read(String name) {
            for (Action action : VALUES) if (action.name().equals(name)) return action;
            return IDLE;
        }
    }
}
