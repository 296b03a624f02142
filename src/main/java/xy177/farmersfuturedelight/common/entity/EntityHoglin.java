/*
 * Defines a breedable animal that counts as a monster. It attacks players, flees from chosen
 * blocks and from piglins that outnumber it, and turns into a separately registered entity after
 * staying out of dimension -1. Per-entity tick counters drive all of this: pacifiedTicks,
 * retreatTicks, attackMemoryTicks and timeInOverworld. They are set by the damage handler, the
 * attack method and the repellent scan, counted down in func_70619_bc, and read by the custom
 * goals and the target task. Every branch keyed on isZoglin() is skipped here, because that method
 * returns false in this class.
 */
package xy177.farmersfuturedelight.common.entity;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.EntityAIFollowParent;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIMate;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldEntitySpawner;

public class EntityHoglin extends EntityAnimal implements IMob
{
    /**
     * Synced flag, registered as false in func_70088_a. While it is true, isConverting() returns
     * false. It is saved and loaded under "IsImmuneToZombification".
     */
    private static final DataParameter<Boolean> IMMUNE_TO_ZOMBIFICATION = EntityDataManager.func_187226_a(EntityHoglin.class, DataSerializers.field_187198_h);

    /**
     * Set to 10 by func_70652_k on the server and by status byte 4 on clients, then decremented
     * once per tick in func_70636_d.
     */
    private int attackAnimationRemainingTicks;
    /**
     * Counts consecutive server AI ticks while isConverting() is true and resets to 0 otherwise.
     * Conversion is tried once it exceeds 300, so from the 301st tick on. It persists as
     * "TimeInOverworld".
     */
    private int timeInOverworld;
    /**
     * Refreshed to 200 on every AI tick while nearestRepellent is known, so the hoglin stays
     * pacified for 200 ticks after the repellent is gone. Any qualifying hit sets it back to 0.
     */
    private int pacifiedTicks;
    /**
     * Random 100 to 400 ticks (100 + nextInt(301)). While it is non-zero, targeting and attacking
     * are suppressed and RetreatGoal flees from retreatTarget.
     */
    private int retreatTicks;
    /**
     * Set to 200 whenever the damage handler assigns a target. The target is cleared on the tick
     * it counts down to zero.
     */
    private int attackMemoryTicks;
    /**
     * Only read by canBeHunted() and written by NBT loading; nothing in this class sets it to
     * true.
     */
    private boolean cannotBeHunted;
    private EntityLivingBase retreatTarget;
    /**
     * Closest matching block found by the last scan; findRepellent rewrites it every 20 ticks.
     */
    private BlockPos nearestRepellent;

    @Override
    public boolean func_70601_bi()
    {
        BlockPos spawnPos = this.func_180425_c();
        return this.field_70170_p.func_175659_aa() != EnumDifficulty.PEACEFUL && this.field_70170_p.func_180495_p(spawnPos.func_177977_b()).func_177230_c() != Blocks.field_189878_dg && WorldEntitySpawner.func_180267_a(EntityLiving.SpawnPlacementType.ON_GROUND, this.field_70170_p, spawnPos);
    }

    /**
     * The size and the value 5 for field_70728_aV match the adult values that func_98054_a and
     * func_70873_a apply later.
     */
    public EntityHoglin(World worldIn)
    {
        super(worldIn);
        this.func_70105_a(1.3964844F, 1.4F);
        this.field_70728_aV = 5;
    }

    /**
     * Every zoglin branch in the class keys on this; returning false here fixes all of them to the
     * hoglin path.
     */
    public boolean isZoglin()
    {
        return false;
    }

    /**
     * super runs first so the base entries are registered before the flag is added.
     */
    protected void func_70088_a()
    {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(IMMUNE_TO_ZOMBIFICATION, false);
    }

    /**
     * field_111264_e is registered with func_111150_b before its base value is set. Later,
     * func_70652_k reads it as attackDamage and func_70873_a rewrites it to 0.5 or 6.0.
     */
    protected void func_110147_ax()
    {
        super.func_110147_ax();
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(40.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3D);
        this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(0.6D);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(6.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
    }

    /**
     * Priorities: swim 0, retreat 1, mate 2, attack 3, follow parent 4, then wander, watch and
     * idle look. The retreat, mate and follow goals are added only for non-zoglins. The target
     * task picks the nearest EntityLivingBase that passes canChooseTarget. Both its start and
     * continue checks are blocked while the hoglin is pacified, func_70880_s() is true, or
     * retreatTicks is non-zero.
     */
    protected void func_184651_r()
    {
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        if (!this.isZoglin())
        {
            this.field_70714_bg.func_75776_a(1, new EntityHoglin.RetreatGoal());
            this.field_70714_bg.func_75776_a(2, new EntityAIMate(this, 0.6D));
            this.field_70714_bg.func_75776_a(4, new EntityAIFollowParent(this, 0.6D));
        }
        this.field_70714_bg.func_75776_a(3, new EntityHoglin.AttackGoal());
        this.field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.4D));
        this.field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        this.field_70715_bh.func_75776_a(1, new EntityAINearestAttackableTarget<EntityLivingBase>(this, EntityLivingBase.class, 10, true, false, candidate -> {
            return this.canChooseTarget(candidate);
        })
        {
            public boolean func_75250_a()
            {
                return !EntityHoglin.this.isPacified() && !EntityHoglin.this.func_70880_s() && EntityHoglin.this.retreatTicks == 0 && super.func_75250_a();
            }
            public boolean func_75253_b()
            {
                return !EntityHoglin.this.isPacified() && !EntityHoglin.this.func_70880_s() && EntityHoglin.this.retreatTicks == 0 && super.func_75253_b();
            }
        });
    }

    /**
     * Rejects null, self and candidates whose func_70089_S() is false. Players are rejected on
     * PEACEFUL or when func_184812_l_ or func_175149_v is true. Hoglins then accept only players,
     * so a cow returns false. Zoglins accept anything except EntityZoglin, creepers and candidates
     * where func_184191_r(this) is true.
     */
    private boolean canChooseTarget(@Nullable EntityLivingBase candidate)
    {
        if (candidate != null && candidate.func_70089_S() && candidate != this)
        {
            if (candidate instanceof EntityPlayer && (this.field_70170_p.func_175659_aa() == EnumDifficulty.PEACEFUL || ((EntityPlayer)candidate).func_184812_l_() || ((EntityPlayer)candidate).func_175149_v()))
            {
                return false;
            }
            else
            {
                return this.isZoglin() ? !(candidate instanceof EntityZoglin) && !(candidate instanceof EntityCreeper) && !candidate.func_184191_r(this) : candidate instanceof EntityPlayer;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Reports only MONSTER, whatever forSpawnCount is.
     */
    public boolean isCreatureType(EnumCreatureType type, boolean forSpawnCount)
    {
        return type == EnumCreatureType.MONSTER;
    }

    /**
     * Child 0.75 by 0.85, adult 1.3964844 by 1.4.
     */
    public void func_98054_a(boolean isChild)
    {
        this.func_70105_a(isChild ? 0.75F : 1.3964844F, isChild ? 0.85F : 1.4F);
        this.func_98055_j(1.0F);
    }

    /**
     * Eye height follows func_70631_g_(): 0.625 when true, 1.19 otherwise.
     */
    public float func_70047_e()
    {
        return this.func_70631_g_() ? 0.625F : 1.19F;
    }

    /**
     * After super updates the age, the damage base and experience are realigned. Example: age
     * -24000 makes func_70631_g_() true, giving 0.5 damage and 3 experience. The null check covers
     * calls made before the attribute is registered.
     */
    public void func_70873_a(int newAge)
    {
        super.func_70873_a(newAge);
        if (this.func_110148_a(SharedMonsterAttributes.field_111264_e) != null)
        {
            this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(this.func_70631_g_() ? 0.5D : 6.0D);
        }
        this.field_70728_aV = this.func_70631_g_() && !this.isZoglin() ? 3 : 5;
    }

    /**
     * The age is captured before super so that, for a zoglin with a negative age, the server can
     * write that same value back afterwards. Any change super makes to it is undone.
     */
    public void func_70636_d()
    {
        int ageBeforeTick = this.func_70874_b();
        super.func_70636_d();
        if (this.isZoglin() && ageBeforeTick < 0 && !this.field_70170_p.field_72995_K)
        {
            this.func_70873_a(ageBeforeTick);
        }
        if (this.attackAnimationRemainingTicks > 0)
        {
            --this.attackAnimationRemainingTicks;
        }
        // Server-only removal of zoglins whenever the difficulty is PEACEFUL.
        if (!this.field_70170_p.field_72995_K && this.isZoglin() && this.field_70170_p.func_175659_aa() == EnumDifficulty.PEACEFUL)
        {
            this.func_70106_y();
        }
    }

    /**
     * Counters are decremented before the scan refreshes pacifiedTicks. Because of that order, a
     * known repellent holds pacifiedTicks at 200 and the countdown starts only once the scan finds
     * none. super runs last, so goals and the target task see the updated counters on the same
     * tick.
     */
    protected void func_70619_bc()
    {
        if (!this.isZoglin())
        {
            if (this.pacifiedTicks > 0)
            {
                --this.pacifiedTicks;
            }
            if (this.retreatTicks > 0)
            {
                --this.retreatTicks;
            }
            // func_70173_aa % 20 limits the scan to every 20th tick, so nearestRepellent can be up
            // to 19 ticks stale.
            if (this.field_70173_aa % 20 == 0)
            {
                this.findRepellent();
            }
            if (this.nearestRepellent != null)
            {
                this.pacifiedTicks = 200;
            }
            if (this.isPacified() || this.func_70880_s() || this.retreatTicks > 0)
            {
                this.func_70624_b(null);
            }
            if (this.isConverting())
            {
                ++this.timeInOverworld;
                if (this.timeInOverworld > 300)
                {
                    this.finishConversion();
                }
            }
            else
            {
                this.timeInOverworld = 0;
            }
        }
        // The decrement happens only when the counter is positive, and the target is cleared
        // exactly on the tick it reaches 0. This applies to zoglins as well.
        if (this.attackMemoryTicks > 0 && --this.attackMemoryTicks == 0)
        {
            this.func_70624_b(null);
        }
        super.func_70619_bc();
    }

    public boolean isPacified()
    {
        return !this.isZoglin() && this.pacifiedTicks > 0;
    }

    public boolean isConverting()
    {
        // True outside dimension id -1 when not immune and func_175446_cd() is false.
        return !this.isZoglin() && !this.field_70180_af.func_187225_a(IMMUNE_TO_ZOMBIFICATION) && !this.func_175446_cd() && this.field_70170_p.field_73011_w.getDimension() != -1;
    }

    public void setImmuneToZombification(boolean immune)
    {
        this.field_70180_af.func_187227_b(IMMUNE_TO_ZOMBIFICATION, immune);
    }

    /**
     * Adults only, and only while cannotBeHunted is false.
     */
    public boolean canBeHunted()
    {
        return !this.isZoglin() && !this.func_70631_g_() && !this.cannotBeHunted;
    }

    /**
     * Scans a 17 by 9 by 17 box (2601 positions) centred on the hoglin, skipping positions where
     * func_175667_e is false.
     */
    private void findRepellent()
    {
        this.nearestRepellent = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos origin = new BlockPos(this);

        for (BlockPos.MutableBlockPos scanPos : BlockPos.func_177975_b(origin.func_177982_a(-8, -4, -8), origin.func_177982_a(8, 4, 8)))
        {
            if (!this.field_70170_p.func_175667_e(scanPos))
            {
                continue;
            }
            Block block = this.field_70170_p.func_180495_p(scanPos).func_177230_c();

            net.minecraft.util.ResourceLocation id = block.getRegistryName();
            // Nether portals, plus any block whose registry path is warped_fungus or respawn_anchor, repel hoglins.
            if (block == Blocks.field_150427_aO || (id != null && ("warped_fungus".equals(id.func_110623_a()) || "respawn_anchor".equals(id.func_110623_a()))))
            {
                // The comparison is strict, so on equal distances the first position visited wins.
                // The stored value is func_185334_h of the loop cursor, not the cursor itself.
                double distance = scanPos.func_177951_i(origin);
                if (distance < bestDistance)
                {
                    this.nearestRepellent = scanPos.func_185334_h();
                    bestDistance = distance;
                }
            }
        }
    }

    /**
     * The entity is looked up by FFDEntities.ZOGLIN_ID, with an external entry used only in AUTO
     * mode. If nothing yields an EntityLiving, it returns and leaves this hoglin alive. Since
     * timeInOverworld stays above 300, the attempt repeats on every following AI tick.
     */
    private void finishConversion()
    {
        net.minecraftforge.fml.common.registry.EntityEntry entry = net.minecraftforge.fml.common.registry.ForgeRegistries.ENTITIES.getValue(xy177.farmersfuturedelight.common.registry.FFDEntities.ZOGLIN_ID);
        if (entry == null && xy177.farmersfuturedelight.common.FFDConfig.zoglinMode == xy177.farmersfuturedelight.common.FFDConfig.FeatureMode.AUTO)
        {
            entry = xy177.farmersfuturedelight.common.FFDCompat.getExternalEntityEntry(xy177.farmersfuturedelight.common.FFDCompat.Feature.ZOGLIN, "zoglin");
        }
        net.minecraft.entity.Entity created = entry == null ? null : entry.newInstance(this.field_70170_p);
        if (!(created instanceof EntityLiving))
        {
            return;
        }
        EntityLiving zombified = (EntityLiving)created;
        // Position, func_175446_cd, func_174814_R, func_190530_aW, the custom name and its
        // visibility, and func_104002_bU are copied before spawning.
        zombified.func_82149_j(this);
        zombified.func_94061_f(this.func_175446_cd());
        zombified.func_174810_b(this.func_174814_R());
        zombified.func_184224_h(this.func_190530_aW());
        if (this.func_145818_k_())
        {
            zombified.func_96094_a(this.func_95999_t());
            zombified.func_174805_g(this.func_174833_aM());
        }
        if (this.func_104002_bU())
        {
            zombified.func_110163_bv();
        }
        // The replacement's own NBT is written, then IsBaby and Age are overridden (-24000 for a
        // child, 0 for an adult) and read back. This sets its age through its own loading code.
        net.minecraft.nbt.NBTTagCompound nbt = new net.minecraft.nbt.NBTTagCompound();
        zombified.func_70014_b(nbt);
        nbt.func_74757_a("IsBaby", this.func_70631_g_());
        nbt.func_74768_a("Age", this.func_70631_g_() ? -24000 : 0);
        zombified.func_70037_a(nbt);
        zombified.func_70690_d(new net.minecraft.potion.PotionEffect(MobEffects.field_76431_k, 200));
        // Leash, passengers, the sound and removal happen only if func_72838_d accepts the new
        // entity. Otherwise both entities would exist or the hoglin would vanish.
        if (this.field_70170_p.func_72838_d(zombified))
        {
            if (this.func_110167_bD())
            {
                zombified.func_110162_b(this.func_110166_bE(), true);
            }
            // The passenger list is copied because remounting each passenger alters the list being
            // iterated.
            for (net.minecraft.entity.Entity passenger : new java.util.ArrayList<>(this.func_184188_bt()))
            {
                passenger.func_184205_a(zombified, true);
            }
            this.func_184185_a(xy177.farmersfuturedelight.common.registry.FFDSounds.HOGLIN_CONVERTED_TO_ZOMBIFIED, 1.0F, 1.0F);
            this.func_70106_y();
        }
    }

    /**
     * Only living targets are attacked; anything else returns false before any sound or animation.
     */
    public boolean func_70652_k(net.minecraft.entity.Entity target)
    {
        if (!(target instanceof EntityLivingBase))
        {
            return false;
        }
        this.attackAnimationRemainingTicks = 10;
        // Status 4 starts the attack animation on clients
        this.field_70170_p.func_72960_a(this, (byte)4);
        this.func_184185_a(this.isZoglin() ? xy177.farmersfuturedelight.common.registry.FFDSounds.ZOGLIN_ATTACK : xy177.farmersfuturedelight.common.registry.FFDSounds.HOGLIN_ATTACK, 1.0F, 1.0F);
        float attackDamage = (float)this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        // Adults roll half the base plus nextInt of the truncated base. With 6.0 that is 3 + 0..5,
        // so 3 to 8 damage. Children keep the flat base, because nextInt would reject a bound of 0
        // from 0.5.
        if (!this.func_70631_g_() && (int)attackDamage > 0)
        {
            attackDamage = attackDamage / 2.0F + (float)this.field_70146_Z.nextInt((int)attackDamage);
        }
        EntityLivingBase victim = (EntityLivingBase)target;
        // Computed before damage is applied. The victim counts as blocking when func_184585_cz()
        // is true and its look vector points toward the hoglin, meaning the dot product with the
        // victim-to-hoglin direction is positive.
        boolean blocked = victim.func_184585_cz() && new Vec3d(this.field_70165_t - target.field_70165_t, 0.0D, this.field_70161_v - target.field_70161_v).func_72432_b().func_72430_b(victim.func_70040_Z()) > 0.0D;
        boolean damaged = target.func_70097_a(DamageSource.func_76358_a(this), attackDamage);
        if (damaged)
        {
            this.func_174815_a(this, target);
            if (!this.func_70631_g_())
            {
                this.throwTarget((EntityLivingBase)target);
            }
        }
        else if (blocked && !this.func_70631_g_() && !victim.func_190530_aW())
        {
            this.throwTarget(victim);
        }

        // Runs whether or not damage landed. Visible adult piglins and visible adult hoglins
        // within the 16-expanded box are counted. Example: 3 piglins against 2 hoglins makes every
        // listed hoglin flee the hit piglin and drop its target.
        if (!this.isZoglin() && !this.func_70631_g_() && isPiglin(target))
        {
            java.util.List<EntityHoglin> nearbyHoglins = this.field_70170_p.func_175647_a(EntityHoglin.class, this.func_174813_aQ().func_186662_g(16.0D), ohYeahImAHoglinImPossibleFriends -> !ohYeahImAHoglinImPossibleFriends.isZoglin() && !ohYeahImAHoglinImPossibleFriends.func_70631_g_() && this.func_70635_at().func_75522_a(ohYeahImAHoglinImPossibleFriends));
            int nearbyPiglins = this.field_70170_p.func_175647_a(EntityLiving.class, this.func_174813_aQ().func_186662_g(16.0D), ohYeahImAPiglinPleaseBeMyEnemyIBegYou -> isPiglin(ohYeahImAPiglinPleaseBeMyEnemyIBegYou) && !ohYeahImAPiglinPleaseBeMyEnemyIBegYou.func_70631_g_() && this.func_70635_at().func_75522_a(ohYeahImAPiglinPleaseBeMyEnemyIBegYou)).size();
            if (nearbyPiglins > nearbyHoglins.size())
            {
                for (EntityHoglin hoglin : nearbyHoglins)
                {
                    hoglin.retreatTarget = (EntityLivingBase)target;
                    hoglin.retreatTicks = 100 + hoglin.field_70146_Z.nextInt(301);
                    hoglin.func_70624_b((EntityLivingBase)null);
                }
            }
        }

        return damaged;
    }

    /**
     * Matches any namespace whose registry path is "piglin"; an entity with no id gives false.
     */
    private static boolean isPiglin(net.minecraft.entity.Entity entity)
    {
        net.minecraft.util.ResourceLocation id = net.minecraft.entity.EntityList.func_191301_a(entity);
        return id != null && "piglin".equals(id.func_110623_a());
    }

    /**
     * Strength is 1 minus the target's field_111266_c value, so a value of 1 or more means no
     * throw. Example: at 0.0 the horizontal push is 0.2 to 0.7, turned by a random -10 to 10 with
     * func_178785_b, and the vertical push is 0 to 0.5.
     */
    private void throwTarget(EntityLivingBase target)
    {
        double strength = 1.0D - target.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111126_e();
        if (strength > 0.0D)
        {
            float yawOffset = (float)(this.field_70146_Z.nextInt(21) - 10);
            Vec3d push = (new Vec3d(target.field_70165_t - this.field_70165_t, 0.0D, target.field_70161_v - this.field_70161_v)).func_72432_b().func_186678_a(strength * (double)(this.field_70146_Z.nextFloat() * 0.5F + 0.2F)).func_178785_b(yawOffset);
            target.func_70024_g(push.field_72450_a, strength * (double)this.field_70146_Z.nextFloat() * 0.5D, push.field_72449_c);
            target.field_70133_I = true;
        }
    }

    /**
     * Reacts only to damage that super accepted, on the server, with a living func_76346_g source.
     * Hoglins ignore other hoglins unless the attacker is a zoglin. Players count only if
     * canChooseTarget accepts them.
     */
    public boolean func_70097_a(DamageSource source, float amount)
    {
        boolean wasHurt = super.func_70097_a(source, amount);
        if (wasHurt && !this.field_70170_p.field_72995_K && source.func_76346_g() instanceof EntityLivingBase)
        {
            EntityLivingBase attacker = (EntityLivingBase)source.func_76346_g();
            if (attacker != this && (this.isZoglin() || !(attacker instanceof EntityHoglin) || ((EntityHoglin)attacker).isZoglin()) && (!(attacker instanceof EntityPlayer) || this.canChooseTarget(attacker)))
            {
                this.pacifiedTicks = 0;
                this.func_70875_t();
                // A hit child flees the attacker instead of fighting.
                if (this.func_70631_g_() && !this.isZoglin())
                {
                    this.retreatTarget = attacker;
                    this.retreatTicks = 100 + this.field_70146_Z.nextInt(301);
                    this.func_70624_b((EntityLivingBase)null);
                }
                else if (!this.isZoglin() && this.retreatTicks != 0 && isPiglin(attacker))
                {
                    ;
                }
                else
                {
                    this.func_70624_b(attacker);
                    this.attackMemoryTicks = 200;
                    // Alerts adult, non-pacified hoglins in the 16-expanded box that can see the
                    // attacker, giving each the same target and a 200-tick memory.
                    if (!this.isZoglin())
                    {
                        java.util.List<EntityHoglin> list = this.field_70170_p.func_72872_a(EntityHoglin.class, this.func_174813_aQ().func_186662_g(16.0D));

                        for (EntityHoglin h : list)
                        {
                            if (!h.func_70631_g_() && !h.isZoglin() && !h.isPacified() && h.func_70635_at().func_75522_a(attacker))
                            {
                                h.func_70624_b(attacker);
                                h.attackMemoryTicks = 200;
                            }
                        }
                    }
                }
            }
        }
        return wasHurt;
    }

    /**
     * Status 4 is the byte func_70652_k broadcasts; all other ids go to super.
     */
    public void func_70103_a(byte statusId)
    {
        if (statusId == 4)
        {
            this.attackAnimationRemainingTicks = 10;
        }
        else
        {
            super.func_70103_a(statusId);
        }
    }

    public int getAttackAnimationRemainingTicks()
    {
        return this.attackAnimationRemainingTicks;
    }

    /**
     * Breeding needs a match with the crimson fungus from FFDItems.effectiveStack. If either stack
     * is empty, the result is false.
     */
    public boolean func_70877_b(ItemStack stack)
    {
        ItemStack crimsonFungus = xy177.farmersfuturedelight.common.registry.FFDItems.effectiveStack(xy177.farmersfuturedelight.common.registry.FFDItems.CRIMSON_FUNGUS);
        return !this.isZoglin() && !stack.func_190926_b() && !crimsonFungus.func_190926_b() && ItemStack.func_179545_c(stack, crimsonFungus);
    }

    /**
     * Pacified hoglins and zoglins cannot be put into love mode.
     */
    public void func_146082_f(EntityPlayer player)
    {
        if (!this.isZoglin() && !this.isPacified())
        {
            super.func_146082_f(player);
        }
    }

    /**
     * An adult pacified hoglin declines its food before super runs. A successful food interaction
     * on the server also marks it with func_110163_bv.
     */
    public boolean func_184645_a(EntityPlayer player, EnumHand hand)
    {
        boolean isFood = this.func_70877_b(player.func_184586_b(hand));

        if (isFood && !this.func_70631_g_() && this.isPacified())
        {
            return false;
        }
        else
        {
            boolean interacted = super.func_184645_a(player, hand);

            if (interacted && isFood && !this.field_70170_p.field_72995_K)
            {
                this.func_110163_bv();
            }

            return interacted;
        }
    }

    /**
     * Offspring get func_110163_bv, so func_70692_ba returns false for them; zoglins produce none.
     */
    public EntityAgeable func_90011_a(EntityAgeable mate)
    {
        if (this.isZoglin()) return null;
        EntityHoglin hoglinEntity = new EntityHoglin(this.field_70170_p);
        hoglinEntity.func_110163_bv();
        return hoglinEntity;
    }

    /**
     * True only when func_110167_bD() is false.
     */
    public boolean func_184652_a(EntityPlayer player)
    {
        return !this.func_110167_bD();
    }

    protected boolean func_70692_ba()
    {
        return !this.func_104002_bU();
    }

    public net.minecraft.entity.EnumCreatureAttribute func_70668_bt()
    {
        return this.isZoglin() ? net.minecraft.entity.EnumCreatureAttribute.UNDEAD : net.minecraft.entity.EnumCreatureAttribute.UNDEFINED;
    }

    public net.minecraft.util.SoundCategory func_184176_by()
    {
        return net.minecraft.util.SoundCategory.HOSTILE;
    }

    /**
     * For hoglins, the retreat sound takes precedence whenever retreating, near a repellent or
     * converting. Otherwise the angry or ambient sound is picked by whether a target exists.
     */
    protected SoundEvent func_184639_G()
    {
        if (this.isZoglin())
        {
            return this.func_70638_az() == null ? xy177.farmersfuturedelight.common.registry.FFDSounds.ZOGLIN_AMBIENT : xy177.farmersfuturedelight.common.registry.FFDSounds.ZOGLIN_ANGRY;
        }
        else
        {
            return this.retreatTicks > 0 || this.nearestRepellent != null || this.isConverting() ? xy177.farmersfuturedelight.common.registry.FFDSounds.HOGLIN_RETREAT : (this.func_70638_az() == null ? xy177.farmersfuturedelight.common.registry.FFDSounds.HOGLIN_AMBIENT : xy177.farmersfuturedelight.common.registry.FFDSounds.HOGLIN_ANGRY);
        }
    }

    protected SoundEvent func_184601_bQ(DamageSource damageSource)
    {
        return this.isZoglin() ? xy177.farmersfuturedelight.common.registry.FFDSounds.ZOGLIN_HURT : xy177.farmersfuturedelight.common.registry.FFDSounds.HOGLIN_HURT;
    }

    protected SoundEvent func_184615_bR()
    {
        return this.isZoglin() ? xy177.farmersfuturedelight.common.registry.FFDSounds.ZOGLIN_DEATH : xy177.farmersfuturedelight.common.registry.FFDSounds.HOGLIN_DEATH;
    }

    protected void func_180429_a(BlockPos stepPos, Block stepBlock)
    {
        this.func_184185_a(this.isZoglin() ? xy177.farmersfuturedelight.common.registry.FFDSounds.ZOGLIN_STEP : xy177.farmersfuturedelight.common.registry.FFDSounds.HOGLIN_STEP, 0.15F, 1.0F);
    }

    /**
     * Resolves to farmers_future_delight:entities/hoglin, or entities/zoglin when isZoglin() is
     * true.
     */
    @javax.annotation.Nullable
    protected net.minecraft.util.ResourceLocation func_184647_J()
    {
        return new net.minecraft.util.ResourceLocation("farmers_future_delight", "entities/" + (this.isZoglin() ? "zoglin" : "hoglin"));
    }

    protected boolean func_146066_aG()
    {
        return true;
    }

    /**
     * Mirrors the experience value set in func_70873_a: 3 for hoglin children, 5 otherwise.
     */
    protected int func_70693_a(EntityPlayer attackingPlayer)
    {
        return this.func_70631_g_() && !this.isZoglin() ? 3 : 5;
    }

    /**
     * Hoglin children drop nothing; adults and zoglins use the normal drops.
     */
    protected void func_184610_a(boolean wasRecentlyHit, int lootingModifier, DamageSource source)
    {
        if (!this.func_70631_g_() || this.isZoglin())
        {
            super.func_184610_a(wasRecentlyHit, lootingModifier, source);
        }
    }

    /**
     * After the normal setup, 20% of spawns become children via age -24000, which also applies
     * child damage and experience.
     */
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData livingData)
    {
        IEntityLivingData spawnData = super.func_180482_a(difficulty, livingData);
        if (this.field_70146_Z.nextFloat() < 0.2F)
        {
            this.func_70873_a(-24000);
        }
        return spawnData;
    }

    /**
     * IsBaby is written only for zoglins, because loading restores their age from it instead of
     * from the inherited age data.
     */
    public void func_70014_b(NBTTagCompound compound)
    {
        super.func_70014_b(compound);
        compound.func_74757_a("IsImmuneToZombification", this.field_70180_af.func_187225_a(IMMUNE_TO_ZOMBIFICATION));
        compound.func_74768_a("TimeInOverworld", this.timeInOverworld);
        compound.func_74757_a("CannotBeHunted", this.cannotBeHunted);
        if (this.isZoglin())
        {
            compound.func_74757_a("IsBaby", this.func_70631_g_());
        }
    }

    /**
     * super loads first. Missing keys read as false or 0, so older saves start unimmune with no
     * conversion progress.
     */
    public void func_70037_a(NBTTagCompound compound)
    {
        super.func_70037_a(compound);
        this.setImmuneToZombification(compound.func_74767_n("IsImmuneToZombification"));
        this.timeInOverworld = compound.func_74762_e("TimeInOverworld");
        this.cannotBeHunted = compound.func_74767_n("CannotBeHunted");
        if (this.isZoglin())
        {
            this.func_70873_a(compound.func_74767_n("IsBaby") ? -24000 : 0);
        }
    }

    /**
     * Only the start check is overridden, so an attack in progress continues under the base
     * class's own continue check.
     */
    private final class AttackGoal extends EntityAIAttackMelee
    {
        private AttackGoal()
        {
            super(EntityHoglin.this, 1.0D, true);
        }

        public boolean func_75250_a()
        {
            return !EntityHoglin.this.isPacified() && !EntityHoglin.this.func_70880_s() && EntityHoglin.this.retreatTicks == 0 && super.func_75250_a();
        }

        /**
         * Hits when distanceSq is within func_179512_a and field_75439_d has run out. The cooldown
         * then resets to 15 ticks for children and 40 for adults.
         */
        protected void func_190102_a(EntityLivingBase enemy, double distanceSq)
        {
            double reach = this.func_179512_a(enemy);
            if (distanceSq <= reach && this.field_75439_d <= 0)
            {
                this.field_75439_d = EntityHoglin.this.func_70631_g_() ? 15 : 40;
                EntityHoglin.this.func_70652_k(enemy);
            }
        }
    }

    /**
     * Uses mutex bit 1. destination is computed in the start check and used when the goal begins.
     */
    private final class RetreatGoal extends EntityAIBase
    {
        private Vec3d destination;
        private RetreatGoal()
        {
            this.func_75248_a(1);
        }

        public boolean func_75250_a()
        {
            // An active retreat from an attacker takes precedence over the repellent. A
            // repellent's BlockPos becomes a Vec3d at its block corner.
            Vec3d threat = EntityHoglin.this.retreatTicks > 0 && EntityHoglin.this.retreatTarget != null ? EntityHoglin.this.retreatTarget.func_174791_d() : (EntityHoglin.this.nearestRepellent == null ? null : new Vec3d(EntityHoglin.this.nearestRepellent));
            // 225 is 15 squared, so threats farther than 15 blocks are ignored.
            if (threat != null && !(EntityHoglin.this.func_70092_e(threat.field_72450_a, threat.field_72448_b, threat.field_72449_c) > 225.0D))
            {
                // If RandomPositionGenerator.func_75461_b finds no spot for ranges 16 and 7, the
                // goal does not start.
                this.destination = RandomPositionGenerator.func_75461_b(EntityHoglin.this, 16, 7, threat);
                return this.destination != null;
            }
            else
            {
                return false;
            }
        }

        /**
         * The target is cleared and the hoglin moves at 1.3 while fleeing an attacker, or 1.0 from
         * a repellent.
         */
        public void func_75249_e()
        {
            EntityHoglin.this.func_70624_b((EntityLivingBase)null);
            EntityHoglin.this.func_70661_as().func_75492_a(this.destination.field_72450_a, this.destination.field_72448_b, this.destination.field_72449_c, EntityHoglin.this.retreatTicks > 0 ? 1.3D : 1.0D);
        }

        /**
         * Continues until the path finishes or the reason to flee is gone.
         */
        public boolean func_75253_b()
        {
            return !EntityHoglin.this.func_70661_as().func_75500_f() && (EntityHoglin.this.retreatTicks > 0 || EntityHoglin.this.nearestRepellent != null);
        }
    }
}
