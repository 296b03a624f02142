/*
 * Crossbow-armed illager mob that keeps patrol state, hooks into raid-captain handling and saves
 * both to NBT. A crossbow goes into the main hand when the entity is built on the server, and
 * again during initial spawn. The goals registered in func_184651_r drive its behaviour. The
 * public charging, load and fire methods act on whichever hand holds an ItemCrossbow. The charging
 * flag lives in synced entity data so the client arm pose can read it. Patrol target and
 * patrolling are plain fields, written and read by the NBT methods, and leader status comes from
 * FFDRaidCaptains.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.EnumCreatureAttribute;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.IRangedAttackMob;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.entity.monster.AbstractIllager;
import net.minecraft.entity.monster.EntityEvoker;
import net.minecraft.entity.monster.EntityIronGolem;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.datafix.DataFixer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.entity.ai.EntityAIPillagerCrossbowAttack;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIPillagerPatrol;
import xy177.farmersfuturedelight.common.item.ItemCrossbow;
import xy177.farmersfuturedelight.common.raid.FFDRaidCaptains;
import xy177.farmersfuturedelight.common.registry.FFDEnchantments;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class EntityPillager extends AbstractIllager implements IRangedAttackMob {
    /**
     * Synced boolean that lets clients see a crossbow being charged; func_70088_a registers it
     * with default false, and that must happen before any get or set.
     */
    private static final DataParameter<Boolean> CHARGING_CROSSBOW = EntityDataManager.func_187226_a(EntityPillager.class, DataSerializers.field_187198_h);

    /**
     * Current patrol destination; null until set or loaded, and stored as an immutable copy.
     */
    private BlockPos patrolTarget;
    /**
     * Turned on by setPatrolTarget and changes the despawn rule in func_70692_ba; saved under the
     * Patrolling key.
     */
    private boolean patrolling;

    public EntityPillager(World world) {
        super(world);
        // The hitbox is 0.6 wide and 1.95 tall, and the entity may pick up loot.
        this.func_70105_a(0.6F, 1.95F);
        this.func_98053_h(true);
        // Equipment is given only on the server side; func_180482_a equips again on spawn, so the
        // main hand is set in both paths.
        if (!world.field_72995_K) {
            this.equipCrossbow();
        }
    }

    /**
     * Registers the generic living-mob data fixes for this class with the given fixer.
     */
    public static void registerFixesPillager(DataFixer fixer) {
        EntityLiving.func_189752_a(fixer, EntityPillager.class);
    }

    public double func_70033_W() {
        Entity vehicle = this.func_184187_bx();
        // In a boat the rider sits at a third of the boat's height minus 0.6 minus the boat's
        // mounted offset; any other vehicle uses the parent's offset.
        if (vehicle instanceof EntityBoat) {
            return (double) vehicle.field_70131_O / 3.0 - 0.6 - vehicle.func_70042_X();
        }
        return super.func_70033_W();
    }

    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(CHARGING_CROSSBOW, false);
    }

    /**
     * Lower numbers win: swimming outranks the crossbow attack (speed 1.0, range 8.0), which
     * outranks patrolling, wandering at 0.6 and looking around within 15 blocks.
     */
    protected void func_184651_r() {
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(2, new EntityAIPillagerCrossbowAttack(this, 1.0, 8.0F));
        this.field_70714_bg.func_75776_a(4, new EntityAIPillagerPatrol(this));
        this.field_70714_bg.func_75776_a(8, new EntityAIWander(this, 0.6));
        this.field_70714_bg.func_75776_a(9, new EntityAIWatchClosest(this, EntityPlayer.class, 15.0F));
        this.field_70714_bg.func_75776_a(10, new EntityAIWatchClosest(this, EntityLivingBase.class, 15.0F));
        // Pillagers that are hurt call nearby pillagers to help; the listed illager types are not called.
        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true, EntityVindicator.class, EntityEvoker.class));
        // Players are the first target; villagers and iron golems share the next priority, and
        // only the villager target skips the line-of-sight check.
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget<>(this, EntityPlayer.class, true));
        this.field_70715_bh.func_75776_a(3, new EntityAINearestAttackableTarget<>(this, EntityVillager.class, false));
        this.field_70715_bh.func_75776_a(3, new EntityAINearestAttackableTarget<>(this, EntityIronGolem.class, true));
    }

    protected void func_110147_ax() {
        super.func_110147_ax();
        // These replace the parent's values: speed 0.35, follow range 32, max health 24, attack
        // damage 5.
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.35);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(32.0);
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(24.0);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(5.0);
    }

    protected ResourceLocation func_184647_J() {
        return new ResourceLocation("farmers_future_delight", "entities/pillager");
    }

    protected void func_70619_bc() {
        super.func_70619_bc();
        // Every AI tick the illager state bit 1 is set to whether an attack target exists.
        this.func_193079_a(1, this.func_70638_az() != null);
    }

    protected boolean func_70814_o() {
        // Only block light counts, and spawning needs it at 8 or below.
        return this.field_70170_p.func_175642_b(EnumSkyBlock.BLOCK, this.func_180425_c()) <= 8;
    }

    /**
     * A natural spawn needs a non-peaceful difficulty, the light check above, and a block below
     * the feet that allows this entity to spawn.
     */
    public boolean func_70601_bi() {
        return this.field_70170_p.func_175659_aa() != EnumDifficulty.PEACEFUL && this.func_70814_o()
                && this.field_70170_p.func_180495_p(this.func_180425_c().func_177977_b()).func_189884_a(this);
    }

    protected boolean func_70692_ba() {
        if (!this.patrolling) {
            return super.func_70692_ba();
        }
        // Patrolling pillagers only despawn when the nearest player is more than 128 blocks away.
        net.minecraft.entity.player.EntityPlayer player = this.field_70170_p.func_72890_a(this, -1.0);
        return player != null && this.func_70068_e(player) > 16384.0;
    }

    /**
     * Besides the parent's team rules, any creature with the illager attribute counts as an ally,
     * but only while neither entity is on a scoreboard team.
     */
    public boolean func_184191_r(Entity entity) {
        if (super.func_184191_r(entity)) {
            return true;
        }
        return entity instanceof EntityLivingBase
                && ((EntityLivingBase) entity).func_70668_bt() == EnumCreatureAttribute.ILLAGER
                && this.func_96124_cp() == null
                && entity.func_96124_cp() == null;
    }

    /**
     * The crossbow is equipped again after the parent's setup, then difficulty equipment and
     * enchantment run, and FFDRaidCaptains runs last; the parent's livingData result is returned
     * unchanged.
     */
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, IEntityLivingData livingData) {
        IEntityLivingData result = super.func_180482_a(difficulty, livingData);
        this.equipCrossbow();
        this.func_180481_a(difficulty);
        this.func_180483_b(difficulty);
        FFDRaidCaptains.onInitialSpawn(this);
        return result;
    }

    /**
     * Replaces the default difficulty equipment step, so the only item set is the crossbow.
     */
    protected void func_180481_a(DifficultyInstance difficulty) {
        this.equipCrossbow();
    }

    private void equipCrossbow() {
        // If effectiveItem returns null, the main hand is left as it was.
        Item crossbow = FFDItems.effectiveItem(FFDItems.CROSSBOW);
        if (crossbow != null) {
            this.func_184201_a(EntityEquipmentSlot.MAINHAND, new ItemStack(crossbow));
        }
    }

    protected void func_180483_b(DifficultyInstance difficulty) {
        super.func_180483_b(difficulty);
        net.minecraft.item.ItemStack weapon = this.func_184614_ca();
        if (weapon.func_77973_b() instanceof ItemCrossbow && this.field_70146_Z.nextInt(300) == 0) {
            weapon.func_77966_a(FFDEnchantments.PIERCING, 1);
        }
    }

    public boolean isChargingCrossbow() {
        return this.field_70180_af.func_187225_a(CHARGING_CROSSBOW);
    }

    public void setChargingCrossbow(boolean charging) {
        this.field_70180_af.func_187227_b(CHARGING_CROSSBOW, charging);
    }

    /**
     * Puts one arrow into the crossbow; if neither hand holds an ItemCrossbow, getCrossbow returns
     * the off-hand stack and the check skips loading.
     */
    public void loadCrossbow() {
        net.minecraft.item.ItemStack weapon = this.getCrossbow();
        if (weapon.func_77973_b() instanceof ItemCrossbow) {
            ItemCrossbow.loadProjectileForMob(weapon, new net.minecraft.item.ItemStack(Items.field_151032_g));
        }
    }

    /**
     * Fires at velocity 1.6, and only when the crossbow is already charged, so loadCrossbow has to
     * come first.
     */
    public void fireCrossbow() {
        net.minecraft.item.ItemStack weapon = this.getCrossbow();
        if (weapon.func_77973_b() instanceof ItemCrossbow && ItemCrossbow.isCharged(weapon)) {
            ((ItemCrossbow) weapon.func_77973_b()).fireLoadedProjectiles(this.field_70170_p, this, weapon, 1.6F);
        }
    }

    /**
     * Prefers the main hand; otherwise it returns the off-hand stack even when that is not a
     * crossbow, so callers check the item again.
     */
    private net.minecraft.item.ItemStack getCrossbow() {
        return this.func_184614_ca().func_77973_b() instanceof ItemCrossbow ? this.func_184614_ca() : this.func_184592_cb();
    }

    /**
     * The patrol target is packed into one long, and its key is left out when the target is null.
     */
    public void func_70014_b(net.minecraft.nbt.NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("ChargingCrossbow", this.isChargingCrossbow());
        compound.func_74757_a("Patrolling", this.patrolling);
        compound.func_74757_a("PatrolLeader", FFDRaidCaptains.isLeader(this));
        if (this.patrolTarget != null) {
            compound.func_74772_a("FFDPatrolTarget", this.patrolTarget.func_177986_g());
        }
    }

    public void func_70037_a(net.minecraft.nbt.NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.setChargingCrossbow(compound.func_74767_n("ChargingCrossbow"));
        this.patrolling = compound.func_74767_n("Patrolling");
        // Tag type 99 matches any numeric tag.
        this.patrolTarget = compound.func_150297_b("FFDPatrolTarget", 99) ? BlockPos.func_177969_a(compound.func_74763_f("FFDPatrolTarget")) : null;
        // Leader status is copied into the entity's custom data tag only when the save has the
        // key; otherwise the tag is left as it was.
        if (compound.func_74764_b("PatrolLeader")) {
            this.getEntityData().func_74757_a("farmers_future_delight:patrol_leader", compound.func_74767_n("PatrolLeader"));
        }
    }

    public BlockPos getPatrolTarget() {
        return this.patrolTarget;
    }

    /**
     * The target must be non-null; an immutable copy is stored and patrolling is switched on.
     */
    public void setPatrolTarget(BlockPos target) {
        this.patrolTarget = target.func_185334_h();
        this.patrolling = true;
    }

    public void findPatrolTarget() {
        // nextInt(1000) gives 0 to 999, so each horizontal offset runs from -500 to 499 (700 gives
        // +200), and Y stays the same.
        this.setPatrolTarget(this.func_180425_c().func_177982_a(-500 + this.field_70146_Z.nextInt(1000), 0, -500 + this.field_70146_Z.nextInt(1000)));
    }

    public boolean isPatrolling() {
        return this.patrolling;
    }

    public void setPatrolling(boolean value) {
        this.patrolling = value;
    }

    /**
     * The target and distance factor are ignored; this only fires whatever is already loaded.
     */
    public void func_82196_d(EntityLivingBase target, float distanceFactor) {
        this.fireCrossbow();
    }

    /**
     * The swinging-arms signal is reused as the charging flag.
     */
    public void func_184724_a(boolean swingingArms) {
        this.setChargingCrossbow(swingingArms);
    }

    /**
     * Uses the bow-and-arrow pose while charging or while the checked hand holds a crossbow;
     * otherwise the pose is attacking when there is a target and crossed arms when there is none.
     */
    @SideOnly(Side.CLIENT)
    public AbstractIllager.IllagerArmPose func_193077_p() {
        return !this.isChargingCrossbow() && !(this.getCrossbow().func_77973_b() instanceof ItemCrossbow)
                ? (this.func_70638_az() != null ? AbstractIllager.IllagerArmPose.ATTACKING : AbstractIllager.IllagerArmPose.CROSSED)
                : AbstractIllager.IllagerArmPose.BOW_AND_ARROW;
    }

    protected SoundEvent func_184639_G() {
        return FFDSounds.PILLAGER_AMBIENT;
    }

    protected SoundEvent func_184615_bR() {
        return FFDSounds.PILLAGER_DEATH;
    }

    /**
     * Every damage source gives the same hurt sound.
     */
    protected SoundEvent func_184601_bQ(DamageSource source) {
        return FFDSounds.PILLAGER_HURT;
    }
}
