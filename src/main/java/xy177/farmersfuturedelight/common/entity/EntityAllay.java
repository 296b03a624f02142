/*
 * Implements a flying mob that keeps one sample item in its main-hand slot, gathers matching
 * dropped items into a separate collectedItems stack, and throws them one at a time toward the
 * player who gave the sample, or toward a note block it recently heard. On the server,
 * func_70636_d counts down cooldowns, picks up nearby items, keeps its vibration-receiver
 * registration in step with its chunk, and binds a note block when the queue releases a signal.
 * func_70619_bc then chooses one behaviour per call, checked in a fixed order: panic, delivery,
 * following the recipient, item pursuit, and idling. Those branches share the navigation caches,
 * and stopNavigation always resets them together. The synced DANCING flag is set through
 * setJukeboxPlaying, drives the client animation counters, and gates duplication with an amethyst
 * shard. A custom move helper, path navigator and node processor let it fly point to point in
 * straight lines.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityFlyHelper;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityFlying;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.FlyingNodeProcessor;
import net.minecraft.pathfinding.PathFinder;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateFlying;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.potion.PotionUtils;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntitySelectors;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.GameType;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.items.ItemHandlerHelper;

import xy177.farmersfuturedelight.common.FFDAllayJukeboxes;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.vibration.FFDVibrations;
import xy177.farmersfuturedelight.common.vibration.SculkVibrationQueue;

/**
 * Implements FFDVibrations.Receiver, so the vibration system reads vibrationPosition,
 * vibrationRadius and accepts, and pushes events in through offer; the SculkVibrationQueue holds
 * them until its tick releases one.
 */
public class EntityAllay extends EntityLiving implements EntityFlying, FFDVibrations.Receiver {
    /**
     * Synced flag, set by setJukeboxPlaying and cleared by updateDanceState, setJukeboxPlaying and
     * every panicking call. The client reads it for animation, and func_184645_a requires it for
     * duplication.
     */
    private static final DataParameter<Boolean> DANCING = EntityDataManager.func_187226_a(EntityAllay.class, DataSerializers.field_187198_h);
    /**
     * Starts true. setDuplicateCooldown makes it false whenever the cooldown is above zero, and
     * func_70636_d sets it true again on the call where the cooldown reaches zero.
     */
    private static final DataParameter<Boolean> CAN_DUPLICATE = EntityDataManager.func_187226_a(EntityAllay.class, DataSerializers.field_187198_h);

    /**
     * NBT keys for func_70014_b and func_70037_a. NOTE_BLOCK_TAG and NOTE_BLOCK_DIMENSION_TAG are
     * written only while a note block is bound.
     */
    private static final String LIKED_PLAYER_TAG = "LikedPlayer";
    private static final String NOTE_BLOCK_TAG = "NoteBlock";
    private static final String NOTE_BLOCK_DIMENSION_TAG = "NoteBlockDimension";
    private static final String NOTE_BLOCK_TICKS_TAG = "NoteBlockTicks";
    private static final String DUPLICATE_COOLDOWN_TAG = "DuplicateCooldown";
    private static final String COLLECTED_ITEMS_TAG = "CollectedItems";
    private static final String PICKUP_COOLDOWN_TAG = "PickupCooldown";
    private static final String VIBRATIONS_TAG = "Vibrations";
    /**
     * The throw sound picks one of these 16 pitches uniformly; 1.0 is listed twice, so it comes up
     * twice as often as any other value.
     */
    private static final float[] THROW_PITCHES = new float[]{0.5625f, 0.625f, 0.75f, 0.9375f, 1.0f, 1.0f, 1.125f, 1.25f, 1.5f, 1.875f, 2.0f, 2.25f, 2.5f, 3.0f, 3.75f, 4.0f};

    /**
     * Buffers offered vibrations until its tick releases a signal. Its state is saved under
     * VIBRATIONS_TAG.
     */
    private final SculkVibrationQueue vibrations = new SculkVibrationQueue();

    /**
     * Gathered items, kept apart from the single sample in the main hand. It is empty when nothing
     * is gathered, and collect never lets it grow past its maximum stack size.
     */
    private ItemStack collectedItems = ItemStack.field_190927_a;
    /**
     * Counts down once per server update. Zero means duplication is allowed again.
     */
    private int duplicateCooldown;
    /**
     * Dimension id in which noteBlockPos was heard. isNearBoundNoteBlock rejects the binding in
     * any other dimension.
     */
    private int noteBlockDimension;
    /**
     * Ticks left before the note block binding expires. Hearing the same block again resets it to
     * 600.
     */
    private int noteBlockTicks;
    /**
     * Set to 60 after each successful throw. While above zero, the entity neither collects nor
     * chases items, so the thrown item is not grabbed straight back.
     */
    private int pickupCooldown;
    /**
     * Remaining panic ticks; zero means not panicking.
     */
    private int panicTicks;
    /**
     * Field_70173_aa value at which the last damage source is re-checked; the check repeats every
     * 20 ticks.
     */
    private int nextHurtScan;
    private boolean hurtByPanicSource;
    /**
     * Yaw spin caused by leash tension. It is subtracted from yaw and decays on every leash
     * update.
     */
    private double leashAngularMomentum;
    /**
     * Tick thresholds compared against field_70173_aa. The constructor gives the first item and
     * hurt scans random offsets.
     */
    private int nextItemScan;
    private int nextLookTick;
    private int idleUntil;
    private int nextNavigationRepathTick;
    /**
     * Last tick of the current 20-tick delivery window. Zero means no window is open, and the next
     * call that can deliver opens a new one.
     */
    private int deliveryUntil;
    /**
     * Becomes true once following starts. followRecipient then keeps going until within 4 blocks,
     * rather than re-checking the 16-block distance that started it.
     */
    private boolean followingRecipient;

    /**
     * Ramps toward 1 while holding a sample and toward 0 otherwise. It updates on both sides
     * because it depends only on the equipment slot.
     */
    private float holdingItemAnimation;
    private float previousHoldingItemAnimation;
    /**
     * Client-only dance counters, advanced by updateClientAnimationState and reset to zero when
     * not dancing.
     */
    private float dancingAnimationTicks;
    private float spinningAnimationTicks;
    private float previousSpinningAnimationTicks;

    /**
     * UUID of the player who gave the sample. That player's damage is ignored, and the UUID is
     * cleared when the sample is taken back.
     */
    @Nullable
    private UUID likedPlayer;
    /**
     * Snapshot of the recipient taken when a delivery window opens. clearNavigationTargetCache
     * clears it together with deliveryPlayer.
     */
    @Nullable
    private BlockPos deliveryPosition;
    @Nullable
    private EntityPlayer deliveryPlayer;
    /**
     * Position last registered with FFDVibrations. trackReceiver compares it to detect a chunk
     * change, and untrackReceiver passes it back to unregister.
     */
    @Nullable
    private BlockPos receiverPosition;
    @Nullable
    private BlockPos noteBlockPos;
    /**
     * Jukebox currently being danced to. Only setJukeboxPlaying with this same position, or
     * updateDanceState, ends the dance.
     */
    @Nullable
    private BlockPos jukeboxPos;
    /**
     * Last destination given to the navigator. navigateToPosition compares against it so that it
     * does not re-path on every call.
     */
    @Nullable
    private BlockPos navigationPositionTarget;
    @Nullable
    private Entity navigationEntityTarget;
    /**
     * Nearest visible collectable item, refreshed every 20 ticks by updateItemTarget.
     */
    @Nullable
    private EntityItem itemTarget;
    /**
     * Living entity the idle behaviour looks at and sometimes approaches.
     */
    @Nullable
    private EntityLivingBase lookTarget;

    public EntityAllay(World world) {
        super(world);
        // Replaces the move helper. With no MOVE_TO request pending, it zeroes both movement
        // inputs. Otherwise it consumes the request by resetting the action to WAIT, turns yaw by
        // at most 90 degrees and pitch by at most 20 degrees toward the target, and sets the
        // speed.
        this.field_70765_h =
                new EntityFlyHelper(this) {
                    public void func_75641_c() {
                        EntityAllay.this.func_189654_d(true);
                        if (this.field_188491_h != EntityMoveHelper.Action.MOVE_TO) {
                            EntityAllay.this.func_70657_f(0.0F);
                            EntityAllay.this.func_191989_p(0.0F);
                            return;
                        }

                        this.field_188491_h = EntityMoveHelper.Action.WAIT;
                        double deltaX = this.field_75646_b - EntityAllay.this.field_70165_t;
                        double deltaY = this.field_75647_c - EntityAllay.this.field_70163_u;
                        double deltaZ = this.field_75644_d - EntityAllay.this.field_70161_v;
                        // A squared distance under about 2.5e-7, which is a distance of about
                        // 0.0005 blocks, counts as arrived, so the entity stops instead of
                        // jittering.
                        if (deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ < 2.500000277905201E-7) {
                            EntityAllay.this.func_70657_f(0.0F);
                            EntityAllay.this.func_191989_p(0.0F);
                            return;
                        }

                        // Converts atan2 from radians to degrees and subtracts 90 to match the yaw
                        // convention. For example, a target straight along +Z gives atan2(1, 0) =
                        // 90 degrees, so the yaw is 0.
                        float yaw = (float) (MathHelper.func_181159_b(deltaZ, deltaX) * 57.2957763671875) - 90.0F;
                        EntityAllay.this.field_70177_z = this.func_75639_a(EntityAllay.this.field_70177_z, yaw, 90.0F);
                        // The speed attribute depends on field_70122_E; the second attribute is
                        // registered in func_110147_ax so it can be read here.
                        float movementSpeed = (float) (this.field_75645_e * EntityAllay.this.func_110148_a(EntityAllay.this.field_70122_E ? SharedMonsterAttributes.field_111263_d : SharedMonsterAttributes.field_193334_e).func_111126_e());
                        EntityAllay.this.func_70659_e(movementSpeed);
                        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
                        // Pitch and vertical input change only when some offset remains. The
                        // vertical input takes the sign of deltaY, so the entity climbs or
                        // descends at the same speed.
                        if (Math.abs(deltaY) > 1.0E-5 || horizontalDistance > 1.0E-5) {
                            float pitch = (float) -(MathHelper.func_181159_b(deltaY, horizontalDistance) * 57.2957763671875);
                            EntityAllay.this.field_70125_A = this.func_75639_a(EntityAllay.this.field_70125_A, pitch, 20.0F);
                            EntityAllay.this.func_70657_f(deltaY > 0.0 ? movementSpeed : -movementSpeed);
                        }
                    }
                };
        this.func_189654_d(true);
        // Random offsets spread out the first scans: the item and hurt scans first run at tick 1
        // to 20, and the first look retarget at tick 30 to 60.
        this.nextItemScan = this.field_70146_Z.nextInt(20) + 1;
        this.nextHurtScan = this.field_70146_Z.nextInt(20) + 1;
        this.nextLookTick = 30 + this.field_70146_Z.nextInt(31);
        this.func_70105_a(0.35f, 0.6f);
        this.func_184642_a(EntityEquipmentSlot.MAINHAND, 1.0f);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Synced defaults: not dancing, and duplication allowed.
        this.field_70180_af.func_187214_a(DANCING, false);
        this.field_70180_af.func_187214_a(CAN_DUPLICATE, true);
    }

    @Override
    protected void func_184651_r() {
        // Swimming is the only registered AI task. Every other behaviour is driven directly from
        // func_70619_bc.
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
    }

    @Override
    protected PathNavigate func_175447_b(World world) {
        PathNavigateFlying navigator =
                new PathNavigateFlying(this, world) {
                    @Override
                    protected PathFinder func_179679_a() {
                        // Installs the custom node processor in field_179695_a before building the
                        // PathFinder, so the navigator and the finder use the same processor.
                        this.field_179695_a = new AllayFlyingNodeProcessor();
                        return new PathFinder(this.field_179695_a);
                    }

                    @Override
                    protected void func_75508_h() {
                        // Moves to the next path point when the current waypoint is within
                        // horizontalReach on X and Z and within 1 block vertically, or when
                        // canAdvance allows it. With width 0.35, the reach is 0.75 - 0.175 =
                        // 0.575.
                        Vec3d position = this.func_75502_i();
                        int index = this.field_75514_c.func_75873_e();
                        PathPoint node = this.field_75514_c.func_75877_a(index);
                        Vec3d waypoint = this.field_75514_c.func_75881_a(this.field_75515_a, index);
                        float horizontalReach = 0.75f - this.field_75515_a.field_70130_N * 0.5f;
                        Vec3d offset = waypoint.func_178788_d(position);
                        boolean atWaypoint = Math.abs(offset.field_72450_a) < horizontalReach && Math.abs(offset.field_72448_b) < 1.0 && Math.abs(offset.field_72449_c) < horizontalReach;
                        if (atWaypoint || this.canAdvance(node, index, position, waypoint, offset)) {
                            this.field_75514_c.func_75875_a();
                        }

                        this.func_179677_a(position);
                    }

                    // Allows skipping ahead only when a next point exists, the waypoint is closer
                    // than 2 blocks (squared distance under 4), and the node is not a fire, cactus
                    // or other danger node.
                    private boolean canAdvance(PathPoint node, int index, Vec3d position, Vec3d waypoint, Vec3d offset) {
                        double distance = offset.func_189985_c();
                        if (index + 1 >= this.field_75514_c.func_75874_d() || distance >= 4.0 || node.field_186287_m == PathNodeType.DANGER_FIRE || node.field_186287_m == PathNodeType.DANGER_OTHER || node.field_186287_m == PathNodeType.DANGER_CACTUS) {
                            return false;
                        }

                        // If the block ray trace from the current position to the waypoint raised
                        // by half the height returns null, the next point is taken at once.
                        if (this.field_75513_b.func_147447_a(position, waypoint.func_72441_c(0.0, this.field_75515_a.field_70131_O * 0.5, 0.0), true, false, false) == null) {
                            return true;
                        }

                        Vec3d next = this.field_75514_c.func_75881_a(this.field_75515_a, index + 1).func_178788_d(position);
                        // Otherwise it advances only when the next point is closer, or the current
                        // one is within about 0.7 blocks (squared distance under 0.5), and the
                        // next point lies opposite the current offset (negative dot product),
                        // meaning the entity has already passed the waypoint.
                        return (next.func_189985_c() < distance || distance < 0.5) && next.func_72430_b(offset) < 0.0;
                    }
                };
        navigator.func_192879_a(false);
        navigator.func_192878_b(true);
        navigator.func_192877_c(true);
        return navigator;
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        // Registers field_193334_e so the move helper can read it while field_70122_E is false;
        // the remaining lines set health 20, both speeds 0.1 and follow range 48.
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_193334_e);
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(2.0);
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.1);
        this.func_110148_a(SharedMonsterAttributes.field_193334_e).func_111128_a(0.1);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(48.0);
    }

    @Override
    public void func_191986_a(float strafe, float vertical, float forward) {
        // Applies input at 0.02 in fluid, or at func_70689_ay otherwise. After moving, motion is
        // scaled by 0.5, 0.8 or 0.91 depending on the fluid checks, so motion of 0.1 in air
        // becomes 0.091 on the next call.
        if (this.func_70613_aW() || this.func_184186_bw()) {
            boolean inFluid = this.func_70090_H() || this.func_180799_ab();
            float drag = this.func_180799_ab() ? 0.5f : this.func_70090_H() ? 0.8f : 0.91f;
            this.func_191958_b(strafe, vertical, forward, inFluid ? 0.02f : this.func_70689_ay());
            this.func_70091_d(MoverType.SELF, this.field_70159_w, this.field_70181_x, this.field_70179_y);
            this.field_70159_w *= drag;
            this.field_70181_x *= drag;
            this.field_70179_y *= drag;
        }

        this.field_184618_aE = this.field_70721_aZ;
        double deltaX = this.field_70165_t - this.field_70169_q;
        double deltaY = this.field_70163_u - this.field_70167_r;
        double deltaZ = this.field_70161_v - this.field_70166_s;
        // Limb swing is four times the distance moved since the last position, capped at 1, then
        // eased in by 40%. For example, moving 0.1 gives a swing of 0.4, so a value of 0 rises to
        // 0.16.
        float swing = Math.min(1.0f, MathHelper.func_76133_a(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) * 4.0f);
        this.field_70721_aZ += (swing - this.field_70721_aZ) * 0.4f;
        this.field_184619_aG += this.field_70721_aZ;
    }

    @Override
    public void func_70636_d() {
        // The pickup cooldown counts down only where field_72995_K is false, and before super
        // runs.
        if (!this.field_70170_p.field_72995_K && this.pickupCooldown > 0) {
            --this.pickupCooldown;
        }

        super.func_70636_d();
        // The previous value is kept so getHoldingItemAnimation can interpolate. Steps of 0.2 mean
        // a full fade in or out takes five calls.
        this.previousHoldingItemAnimation = this.holdingItemAnimation;
        this.holdingItemAnimation = MathHelper.func_76131_a(this.holdingItemAnimation + (this.hasCarriedItem() ? 0.2f : -0.2f), 0.0f, 1.0f);
        // Client calls stop here after updating the animation. Everything below assumes a
        // WorldServer, as the cast in the vibrations tick shows.
        if (this.field_70170_p.field_72995_K) {
            this.updateClientAnimationState();
            return;
        }

        // Heals 1 point every 10 ticks while alive and below maximum health.
        if (this.field_70173_aa % 10 == 0 && this.func_70089_S() && this.func_110143_aJ() < this.func_110138_aP()) {
            this.func_70691_i(1.0f);
        }

        // The pre-decrement restores CAN_DUPLICATE only on the call where the cooldown reaches
        // exactly zero; a cooldown already at zero does nothing.
        if (this.duplicateCooldown > 0 && --this.duplicateCooldown == 0) {
            this.field_70180_af.func_187227_b(CAN_DUPLICATE, true);
        }

        if (this.noteBlockTicks > 0) {
            --this.noteBlockTicks;
        }

        // The jukebox is re-checked only once every 20 ticks.
        if (this.field_70173_aa % 20 == 0) {
            this.updateDanceState();
        }

        if (!this.func_70089_S()) {
            return;
        }

        // While func_175446_cd is true, the entity neither collects items nor registers as a
        // receiver; accepts also rejects events in that state.
        if (!this.func_175446_cd()) {
            this.collectNearbyItems();
            this.trackReceiver();
        }

        // The queue ticks even when func_175446_cd is true. A released signal goes to
        // hearNoteBlock, which ignores a block other than the one already bound.
        SculkVibrationQueue.Signal signal = this.vibrations.tick((WorldServer) this.field_70170_p, this.vibrationPosition());
        if (signal != null) {
            this.hearNoteBlock(new BlockPos(signal.origin));
        }
    }

    @Override
    protected void func_70619_bc() {
        if (!this.func_70089_S()) {
            return;
        }

        // Drops the binding once it has expired, the entity has left its dimension or moved more
        // than 1024 blocks away, or the block is no longer a note block.
        if (this.noteBlockPos != null && !this.hasValidNoteBlock()) {
            this.noteBlockPos = null;
            this.noteBlockTicks = 0;
        }

        // The item target is refreshed before the panic check, so it is current as soon as panic
        // ends.
        this.updateItemTarget();
        if (this.updatePanic()) {
            return;
        }

        // A bound note block takes precedence over the liked player, whose lookup is skipped in
        // that case. The recipient is the block above the note block or the player's block, and
        // the aim is that block's centre or the point owner.func_174824_e(1.0f).
        EntityPlayer owner = this.noteBlockPos == null ? this.getLikedPlayer() : null;
        BlockPos recipient = this.noteBlockPos == null ? owner == null ? null : owner.func_180425_c() : this.noteBlockPos.func_177984_a();
        Vec3d aim = recipient == null ? null : owner == null ? FFDVibrations.center(recipient) : owner.func_174824_e(1.0f);
        // Pursuing an item needs no pickup cooldown, the target within 32 blocks (squared distance
        // under 1024), and a position that passes the world's func_175723_af check.
        boolean pursuingItem = this.itemTarget != null && this.pickupCooldown == 0 && this.func_70068_e(this.itemTarget) < 1024.0 && this.field_70170_p.func_175723_af().func_177746_a(this.itemTarget.func_180425_c());
        boolean canDeliver = aim != null && !this.collectedItems.func_190926_b();
        // A window opens only on the first call that can deliver: navigation is cleared, the
        // window lasts 20 ticks, and the recipient is snapshotted for updateDeliveryPath.
        boolean startedDelivery = canDeliver && this.deliveryUntil == 0;
        if (startedDelivery) {
            this.stopNavigation();
            this.followingRecipient = false;
            this.deliveryUntil = this.field_70173_aa + 20;
            this.deliveryPosition = recipient;
            this.deliveryPlayer = owner;
        }

        // Within the window, each call throws one item while the eye is within 3 blocks of the
        // aim. For example, a window opened at tick 100 runs to 120; at 121 deliveryUntil resets
        // to 0, and at 122 a new window runs to 142.
        if (canDeliver && this.field_70173_aa <= this.deliveryUntil) {
            if (this.vibrationLocation().func_72436_e(aim) < 9.0) {
                this.throwCollectedItem(aim);
            }
        } else {
            this.deliveryUntil = 0;
        }

        // With nothing to deliver and the recipient 16 or more blocks away (squared distance at
        // least 256), the entity flies toward it and skips every later branch.
        if (!canDeliver && aim != null && this.func_174791_d().func_72436_e(aim) >= 256.0 && this.followRecipient(recipient, aim)) {
            return;
        }

        // The item chase runs at speed 1.75, but not on the call that opened a delivery window.
        if (!startedDelivery && pursuingItem) {
            this.followingRecipient = false;
            this.func_70671_ap().func_75651_a(this.itemTarget, 45.0f, 90.0f);
            this.navigateToEntity(this.itemTarget, 1.75);
            return;
        }

        // The delivery path keeps updating while the navigator is busy, or on the call that opened
        // the window.
        if (this.deliveryPosition != null && (startedDelivery || !this.func_70661_as().func_75500_f())) {
            this.updateDeliveryPath();
            return;
        }

        // Once following has started, it continues each call until followRecipient reports the
        // entity within 4 blocks.
        if (!canDeliver && aim != null && this.followingRecipient && this.followRecipient(recipient, aim)) {
            return;
        }

        // An entity chase whose path is still running is left alone, rather than being stopped and
        // handed to idle.
        if (this.navigationEntityTarget != null && !this.func_70661_as().func_75500_f()) {
            return;
        }

        // Nothing else applies, so leftover navigation targets are cleared before idling.
        this.followingRecipient = false;
        if (this.navigationEntityTarget != null || this.navigationPositionTarget != null) {
            this.stopNavigation();
        }

        this.updateIdle();
    }

    @Override
    protected float func_70599_aP() {
        return 0.4f;
    }

    @Override
    protected void func_180429_a(BlockPos pos, Block block) {
    }

    @Override
    protected void func_184231_a(double y, boolean grounded, IBlockState state, BlockPos pos) {
    }

    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    @Override
    protected SoundEvent func_184639_G() {
        // The ambient sound depends only on whether a sample is held, not on collectedItems.
        return this.hasCarriedItem() ? FFDSounds.ALLAY_AMBIENT_WITH_ITEM : FFDSounds.ALLAY_AMBIENT_WITHOUT_ITEM;
    }

    @Override
    protected SoundEvent func_184601_bQ(DamageSource source) {
        return FFDSounds.ALLAY_HURT;
    }

    @Override
    protected SoundEvent func_184615_bR() {
        return FFDSounds.ALLAY_DEATH;
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        // Damage whose func_76346_g entity is the liked player is refused outright; every other
        // source goes to super.
        return this.isLikedPlayer(source.func_76346_g()) ? false : super.func_70097_a(source, amount);
    }

    @Override
    protected void func_110159_bB() {
        super.func_110159_bB();
        // With no valid leash, or the holder in another world, the spin is reset and nothing else
        // happens.
        Entity holder = this.func_110166_bE();
        if (!this.func_110167_bD() || holder == null || holder.field_70170_p != this.field_70170_p) {
            this.leashAngularMomentum = 0.0;
            return;
        }

        double distance = this.func_70032_d(holder);
        // Beyond 12 blocks the leash is released through func_110160_i, dropping an item only when
        // the doEntityDrops game rule is on.
        if (distance > 12.0) {
            this.func_110160_i(true, this.field_70170_p.func_82736_K().func_82766_b("doEntityDrops"));
            return;
        }

        // The tension code runs once the distance passes 6 blocks minus both widths.
        if (distance > 6.0 - holder.field_70130_N - this.field_70130_N) {
            // The attachment point sits at half height and half width in front, rotated by yaw.
            // The offset runs from that point to the holder's mid-height.
            Vec3d attachment = new Vec3d(0.0, this.field_70131_O * 0.5, this.field_70130_N * 0.5).func_178785_b(-this.field_70177_z * 0.017453292f);
            Vec3d offset = holder.func_174791_d().func_72441_c(0.0, holder.field_70131_O * 0.5, 0.0).func_178788_d(this.func_174791_d().func_178787_e(attachment));
            double length = offset.func_72433_c();
            if (length >= 6.0) {
                // Force is the part of the offset beyond 6 blocks. For example, a length of 8
                // gives a force 2 blocks long along the offset. Its cross product with the
                // attachment adds ten times that amount to the spin.
                Vec3d force = offset.func_186678_a((length - 6.0) / length);
                this.leashAngularMomentum += 10.0 * (attachment.field_72449_c * force.field_72450_a - attachment.field_72450_a * force.field_72449_c);
                Vec3d velocity = new Vec3d(this.field_70159_w, this.field_70181_x, this.field_70179_y);
                // When the entity already moves along the force (dot product at least 0), the pull
                // is cut to 30%.
                if (velocity.func_72430_b(force) >= 0.0) {
                    force = force.func_186678_a(0.3);
                }

                // Horizontal pull is 0.8 times the force and vertical pull 0.2 times, plus 11% of
                // the difference from the holder's motion so the two move together.
                this.field_70159_w += force.field_72450_a * 0.8 + (holder.field_70159_w - this.field_70159_w) * 0.11;
                this.field_70181_x += force.field_72448_b * 0.2 + (holder.field_70181_x - this.field_70181_x) * 0.11;
                this.field_70179_y += force.field_72449_c * 0.8 + (holder.field_70179_y - this.field_70179_y) * 0.11;
            }
        }

        this.field_70177_z -= (float) this.leashAngularMomentum;
        // The spin decays by the field_149765_K of the block below times 0.91 when on the ground,
        // by 0.91 in air, and by 0.8 in fluid.
        this.leashAngularMomentum *= this.field_70122_E ? this.field_70170_p.func_180495_p(this.func_180425_c().func_177977_b()).func_177230_c().field_149765_K * 0.91f : (!this.func_70090_H() && !this.func_180799_ab()) ? 0.9100000262260437 : 0.800000011920929;
    }

    @Override
    public boolean func_184191_r(Entity other) {
        // Returns true for the liked player, in addition to whatever super returns.
        return this.isLikedPlayer(other) || super.func_184191_r(other);
    }

    private boolean isLikedPlayer(@Nullable Entity other) {
        // Safe with a null argument. It is false when no player is liked, and otherwise compares
        // UUIDs.
        return this.likedPlayer != null && other instanceof EntityPlayer && this.likedPlayer.equals(other.func_110124_au());
    }

    @Override
    protected void func_82160_b(boolean recentlyHit, int lootingModifier) {
        // The sample is taken out of the slot before super runs. It is dropped below unless
        // EnchantmentHelper.func_190939_c is true for it, and collectedItems is always dropped
        // whole and then cleared.
        ItemStack sample = this.func_184614_ca();
        this.setCarriedItem(ItemStack.field_190927_a);
        super.func_82160_b(recentlyHit, lootingModifier);
        if (!sample.func_190926_b() && !EnchantmentHelper.func_190939_c(sample)) {
            this.func_70099_a(sample, 0.0f);
        }

        if (!this.collectedItems.func_190926_b()) {
            this.func_70099_a(this.collectedItems, 0.0f);
            this.collectedItems = ItemStack.field_190927_a;
        }
    }

    @Override
    public boolean func_98052_bS() {
        return false;
    }

    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        ItemStack held = player.func_184586_b(hand);
        // The shard is null when the amethyst feature is off, so the duplication branch cannot
        // match.
        Item amethystShard = FFDItems.isAmethystEnabled() ? FFDItems.effectiveItem(FFDItems.AMETHYST_SHARD) : null;
        // Both sides return true so the click counts as handled, but only the side where
        // field_72995_K is false duplicates.
        if (!held.func_190926_b() && amethystShard != null && held.func_77973_b() == amethystShard && this.isDancing() && this.field_70180_af.func_187225_a(CAN_DUPLICATE)) {
            if (!this.field_70170_p.field_72995_K) {
                this.duplicate(player, held);
            }

            return true;
        }

        ItemStack carried = this.func_184614_ca();
        // An empty main hand takes the sample back and any collected items are dropped at eye
        // height. If that spawn fails, collectedItems is kept. The liked player, item target and
        // delivery state are all cleared.
        if (hand == EnumHand.MAIN_HAND && held.func_190926_b() && !carried.func_190926_b()) {
            if (!this.field_70170_p.field_72995_K) {
                this.setCarriedItem(ItemStack.field_190927_a);
                this.func_184609_a(EnumHand.MAIN_HAND);
                ItemHandlerHelper.giveItemToPlayer(player, carried);
                if (!this.collectedItems.func_190926_b() && this.spawnDelivery(this.collectedItems, this.func_174791_d(), 0.3, 0.3, 0.3, 0.3)) {
                    this.collectedItems = ItemStack.field_190927_a;
                }

                this.func_184185_a(FFDSounds.ALLAY_ITEM_TAKEN, 2.0f, 1.0f);
                this.likedPlayer = null;
                this.itemTarget = null;
                this.deliveryUntil = 0;
                this.stopNavigation();
            }

            return true;
        }

        // Only an entity with no sample accepts a new one. It takes a copy of one item, the
        // player's stack shrinks by one unless field_75098_d is set, and the giver becomes the
        // liked player.
        if (!held.func_190926_b() && carried.func_190926_b()) {
            if (!this.field_70170_p.field_72995_K) {
                ItemStack given = held.func_77946_l();
                given.func_190920_e(1);
                this.setCarriedItem(given);
                if (!player.field_71075_bZ.field_75098_d) {
                    held.func_190918_g(1);
                }

                this.likedPlayer = player.func_110124_au();
                this.itemTarget = null;
                this.stopNavigation();
                this.func_184185_a(FFDSounds.ALLAY_ITEM_GIVEN, 2.0f, 1.0f);
            }

            return true;
        }

        return false;
    }

    private boolean isMatchingSample(ItemStack stack) {
        ItemStack sample = this.func_184614_ca();
        // Items must be the same, and the damage values must also match when func_77981_g is true.
        if (sample.func_190926_b() || stack.func_190926_b() || sample.func_77973_b() != stack.func_77973_b() || sample.func_77981_g() && sample.func_77960_j() != stack.func_77960_j()) {
            return false;
        }

        // For the four listed Items fields, the potion data must also match through samePotion.
        return (sample.func_77973_b() != Items.field_151068_bn && sample.func_77973_b() != Items.field_185155_bH && sample.func_77973_b() != Items.field_185156_bI && sample.func_77973_b() != Items.field_185167_i) || samePotion(sample, stack);
    }

    public boolean isDancing() {
        return this.field_70180_af.func_187225_a(DANCING);
    }

    public float getHoldingItemAnimation(float partialTicks) {
        // Interpolates between ticks; for example, previous 0.4, current 0.6 and partial 0.5 give
        // 0.5.
        return this.previousHoldingItemAnimation + (this.holdingItemAnimation - this.previousHoldingItemAnimation) * partialTicks;
    }

    public boolean isSpinning() {
        // True during the first 15 ticks of each 55-tick cycle; for example, 60 ticks gives 60 %
        // 55 = 5, which is spinning.
        return this.dancingAnimationTicks % 55.0f < 15.0f;
    }

    public float getSpinningProgress(float partialTicks) {
        float progress = this.previousSpinningAnimationTicks + (this.spinningAnimationTicks - this.previousSpinningAnimationTicks) * partialTicks;
        // Maps the 0 to 15 spin counter onto 0 to 1.
        return MathHelper.func_76131_a(progress / 15.0f, 0.0f, 1.0f);
    }

    private void updateClientAnimationState() {
        if (this.isDancing()) {
            this.dancingAnimationTicks += 1.0f;
            this.previousSpinningAnimationTicks = this.spinningAnimationTicks;
            // The spin counter rises by 1 while spinning and falls by 1 otherwise, clamped to 0 to
            // 15, so getSpinningProgress eases in and out.
            this.spinningAnimationTicks = MathHelper.func_76131_a(this.spinningAnimationTicks + (this.isSpinning() ? 1.0f : -1.0f), 0.0f, 15.0f);
        } else {
            this.dancingAnimationTicks = 0.0f;
            this.spinningAnimationTicks = 0.0f;
            this.previousSpinningAnimationTicks = 0.0f;
        }
    }

    private boolean hasValidNoteBlock() {
        // All four checks must hold, and isNearBoundNoteBlock is called only after noteBlockPos is
        // known not to be null.
        return this.noteBlockPos != null && this.noteBlockTicks > 0 && this.isNearBoundNoteBlock() && this.field_70170_p.func_180495_p(this.noteBlockPos).func_177230_c() == Blocks.field_150323_B;
    }

    private boolean isNearBoundNoteBlock() {
        BlockPos pos = this.func_180425_c();
        // Requires the same dimension and at most 1024 blocks on each axis separately, which forms
        // a box rather than a sphere.
        return this.noteBlockDimension == this.field_70170_p.field_73011_w.getDimension() && Math.abs(pos.func_177958_n() - this.noteBlockPos.func_177958_n()) <= 1024 && Math.abs(pos.func_177956_o() - this.noteBlockPos.func_177956_o()) <= 1024 && Math.abs(pos.func_177952_p() - this.noteBlockPos.func_177952_p()) <= 1024;
    }

    private void hearNoteBlock(BlockPos position) {
        // Binds when nothing is bound, or when the same block is heard again in the same
        // dimension; in both cases the 600-tick timer is reset. A different block is ignored while
        // one is bound.
        if (this.noteBlockPos == null || this.noteBlockDimension == this.field_70170_p.field_73011_w.getDimension() && this.noteBlockPos.equals(position)) {
            this.noteBlockPos = position.func_185334_h();
            this.noteBlockDimension = this.field_70170_p.field_73011_w.getDimension();
            this.noteBlockTicks = 600;
        }
    }

    @Override
    public BlockPos vibrationPosition() {
        // Block that contains the eye point from vibrationLocation.
        return new BlockPos(this.vibrationLocation());
    }

    @Override
    public Vec3d vibrationLocation() {
        return new Vec3d(this.field_70165_t, this.field_70163_u + this.func_70047_e(), this.field_70161_v);
    }

    @Override
    public int vibrationRadius() {
        return 16;
    }

    @Override
    public boolean accepts(FFDVibrations.Event event, int frequency, BlockPos origin, @Nullable Entity source) {
        // Accepts only note block events, and only while alive, without func_175446_cd set, with
        // the queue able to take more, and with the origin passing the world's func_175723_af
        // check. While a note block is bound, only that block counts.
        return event == FFDVibrations.Event.NOTE_BLOCK_PLAY && this.func_70089_S() && !this.func_175446_cd() && this.vibrations.canReceive() && this.field_70170_p.func_175723_af().func_177746_a(origin) && (this.noteBlockPos == null || this.noteBlockPos.equals(origin) && this.isNearBoundNoteBlock());
    }

    @Override
    public void offer(FFDVibrations.Event event, int frequency, Vec3d origin, @Nullable Entity source, float distance, long tick) {
        // Only queues the event; the queue's tick decides which one is released.
        this.vibrations.offer(event, frequency, origin, source, distance, tick);
    }

    private void trackReceiver() {
        BlockPos pos = this.vibrationPosition();
        // Re-registers only when the chunk changes, comparing X and Z shifted right by 4; for
        // example, X 31 is chunk 1 and X 32 is chunk 2. A change in Y alone keeps the
        // registration.
        if (this.receiverPosition != null && this.receiverPosition.func_177958_n() >> 4 == pos.func_177958_n() >> 4 && this.receiverPosition.func_177952_p() >> 4 == pos.func_177952_p() >> 4) {
            return;
        }

        // The old entry is removed first, using the stored position, before registering at the new
        // position.
        this.untrackReceiver();
        FFDVibrations.track(this.field_70170_p, this);
        this.receiverPosition = pos;
    }

    private void untrackReceiver() {
        if (this.receiverPosition != null) {
            FFDVibrations.untrack(this.field_70170_p, this, this.receiverPosition);
            this.receiverPosition = null;
        }
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Registers where field_72995_K is false, unless func_175446_cd is true.
        if (!this.field_70170_p.field_72995_K && !this.func_175446_cd()) {
            this.trackReceiver();
        }
    }

    @Override
    public void onRemovedFromWorld() {
        // untrackReceiver does nothing when receiverPosition is null, so it can safely run in both
        // removal paths.
        this.untrackReceiver();
        super.onRemovedFromWorld();
    }

    @Override
    public void func_70106_y() {
        this.untrackReceiver();
        super.func_70106_y();
    }

    public void setJukeboxPlaying(BlockPos position, boolean playing) {
        // Ignored where field_72995_K is true, when func_175446_cd is true, or when the entity is
        // not alive.
        if (this.field_70170_p.field_72995_K || this.func_175446_cd() || !this.func_70089_S()) {
            return;
        }

        if (playing) {
            // A dance starts only when the entity is not panicking and not already dancing, so the
            // first jukebox keeps it. Stopping applies only to that same jukebox position.
            if (this.panicTicks == 0 && !this.isDancing()) {
                this.jukeboxPos = position.func_185334_h();
                this.field_70180_af.func_187227_b(DANCING, true);
            }
        } else if (position.equals(this.jukeboxPos)) {
            this.jukeboxPos = null;
            this.field_70180_af.func_187227_b(DANCING, false);
        }
    }

    private void duplicate(EntityPlayer player, ItemStack shard) {
        // The copy spawns at the same position, without the sample, liked player or collected
        // items, and already has a 6000-tick cooldown.
        EntityAllay copy = new EntityAllay(this.field_70170_p);
        copy.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
        copy.func_110163_bv();
        copy.setDuplicateCooldown(6000);
        // If the spawn fails, nothing else changes: the shard is kept and the original gets no
        // cooldown.
        if (!this.field_70170_p.func_72838_d(copy)) {
            return;
        }

        this.setDuplicateCooldown(6000);
        if (!player.field_71075_bZ.field_75098_d) {
            shard.func_190918_g(1);
        }

        this.func_184185_a(FFDSounds.AMETHYST_BLOCK_CHIME, 2.0f, 1.0f);
        // Status byte 18 makes func_70103_a show heart particles.
        this.field_70170_p.func_72960_a(this, (byte) 18);
    }

    private void setDuplicateCooldown(int ticks) {
        // Negative values are clamped to zero, and CAN_DUPLICATE is true exactly when the result
        // is zero. func_70037_a also uses this to restore the flag.
        this.duplicateCooldown = Math.max(0, ticks);
        this.field_70180_af.func_187227_b(CAN_DUPLICATE, this.duplicateCooldown == 0);
    }

    @Override
    public void func_70103_a(byte id) {
        // Status 18 is sent after a successful duplication: show heart particles
        if (id == 18) {
            // Three hearts, each at a random point within the entity's width and height, with a
            // small Gaussian velocity.
            for (int index = 0; index < 3; ++index) {
                double x = this.field_70165_t + (this.field_70146_Z.nextDouble() - 0.5) * (double) this.field_70130_N;
                double y = this.field_70163_u + this.field_70146_Z.nextDouble() * (double) this.field_70131_O;
                double z = this.field_70161_v + (this.field_70146_Z.nextDouble() - 0.5) * (double) this.field_70130_N;
                this.field_70170_p.func_175688_a(EnumParticleTypes.HEART, x, y, z, this.field_70146_Z.nextGaussian() * 0.02, this.field_70146_Z.nextGaussian() * 0.02, this.field_70146_Z.nextGaussian() * 0.02, new int[0]);
            }
        } else {
            super.func_70103_a(id);
        }
    }

    private void updateDanceState() {
        // Dancing stops when the jukebox is 10 or more blocks away (squared distance at least
        // 100), or FFDAllayJukeboxes reports it no longer playing.
        if (this.jukeboxPos != null && (this.func_174831_c(this.jukeboxPos) >= 100.0 || !FFDAllayJukeboxes.isPlaying(this.field_70170_p, this.jukeboxPos))) {
            this.jukeboxPos = null;
            this.field_70180_af.func_187227_b(DANCING, false);
        }
    }

    private void updateItemTarget() {
        if (this.field_70173_aa >= this.nextItemScan) {
            // Without a sample, or when the mob-griefing event denies it, the target is cleared.
            this.itemTarget = this.hasCarriedItem() && ForgeEventFactory.getMobGriefingEvent(this.field_70170_p, this) ? this.findMatchingItem() : null;
            this.nextItemScan = this.field_70173_aa + 20;
        }
    }

    private void collectNearbyItems() {
        if (this.pickupCooldown > 0 || !this.hasCarriedItem() || !ForgeEventFactory.getMobGriefingEvent(this.field_70170_p, this)) {
            return;
        }

        // Searches the bounding box grown by 1. Items for which func_174874_s is true are skipped,
        // and collect checks each item again because collectedItems fills up as the loop runs.
        List<EntityItem> nearby = this.field_70170_p.func_175647_a(EntityItem.class, this.func_174813_aQ().func_186662_g(1.0), item -> !item.func_174874_s() && this.canCollect(item));
        for (EntityItem item : nearby) {
            this.collect(item);
        }
    }

    @Nullable
    private EntityItem findMatchingItem() {
        // The search box extends 32 blocks horizontally and 16 vertically, but only items under 32
        // blocks (squared distance under 1024) can win.
        List<EntityItem> items = this.field_70170_p.func_175647_a(EntityItem.class, this.func_174813_aQ().func_72314_b(32.0, 16.0, 32.0), this::canCollect);
        EntityItem closest = null;
        double closestDistance = 1024.0;
        Vec3d eye = this.vibrationLocation();
        for (EntityItem item : items) {
            double distance = this.func_70068_e(item);
            // Items farther than the best so far, or cut off from the eye point by the block ray
            // trace, are skipped; the closest visible item wins.
            if (distance >= closestDistance || this.field_70170_p.func_147447_a(eye, item.func_174824_e(1.0f), false, true, false) != null) {
                continue;
            }

            closestDistance = distance;
            closest = item;
        }

        return closest;
    }

    private boolean canCollect(EntityItem item) {
        // Dead item entities are never collected.
        if (!item.func_70089_S()) {
            return false;
        }

        ItemStack stack = item.func_92059_d();
        if (!this.isMatchingSample(stack)) {
            return false;
        }

        // An empty collectedItems accepts any matching item; otherwise it must be below its
        // maximum size and able to stack with the item.
        return this.collectedItems.func_190926_b() || this.collectedItems.func_190916_E() < this.collectedItems.func_77976_d() && ItemHandlerHelper.canItemStacksStack(this.collectedItems, stack);
    }

    private static boolean samePotion(ItemStack sample, ItemStack stack) {
        // The func_185191_c results and the func_185190_b lists must both be equal.
        if (PotionUtils.func_185191_c(sample) != PotionUtils.func_185191_c(stack) || !PotionUtils.func_185190_b(sample).equals(PotionUtils.func_185190_b(stack))) {
            return false;
        }

        NBTTagCompound sampleTag = sample.func_77978_p();
        NBTTagCompound stackTag = stack.func_77978_p();
        // A missing tag compares as null, so two stacks without CustomPotionColor match each
        // other.
        return Objects.equals(sampleTag == null ? null : sampleTag.func_74781_a("CustomPotionColor"), stackTag == null ? null : stackTag.func_74781_a("CustomPotionColor"));
    }

    private void collect(EntityItem item) {
        if (!this.canCollect(item)) {
            return;
        }

        ItemStack dropped = item.func_92059_d();
        // Takes whichever is smaller, the space left or the dropped count. For example, with a
        // maximum of 64 and 60 held, a dropped stack of 10 gives 4 and leaves 6 on the ground.
        int amount = Math.min(dropped.func_77976_d() - this.collectedItems.func_190916_E(), dropped.func_190916_E());
        // func_71001_a is called before either stack changes.
        this.func_71001_a(item, amount);
        if (this.collectedItems.func_190926_b()) {
            this.collectedItems = dropped.func_77979_a(amount);
        } else {
            this.collectedItems.func_190917_f(amount);
            dropped.func_190918_g(amount);
        }

        // An emptied item entity is removed; otherwise it gets its reduced stack back.
        if (dropped.func_190926_b()) {
            item.func_70106_y();
        } else {
            item.func_92058_a(dropped);
        }
    }

    private void updateDeliveryPath() {
        // Follows the player's current block if a player is set, otherwise the fixed position. It
        // stops within 3 blocks by block distance.
        BlockPos target = this.deliveryPlayer == null ? this.deliveryPosition : this.deliveryPlayer.func_180425_c();
        this.lookAt(this.deliveryPlayer == null ? FFDVibrations.center(target) : this.deliveryPlayer.func_174824_e(1.0f));
        this.navigateToPosition(target, 2.25, 3);
    }

    private boolean followRecipient(BlockPos recipient, Vec3d aim) {
        // Starts only when 16 or more blocks away (squared distance at least 256). Once started,
        // it returns false only within 4 blocks of the recipient, which lets the caller fall
        // through to other branches.
        if (this.followingRecipient ? this.distanceToBlock(recipient) <= 4 : this.func_174791_d().func_72436_e(aim) < 256.0) {
            return false;
        }

        // Stops an item chase or delivery first so their cached targets are not reused.
        if (this.navigationEntityTarget != null || this.deliveryPosition != null) {
            this.stopNavigation();
        }

        this.followingRecipient = true;
        this.lookAt(aim);
        this.navigateToPosition(recipient, 2.25, 4);
        return true;
    }

    private void lookAt(Vec3d aim) {
        // Turns the head by at most 45 degrees in yaw and 90 degrees in pitch per call.
        this.func_70671_ap().func_75650_a(aim.field_72450_a, aim.field_72448_b, aim.field_72449_c, 45.0f, 90.0f);
    }

    private void updateIdle() {
        // The look target is dropped when it dies or can no longer be seen.
        if (this.lookTarget != null && (!this.lookTarget.func_70089_S() || !this.func_70635_at().func_75522_a(this.lookTarget))) {
            this.lookTarget = null;
        }

        // Every 30 to 60 ticks, picks the closest visible living entity within 6 blocks (squared
        // distance 36) that passes EntitySelectors.field_180132_d.
        if (this.field_70173_aa >= this.nextLookTick) {
            this.nextLookTick = this.field_70173_aa + 30 + this.field_70146_Z.nextInt(31);
            this.lookTarget = null;
            double closest = 36.0;
            for (EntityLivingBase candidate : this.field_70170_p.func_175647_a(EntityLivingBase.class, this.func_174813_aQ().func_186662_g(6.0), entity -> entity != this && entity.func_70089_S() && EntitySelectors.field_180132_d.apply(entity))) {
                double distance = this.func_70068_e(candidate);
                if (distance <= closest && this.func_70635_at().func_75522_a(candidate)) {
                    closest = distance;
                    this.lookTarget = candidate;
                }
            }
        }

        if (this.lookTarget != null) {
            this.lookAt(this.lookTarget.func_174824_e(1.0f));
        }

        // Wandering waits until the navigator is idle and the pause set in idleUntil has ended.
        if (!this.func_70661_as().func_75500_f() || this.field_70173_aa < this.idleUntil) {
            return;
        }

        // A roll of 2 or 3 with a look target more than 3 blocks away walks to that target.
        int action = this.field_70146_Z.nextInt(5);
        if (action >= 2 && action < 4 && this.lookTarget != null) {
            BlockPos target = this.lookTarget.func_180425_c();
            if (this.distanceToBlock(target) > 3) {
                this.func_70661_as().func_75492_a((double) target.func_177958_n() + 0.5, target.func_177956_o(), (double) target.func_177952_p() + 0.5, 1.0);
                return;
            }
        }

        // A roll of 4 always pauses, and a roll of 2 or 3 pauses one time in three, for 30 to 60
        // ticks; the remaining rolls wander.
        if (action == 4 || action >= 2 && this.field_70146_Z.nextInt(3) == 0) {
            this.idleUntil = this.field_70173_aa + 30 + this.field_70146_Z.nextInt(31);
            return;
        }

        Vec3d view = this.func_70676_i(0.0f);
        double facing = Math.atan2(view.field_72449_c, view.field_72450_a);
        for (int attempt = 0; attempt < 10; ++attempt) {
            // Tries up to 10 points within 90 degrees either side of facing. The square root makes
            // points uniform over the disc, whose radius is up to about 14.1; for example, a draw
            // of 0.25 gives 7.07.
            double angle = facing + (2.0 * this.field_70146_Z.nextDouble() - 1.0) * 3.141592653589793 / 2.0;
            double distance = Math.sqrt(this.field_70146_Z.nextDouble()) * Math.sqrt(2.0) * 10.0;
            double x = Math.cos(angle) * distance;
            double z = Math.sin(angle) * distance;
            // Points beyond 10 on X or Z are rejected, so the usable area is the half-disc clipped
            // to a 10-block square.
            if (Math.abs(x) > 10.0 || Math.abs(z) > 10.0) {
                continue;
            }

            // The vertical offset runs from -9 to +5.
            BlockPos target = new BlockPos(this.field_70165_t + x, this.field_70163_u + (double) this.field_70146_Z.nextInt(15) - 9.0, this.field_70161_v + z);
            if (!this.field_70170_p.func_175667_e(target) || !this.field_70170_p.func_175723_af().func_177746_a(target)) {
                continue;
            }

            // Rises through solid blocks until reaching a non-solid block or the world height.
            while (target.func_177956_o() < this.field_70170_p.func_72940_L() && this.field_70170_p.func_180495_p(target).func_185904_a().func_76220_a()) {
                target = target.func_177984_a();
            }

            // Accepts the point only if it is below the world height, not the current block, and
            // the navigator starts a path.
            if (target.func_177956_o() < this.field_70170_p.func_72940_L() && this.distanceToBlock(target) != 0 && this.func_70661_as().func_75492_a((double) target.func_177958_n() + 0.5, target.func_177956_o(), (double) target.func_177952_p() + 0.5, 1.0)) {
                return;
            }
        }
    }

    private boolean updatePanic() {
        if (this.field_70173_aa >= this.nextHurtScan) {
            // Re-evaluates the last damage source every 20 ticks. While it still counts, a new
            // panic starts as soon as the old one ends.
            this.hurtByPanicSource = causesPanic(this.func_189748_bU());
            this.nextHurtScan = this.field_70173_aa + 20;
        }

        if (this.panicTicks == 0) {
            if (!this.hurtByPanicSource) {
                return false;
            }

            // A panic lasts 100 to 120 ticks and cancels following and navigation.
            this.panicTicks = 100 + this.field_70146_Z.nextInt(21);
            this.followingRecipient = false;
            this.stopNavigation();
        }

        --this.panicTicks;
        // Every panicking call clears DANCING and returns true, which skips the rest of
        // func_70619_bc.
        this.field_70180_af.func_187227_b(DANCING, false);
        if (this.func_70661_as().func_75500_f()) {
            // When func_70027_ad is true, the nearest water is tried first; otherwise, or when
            // none is found, a random point is used. It moves at speed 2.5.
            BlockPos target = this.func_70027_ad() ? this.nearestPanicWater() : null;
            if (target == null) {
                target = this.randomPanicPosition();
            }

            if (target != null) {
                this.func_70661_as().func_75492_a((double) target.func_177958_n() + 0.5, target.func_177956_o(), (double) target.func_177952_p() + 0.5, 2.5);
            }
        }

        return true;
    }

    private static boolean causesPanic(@Nullable DamageSource source) {
        if (source == null) {
            return false;
        }

        // Sources for which func_94541_c or func_76352_a is true always cause panic; otherwise the
        // damage type string decides.
        if (source.func_94541_c() || source.func_76352_a()) {
            return true;
        }

        switch (source.func_76355_l()) {
            case "inFire":
            case "onFire":
            case "lightningBolt":
            case "lava":
            case "hotFloor":
            case "cactus":
            case "freeze":
            case "dragonBreath":
            case "fireball":
            case "thrown":
            case "indirectMagic":
            case "magic":
            case "mob":
            case "player":
            case "wither":
            case "witherSkull":
            case "sting":
            case "sonic_boom":
            case "trident":
            case "wind_charge":
            case "mace_smash":
                return true;
            default:
                return false;
        }
    }

    @Nullable
    private BlockPos nearestPanicWater() {
        BlockPos origin = this.func_180425_c();
        // Returns null when func_185890_d reports a collision box at the entity's own block.
        if (this.field_70170_p.func_180495_p(origin).func_185890_d(this.field_70170_p, origin) != null) {
            return null;
        }

        BlockPos nearest = null;
        int distance = 6;
        // Scans an 11 by 3 by 11 box for loaded water within block distance 5. The strict
        // comparison keeps the first match among ties.
        for (BlockPos candidate : BlockPos.func_177975_b(origin.func_177982_a(-5, -1, -5), origin.func_177982_a(5, 1, 5))) {
            int candidateDistance = this.distanceToBlock(candidate);
            if (candidateDistance >= distance || !this.field_70170_p.func_175667_e(candidate) || this.field_70170_p.func_180495_p(candidate).func_185904_a() != Material.field_151586_h) {
                continue;
            }

            nearest = candidate.func_185334_h();
            distance = candidateDistance;
        }

        return nearest;
    }

    @Nullable
    private BlockPos randomPanicPosition() {
        for (int attempt = 0; attempt < 10; ++attempt) {
            // Up to 10 tries, within ±5 blocks horizontally and ±4 blocks vertically.
            BlockPos target = this.func_180425_c().func_177982_a(this.field_70146_Z.nextInt(11) - 5, this.field_70146_Z.nextInt(9) - 4, this.field_70146_Z.nextInt(11) - 5);
            if (this.field_70170_p.func_175667_e(target) && this.field_70170_p.func_175723_af().func_177746_a(target)) {
                while (target.func_177956_o() < this.field_70170_p.func_72940_L() && this.field_70170_p.func_180495_p(target).func_185904_a().func_76220_a()) {
                    target = target.func_177984_a();
                }

                Material material = this.field_70170_p.func_180495_p(target).func_185904_a();
                // The point is rejected at the world height, in liquid, or when its material is
                // Material.field_151581_o.
                if (target.func_177956_o() < this.field_70170_p.func_72940_L() && !material.func_76224_d() && material != Material.field_151581_o) {
                    return target;
                }
            }
        }

        return null;
    }

    private void navigateToEntity(Entity target, double speed) {
        // Switching to a new entity stops the old path and clears the caches.
        if (this.navigationEntityTarget != target) {
            this.stopNavigation();
        }

        this.navigateToPosition(target.func_180425_c(), speed, 0);
        // Set after navigateToPosition because its stopNavigation call would otherwise clear it. A
        // distance limit of 0 means the path is stopped only when the entity shares the target's
        // block.
        this.navigationEntityTarget = target;
    }

    private void navigateToPosition(BlockPos target, double speed, int closeEnough) {
        // Sets the speed on every call, so a change of speed applies even without re-pathing.
        this.func_70661_as().func_75489_a(speed);
        if (this.distanceToBlock(target) <= closeEnough) {
            this.stopNavigation();
        } else if (this.navigationPositionTarget == null || this.navigationPositionTarget.func_177951_i(target) > 4.0 || this.func_70661_as().func_75500_f() && this.field_70173_aa >= this.nextNavigationRepathTick) {
            this.func_70661_as().func_75492_a((double) target.func_177958_n() + 0.5, target.func_177956_o(), (double) target.func_177952_p() + 0.5, speed);
            this.navigationPositionTarget = target;
            this.nextNavigationRepathTick = this.field_70173_aa + 10;
        }
    }

    private int distanceToBlock(BlockPos target) {
        BlockPos pos = this.func_180425_c();
        // Block distance, summed over the three axes. For example, from (0, 64, 0) to (2, 63, 1)
        // gives 2 + 1 + 1 = 4.
        return Math.abs(pos.func_177958_n() - target.func_177958_n()) + Math.abs(pos.func_177956_o() - target.func_177956_o()) + Math.abs(pos.func_177952_p() - target.func_177952_p());
    }

    private void stopNavigation() {
        this.func_70661_as().func_75499_g();
        this.clearNavigationTargetCache();
    }

    private void clearNavigationTargetCache() {
        this.deliveryPosition = null;
        this.deliveryPlayer = null;
        this.navigationEntityTarget = null;
        this.navigationPositionTarget = null;
        // Setting the repath tick to now lets the next navigateToPosition call path immediately.
        this.nextNavigationRepathTick = this.field_70173_aa;
    }

    private void throwCollectedItem(Vec3d target) {
        ItemStack single = this.collectedItems.func_77946_l();
        single.func_190920_e(1);
        // Aims one block above the target. Collected items shrink only if the spawn succeeds, so a
        // failed throw loses nothing.
        if (this.spawnDelivery(single, target.func_72441_c(0.0, 1.0, 0.0), 0.2, 0.3, 0.2, 0.2)) {
            // Throwing Items.field_151105_aU onto a note block triggers the liked player's
            // advancement; for a note block delivery, the aim is the block above it, so the block
            // below the aim is the note block.
            if (single.func_77973_b() == Items.field_151105_aU && this.field_70170_p.func_180495_p(new BlockPos(target).func_177977_b()).func_177230_c() == Blocks.field_150323_B) {
                EntityPlayer owner = this.getLikedPlayer();
                if (owner instanceof EntityPlayerMP) {
                    FFDAdvancements.ALLAY_DELIVER_CAKE_TO_NOTE_BLOCK.trigger((EntityPlayerMP) owner);
                }
            }

            this.collectedItems.func_190918_g(1);
            if (this.collectedItems.func_190926_b()) {
                this.collectedItems = ItemStack.field_190927_a;
            }

            this.pickupCooldown = 60;
            // The throw sound plays only on world times divisible by 7, and then with a 90%
            // chance.
            if (this.field_70170_p.func_82737_E() % 7L == 0L && this.field_70146_Z.nextDouble() < 0.9) {
                this.func_184185_a(FFDSounds.ALLAY_ITEM_THROWN, 1.0f, THROW_PITCHES[this.field_70146_Z.nextInt(THROW_PITCHES.length)]);
            }
        }
    }

    private boolean spawnDelivery(ItemStack stack, Vec3d target, double velocityX, double velocityY, double velocityZ, double eyeOffset) {
        // Spawns at eye height minus eyeOffset. Velocity is the unit direction from func_174791_d
        // toward the target, scaled per axis.
        Vec3d spawnPosition = new Vec3d(this.field_70165_t, this.field_70163_u + this.func_70047_e() - eyeOffset, this.field_70161_v);
        EntityItem dropped = new EntityItem(this.field_70170_p, spawnPosition.field_72450_a, spawnPosition.field_72448_b, spawnPosition.field_72449_c, stack);
        Vec3d direction = target.func_178788_d(this.func_174791_d()).func_72432_b();
        dropped.field_70159_w = direction.field_72450_a * velocityX;
        dropped.field_70181_x = direction.field_72448_b * velocityY;
        dropped.field_70179_y = direction.field_72449_c * velocityZ;
        // Passes the entity's own UUID string to func_145799_b before spawning, and returns
        // whether the world accepted the item.
        dropped.func_145799_b(this.func_110124_au().toString());
        dropped.func_174869_p();
        return this.field_70170_p.func_72838_d(dropped);
    }

    private void setCarriedItem(ItemStack stack) {
        this.func_184201_a(EntityEquipmentSlot.MAINHAND, stack);
    }

    private boolean hasCarriedItem() {
        return !this.func_184614_ca().func_190926_b();
    }

    @Nullable
    private EntityPlayer getLikedPlayer() {
        if (this.likedPlayer == null) {
            return null;
        }

        EntityPlayer player = this.field_70170_p.func_152378_a(this.likedPlayer);
        // Returns null unless the player is an EntityPlayerMP, alive, and within 64 blocks
        // (squared distance under 4096).
        if (!(player instanceof EntityPlayerMP) || !player.func_70089_S() || this.func_70068_e(player) >= 4096.0) {
            return null;
        }

        GameType gameType = ((EntityPlayerMP) player).field_71134_c.func_73081_b();
        // Only game types for which func_77144_e or func_77145_d is true count.
        return gameType.func_77144_e() || gameType.func_77145_d() ? player : null;
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        if (this.likedPlayer != null) {
            compound.func_186854_a(LIKED_PLAYER_TAG, this.likedPlayer);
        }

        // The position and dimension are written only while bound; the timers, queue and collected
        // stack are always written.
        if (this.noteBlockPos != null) {
            compound.func_74772_a(NOTE_BLOCK_TAG, this.noteBlockPos.func_177986_g());
            compound.func_74768_a(NOTE_BLOCK_DIMENSION_TAG, this.noteBlockDimension);
        }

        compound.func_74768_a(NOTE_BLOCK_TICKS_TAG, this.noteBlockTicks);
        compound.func_74768_a(DUPLICATE_COOLDOWN_TAG, this.duplicateCooldown);
        compound.func_74768_a(PICKUP_COOLDOWN_TAG, this.pickupCooldown);
        compound.func_74782_a(VIBRATIONS_TAG, this.vibrations.write());
        compound.func_74782_a(COLLECTED_ITEMS_TAG, this.collectedItems.func_77955_b(new NBTTagCompound()));
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.likedPlayer = compound.func_186855_b(LIKED_PLAYER_TAG) ? compound.func_186857_a(LIKED_PLAYER_TAG) : null;
        // Tag type 4 (long) holds the position; without it, no note block is bound.
        this.noteBlockPos = compound.func_150297_b(NOTE_BLOCK_TAG, 4) ? BlockPos.func_177969_a(compound.func_74763_f(NOTE_BLOCK_TAG)) : null;
        // A missing dimension defaults to the current one.
        this.noteBlockDimension = compound.func_150297_b(NOTE_BLOCK_DIMENSION_TAG, 3) ? compound.func_74762_e(NOTE_BLOCK_DIMENSION_TAG) : this.field_70170_p.field_73011_w.getDimension();
        this.noteBlockTicks = compound.func_74762_e(NOTE_BLOCK_TICKS_TAG);
        this.pickupCooldown = compound.func_74762_e(PICKUP_COOLDOWN_TAG);
        this.vibrations.read(compound.func_74775_l(VIBRATIONS_TAG));
        // Goes through setDuplicateCooldown so CAN_DUPLICATE matches the loaded cooldown.
        this.setDuplicateCooldown(compound.func_74762_e(DUPLICATE_COOLDOWN_TAG));
        if (compound.func_150297_b(COLLECTED_ITEMS_TAG, 10)) {
            this.collectedItems = new ItemStack(compound.func_74775_l(COLLECTED_ITEMS_TAG));
        } else {
            ItemStack sample = this.func_184614_ca();
            // With no compound stored under COLLECTED_ITEMS_TAG, any count above one in the sample
            // moves into collectedItems; for example, a sample of 5 leaves 1 in the hand and 4
            // collected.
            this.collectedItems = sample.func_190926_b() || sample.func_190916_E() <= 1 ? ItemStack.field_190927_a : sample.func_77979_a(sample.func_190916_E() - 1);
        }
    }

    private static final class AllayFlyingNodeProcessor extends FlyingNodeProcessor {
        /**
         * Offers only the six axis-aligned neighbours, never diagonals.
         */
        public int func_186320_a(PathPoint[] options, PathPoint current, PathPoint target, float range) {
            int count = 0;
            count = this.addPathOption(options, count, current.field_75839_a, current.field_75837_b, current.field_75838_c + 1, target, range);
            count = this.addPathOption(options, count, current.field_75839_a - 1, current.field_75837_b, current.field_75838_c, target, range);
            count = this.addPathOption(options, count, current.field_75839_a + 1, current.field_75837_b, current.field_75838_c, target, range);
            count = this.addPathOption(options, count, current.field_75839_a, current.field_75837_b, current.field_75838_c - 1, target, range);
            count = this.addPathOption(options, count, current.field_75839_a, current.field_75837_b + 1, current.field_75838_c, target, range);
            count = this.addPathOption(options, count, current.field_75839_a, current.field_75837_b - 1, current.field_75838_c, target, range);
            return count;
        }

        private int addPathOption(PathPoint[] options, int count, int x, int y, int z, PathPoint target, float range) {
            PathPoint point = this.func_176159_a(x, y, z);
            // A neighbour is skipped when it is null, has field_75842_i set, or lies at least
            // range away from the target.
            if (point == null || point.field_75842_i || point.func_75829_a(target) >= range) {
                return count;
            }

            options[count] = point;
            return count + 1;
        }

        @Nullable
        public PathPoint func_186318_b() {
            // All three point sources go through flightPoint, so every point in a path is a
            // FlightPathPoint.
            return flightPoint(super.func_186318_b());
        }

        @Nullable
        public PathPoint func_186325_a(double x, double y, double z) {
            return flightPoint(super.func_186325_a(x, y, z));
        }

        @Nullable
        protected PathPoint func_176159_a(int x, int y, int z) {
            return flightPoint(super.func_176159_a(x, y, z));
        }

        // Swaps the cached point for a FlightPathPoint so the path cost uses straight-line distance
        @Nullable
        private PathPoint flightPoint(@Nullable PathPoint point) {
            if (point == null || point instanceof FlightPathPoint) {
                return point;
            }

            PathPoint flightPoint = new FlightPathPoint(point.field_75839_a, point.field_75837_b, point.field_75838_c);
            flightPoint.field_186287_m = point.field_186287_m;
            flightPoint.field_186286_l = point.field_186286_l;
            // Overwrites the entry in field_176167_b under the same PathPoint.func_75830_a key, so
            // later lookups at those coordinates return the replacement.
            this.field_176167_b.func_76038_a(PathPoint.func_75830_a(point.field_75839_a, point.field_75837_b, point.field_75838_c), flightPoint);
            return flightPoint;
        }
    }

    /**
     * PathPoint whose func_186281_c returns func_75829_a.
     */
    private static final class FlightPathPoint extends PathPoint {
        private FlightPathPoint(int x, int y, int z) {
            super(x, y, z);
        }

        public float func_186281_c(PathPoint point) {
            return this.func_75829_a(point);
        }
    }
}
