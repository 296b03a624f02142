/*
 * Runs a large hostile illager-family mob whose fighting is paced by three synced countdowns:
 * attack, stun and roar. A melee hit sets the attack countdown. A hit into a raised shield can
 * start a stun instead. When a stun runs out it starts a roar, which damages and shoves nearby
 * creatures. While any countdown is above zero the mob is held still, loses sight of others and
 * eases its speed attribute toward zero. Entity status bytes 4, 39 and 69 carry these events to
 * the other side, and the three counters are saved to and loaded from NBT.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.EnumCreatureAttribute;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.entity.monster.AbstractIllager;
import net.minecraft.entity.monster.EntityIronGolem;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.datafix.DataFixer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class EntityRavager extends AbstractIllager {
    /**
     * The three counters are registered with the data manager, so changes made on one side reach
     * the other through the get and set helpers below.
     */
    private static final DataParameter<Integer> ATTACK_TICK = EntityDataManager.func_187226_a(EntityRavager.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> STUN_TICK = EntityDataManager.func_187226_a(EntityRavager.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> ROAR_TICK = EntityDataManager.func_187226_a(EntityRavager.class, DataSerializers.field_187192_b);

    public EntityRavager(World world) {
        super(world);
        func_70105_a(1.95F, 2.2F);
        field_70138_W = 1.0F;
        field_70728_aV = 20;
    }

    public static void registerFixesRavager(DataFixer fixer) {
        EntityLiving.func_189752_a(fixer, EntityRavager.class);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // All three counters start at zero, which isImmobile reads as free to move and act.
        field_70180_af.func_187214_a(ATTACK_TICK, 0);
        field_70180_af.func_187214_a(STUN_TICK, 0);
        field_70180_af.func_187214_a(ROAR_TICK, 0);
    }

    @Override
    protected void func_184651_r() {
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        // With the true argument the melee task keeps chasing a target it cannot see. Its priority
        // is 4, the same value that func_70619_bc switches with the boat check.
        field_70714_bg.func_75776_a(4, new EntityAIAttackMelee(this, 1.0D, true));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.4D));
        field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
        field_70714_bg.func_75776_a(10, new EntityAIWatchClosest(this, EntityLivingBase.class, 8.0F));
        field_70714_bg.func_75776_a(11, new EntityAILookIdle(this));

        field_70715_bh.func_75776_a(2, new EntityAIHurtByTarget(this, true, AbstractIllager.class));
        field_70715_bh.func_75776_a(3, new EntityAINearestAttackableTarget<>(this, EntityPlayer.class, true));
        // The predicate drops villagers for which func_70631_g_ is true. This task shares priority
        // 4 with the iron golem task that follows.
        field_70715_bh.func_75776_a(4, new EntityAINearestAttackableTarget<>(this, EntityVillager.class, 0, true, false, villager -> !villager.func_70631_g_()));
        field_70715_bh.func_75776_a(4, new EntityAINearestAttackableTarget<>(this, EntityIronGolem.class, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(100.0D);
        // The value set here is only a starting point: updateMovementSpeed rewrites this attribute
        // on every server update, easing it toward 0, 0.3 or 0.35.
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3D);
        func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(0.75D);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(12.0D);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(32.0D);
    }

    @Override
    protected void func_70619_bc() {
        super.func_70619_bc();
        boolean hiddenTask = false;
        // True if any passenger is a mob whose creature attribute is not ILLAGER. Slot 4 also needs
        // this entity not to be riding a boat.
        for (Entity passenger : func_184188_bt()) {
            if ((passenger instanceof EntityLiving) && ((EntityLiving) passenger).func_70668_bt() != EnumCreatureAttribute.ILLAGER) {
                hiddenTask = true;
                break;
            }
        }
        // Flag values 1, 2 and 4 on the task list and 8 on the target list are all cleared
        // together while a non-illager mob rides along. Value 4 is also cleared while this entity
        // sits in a boat.
        field_70714_bg.func_188527_a(1, !hiddenTask);
        field_70714_bg.func_188527_a(2, !hiddenTask);
        field_70714_bg.func_188527_a(4, !hiddenTask && (!func_184218_aH() || !(func_184187_bx() instanceof EntityBoat)));
        field_70715_bh.func_188527_a(8, !hiddenTask);
    }

    @Override
    public boolean func_70685_l(Entity entity) {
        // Any running stun or roar makes every sight check fail, whatever the parent would return,
        // so targeting stalls during those phases.
        return getStunTick() <= 0 && getRoarTick() <= 0 && super.func_70685_l(entity);
    }

    @Override
    public boolean func_184191_r(Entity target) {
        if (super.func_184191_r(target)) return true;
        // Besides the parent's rule, it also counts as allied with any living creature of the
        // ILLAGER attribute, but only when func_96124_cp returns null for both.
        return target instanceof EntityLivingBase
                && ((EntityLivingBase) target).func_70668_bt() == EnumCreatureAttribute.ILLAGER
                && func_96124_cp() == null
                && target.func_96124_cp() == null;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();

        if (!func_70089_S()) return;

        // On this branch only stun particles are spawned and the method returns, so the counters
        // change only on the other side and arrive here through the synced parameters.
        if (field_70170_p.field_72995_K) {
            if (getStunTick() > 0 && field_70146_Z.nextInt(6) == 0) {
                // This places the particle one body-width along the yaw direction at head height
                // minus 0.3, with up to 0.3 of random spread on x and z.
                double x = field_70165_t - field_70130_N * Math.sin(field_70761_aq * Math.PI / 180.0D) + (field_70146_Z.nextDouble() * 0.6D - 0.3D);
                double y = field_70163_u + field_70131_O - 0.3D;
                double z = field_70161_v + field_70130_N * Math.cos(field_70761_aq * Math.PI / 180.0D) + (field_70146_Z.nextDouble() * 0.6D - 0.3D);
                field_70170_p.func_175688_a(EnumParticleTypes.SPELL_MOB, x, y, z, 0.498D, 0.514D, 0.573D);
            }
            return;
        }

        // The speed is eased before the immobile freeze, so a stunned mob's attribute shrinks
        // toward zero by 10% of the gap each update while its motion is also zeroed.
        updateMovementSpeed();

        if (isImmobile()) {
            field_70159_w = 0.0D;
            field_70179_y = 0.0D;
            func_70661_as().func_75499_g();
        }

        destroyLeavesOnCollision();

        // The roar fires partway through the countdown: after a stun ends, the tick is set to 20,
        // and roar() runs when it reaches 10, ten updates later. The mob stays frozen for the
        // remaining ten.
        if (getRoarTick() > 0) {
            setRoarTick(getRoarTick() - 1);

            if (getRoarTick() == 10) {
                roar();
            }
        }

        if (getAttackTick() > 0) {
            setAttackTick(getAttackTick() - 1);
        }

        // A 40-tick stun counts down here. When it reaches exactly 0, the roar sound plays and the
        // roar countdown begins, so a stun always leads into a roar.
        if (getStunTick() > 0) {
            setStunTick(getStunTick() - 1);

            if (getStunTick() == 0) {
                func_184185_a(FFDSounds.RAVAGER_ROAR, 1.0F, 1.0F);
                setRoarTick(20);
            }
        }
    }

    private void updateMovementSpeed() {
        // Worked example: with no target and a current value of 0.3, the target is 0.35 only when
        // func_70638_az is non-null. While immobile it is 0, so 0.3 becomes 0.27, then 0.243, and
        // so on.
        double target = isImmobile() ? 0.0D : (func_70638_az() == null ? 0.3D : 0.35D);
        double current = func_110148_a(SharedMonsterAttributes.field_111263_d).func_111125_b();
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(current + (target - current) * 0.1D);
    }

    private void destroyLeavesOnCollision() {
        // Leaves are broken only when field_70123_F is set and the mobGriefing game rule is on.
        if (!field_70123_F || !field_70170_p.func_82736_K().func_82766_b("mobGriefing")) {
            return;
        }

        // The bounding box is grown by 0.2 on every side and floored to block coordinates, so
        // blocks just touching the mob's sides are included.
        AxisAlignedBB box = func_174813_aQ().func_186662_g(0.2D);
        int minX = MathHelper.func_76128_c(box.field_72340_a);
        int minY = MathHelper.func_76128_c(box.field_72338_b);
        int minZ = MathHelper.func_76128_c(box.field_72339_c);
        int maxX = MathHelper.func_76128_c(box.field_72336_d);
        int maxY = MathHelper.func_76128_c(box.field_72337_e);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f);
        boolean destroyed = false;

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    IBlockState state = field_70170_p.func_180495_p(pos);
                    if (state.func_177230_c().isLeaves(state, field_70170_p, pos)) {
                        // The break call is placed before the || so it runs for every leaf block.
                        // Writing destroyed first would short-circuit and skip the remaining
                        // leaves once one had broken.
                        destroyed = field_70170_p.func_175655_b(pos, true) || destroyed;
                    }
                }
            }
        }

        // When nothing was broken and field_70122_E holds, the jump helper on field_70767_i is
        // triggered instead.
        if (!destroyed && field_70122_E) {
            field_70767_i.func_75660_a();
        }
    }

    private boolean isImmobile() {
        return getAttackTick() > 0 || getStunTick() > 0 || getRoarTick() > 0;
    }

    @Override
    public boolean func_70601_bi() {
        // Adds one spawn condition to the parent's: func_72953_d must be false for the current
        // bounding box.
        return super.func_70601_bi() && !field_70170_p.func_72953_d(func_174813_aQ());
    }

    private void roar() {
        if (!(field_70170_p instanceof WorldServer)) {
            return;
        }

        // While mobGriefing is on, armor stands inside the roar area are left untouched.
        boolean armorStandGriefing = field_70170_p.func_82736_K().func_82766_b("mobGriefing");
        AxisAlignedBB box = func_174813_aQ().func_186662_g(4.0D);
        for (EntityLivingBase target : field_70170_p.func_72872_a(EntityLivingBase.class, box)) {
            if (target == this || !target.func_70089_S()) {
                continue;
            }

            if (armorStandGriefing && target instanceof EntityArmorStand) {
                continue;
            }

            // Illager-family creatures take no damage but are still pushed. Players take the 6
            // damage but are not pushed here; the status byte sent below leads to
            // applyClientRoarKnockback on the other side.
            if (!(target instanceof AbstractIllager)) {
                target.func_70097_a(DamageSource.func_76358_a(this), 6.0F);
            }

            if (!(target instanceof EntityPlayer)) {
                applyStrongKnockback(target);
            }
        }

        // Byte 69 is handled in func_70103_a, which spawns the explosion particles and passes this
        // entity to the proxy's roar handler.
        field_70170_p.func_72960_a(this, (byte) 69);
    }

    private void applyStrongKnockback(Entity target) {
        double dx = target.field_70165_t - field_70165_t;
        double dz = target.field_70161_v - field_70161_v;
        // The push is divided by the squared horizontal distance, so closer targets fly harder.
        // For example dx=2, dz=0 gives 4, so x is pushed by 2*4/4 = 2.0. The 0.001 floor prevents
        // division by zero when both entities share a position.
        double distance = Math.max(dx * dx + dz * dz, 0.001D);
        target.func_70024_g(dx / distance * 4.0D, 0.2D, dz / distance * 4.0D);
        target.field_70133_I = true;
    }

    public void applyClientRoarKnockback(Entity target) {
        // Skips this entity and any target for which func_70089_S is false, mirroring the checks
        // in roar().
        if (target == this || !target.func_70089_S()) {
            return;
        }
        applyStrongKnockback(target);
    }

    private void setAttackTick(int tick) {
        field_70180_af.func_187227_b(ATTACK_TICK, tick);
    }

    public int getAttackTick() {
        return field_70180_af.func_187225_a(ATTACK_TICK);
    }

    private void setStunTick(int tick) {
        field_70180_af.func_187227_b(STUN_TICK, tick);
    }

    public int getStunTick() {
        return field_70180_af.func_187225_a(STUN_TICK);
    }

    private void setRoarTick(int tick) {
        field_70180_af.func_187227_b(ROAR_TICK, tick);
    }

    public int getRoarTick() {
        return field_70180_af.func_187225_a(ROAR_TICK);
    }

    public boolean canBeLeader() {
        return false;
    }

    public net.minecraft.util.SoundEvent getCelebrateSound() {
        return FFDSounds.RAVAGER_CELEBRATE;
    }

    @Override
    public boolean func_70652_k(Entity target) {
        // The countdown is set and byte 4 is broadcast before the hit resolves, so the ten-tick
        // freeze starts even when the parent attack fails.
        setAttackTick(10);
        field_70170_p.func_72960_a(this, (byte) 4);
        func_184185_a(FFDSounds.RAVAGER_ATTACK, 1.0F, 1.0F);

        // Shield state is sampled before the parent attack, which may change the target's state.
        boolean blockedByShield = isShieldBlocking(target);
        boolean attacked = super.func_70652_k(target);

        if (attacked && !blockedByShield && target instanceof EntityLivingBase) {
            EntityLivingBase living = (EntityLivingBase) target;
            living.func_70653_a(this, 1.5F, field_70165_t - living.field_70165_t, field_70161_v - living.field_70161_v);
        }

        // A blocked hit while no roar is pending has a 50% chance of each outcome. One is a
        // 40-tick stun with byte 39 and a light 1.0 push on the target. The other is the strong
        // roar-style knockback on the blocker.
        if (blockedByShield && getRoarTick() == 0 && target instanceof EntityLivingBase) {
            EntityLivingBase living = (EntityLivingBase) target;
            if (field_70146_Z.nextBoolean()) {
                setStunTick(40);
                func_184185_a(FFDSounds.RAVAGER_STUNNED, 1.0F, 1.0F);
                field_70170_p.func_72960_a(this, (byte) 39);
                living.func_70653_a(this, 1.0F, field_70165_t - living.field_70165_t, field_70161_v - living.field_70161_v);
            } else {
                applyStrongKnockback(living);
            }
            living.field_70133_I = true;
        }

        return attacked;
    }

    private boolean isShieldBlocking(Entity target) {
        if (!(target instanceof EntityLivingBase)) {
            return false;
        }

        EntityLivingBase living = (EntityLivingBase) target;
        ItemStack activeItem = living.func_184607_cu();
        // Blocking needs func_184585_z to be true and a non-empty active item whose action is
        // BLOCK.
        if (!living.func_184585_cz() || activeItem.func_190926_b() || activeItem.func_77975_n() != EnumAction.BLOCK) {
            return false;
        }

        Vec3d look = living.func_70040_Z();
        double dx = field_70165_t - living.field_70165_t;
        double dz = field_70161_v - living.field_70161_v;
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= 0.0D) {
            return false;
        }

        // Only the horizontal parts of the look vector are used, and the result is divided by the
        // distance to this mob. A zero or positive result means this mob is in front of the
        // target's facing. For example, looking along +x with this mob 3 blocks further along x
        // gives dot 1, so the hit counts as blocked.
        double dot = (look.field_72450_a * dx + look.field_72449_c * dz) / distance;
        return dot >= 0.0D;
    }

    @Override
    public void func_70103_a(byte id) {
        // These ids match the bytes broadcast in func_70652_k and roar(), so the receiving side
        // sets the same counter values and stays in step with the sender.
        if (id == 4) {
            setAttackTick(10);
        } else if (id == 39) {
            setStunTick(40);
        } else if (id == 69) {
            addRoarParticles();
            FarmerFutureDelight.proxy.handleRavagerRoar(this);
        }

        super.func_70103_a(id);
    }

    private void addRoarParticles() {
        Vec3d center = func_174813_aQ().func_189972_c();
        // Forty explosion particles spawn from the box centre with Gaussian velocities scaled by
        // 0.2 on each axis.
        for (int i = 0; i < 40; i++) {
            field_70170_p.func_175688_a(EnumParticleTypes.EXPLOSION_NORMAL,
                    center.field_72450_a,
                    center.field_72448_b,
                    center.field_72449_c,
                    field_70146_Z.nextGaussian() * 0.2D,
                    field_70146_Z.nextGaussian() * 0.2D,
                    field_70146_Z.nextGaussian() * 0.2D);
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        // Saving all three counters lets a mob that is saved mid-stun or mid-roar resume the same
        // phase when loaded.
        compound.func_74768_a("AttackTick", getAttackTick());
        compound.func_74768_a("StunTick", getStunTick());
        compound.func_74768_a("RoarTick", getRoarTick());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        setAttackTick(compound.func_74762_e("AttackTick"));
        setStunTick(compound.func_74762_e("StunTick"));
        setRoarTick(compound.func_74762_e("RoarTick"));
    }

    @Override
    protected net.minecraft.util.SoundEvent func_184639_G() {
        return FFDSounds.RAVAGER_AMBIENT;
    }

    @Override
    protected net.minecraft.util.SoundEvent func_184601_bQ(DamageSource source) {
        return FFDSounds.RAVAGER_HURT;
    }

    @Override
    protected net.minecraft.util.SoundEvent func_184615_bR() {
        return FFDSounds.RAVAGER_DEATH;
    }

    @Override
    protected void func_180429_a(BlockPos pos, net.minecraft.block.Block block) {
        // Footsteps always play the same step sound at volume 0.15, whatever block is passed in.
        func_184185_a(FFDSounds.RAVAGER_STEP, 0.15F, 1.0F);
    }

    @Override
    public ResourceLocation func_184647_J() {
        // The loot table path sits under the mod's own namespace rather than the base game's.
        return new ResourceLocation("farmers_future_delight", "entities/ravager");
    }
}
