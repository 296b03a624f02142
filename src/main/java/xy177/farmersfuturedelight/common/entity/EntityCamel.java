/*
 * Defines a rideable, always-tamed camel mob that eats cactus, carries up to two riders and
 * alternates between standing and sitting. The pose lives in one synced integer that packs the
 * world tick of the last change with a sitting bit. The server flips it in the living update, on
 * damage or in water, and both sides derive hitbox size, rider seat heights and, on the client,
 * animation state from the ticks elapsed since. A dash replaces the horse jump: the client queues
 * a burst from the jump bar charge and applies it in the next travel call, while the server sets a
 * synced cooldown end tick and a dashing flag that both sides read through the cooldown getter.
 * Only a saddled camel with a player in front can be steered or dash.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIFollowParent;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIMate;
import net.minecraft.entity.ai.EntityAIPanic;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAITempt;
import net.minecraft.entity.ai.EntityAIWanderAvoidWater;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.vibration.FFDVibrations;

public final class EntityCamel extends AbstractHorse
{
    /**
     * Packs (world tick of last pose change << 1) | sitting bit; zero means a standing camel that
     * never changed pose, which the pose getters treat as fully settled.
     */
    private static final DataParameter<Integer> POSE = EntityDataManager.func_187226_a(EntityCamel.class, DataSerializers.field_187192_b);
    /**
     * Set by the server when a dash starts and cleared in the living update once the dash has
     * landed; clients use the change to restart the dash animation.
     */
    private static final DataParameter<Boolean> DASHING = EntityDataManager.func_187226_a(EntityCamel.class, DataSerializers.field_187198_h);
    /** Absolute world tick at which the dash cooldown ends; zero when none is running. */
    private static final DataParameter<Integer> DASH_END = EntityDataManager.func_187226_a(EntityCamel.class, DataSerializers.field_187192_b);

    /** Ticks to sit down. */
    public static final int SIT_TICKS = 40;
    /** Ticks to stand up. */
    public static final int STAND_TICKS = 52;

    /**
     * Dash cooldown length in ticks, also the upper clamp of the cooldown getter; DASHING may
     * clear once the first 5 ticks have passed.
     */
    private static final int DASH_COOLDOWN = 55;

    private static final float ADULT_HEIGHT = 2.375F;
    /**
     * Height lost when an adult sits, so its sitting box is 2.375 - 1.43 = 0.945 high.
     */
    private static final float SIT_DROP = 1.43F;

    public static final ResourceLocation LOOT = new ResourceLocation("farmers_future_delight", "entities/camel");

    /** Pose transition currently being animated. */
    public enum PoseAnimation { NONE, SIT_DOWN, SITTING, STAND_UP }

    /**
     * Client side only: refreshed from POSE after each living update by the animation updater.
     */
    private PoseAnimation poseAnimation = PoseAnimation.NONE;
    /**
     * ticksExisted when poseAnimation last changed, the base for getPoseAnimationTicks.
     */
    private int poseAnimationStart;
    /** Client-predicted dash end tick, used until the synced DASH_END arrives. */
    private int predictedDashEnd;

    /**
     * ticksExisted when DASHING last turned true on this side.
     */
    private int dashAnimationStart;
    /**
     * Client idle clock, restarted every 80 to 119 ticks, with the countdown held in
     * idleAnimationDelay.
     */
    private int idleAnimationStart;
    private int idleAnimationDelay;

    /**
     * ticksExisted at or after which the server may next toggle rest: first at 400, then 400 to
     * 799 ticks after each toggle.
     */
    private int nextRestAttempt = 400;
    /**
     * Dash strength queued by the jump bar handler and consumed, then zeroed, by the next travel
     * call.
     */
    private float queuedDash;

    /**
     * Walk-cycle phase accumulated from strideAmount each client tick; previousStrideAmount keeps
     * last tick's amount for interpolation.
     */
    private float stride;
    private float strideAmount;
    private float previousStrideAmount;

    public EntityCamel(World world)
    {
        super(world);
        // Camels are always tamed.
        func_110234_j(true);
        // Sizes the box as a standing adult before any pose is read; a step height of 1.5 lets it
        // walk up full blocks.
        func_98054_a(false);
        field_70138_W = 1.5F;
    }

    @Override
    protected void func_70088_a()
    {
        super.func_70088_a();
        // Zero starts the camel standing and settled.
        field_70180_af.func_187214_a(POSE, 0);
        field_70180_af.func_187214_a(DASHING, false);
        field_70180_af.func_187214_a(DASH_END, 0);
    }

    @Override
    protected void func_110147_ax()
    {
        super.func_110147_ax();
        // 32 health, 0.09 move speed and 0.42 jump strength; the speed and jump values also scale
        // the dash burst.
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(32.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.09D);
        func_110148_a(field_110271_bv).func_111128_a(0.42D);
    }

    @Override
    protected void func_184651_r()
    {
        // Lower numbers have higher priority: swimming and panic come before mating, cactus
        // tempting, following a parent, wandering, watching players and idle looking.
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(1, new EntityAIPanic(this, 2.0D));
        field_70714_bg.func_75776_a(2, new EntityAIMate(this, 1.0D, EntityCamel.class));
        field_70714_bg.func_75776_a(3, new EntityAITempt(this, 2.5D, Item.func_150898_a(Blocks.field_150434_aF), false));
        field_70714_bg.func_75776_a(4, new EntityAIFollowParent(this, 2.5D));
        field_70714_bg.func_75776_a(5, new EntityAIWanderAvoidWater(this, 2.0D));
        field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
    }

    @Override
    public boolean func_70601_bi()
    {
        // Ignores the base spawn checks: spawning needs sand directly below and a light level
        // above 8 at the feet.
        BlockPos pos = new BlockPos(this);
        return field_70170_p.func_180495_p(pos.func_177977_b()).func_177230_c() == Blocks.field_150354_m
                && field_70170_p.func_175699_k(pos) > 8;
    }


    // region Taming / what is edible

    @Override
    public boolean func_190685_dA()
    {
        return !func_70631_g_();
    }

    @Override
    public boolean func_190684_dE()
    {
        return false;
    }

    @Override
    public boolean func_70877_b(ItemStack stack)
    {
        // The cactus block's item is the only breeding and feeding food, and the same item drives
        // the tempt task.
        Item cactus = Item.func_150898_a(Blocks.field_150434_aF);
        return stack.func_77973_b() == cactus;
    }

    @Override
    public boolean func_70878_b(EntityAnimal other)
    {
        // Both camels must be distinct, in love and unridden.
        return other instanceof EntityCamel && other != this
                && func_70880_s() && other.func_70880_s()
                && !func_184207_aI() && !other.func_184207_aI();
    }

    @Override
    public EntityAgeable func_90011_a(EntityAgeable partner)
    {
        // The child is a fresh camel, tamed by the constructor like its parents.
        return new EntityCamel(field_70170_p);
    }

    // endregion

    // region Interaction

    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand)
    {
        // Checks run in a fixed order: spawn egg, sneak-to-inventory, food, saddle, then mounting;
        // the first match decides the click.
        ItemStack held = player.func_184586_b(hand);

        // Spawn eggs use the default handling.
        if (held.func_77973_b() == Items.field_151063_bx)
        {
            return super.func_184645_a(player, hand);
        }

        // Sneaking opens the inventory.
        if (player.func_70093_af() && !func_70631_g_())
        {
            func_110199_f(player);
            return true;
        }

        if (func_70877_b(held))
        {
            // Feeding is refused only for an adult at full health that can't breed now, because it
            // is already in love or its growing age is nonzero.
            boolean starving = func_110143_aJ() < func_110138_aP();
            boolean ready = !func_70631_g_() && func_70874_b() == 0 && !func_70880_s();
            if (!starving && !ready && !func_70631_g_())
            {
                return false;
            }
            // The client just reports success; healing, breeding, growth, sound and item use
            // happen on the server.
            if (!field_70170_p.field_72995_K)
            {
                if (starving)
                {
                    func_70691_i(2.0F);
                }
                if (ready)
                {
                    func_146082_f(player);
                }
                if (func_70631_g_())
                {
                    // Ages a baby by half a percent of its remaining negative age, e.g. growing
                    // age -24000 gives 120 ticks.
                    func_175501_a((int) (-func_70874_b() * 0.005F), true);
                }
                func_184185_a(FFDSounds.CAMEL_EAT, 1.0F, func_70647_i());
                FFDVibrations.emit(field_70170_p, FFDVibrations.Event.EAT, func_180425_c(), this, null);
                if (!player.field_71075_bZ.field_75098_d)
                {
                    held.func_190918_g(1);
                }
            }
            return true;
        }

        if (!func_70631_g_() && !func_110257_ck() && held.func_77973_b() == Items.field_151141_av)
        {
            if (!field_70170_p.field_72995_K)
            {
                // Puts a single-item copy into inventory slot 0, the slot the saddle state is read
                // from; only survival players lose one from the held stack.
                ItemStack saddle = held.func_77946_l();
                saddle.func_190920_e(1);
                field_110296_bG.func_70299_a(0, saddle);
                if (!player.field_71075_bZ.field_75098_d)
                {
                    held.func_190918_g(1);
                }
            }
            return true;
        }

        // Without food or a saddle, a click mounts the player if the seat rules allow.
        if (!canFitPassenger())
        {
            return false;
        }
        if (!field_70170_p.field_72995_K)
        {
            player.func_184220_m(this);
        }
        return true;
    }

    @Override
    public void func_76316_a(IInventory inventory)
    {
        boolean wasSaddled = func_110257_ck();
        // Compares saddle state before and after the slot refresh.
        func_110232_cE();
        // Only play the saddle sound when a saddle was just put on.
        if (!field_70170_p.field_72995_K && !wasSaddled && func_110257_ck())
        {
            func_184185_a(FFDSounds.CAMEL_SADDLE, 1.0F, 1.0F);
        }
    }

    private boolean canFitPassenger()
    {
        // Adults only, at most two riders and never while in water; the base passenger check below
        // uses the same rule.
        return !func_70631_g_() && func_184188_bt().size() < 2 && !func_70090_H();
    }

    @Override
    protected boolean func_184219_q(Entity rider)
    {
        return canFitPassenger();
    }

    // endregion

    // region Posture

    public boolean isSitting()
    {
        // Low bit of POSE.
        return (field_70180_af.func_187225_a(POSE) & 1) != 0;
    }

    /** Ticks since the last pose change; STAND_TICKS when the pose was never changed. */
    public int getPoseTicks()
    {
        int stored = field_70180_af.func_187225_a(POSE);
        if (stored == 0)
        {
            return STAND_TICKS;
        }
        // A negative elapsed value, from a change tick after the current world time, is clamped to
        // zero.
        return Math.max(0, poseElapsed(stored));
    }

    private int poseElapsed(int stored)
    {
        // The stored tick has 31 bits; sign-extend the 31-bit difference.
        int elapsed = (int) field_70170_p.func_82737_E() - (stored >>> 1) & 0x7FFFFFFF;
        return elapsed > 0x3FFFFFFF ? elapsed + Integer.MIN_VALUE : elapsed;
    }

    private void updatePoseAnimation()
    {
        // Sitting with 0-39 elapsed ticks is SIT_DOWN and later SITTING; standing with 0-51 is
        // STAND_UP; standing with a negative elapsed shows SITTING; zero, a settled stand or
        // sitting with negative elapsed give NONE.
        int stored = field_70180_af.func_187225_a(POSE);
        PoseAnimation next = PoseAnimation.NONE;
        if (stored != 0)
        {
            int elapsed = poseElapsed(stored);
            if ((stored & 1) != 0)
            {
                if (elapsed >= 0)
                {
                    next = elapsed < SIT_TICKS ? PoseAnimation.SIT_DOWN : PoseAnimation.SITTING;
                }
            }
            else if (elapsed < 0)
            {
                next = PoseAnimation.SITTING;
            }
            else if (elapsed < STAND_TICKS)
            {
                next = PoseAnimation.STAND_UP;
            }
        }
        if (poseAnimation != next)
        {
            poseAnimation = next;
            // Restarting the clock only on a change keeps an ongoing animation continuous.
            poseAnimationStart = field_70173_aa;
        }
    }

    public PoseAnimation getPoseAnimation()
    {
        return poseAnimation;
    }

    public float getPoseAnimationTicks(float age)
    {
        return age - poseAnimationStart;
    }

    private boolean isChangingPose()
    {
        // Sitting compares against the 40-tick sit duration, standing against the 52-tick stand
        // one; a zero POSE reads as 52 ticks and so is settled.
        return getPoseTicks() < (isSitting() ? SIT_TICKS : STAND_TICKS);
    }

    /** Whether the camel is sitting or still changing pose. */
    private boolean refusesMovement()
    {
        return isSitting() || isChangingPose();
    }

    private void changePose(boolean sitting, boolean instant)
    {
        // A request for the current pose is ignored unless instant; an instant request is always
        // written.
        if (sitting == isSitting() && !instant)
        {
            return;
        }
        int now = (int) field_70170_p.func_82737_E();
        // An instant stand stores 0 so it counts as already settled; every other change stores the
        // current tick with the sit bit, starting a fresh transition.
        field_70180_af.func_187227_b(POSE, instant && !sitting ? 0 : now << 1 | (sitting ? 1 : 0));
        // Resizes the box to the new pose.
        func_98054_a(func_70631_g_());
        if (sitting)
        {
            // Clears any path so the navigator stops moving a camel that sits.
            func_70661_as().func_75499_g();
        }
        if (!field_70170_p.field_72995_K)
        {
            FFDVibrations.emit(field_70170_p, FFDVibrations.Event.ENTITY_ACTION, func_180425_c(), this, null);
        }
        if (!instant)
        {
            func_184185_a(sitting ? FFDSounds.CAMEL_SIT : FFDSounds.CAMEL_STAND, 1.0F, 1.0F);
        }
    }

    /** Whether there is room above to stand up. */
    private boolean canStand()
    {
        // Room is the gap from the current box height to full standing height, e.g. 1.43 for a
        // sitting adult; any collision box in that space prevents standing.
        double room = standingHeight() - field_70131_O;
        return field_70170_p.func_184144_a(this, func_174813_aQ().func_72321_a(0.0D, room, 0.0D)).isEmpty();
    }

    @Override
    public void func_70636_d()
    {
        if (field_70170_p.field_72995_K)
        {
            // Counts down and restarts the idle clock.
            if (idleAnimationDelay-- <= 0)
            {
                idleAnimationStart = field_70173_aa;
                idleAnimationDelay = 80 + field_70146_Z.nextInt(40);
            }
        }
        else
        {
            Entity rider = func_184179_bs();

            // Server pose rules, first match wins: water forces an instant stand; a settled sitter
            // with room stands when its rider pushes forward, it is leashed or it has a path;
            // otherwise an idle, grounded, unleashed, unridden camel toggles between resting and
            // standing when its rest timer expires.
            if (isSitting() && func_70090_H())
            {
                changePose(false, true);
            }
            else if (isSitting() && !isChangingPose() && canStand() && (
                    rider instanceof EntityLivingBase && ((EntityLivingBase) rider).field_191988_bg > 0.0F
                    || func_110167_bD()
                    || !func_70661_as().func_75500_f()))
            {
                changePose(false, false);
            }
            else if (!isChangingPose() && field_70122_E && !func_70090_H()
                    && !func_110167_bD() && !func_184207_aI()
                    && (!isSitting() || canStand())
                    && func_70661_as().func_75500_f()
                    && field_70173_aa >= nextRestAttempt)
            {
                changePose(!isSitting(), false);
                nextRestAttempt = field_70173_aa + 400 + field_70146_Z.nextInt(400);
            }

            int remaining = getDashCooldown();
            // DASHING clears once more than 5 ticks have passed (cooldown below 50) and the camel
            // is grounded, in water or riding something.
            if (isDashing() && remaining < DASH_COOLDOWN - 5 && (field_70122_E || func_70090_H() || func_184218_aH()))
            {
                field_70180_af.func_187227_b(DASHING, false);
            }
            // When the cooldown reaches zero the end tick is reset, so the ready sound plays once
            // per dash.
            if (remaining == 0 && field_70180_af.func_187225_a(DASH_END) != 0)
            {
                field_70180_af.func_187227_b(DASH_END, 0);
                func_184185_a(FFDSounds.CAMEL_DASH_READY, 1.0F, 1.0F);
            }
        }
        super.func_70636_d();

        // Example: moving 0.1 blocks horizontally in a tick gives amount 0.6, and strideAmount
        // eases 20 percent of the remaining way toward it each tick.
        if (field_70170_p.field_72995_K)
        {
            updatePoseAnimation();
            double dx = field_70165_t - field_70169_q;
            double dz = field_70161_v - field_70166_s;
            // Stride follows the actual horizontal movement.
            float amount = isSitting() || isDashing()
                    ? 0.0F
                    : Math.min(1.0F, MathHelper.func_76133_a(dx * dx + dz * dz) * 6.0F);
            previousStrideAmount = strideAmount;
            strideAmount += (amount - strideAmount) * 0.2F;
            stride += strideAmount;
        }
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount)
    {
        boolean hit = super.func_70097_a(source, amount);
        // A hit that lands while sitting stands the camel up instantly if there is room.
        if (hit && !field_70170_p.field_72995_K && isSitting() && canStand())
        {
            changePose(false, true);
        }
        return hit;
    }

    // endregion

    // region Mounting

    @Override
    protected boolean func_70610_aX()
    {
        // Sitting or changing pose blocks movement besides the base reasons.
        return refusesMovement() || super.func_70610_aX();
    }

    @Override
    @Nullable
    public Entity func_184179_bs()
    {
        // Only a player steers, and only when saddled.
        Entity front = super.func_184179_bs();
        if (func_110257_ck() && front instanceof EntityPlayer)
        {
            return front;
        }
        return null;
    }

    @Override
    protected void func_184200_o(Entity passenger)
    {
        // A player already riding in front keeps the front seat on an unsaddled camel.
        boolean flip = !field_70170_p.field_72995_K && !func_110257_ck()
                && passenger instanceof EntityPlayer
                && super.func_184179_bs() instanceof EntityPlayer;
        // Without a saddle the overridden controlling-passenger getter returns null, so the base
        // insert may put a new player first; the swap below moves the earlier player back to index
        // 0.
        super.func_184200_o(passenger);
        if (flip)
        {
            @SuppressWarnings("unchecked")
            List<Entity> passengers = (List<Entity>) ObfuscationReflectionHelper.getPrivateValue(Entity.class, this, "field_184244_h");
            if (passengers.get(0) == passenger)
            {
                Collections.swap(passengers, 0, 1);
            }
        }
    }

    @Override
    public boolean func_82171_bF()
    {
        // Steering needs a saddled player in front and a camel that is neither sitting nor
        // changing pose.
        return !refusesMovement() && func_184179_bs() instanceof EntityPlayer;
    }

    @Override
    public boolean func_184776_b()
    {
        // Jumping here means dashing, allowed only when saddled and settled upright.
        return !refusesMovement() && func_110257_ck();
    }

    @Override
    public void func_110206_u(int power)
    {
        // Client side only: stores the burst for the next travel call instead of jumping.
        if (power > 0 && field_70170_p.field_72995_K && func_184186_bw() && canStartDash())
        {
            queuedDash = dashPower(power);
        }
    }

    @Override
    public void func_184775_b(int strength)
    {
        if (field_70170_p.field_72995_K || !canStartDash())
        {
            return;
        }
        // The cooldown end is stored as an absolute world tick, e.g. world time 1000 gives 1055.
        field_70180_af.func_187227_b(DASH_END, (int) field_70170_p.func_82737_E() + DASH_COOLDOWN);
        field_70180_af.func_187227_b(DASHING, true);
        func_184185_a(FFDSounds.CAMEL_DASH, 1.0F, 1.0F);
        FFDVibrations.emit(field_70170_p, FFDVibrations.Event.ENTITY_ACTION, func_180425_c(), this, null);
    }

    private boolean canStartDash()
    {
        // A dash needs jump permission, ground contact and an expired cooldown.
        return func_184776_b() && field_70122_E && getDashCooldown() == 0;
    }

    /** Dash strength from the jump bar charge. */
    private static float dashPower(int power)
    {
        // Charges of 90 or more give 1.0; below that strength ranges from 0.4 to about 0.8, e.g.
        // 45 gives 0.6.
        return power >= 90 ? 1.0F : 0.4F + 0.4F * Math.max(0, power) / 90.0F;
    }

    @Override
    public void func_191986_a(float strafe, float up, float forward)
    {
        // The queued dash is taken once, even when it can't be used.
        float power = queuedDash;
        queuedDash = 0.0F;

        if (refusesMovement() && field_70122_E)
        {
            // A grounded sitter or pose changer loses horizontal motion and input but still moves
            // vertically.
            field_70179_y = 0.0D;
            field_70159_w = 0.0D;
            super.func_191986_a(0.0F, up, 0.0F);
            return;
        }

        Entity rider = func_184179_bs();
        if (power > 0.0F && field_70170_p.field_72995_K && func_184186_bw()
                && rider instanceof EntityPlayer && func_110257_ck() && field_70122_E)
        {
            // The burst pushes along the rider's facing; with power 1 and speed 0.09 it adds about
            // 2.0 horizontally and 1.4285 × 0.42, about 0.6, vertically.
            float yaw = rider.field_70177_z * 0.017453292F;
            double burst = 22.2222F * power * func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e();
            field_70159_w -= MathHelper.func_76126_a(yaw) * burst;
            field_70181_x += 1.4285F * power * func_110215_cj();
            field_70179_y += MathHelper.func_76134_b(yaw) * burst;
            field_70160_al = true;
            // Predicts the cooldown locally until the server's DASH_END arrives.
            predictedDashEnd = (int) field_70170_p.func_82737_E() + DASH_COOLDOWN;
        }

        super.func_191986_a(strafe, up, forward);
    }

    @Override
    public void func_70659_e(float speed)
    {
        Entity rider = func_184179_bs();
        // Adds 0.1 to speed for a sprinting player on a saddled camel while no cooldown runs.
        boolean sprinting = rider instanceof EntityPlayer && func_110257_ck()
                && getDashCooldown() == 0 && rider.func_70051_ag();
        super.func_70659_e(sprinting ? speed + 0.1F : speed);
    }

    @Override
    public void func_184232_k(Entity rider)
    {
        if (!func_184196_w(rider))
        {
            return;
        }
        // The first passenger rides 0.5 ahead of center, the second 0.7 behind; an animal rider
        // among two passengers shifts 0.2 forward.
        boolean front = func_184188_bt().get(0) == rider;
        double offset = front ? 0.5D : -0.7D;
        if (func_184188_bt().size() > 1 && rider instanceof EntityAnimal)
        {
            offset += 0.2D;
        }
        float yaw = field_70177_z * 0.017453292F;
        // Players sit 0.6 lower; others use their own Y offset.
        double extra = rider instanceof EntityPlayer ? -0.6D : rider.func_70033_W();
        rider.func_70107_b(
                field_70165_t - MathHelper.func_76126_a(yaw) * offset,
                field_70163_u + passengerHeight(front) + extra,
                field_70161_v + MathHelper.func_76134_b(yaw) * offset);
    }

    /**
     * Seat height follows two linear segments: from the start height to a midpoint at the halfway
     * tick, then on to the end height.
     */
    private double passengerHeight(boolean front)
    {
        // Example, sitting adult front seat: standing 2.0, sat about 0.77, midpoint about 1.385 at
        // tick 28 of 40, and about 1.69 at tick 14.
        double standing = standingHeight() - 0.375D;
        boolean sitting = isSitting();
        int elapsed = getPoseTicks();
        int duration = sitting ? SIT_TICKS : STAND_TICKS;
        // Fraction of the seat drop reached at the halfway tick.
        float flex = sitting ? (front ? 0.5F : 0.1F) : (front ? 0.6F : 0.35F);
        int halfway = sitting ? 28 : (front ? 24 : 32);
        double seatDrop = 1.23F;
        double drop = standing - seatDrop;
        double midpoint = standing - seatDrop * flex;

        // Past the transition the seat rests at the sitting or standing height.
        if (elapsed >= duration)
        {
            return sitting ? drop : standing;
        }
        double from = sitting ? standing : drop;
        double to = sitting ? drop : standing;
        return elapsed < halfway
                ? from + (midpoint - from) * elapsed / halfway
                : midpoint + (to - midpoint) * (elapsed - halfway) / (duration - halfway);
    }

    private float standingHeight()
    {
        // Height of the standing box, also used for rider seats and the room check.
        return func_70631_g_() ? 1.4F : ADULT_HEIGHT;
    }

    @Override
    public void func_98054_a(boolean child)
    {
        float height = child ? 1.4F : ADULT_HEIGHT;
        // Sitting adults are 0.945 high and sitting babies 0.425; widths are 1.7 and 0.95.
        float sized = isSitting() ? (child ? 0.425F : height - SIT_DROP) : height;
        func_70105_a(child ? 0.95F : 1.7F, sized);
    }

    @Override
    public float func_70047_e()
    {
        // Eye heights follow the four box sizes.
        if (isSitting()) return func_70631_g_() ? 0.41F : 0.845F;
        return func_70631_g_() ? 1.38F : 2.275F;
    }

    @Override
    public void func_184206_a(DataParameter<?> key)
    {
        super.func_184206_a(key);
        // Keeps the box matched to synced POSE changes, on clients too.
        if (POSE.equals(key))
        {
            func_98054_a(func_70631_g_());
        }
        if (DASHING.equals(key) && isDashing())
        {
            dashAnimationStart = field_70173_aa;
        }
        if (DASH_END.equals(key))
        {
            // The synced end tick replaces the local prediction.
            predictedDashEnd = 0;
        }
    }

    // endregion

    // region Animation feed

    public boolean isDashing()
    {
        return field_70180_af.func_187225_a(DASHING);
    }

    public int dashAnimationStart()
    {
        return dashAnimationStart;
    }

    public int idleAnimationStart()
    {
        return idleAnimationStart;
    }

    /** The longer of the synced and the predicted cooldown, clamped to a dash's length. */
    public int getDashCooldown()
    {
        // Example: DASH_END 1055 at tick 1020 gives 35; a zero end tick counts as no cooldown.
        int now = (int) field_70170_p.func_82737_E();
        int end = field_70180_af.func_187225_a(DASH_END);
        int server = end == 0 ? 0 : end - now;
        int local = predictedDashEnd == 0 ? 0 : predictedDashEnd - now;
        return MathHelper.func_76125_a(Math.max(server, local), 0, DASH_COOLDOWN);
    }

    /** Babies take quicker strides. */
    public float getStride(float delta)
    {
        // Rewinds by the part of this tick's stride not yet reached at the partial tick.
        return (stride - strideAmount * (1.0F - delta)) * (func_70631_g_() ? 3.0F : 1.0F);
    }

    public float getStrideAmount(float delta)
    {
        // Linear interpolation between last and current stride amount.
        return previousStrideAmount + (strideAmount - previousStrideAmount) * delta;
    }

    // endregion

    // region Sounds

    @Override
    protected SoundEvent func_184639_G() { return FFDSounds.CAMEL_AMBIENT; }

    @Override
    protected SoundEvent func_184601_bQ(DamageSource source) { return FFDSounds.CAMEL_HURT; }

    @Override
    protected SoundEvent func_184615_bR() { return FFDSounds.CAMEL_DEATH; }

    @Override
    protected void func_180429_a(BlockPos pos, Block block)
    {
        // Sand and one other block get the sand step sound.
        func_184185_a(block == Blocks.field_150354_m || block == Blocks.field_192444_dS
                ? FFDSounds.CAMEL_STEP_SAND : FFDSounds.CAMEL_STEP, 1.0F, 1.0F);
    }

    @Nullable
    @Override
    protected ResourceLocation func_184647_J()
    {
        return LOOT;
    }

    // endregion

    @Override
    public void func_70014_b(NBTTagCompound compound)
    {
        super.func_70014_b(compound);
        // Saves the raw packed POSE; because it holds a world tick, the pose keeps its timing
        // across a reload.
        compound.func_74768_a("CamelPose", field_70180_af.func_187225_a(POSE));
    }

    @Override
    public void func_70037_a(NBTTagCompound compound)
    {
        super.func_70037_a(compound);
        // Re-tames after the base read, restores the pose, then resizes the box to it.
        func_110234_j(true);
        field_70180_af.func_187227_b(POSE, compound.func_74762_e("CamelPose"));
        func_98054_a(func_70631_g_());
    }
}
