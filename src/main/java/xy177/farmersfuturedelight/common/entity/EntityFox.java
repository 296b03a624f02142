/*
 * Defines a fox animal whose behaviour comes from prioritized AI task lists and a small block of
 * synced state: a variant number, one byte of bit flags, and two player UUID string slots. Spawn
 * setup picks the snow variant from the biome and may hand the fox a random item. Each living tick
 * eases two animation values, eats held food after a delay, and clears resting states when certain
 * conditions hold. Damage and targeting set or clear the defending flag, and the UUID slots, read
 * through trusts, decide which players and attackers the fox leaves alone. Breeding passes a
 * variant and up to two UUIDs to the child, and NBT save and load mirror most of the synced state.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIMate;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAIPanic;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityPolarBear;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityRabbit;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Biomes;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

import xy177.farmersfuturedelight.common.entity.ai.EntityAIFoxAvoid;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIFoxEatBerries;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIFoxPounce;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIFoxSleep;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class EntityFox extends EntityAnimal
{
    /**
     * Synced values registered on the entity's data manager. VARIANT holds 0 or 1, with 1 meaning
     * snow; FLAGS packs the boolean states below into one byte; each string slot holds a UUID, or
     * empty when unused.
     */
    private static final DataParameter<Integer> VARIANT = EntityDataManager.func_187226_a(EntityFox.class, DataSerializers.field_187192_b);
    private static final DataParameter<Byte> FLAGS = EntityDataManager.func_187226_a(EntityFox.class, DataSerializers.field_187191_a);
    private static final DataParameter<String> TRUSTED_PLAYER_0 = EntityDataManager.func_187226_a(EntityFox.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> TRUSTED_PLAYER_1 = EntityDataManager.func_187226_a(EntityFox.class, DataSerializers.field_187194_d);

    /**
     * Bit masks inside the single FLAGS byte, so each state toggles independently. 0x80 lands in
     * the byte's sign bit, but getFoxFlag only tests the bit, so it reads like any other.
     */
    private static final int SITTING = 0x01;
    private static final int CROUCHING = 0x04;
    private static final int INTERESTED = 0x08;
    private static final int POUNCING = 0x10;
    private static final int SLEEPING = 0x20;
    private static final int DEFENDING = 0x80;

    /**
     * Ticks spent holding food while idle; it resets to zero whenever the eating conditions fail.
     */
    private int ticksSinceAte;
    /**
     * Current and previous-tick values are kept in pairs so the getters can interpolate between
     * ticks. interestedAngle stays within 0 to 1 and crouchAmount within 0 to 5.
     */
    private float interestedAngle;
    private float previousInterestedAngle;
    private float crouchAmount;
    private float previousCrouchAmount;

    public EntityFox(World world)
    {
        super(world);
        // The true flag lets the fox pick up items, which the pickup overrides below rely on.
        func_70105_a(0.6F, 0.7F);
        func_98053_h(true);
    }

    @Override
    protected void func_70088_a()
    {
        super.func_70088_a();
        // Defaults are the normal variant, all flags clear and both UUID slots empty. An empty
        // slot means no player, which isTrusted and addTrustedPlayer test with isEmpty.
        field_70180_af.func_187214_a(VARIANT, 0);
        field_70180_af.func_187214_a(FLAGS, (byte) 0);
        field_70180_af.func_187214_a(TRUSTED_PLAYER_0, "");
        field_70180_af.func_187214_a(TRUSTED_PLAYER_1, "");
    }

    @Override
    protected void func_110147_ax()
    {
        super.func_110147_ax();
        // field_111264_e is registered here before its base is set to 2. func_70652_k reads that
        // value as bite damage.
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(10.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3D);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(2.0D);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(32.0D);
    }

    @Override
    protected void func_184651_r()
    {
        // Lower numbers take precedence. The player avoid filter skips players that trusts accepts
        // and players where func_184812_l_ or func_175149_v holds. Wolves are avoided only when
        // func_70909_n is false, and polar bears always.
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(1, new EntityAIPanic(this, 2.2D));
        field_70714_bg.func_75776_a(2, new EntityAIMate(this, 1.0D));
        field_70714_bg.func_75776_a(3, new EntityAIFoxAvoid(this, EntityPlayer.class, 16.0D, 1.6D, 1.4D,
            entity -> !trusts(entity) && !((EntityPlayer) entity).func_184812_l_() && !((EntityPlayer) entity).func_175149_v()));
        field_70714_bg.func_75776_a(3, new EntityAIFoxAvoid(this, EntityWolf.class, 8.0D, 1.6D, 1.4D,
            entity -> !((EntityWolf) entity).func_70909_n()));
        field_70714_bg.func_75776_a(3, new EntityAIFoxAvoid(this, EntityPolarBear.class, 8.0D, 1.6D, 1.4D, entity -> true));
        field_70714_bg.func_75776_a(4, new EntityAIFoxPounce(this));
        field_70714_bg.func_75776_a(5, new EntityAIAttackMelee(this, 1.2D, true));
        field_70714_bg.func_75776_a(6, new EntityAIFoxEatBerries(this, 1.2D));
        field_70714_bg.func_75776_a(7, new EntityAIFoxSleep(this));
        field_70714_bg.func_75776_a(8, new EntityAIWander(this, 1.0D));
        field_70714_bg.func_75776_a(9, new EntityAIWatchClosest(this, EntityPlayer.class, 24.0F));
        field_70714_bg.func_75776_a(10, new EntityAILookIdle(this));
        // Retaliation comes first, through FoxHurtByTarget, which ignores attackers that trusts
        // accepts. Chickens and rabbits are hunted at priority 2.
        field_70715_bh.func_75776_a(1, new FoxHurtByTarget(this));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityChicken.class, false));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityRabbit.class, false));
    }

    @Override
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData livingData)
    {
        IEntityLivingData result = super.func_180482_a(difficulty, livingData);
        // The biome at the spawn position decides the variant: the two listed biomes give snow and
        // any other gives the normal fox.
        Biome biome = field_70170_p.func_180494_b(func_180425_c());
        setSnowVariant(biome == Biomes.field_150584_S || biome == Biomes.field_185431_ac);

        // There is a 20% chance to spawn holding an item. The roll splits cumulatively: below 0.05
        // gives the first item (5%), then 15%, then 20% split by coin flip between two items, then
        // 20% each for the last three. For example, roll 0.3 takes the coin-flip pair, so the
        // first item appears on 0.2 × 0.05 = 1% of spawns.
        if (field_70146_Z.nextFloat() < 0.2F)
        {
            float roll = field_70146_Z.nextFloat();
            ItemStack held = roll < 0.05F ? new ItemStack(Items.field_151166_bC) :
                roll < 0.2F ? new ItemStack(Items.field_151110_aK) :
                roll < 0.4F ? new ItemStack(field_70146_Z.nextBoolean() ? Items.field_179556_br : Items.field_179555_bs) :
                roll < 0.6F ? new ItemStack(Items.field_151015_O) :
                roll < 0.8F ? new ItemStack(Items.field_151116_aA) :
                new ItemStack(Items.field_151008_G);
            func_184201_a(EntityEquipmentSlot.MAINHAND, held);
            // This uses the same 2.0 drop chance as func_175445_a, so spawned and picked-up items
            // are treated alike.
            func_184642_a(EntityEquipmentSlot.MAINHAND, 2.0F);
        }

        return result;
    }

    @Override
    public void func_70636_d()
    {
        super.func_70636_d();

        // Previous values are stored before updating so the partialTicks getters can blend them.
        // interestedAngle moves 0.4 per tick toward its goal: from 0 it goes 0.4, 0.8, 1.0.
        previousInterestedAngle = interestedAngle;
        interestedAngle = approach(interestedAngle, isInterested() ? 1.0F : 0.0F, 0.4F);

        previousCrouchAmount = crouchAmount;
        // Crouch grows by 0.2 a tick up to 5, which takes 25 ticks from zero, and drops straight
        // to 0 once the flag clears.
        crouchAmount = isCrouching() ? Math.min(5.0F, crouchAmount + 0.2F) : 0.0F;

        // Flag and item changes happen only on the server and reach clients through the synced
        // data. Clients only run the easing above.
        if (!field_70170_p.field_72995_K)
        {
            updateHeldFood();

            // A target, func_70090_H or the world's func_72911_I clears sleeping and sitting on
            // every tick, so neither state lasts while any of these holds.
            if (func_70638_az() != null || func_70090_H() || field_70170_p.func_72911_I())
            {
                setSleeping(false);
                setSitting(false);
            }

            // With no target, crouching and interest are cleared, so they last only while a target
            // is set.
            if (func_70638_az() == null)
            {
                setCrouching(false);
                setInterested(false);
            }
        }
    }

    // Eats held food once it has been carried long enough while idle on the ground.
    private void updateHeldFood()
    {
        ItemStack held = func_184614_ca();
        // Counting runs only while the fox holds food, has no target, is on the ground and is
        // awake; any break resets the count. Between counts 561 and 600, each tick has a 10%
        // chance of an eating sound.
        if (!held.func_190926_b() && held.func_77973_b() instanceof ItemFood && func_70638_az() == null && field_70122_E && !isSleeping())
        {
            if (++ticksSinceAte > 600)
            {
                // On the tick the count reaches 601, the result of func_77654_b replaces the held
                // stack. That result may be empty or a different stack.
                ItemStack remaining = held.func_77973_b().func_77654_b(held, field_70170_p, this);
                func_184201_a(EntityEquipmentSlot.MAINHAND, remaining);
                ticksSinceAte = 0;
            }
            else if (ticksSinceAte > 560 && field_70146_Z.nextFloat() < 0.1F)
            {
                playFoxSound(FFDSounds.FOX_EAT);
            }
        }
        else
        {
            ticksSinceAte = 0;
        }
    }

    @Override
    public boolean func_70877_b(ItemStack stack)
    {
        // Breeding accepts only sweet berries, and only while FFDItems reports them enabled.
        return FFDItems.isSweetBerryEnabled() && isSweetBerryStack(stack);
    }

    public boolean isSweetBerryStack(ItemStack stack)
    {
        // This compares against FFDItems.effectiveStack. An empty input or an empty reference
        // stack both return false, so nothing matches while the reference is empty.
        ItemStack berries = FFDItems.effectiveStack(FFDItems.SWEET_BERRIES);
        return !stack.func_190926_b() && !berries.func_190926_b() && ItemStack.func_179545_c(stack, berries);
    }

    @Nullable
    public EntityFox createChild(EntityAgeable mate)
    {
        // Only another fox can produce a child; any other mate gives null.
        if (!(mate instanceof EntityFox))
        {
            return null;
        }

        EntityFox child = new EntityFox(field_70170_p);
        EntityFox other = (EntityFox) mate;
        // Each parent's variant has an equal chance of being passed on.
        child.setSnowVariant(field_70146_Z.nextBoolean() ? isSnowVariant() : other.isSnowVariant());

        // Each parent's func_191993_do player is added to the child's UUID slots. The UUID
        // comparison keeps both slots from holding the same player when both parents return one
        // player.
        EntityPlayer first = func_191993_do();
        EntityPlayer second = other.func_191993_do();
        if (first != null)
        {
            child.addTrustedPlayer(first.func_110124_au());
        }
        if (second != null && (first == null || !first.func_110124_au().equals(second.func_110124_au())))
        {
            child.addTrustedPlayer(second.func_110124_au());
        }

        return child;
    }

    @Override
    public boolean func_70878_b(EntityAnimal other)
    {
        // Mating requires the other animal to be a fox as well as passing the base class checks.
        return other instanceof EntityFox && super.func_70878_b(other);
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount)
    {
        // Only living sources count. A source whose func_76346_g is not living leaves attacker
        // null, so defending is not set.
        EntityLivingBase attacker = source.func_76346_g() instanceof EntityLivingBase ? (EntityLivingBase) source.func_76346_g() : null;
        // Defending is set before the base damage call so it is already on while the hit is
        // processed. If the base call reports no damage, the flag is cleared again.
        if (!field_70170_p.field_72995_K && attacker != null && attacker != this && !trusts(attacker))
        {
            setDefending(true);
        }

        boolean damaged = super.func_70097_a(source, amount);
        if (!damaged)
        {
            setDefending(false);
        }
        return damaged;
    }

    @Override
    public void func_70624_b(@Nullable EntityLivingBase target)
    {
        // Clearing the target ends defending. Any new target wakes the fox and stands it up,
        // matching the per-tick checks in func_70636_d.
        super.func_70624_b(target);
        if (target == null)
        {
            setDefending(false);
        }
        else
        {
            setSleeping(false);
            setSitting(false);
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound)
    {
        super.func_70014_b(compound);
        // The variant is saved as 1 for snow and 0 otherwise. Only the sleeping, sitting and
        // crouching flags are written, so interested, pouncing and defending start clear after
        // loading.
        compound.func_74768_a("Variant", isSnowVariant() ? 1 : 0);
        compound.func_74757_a("Sleeping", isSleeping());
        compound.func_74757_a("Sitting", isSitting());
        compound.func_74757_a("Crouching", isCrouching());
        compound.func_74778_a("TrustedPlayer0", field_70180_af.func_187225_a(TRUSTED_PLAYER_0));
        compound.func_74778_a("TrustedPlayer1", field_70180_af.func_187225_a(TRUSTED_PLAYER_1));
    }

    @Override
    public void func_70037_a(NBTTagCompound compound)
    {
        super.func_70037_a(compound);
        // Only a stored 1 means snow. Missing UUID tags read as empty strings, which leaves those
        // slots unused.
        setSnowVariant(compound.func_74762_e("Variant") == 1);
        setSleeping(compound.func_74767_n("Sleeping"));
        setSitting(compound.func_74767_n("Sitting"));
        setCrouching(compound.func_74767_n("Crouching"));
        field_70180_af.func_187227_b(TRUSTED_PLAYER_0, compound.func_74779_i("TrustedPlayer0"));
        field_70180_af.func_187227_b(TRUSTED_PLAYER_1, compound.func_74779_i("TrustedPlayer1"));
    }

    public boolean isSnowVariant()
    {
        return field_70180_af.func_187225_a(VARIANT).intValue() == 1;
    }

    public void setSnowVariant(boolean snow)
    {
        field_70180_af.func_187227_b(VARIANT, snow ? 1 : 0);
    }

    public boolean isSitting()
    {
        return getFoxFlag(SITTING);
    }

    public void setSitting(boolean value)
    {
        setFoxFlag(SITTING, value);
    }

    public boolean isCrouching()
    {
        return getFoxFlag(CROUCHING);
    }

    public void setCrouching(boolean value)
    {
        setFoxFlag(CROUCHING, value);
    }

    public boolean isInterested()
    {
        return getFoxFlag(INTERESTED);
    }

    public void setInterested(boolean value)
    {
        setFoxFlag(INTERESTED, value);
    }

    public boolean isPouncing()
    {
        return getFoxFlag(POUNCING);
    }

    public void setPouncing(boolean value)
    {
        setFoxFlag(POUNCING, value);
    }

    public boolean isSleeping()
    {
        return getFoxFlag(SLEEPING);
    }

    public void setSleeping(boolean value)
    {
        setFoxFlag(SLEEPING, value);
    }

    public boolean isDefending()
    {
        return getFoxFlag(DEFENDING);
    }

    private void setDefending(boolean value)
    {
        setFoxFlag(DEFENDING, value);
    }

    public float getInterestedAngle(float partialTicks)
    {
        // Linear blend between the last and current tick: with previous 0.4, current 0.8 and
        // partialTicks 0.5, the result is 0.6.
        return previousInterestedAngle + (interestedAngle - previousInterestedAngle) * partialTicks;
    }

    public float getCrouchAmount(float partialTicks)
    {
        return previousCrouchAmount + (crouchAmount - previousCrouchAmount) * partialTicks;
    }

    public void playFoxSound(SoundEvent sound)
    {
        // Volume is 1, and pitch is random between 0.8 and 1.2.
        func_184185_a(sound, 1.0F, 0.8F + field_70146_Z.nextFloat() * 0.4F);
    }

    @Nullable
    @Override
    protected SoundEvent func_184639_G()
    {
        return FFDSounds.FOX_AMBIENT;
    }

    @Nullable
    @Override
    protected SoundEvent func_184601_bQ(DamageSource source)
    {
        return FFDSounds.FOX_HURT;
    }

    @Nullable
    @Override
    protected SoundEvent func_184615_bR()
    {
        return FFDSounds.FOX_DEATH;
    }

    @Override
    public boolean func_70652_k(Entity target)
    {
        // Damage equals the current value of field_111264_e, base 2. Only a successful hit runs
        // func_174815_a and plays the bite sound.
        func_130011_c(target);
        boolean hit = target.func_70097_a(DamageSource.func_76358_a(this), (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e());
        if (hit)
        {
            func_174815_a(this, target);
            playFoxSound(FFDSounds.FOX_BITE);
        }
        return hit;
    }

    @Override
    protected boolean func_175448_a(ItemStack stack)
    {
        ItemStack held = func_184614_ca();
        // Beyond the base rule, the fox takes an item only into an empty hand, or food in place of
        // a non-food item. Food never replaces food, and a non-food item never replaces anything.
        return super.func_175448_a(stack) && (held.func_190926_b() || stack.func_77973_b() instanceof ItemFood && !(held.func_77973_b() instanceof ItemFood));
    }

    // Spits out the currently held item, then takes a single item from the picked-up stack.
    @Override
    protected void func_175445_a(EntityItem itemEntity)
    {
        ItemStack incoming = itemEntity.func_92059_d();
        // The ground stack is checked against func_175448_a before anything changes.
        if (!func_175448_a(incoming))
        {
            return;
        }

        ItemStack held = func_184614_ca();
        if (!held.func_190926_b())
        {
            // A copy of the held stack is dropped and pushed along the look direction: 0.3 times
            // the X and Z of func_70040_Z, plus 0.1 upward.
            EntityItem spit = func_70099_a(held.func_77946_l(), 0.0F);
            if (spit != null)
            {
                spit.field_70159_w = func_70040_Z().field_72450_a * 0.3;
                spit.field_70181_x = 0.1;
                spit.field_70179_y = func_70040_Z().field_72449_c * 0.3;
            }
            playFoxSound(FFDSounds.FOX_SPIT);
        }

        // func_77979_a(1) takes one item out of the ground stack. A stack of 5 leaves 4 on the
        // ground and 1 in the fox's hand; the ground entity is removed only when nothing remains.
        ItemStack picked = incoming.func_77979_a(1);
        func_184201_a(EntityEquipmentSlot.MAINHAND, picked);
        func_184642_a(EntityEquipmentSlot.MAINHAND, 2.0F);
        func_71001_a(itemEntity, 1);
        if (incoming.func_190926_b())
        {
            itemEntity.func_70106_y();
        }
    }

    public boolean trusts(EntityLivingBase entity)
    {
        // The entity's UUID string is compared with both slots. A null entity or an empty slot
        // never matches.
        return entity != null &&
            (isTrusted(field_70180_af.func_187225_a(TRUSTED_PLAYER_0), entity) || isTrusted(field_70180_af.func_187225_a(TRUSTED_PLAYER_1), entity));
    }

    /**
     * Slot 0 fills first, then slot 1 if the value differs from slot 0; once both are filled,
     * further UUIDs are ignored. Adding A then A leaves slot 1 empty, while adding A, B, C stores
     * A and B.
     */
    public void addTrustedPlayer(UUID uuid)
    {
        String value = uuid.toString();
        if (field_70180_af.func_187225_a(TRUSTED_PLAYER_0).isEmpty())
        {
            field_70180_af.func_187227_b(TRUSTED_PLAYER_0, value);
        }
        else if (!field_70180_af.func_187225_a(TRUSTED_PLAYER_0).equals(value) && field_70180_af.func_187225_a(TRUSTED_PLAYER_1).isEmpty())
        {
            field_70180_af.func_187227_b(TRUSTED_PLAYER_1, value);
        }
    }

    private boolean isTrusted(String uuid, EntityLivingBase entity)
    {
        return !uuid.isEmpty() && uuid.equals(entity.func_110124_au().toString());
    }

    private boolean getFoxFlag(int flag)
    {
        // Tests one bit: with FLAGS 0x21, SLEEPING and SITTING read true and CROUCHING reads
        // false.
        return (field_70180_af.func_187225_a(FLAGS).byteValue() & flag) != 0;
    }

    private void setFoxFlag(int flag, boolean value)
    {
        // The whole byte is read and rewritten, so other bits keep their values. Setting CROUCHING
        // on 0x21 stores 0x25, and clearing SITTING then stores 0x24.
        byte flags = field_70180_af.func_187225_a(FLAGS).byteValue();
        field_70180_af.func_187227_b(FLAGS, (byte) (value ? flags | flag : flags & ~flag));
    }

    private static float approach(float value, float target, float step)
    {
        // Moves value toward target by at most step without overshooting: approach(0.8, 1, 0.4)
        // gives 1.0, and approach(1, 0, 0.4) gives 0.6.
        return value < target ? Math.min(target, value + step) : Math.max(target, value - step);
    }

    @Nullable
    @Override
    public EntityAgeable func_90011_a(EntityAgeable ageable)
    {
        // Delegates to createChild, which returns null for a mate that is not a fox.
        return createChild(ageable);
    }

    /**
     * Retaliation targeting that skips attackers accepted by trusts. When it starts, it marks the
     * fox as defending and plays the aggression sound.
     */
    private static final class FoxHurtByTarget extends EntityAIHurtByTarget
    {
        private final EntityFox fox;

        private FoxHurtByTarget(EntityFox fox)
        {
            super(fox, true, new Class[0]);
            this.fox = fox;
        }

        @Override
        public boolean func_75250_a()
        {
            EntityLivingBase attacker = fox.func_70643_av();
            // Null and accepted attackers are rejected before the base condition, so the base
            // logic runs only for other attackers.
            return attacker != null && !fox.trusts(attacker) && super.func_75250_a();
        }

        @Override
        public void func_75249_e()
        {
            super.func_75249_e();
            // setDefending is private to EntityFox, but this nested class can call it.
            fox.setDefending(true);
            fox.playFoxSound(FFDSounds.FOX_AGGRO);
        }
    }
}
