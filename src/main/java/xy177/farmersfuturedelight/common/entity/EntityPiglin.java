/*
 * Runs the piglin mob. Six synchronized flags hold the state both sides see: baby, zombification
 * immunity, crossbow charging, admiring, dancing and aggression. Plain int counters hold timers,
 * and func_70619_bc counts each one down once per call and fires its end action when it reaches
 * zero. That update also runs updateAwareness when field_70173_aa is a multiple of 20, which picks
 * a repellent, a target, a hunt and an item to walk to. Items arrive through func_175445_a or a
 * player interaction and are sent to admiring, equipping, an 8-slot inventory or an eating
 * cooldown; finishAdmiring may then throw bartering loot. isBrute returns false in this class, so
 * every brute branch is taken only through an override.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIAvoidEntity;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIOpenDoor;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.boss.EntityWither;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.entity.monster.EntityWitherSkeleton;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityTippedArrow;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.MobEffects;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.item.ItemTool;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.WorldEntitySpawner;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.oredict.OreDictionary;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.block.BlockCampfire;
import xy177.farmersfuturedelight.common.item.ItemCrossbow;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class EntityPiglin extends EntityMob {
	/**
	 * Six booleans kept in the synchronized data manager so both sides read the same state;
	 * func_70088_a registers each one with false.
	 */
	private static final DataParameter<Boolean> BABY = EntityDataManager.func_187226_a(EntityPiglin.class, DataSerializers.field_187198_h);
	private static final DataParameter<Boolean> IMMUNE = EntityDataManager.func_187226_a(EntityPiglin.class, DataSerializers.field_187198_h);
	private static final DataParameter<Boolean> CHARGING = EntityDataManager.func_187226_a(EntityPiglin.class, DataSerializers.field_187198_h);
	private static final DataParameter<Boolean> ADMIRING = EntityDataManager.func_187226_a(EntityPiglin.class, DataSerializers.field_187198_h);
	private static final DataParameter<Boolean> DANCING = EntityDataManager.func_187226_a(EntityPiglin.class, DataSerializers.field_187198_h);
	private static final DataParameter<Boolean> AGGRESSIVE = EntityDataManager.func_187226_a(EntityPiglin.class, DataSerializers.field_187198_h);
	/**
	 * The fixed UUID lets setBaby test for and remove this exact modifier. Operation 1 adds the
	 * amount times the base value, so the 0.35 base speed gains 0.07 for babies.
	 */
	private static final AttributeModifier BABY_SPEED = new AttributeModifier(UUID.fromString("3a8b5141-74b3-4f65-97c1-b34e851639b5"), "Piglin baby movement", 0.2D, 1).func_111168_a(false);
	/**
	 * Eight slots filled by store. func_82160_b and finishConversion drop every non-empty slot,
	 * and the contents are saved under the Inventory tag with their slot index.
	 */
	private final InventoryBasic inventory = new InventoryBasic("Piglin", false, 8);
	/**
	 * UUID to stay angry at, kept apart from the live target so updateAwareness can look the
	 * entity up again after the target was cleared, until angerTicks runs out.
	 */
	private UUID angerTarget;
	/**
	 * Counts down from 600, set by angerAt; at zero it clears angerTarget and the target.
	 */
	private int angerTicks;
	/**
	 * Counts down from 119, set by startAdmiring; at zero admiring finishes with bartering.
	 */
	private int admireTicks;
	/**
	 * Set to 400 when a player hurts this mob. While it is positive, the hand-over branch refuses,
	 * and wantsItem refuses everything once a target exists.
	 */
	private int admireDisabledTicks;
	/**
	 * While positive the mob flees retreatTarget, holds no target and does not ride: 100 for hurt
	 * babies, 100 to 400 when outnumbered by hoglins.
	 */
	private int retreatTicks;
	/**
	 * Set to 200 after taking one of the two items that need it to be zero in wantsItem.
	 */
	private int eatCooldown;
	/**
	 * Blocks hunting while positive. Reset to 600 to 2400 (600 + nextInt(1801)) at construction,
	 * when a hunt starts and after a hoglin kill, and to 2400 after an outnumbered retreat.
	 */
	private int huntCooldown;
	/**
	 * Counts down from 300 after a hoglin kill; at zero the DANCING flag is cleared.
	 */
	private int danceTicks;
	/**
	 * Consecutive updates spent converting; any update that is not converting resets it to 0.
	 */
	private int timeInOverworld;
	/**
	 * Blocks baby riding while positive; set to 200 to 800 after mounting or dismounting.
	 */
	private int rideCooldown;
	/**
	 * Remaining ride time, 200 to 600 after mounting; the update dismounts the baby when it
	 * reaches zero.
	 */
	private int rideTicks;
	/**
	 * Only read from and written to NBT in this class; while true, updateAwareness starts no hunt.
	 */
	private boolean cannotHunt;
	/**
	 * True between the start and the reset of an AvoidThreatGoal. While set, the mob holds no
	 * target and does not use the crossbow.
	 */
	private boolean avoidingThreat;
	/**
	 * Last currentActivity value, compared on each update so the ambient sound plays once per
	 * change.
	 */
	private int lastActivity;
	/**
	 * Entity fled from while retreatTicks is positive; FleeGoal reads its position.
	 */
	private EntityLivingBase retreatTarget;
	/**
	 * Nearest repellent block found by findRepellent, or null. While it is set, non-brutes hold no
	 * target and flee it.
	 */
	private BlockPos repellent;
	/**
	 * Spawn block stored for brutes in func_180482_a; updateAwareness walks them back when they
	 * are more than 10 blocks away.
	 */
	private BlockPos home;

	/**
	 * Fails on peaceful difficulty or when the block below is Blocks.field_189878_dg; otherwise
	 * the on-ground placement test of WorldEntitySpawner decides.
	 */
	public boolean func_70601_bi() {
		BlockPos pos = this.func_180425_c();
		return this.field_70170_p.func_175659_aa() != EnumDifficulty.PEACEFUL
				&& this.field_70170_p.func_180495_p(pos.func_177977_b()).func_177230_c() != Blocks.field_189878_dg
				&& WorldEntitySpawner.func_180267_a(EntityLiving.SpawnPlacementType.ON_GROUND, this.field_70170_p, pos);
	}

	/**
	 * A path cost of -1 keeps paths off DAMAGE_FIRE nodes, while 16 only makes DANGER_FIRE nodes
	 * costly. The hunt cooldown starts at 600 to 2400, so a new mob waits at least 600 updates
	 * before its first hunt.
	 */
	public EntityPiglin(World world) {
		super(world);
		this.func_70105_a(0.6F, 1.95F);
		this.func_98053_h(!isBrute());
		if (this.func_70661_as() instanceof PathNavigateGround) {
			PathNavigateGround navigator = (PathNavigateGround) this.func_70661_as();
			navigator.func_179691_c(true);
			navigator.func_179688_b(true);
		}
		this.func_184644_a(PathNodeType.DAMAGE_FIRE, -1.0F);
		this.func_184644_a(PathNodeType.DANGER_FIRE, 16.0F);
		this.field_70728_aV = 5;
		this.huntCooldown = 600 + this.field_70146_Z.nextInt(1801);
		this.rideCooldown = 200 + this.field_70146_Z.nextInt(601);
	}

	/**
	 * The constructor, the attribute setup and the goal setup all call this, so an override must
	 * not depend on subclass fields, which are not yet set when it is called.
	 */
	public boolean isBrute() {
		return false;
	}

	protected void func_70088_a() {
		super.func_70088_a();
		this.field_70180_af.func_187214_a(BABY, false);
		this.field_70180_af.func_187214_a(IMMUNE, false);
		this.field_70180_af.func_187214_a(CHARGING, false);
		this.field_70180_af.func_187214_a(ADMIRING, false);
		this.field_70180_af.func_187214_a(DANCING, false);
		this.field_70180_af.func_187214_a(AGGRESSIVE, false);
	}

	/**
	 * Brute value first, other value second: health 50 or 16, damage 7 or 5, and 12 or 16 for the
	 * last attribute, which matches the target scan radius in updateAwareness.
	 */
	protected void func_110147_ax() {
		super.func_110147_ax();
		this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(isBrute() ? 50.0D : 16.0D);
		this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.35D);
		this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(isBrute() ? 7.0D : 5.0D);
		this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(isBrute() ? 12.0D : 16.0D);
	}

	/**
	 * Lower numbers run first. CrossbowGoal and the melee goal share priority 3 and exclude each
	 * other through hasCrossbow, and babies and admiring mobs get neither. Only non-brutes flee,
	 * admire, avoid threats and ride, and wither skeletons are avoided by babies alone.
	 */
	protected void func_184651_r() {
		this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
		if (!isBrute()) {
			this.field_70714_bg.func_75776_a(1, new FleeGoal());
			this.field_70714_bg.func_75776_a(2, new AdmireGoal());
			this.field_70714_bg.func_75776_a(1, new AvoidThreatGoal(EntityPigZombie.class, 6.0F, false));
			this.field_70714_bg.func_75776_a(1, new AvoidThreatGoal(EntityZoglin.class, 6.0F, false));
			this.field_70714_bg.func_75776_a(1, new AvoidThreatGoal(EntityWitherSkeleton.class, 8.0F, true));
			this.field_70714_bg.func_75776_a(5, new BabyRideGoal());
		}
		this.field_70714_bg.func_75776_a(3, new CrossbowGoal());
		this.field_70714_bg.func_75776_a(3, new EntityAIAttackMelee(this, 1.0D, true) {
			public boolean func_75250_a() {
				return !EntityPiglin.this.func_70631_g_() && !EntityPiglin.this.isAdmiring()
						&& !EntityPiglin.this.hasCrossbow() && super.func_75250_a();
			}

			public boolean func_75253_b() {
				return !EntityPiglin.this.func_70631_g_() && !EntityPiglin.this.isAdmiring()
						&& !EntityPiglin.this.hasCrossbow() && super.func_75253_b();
			}
		});
		this.field_70714_bg.func_75776_a(4, new EntityAIOpenDoor(this, true));
		this.field_70714_bg.func_75776_a(6, new EntityAIWander(this, 0.6D));
		this.field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
		this.field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));
	}

	public boolean func_70631_g_() {
		return this.field_70180_af.func_187225_a(BABY).booleanValue();
	}

	/**
	 * Brutes are always forced to adult. The modifier is added only when it is absent, because
	 * applying a UUID that is already present throws; removal needs no check.
	 */
	public void setBaby(boolean baby) {
		if (this.isBrute()) {
			baby = false;
		}
		this.field_70180_af.func_187227_b(BABY, baby);
		this.refreshDimensions();
		IAttributeInstance speed = this.func_110148_a(SharedMonsterAttributes.field_111263_d);
		if (baby && !speed.func_180374_a(BABY_SPEED)) {
			speed.func_111121_a(BABY_SPEED);
		} else if (!baby) {
			speed.func_111124_b(BABY_SPEED);
		}
	}

	/**
	 * Babies are 0.49 by 0.98 and adults 0.6 by 1.95. The size is read from the flag, so BABY must
	 * be set before this call.
	 */
	private void refreshDimensions() {
		this.func_70105_a(this.func_70631_g_() ? 0.49F : 0.6F, this.func_70631_g_() ? 0.98F : 1.95F);
	}

	/**
	 * Runs for each changed tracked parameter, including values that arrive by sync, so the size
	 * also follows BABY on the side that never called setBaby.
	 */
	public void func_184206_a(DataParameter<?> parameter) {
		super.func_184206_a(parameter);
		if (BABY.equals(parameter)) {
			this.refreshDimensions();
		}

	}

	/**
	 * Matches the two box heights: 0.78 of 0.98 for babies, 1.79 of 1.95 for adults.
	 */
	public float func_70047_e() {
		return this.func_70631_g_() ? 0.78F : 1.79F;
	}

	public void setImmuneToZombification(boolean immune) {
		this.field_70180_af.func_187227_b(IMMUNE, immune);
	}

	/**
	 * True while the mob is not immune, func_175446_cd is false and the dimension id is not -1;
	 * func_70619_bc counts how long this holds.
	 */
	public boolean isConverting() {
		return !this.field_70180_af.func_187225_a(IMMUNE).booleanValue() && !this.func_175446_cd()
				&& this.field_70170_p.field_73011_w.getDimension() != -1;
	}

	public boolean isChargingCrossbow() {
		return this.field_70180_af.func_187225_a(CHARGING).booleanValue();
	}

	public boolean isAdmiring() {
		return this.field_70180_af.func_187225_a(ADMIRING).booleanValue();
	}

	public boolean isDancing() {
		return this.field_70180_af.func_187225_a(DANCING).booleanValue();
	}

	public boolean isAggressive() {
		return this.field_70180_af.func_187225_a(AGGRESSIVE).booleanValue();
	}

	/**
	 * Decided by FFDItems.isCrossbowItem, so it also covers crossbow items that are not
	 * ItemCrossbow, which CrossbowGoal then fires as a plain arrow.
	 */
	public boolean hasCrossbow() {
		return FFDItems.isCrossbowItem(this.func_184614_ca().func_77973_b());
	}

	/**
	 * True for swords, ItemTool and any item that reports at least one tool class.
	 */
	public boolean isHoldingMeleeWeapon() {
		ItemStack weapon = this.func_184614_ca();
		return !weapon.func_190926_b() && (weapon.func_77973_b() instanceof ItemSword
				|| weapon.func_77973_b() instanceof ItemTool || !weapon.func_77973_b().getToolClasses(weapon).isEmpty());
	}

	protected void func_70619_bc() {
		if (this.isConverting()) {
			// Pre-increment, so conversion starts on the 301st converting update in a row. If the
			// new mob fails to spawn, the counter keeps rising and conversion is tried again on
			// each later update.
			if (++this.timeInOverworld > 300) {
				this.finishConversion();
			}
		} else {
			this.timeInOverworld = 0;
		}

		// Each counter stops at 0 and never goes negative, so checks such as huntCooldown == 0
		// stay true once they are reached.
		if (this.admireDisabledTicks > 0) {
			--this.admireDisabledTicks;
		}

		if (this.eatCooldown > 0) {
			--this.eatCooldown;
		}

		if (this.huntCooldown > 0) {
			--this.huntCooldown;
		}

		if (this.retreatTicks > 0) {
			--this.retreatTicks;
		}

		if (this.rideCooldown > 0) {
			--this.rideCooldown;
		}

		Entity vehicle;
		// A riding baby dismounts when its ride time runs out, when it is retreating, or when its
		// vehicle is not a living baby or is not alive; the ride cooldown then restarts at 200 to
		// 800.
		if (this.func_70631_g_() && this.func_184218_aH()) {
			vehicle = this.func_184187_bx();
			if (--this.rideTicks <= 0 || this.retreatTicks > 0 || !(vehicle instanceof EntityLivingBase)
					|| !((EntityLivingBase) vehicle).func_70631_g_() || !vehicle.func_70089_S()) {
				this.func_184210_p();
				this.rideCooldown = 200 + this.field_70146_Z.nextInt(601);
			}
		}

		// The x > 0 && --x == 0 form runs the end action on exactly the update that reaches zero:
		// 1 becomes 0 and ends the dance, and a counter already at 0 is left alone.
		if (this.danceTicks > 0 && --this.danceTicks == 0) {
			this.field_70180_af.func_187227_b(DANCING, false);
		}

		if (this.angerTicks > 0 && --this.angerTicks == 0) {
			this.angerTarget = null;
			this.func_70624_b((EntityLivingBase) null);
		}

		// Passes true so an admired Items.field_151043_k is bartered; the damage path passes
		// false.
		if (this.admireTicks > 0 && --this.admireTicks == 0) {
			this.finishAdmiring(true);
		}

		// findRepellent alone checks 2601 positions, so the scan runs only when field_70173_aa is
		// a multiple of 20.
		if (this.field_70173_aa % 20 == 0) {
			this.updateAwareness();
		}

		// Cleared on every update, not only at scan time, so a target that angerAt or a goal just
		// set does not survive any state that forbids fighting. Brutes ignore a repellent here.
		if (this.func_70631_g_() || this.isAdmiring() || this.avoidingThreat || this.retreatTicks > 0
				|| this.repellent != null && !this.isBrute()) {
			this.func_70624_b((EntityLivingBase) null);
		}

		// Set after the clearing above, so AGGRESSIVE reflects only a target that survives this
		// update.
		this.field_70180_af.func_187227_b(AGGRESSIVE, this.func_70638_az() != null);
		super.func_70619_bc();
		// Compared after super, so goal changes made during this update count. The sound comes
		// from func_184639_G and depends on the new state.
		int activity = this.currentActivity();
		if (activity != this.lastActivity) {
			this.lastActivity = activity;
			this.func_184185_a(this.func_184639_G(), this.func_70599_aP(), this.func_70647_i());
		}

	}

	/**
	 * Acts only when the player is the stored anger target; other piglins keep their own anger.
	 */
	public void forgivePlayer(EntityPlayer player) {
		if (player.func_110124_au().equals(this.angerTarget)) {
			this.angerTarget = null;
			this.angerTicks = 0;
			this.func_70604_c((EntityLivingBase) null);
			this.func_70624_b((EntityLivingBase) null);
		}

	}

	/**
	 * findRepellent runs first so every later check sees the current repellent. All acquisition
	 * steps are skipped while the mob is a baby, admiring, avoiding, retreating or, for
	 * non-brutes, near a repellent.
	 */
	private void updateAwareness() {
		if (!this.isBrute()) {
			this.findRepellent();
		}

		// Drops a target that is dead or more than 32 blocks away, since 1024 is a squared
		// distance.
		if (this.func_70638_az() != null
				&& (!this.func_70638_az().func_70089_S() || this.func_70068_e(this.func_70638_az()) > 1024.0D)) {
			this.func_70624_b((EntityLivingBase) null);
		}

		if (!this.func_70631_g_() && !this.isAdmiring() && !this.avoidingThreat && this.retreatTicks <= 0
				&& (this.repellent == null || this.isBrute())) {
			// Restores the target by UUID while angerTicks lasts, for example after the target was
			// cleared during admiring.
			if (this.func_70638_az() == null && this.angerTarget != null && this.field_70170_p instanceof WorldServer) {
				Entity target = ((WorldServer) this.field_70170_p).func_175733_a(this.angerTarget);
				if (target instanceof EntityLivingBase && this.validTarget((EntityLivingBase) target)) {
					this.func_70624_b((EntityLivingBase) target);
				}
			}

			if (this.func_70638_az() == null) {
				double range = this.isBrute() ? 12.0D : 16.0D;
				EntityLivingBase nearest = null;

				// Candidates are wither skeletons, EntityWither and players, and non-brutes skip
				// players wearing gold armour. The visible candidate with the smallest squared
				// distance, at most range * range (256 for non-brutes), wins; with no match the
				// target becomes null.
				for (EntityLivingBase target : this.field_70170_p.func_175647_a(EntityLivingBase.class,
						this.func_174813_aQ().func_186662_g(range), target -> this.validTarget(target))) {
					if ((target instanceof EntityWitherSkeleton || target instanceof EntityWither
							|| target instanceof EntityPlayer && (this.isBrute() || !wearsGold(target)))
							&& this.func_70068_e(target) <= range * range && this.func_70635_at().func_75522_a(target)
							&& (nearest == null || this.func_70068_e(target) < this.func_70068_e(nearest))) {
						nearest = target;
					}
				}

				this.func_70624_b(nearest);
			}

			// Takes the first huntable, visible hoglin the query returns, not the nearest. This
			// mob's cooldown is reset before the ally loop, so although it appears in the list it
			// is skipped; allies join only when adult, non-brute and off cooldown.
			if (!this.isBrute() && this.func_70638_az() == null && !this.cannotHunt && this.huntCooldown == 0) {
				Iterator iterator = this.field_70170_p
						.func_175647_a(EntityHoglin.class, this.func_174813_aQ().func_186662_g(16.0D),
								(animal) -> animal.canBeHunted() && this.func_70635_at().func_75522_a(animal))
						.iterator();
				if (iterator.hasNext()) {
					EntityHoglin hoglin = (EntityHoglin) iterator.next();
					this.angerAt(hoglin, false);
					this.huntCooldown = 600 + this.field_70146_Z.nextInt(1801);
					Iterator allies = this.field_70170_p
							.func_72872_a(EntityPiglin.class, this.func_174813_aQ().func_186662_g(16.0D)).iterator();

					while (allies.hasNext()) {
						EntityPiglin ally = (EntityPiglin) allies.next();
						if (!ally.func_70631_g_() && !ally.isBrute() && ally.huntCooldown == 0) {
							ally.angerAt(hoglin, false);
						}
					}
				}
			}

			// Brutes path back to the centre of the home block when they are more than 10 blocks
			// (100 squared) away.
			if (this.isBrute() && this.func_70638_az() == null && this.home != null
					&& this.func_174818_b(this.home) > 100.0D) {
				this.func_70661_as().func_75492_a((double) this.home.func_177958_n() + 0.5D, this.home.func_177956_o(),
						(double) this.home.func_177952_p() + 0.5D, 0.6D);
			}

			// Needs the mob-griefing event to allow it. The mob walks at speed 1.0 to the nearest
			// visible accepted item within the 8-block box; the pickup itself happens in
			// func_175445_a.
			if (!this.isBrute() && this.func_70638_az() == null && !this.isAdmiring()
					&& ForgeEventFactory.getMobGriefingEvent(this.field_70170_p, this)) {
				EntityItem nearestItem = null;
				Iterator items = this.field_70170_p
						.func_175647_a(EntityItem.class, this.func_174813_aQ().func_186662_g(8.0D),
								(entity) -> !entity.field_70128_L && this.wantsItem(entity.func_92059_d()))
						.iterator();

				while (items.hasNext()) {
					EntityItem item = (EntityItem) items.next();
					if (this.func_70635_at().func_75522_a(item) && (nearestItem == null
							|| this.func_70068_e(item) < this.func_70068_e(nearestItem))) {
						nearestItem = item;
					}
				}

				if (nearestItem != null) {
					this.func_70661_as().func_75492_a(nearestItem.field_70165_t, nearestItem.field_70163_u,
							nearestItem.field_70161_v, 1.0D);
				}
			}

		}
	}

	/**
	 * Rejects itself, dead entities, every EntityPiglin, entities that pass func_184191_r, and
	 * players for whom func_184812_l_ or func_175149_v is true.
	 */
	private boolean validTarget(EntityLivingBase target) {
		return target != this && target.func_70089_S() && !(target instanceof EntityPiglin)
				&& !this.func_184191_r(target)
				&& (!(target instanceof EntityPlayer) || !((EntityPlayer) target).func_184812_l_()
						&& !((EntityPlayer) target).func_175149_v());
	}

	/**
	 * Returns true on the first ItemArmor stack of GOLD material from func_184193_aE. Stacks that
	 * are not armour are skipped, and an empty list gives false.
	 */
	public static boolean wearsGold(EntityLivingBase target) {
		Iterator equipment = target.func_184193_aE().iterator();

		ItemStack armor;
		do {
			if (!equipment.hasNext()) {
				return false;
			}

			armor = (ItemStack) equipment.next();
		} while (!(armor.func_77973_b() instanceof ItemArmor)
				|| ((ItemArmor) armor.func_77973_b()).func_82812_d() != ItemArmor.ArmorMaterial.GOLD);

		return true;
	}

	/**
	 * An invalid target changes nothing. Babies store the anger but take no target, and the update
	 * would clear one anyway.
	 */
	public void angerAt(EntityLivingBase target, boolean broadcast) {
		if (this.validTarget(target)) {
			this.angerTarget = target.func_110124_au();
			this.angerTicks = 600;
			if (!this.func_70631_g_()) {
				this.func_70624_b(target);
			}

			// Allies are adults other than this one, within a 16-block box, that can see the
			// target. They are called with broadcast false, so the alarm spreads one step and
			// never loops.
			if (broadcast) {
				Iterator allies = this.field_70170_p
						.func_72872_a(EntityPiglin.class, this.func_174813_aQ().func_186662_g(16.0D)).iterator();

				while (allies.hasNext()) {
					EntityPiglin ally = (EntityPiglin) allies.next();
					if (!ally.func_70631_g_() && ally != this && ally.func_70635_at().func_75522_a(target)) {
						ally.angerAt(target, false);
					}
				}
			}

		}
	}

	/**
	 * repellent is reset first so it ends up null when nothing is found. The box reaches 8 blocks
	 * out horizontally and 4 vertically, 17 by 9 by 17 positions, and skips positions for which
	 * func_175667_e is false.
	 */
	private void findRepellent() {
		this.repellent = null;
		BlockPos center = this.func_180425_c();
		Iterator positions = BlockPos.func_177975_b(new BlockPos(center.func_177958_n() - 8, center.func_177956_o() - 4,
				center.func_177952_p() - 8), new BlockPos(center.func_177958_n() + 8, center.func_177956_o() + 4,
						center.func_177952_p() + 8))
				.iterator();

		while (true) {
			while (true) {
				BlockPos.MutableBlockPos pos;
				ResourceLocation id;
				boolean litCampfire;
				do {
					do {
						if (!positions.hasNext()) {
							return;
						}

						pos = (BlockPos.MutableBlockPos) positions.next();
					} while (!this.field_70170_p.func_175667_e(pos));

					// Matching uses the registry path only, so soul_fire, soul_torch and
					// soul_lantern count from any namespace. A SOUL_CAMPFIRE counts only while its
					// LIT property is true.
					id = this.field_70170_p.func_180495_p(pos).func_177230_c().getRegistryName();
					litCampfire = this.field_70170_p.func_180495_p(pos)
							.func_177230_c() == FFDBlocks.SOUL_CAMPFIRE
									&& this.field_70170_p.func_180495_p(pos).func_177229_b(BlockCampfire.LIT);
				} while (id == null
						|| !"soul_fire".equals(id.func_110623_a()) && !"soul_torch".equals(id.func_110623_a())
								&& !"soul_lantern".equals(id.func_110623_a()) && !litCampfire);

				// Keeps the nearest match by func_177951_i. The iterated positions are
				// MutableBlockPos, so the stored value goes through func_185334_h instead of
				// holding the iterated object.
				if (this.repellent == null || pos.func_177951_i(center) < this.repellent.func_177951_i(center)) {
					this.repellent = pos.func_185334_h();
				}
			}
		}
	}

	/**
	 * Checks in order: an empty stack is never loved and GOLD armour always is, then the registry
	 * path is tested, then the ore dictionary. For example, the path golden_apple passes by its
	 * golden_ prefix in any namespace. A null registry name returns false before the ore
	 * dictionary is consulted.
	 */
	public static boolean loves(ItemStack stack) {
		if (stack.func_190926_b()) {
			return false;
		} else if (stack.func_77973_b() instanceof ItemArmor
				&& ((ItemArmor) stack.func_77973_b()).func_82812_d() == ItemArmor.ArmorMaterial.GOLD) {
			return true;
		} else {
			ResourceLocation name = stack.func_77973_b().getRegistryName();
			if (name == null) {
				return false;
			} else {
				String path = name.func_110623_a();
				if (!path.startsWith("golden_") && !path.startsWith("gold_") && !path.equals("raw_gold")
						&& !path.equals("raw_gold_block") && !path.equals("nether_gold_ore")
						&& !path.equals("gilded_blackstone") && !path.equals("clock") && !path.equals("bell")
						&& !path.equals("light_weighted_pressure_plate") && !path.equals("speckled_melon")) {
					// Falls back to ore names, so any item registered as ingotGold, oreGold or
					// blockGold is loved even with an unrelated path.
					int[] oreIds = OreDictionary.getOreIDs(stack);
					int oreCount = oreIds.length;

					for (int index = 0; index < oreCount; ++index) {
						int ore = oreIds[index];
						String oreName = OreDictionary.getOreName(ore);
						if (oreName.equals("ingotGold") || oreName.equals("oreGold") || oreName.equals("blockGold")) {
							return true;
						}
					}

					return false;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * Brutes and empty stacks are never wanted. After a player hit disables admiring, nothing is
	 * wanted while a target exists.
	 */
	private boolean wantsItem(ItemStack stack) {
		if (!this.isBrute() && !stack.func_190926_b()
				&& (this.admireDisabledTicks <= 0 || this.func_70638_az() == null)) {
			if (this.func_70631_g_() && stack.func_77973_b() == Items.field_151116_aA) {
				return false;
			} else {
				// && binds before ||. Loved items are wanted only when not admiring,
				// Items.field_151074_bl is always wanted, the two cooldown items only at
				// eatCooldown 0, and also anything canEquip accepts.
				return loves(stack) && !this.isAdmiring() || stack.func_77973_b() == Items.field_151074_bl
						|| this.eatCooldown == 0 && (stack.func_77973_b() == Items.field_151147_al
								|| stack.func_77973_b() == Items.field_151157_am)
						|| this.canEquip(stack);
			}
		} else {
			return false;
		}
	}

	/**
	 * Armour replaces the current piece when the slot is empty, when it is loved and the current
	 * piece is not, or when both share the same loved status and its field_77879_b is higher (a
	 * current item that is not armour counts as 0). For example, an unloved piece with value 3
	 * replaces an unloved one with 2, and loved gold replaces any unloved piece.
	 */
	private boolean canEquip(ItemStack stack) {
		EntityEquipmentSlot slot = func_184640_d(stack);
		ItemStack current = this.func_184582_a(slot);
		if (stack.func_77973_b() instanceof ItemArmor) {
			return current.func_190926_b() || loves(stack) && !loves(current) || loves(stack) == loves(current)
					&& ((ItemArmor) stack.func_77973_b()).field_77879_b > (current
							.func_77973_b() instanceof ItemArmor
									? ((ItemArmor) current.func_77973_b()).field_77879_b
									: 0);
		} else {
			// Other items go only into the main hand, and only swords or crossbow items. They are
			// taken into an empty hand, or over an unloved item when they are loved.
			return slot == EntityEquipmentSlot.MAINHAND
					&& (stack.func_77973_b() instanceof ItemSword
							|| FFDItems.isCrossbowItem(stack.func_77973_b()))
					&& (current.func_190926_b() || loves(stack) && !loves(current));
		}
	}

	/**
	 * Takes the whole stack of Items.field_151074_bl but only one of anything else. The item
	 * entity is removed only when its stack is empty, so any remainder stays on the ground.
	 */
	protected void func_175445_a(EntityItem entity) {
		ItemStack stack = entity.func_92059_d();
		if (this.wantsItem(stack)) {
			int count = stack.func_77973_b() == Items.field_151074_bl ? stack.func_190916_E() : 1;
			this.func_71001_a(entity, count);
			ItemStack taken = stack.func_77979_a(count);
			if (stack.func_190926_b()) {
				entity.func_70106_y();
			}

			this.func_110163_bv();
			// The two cooldown items are used up and nothing is kept. Loved items other than
			// Items.field_151074_bl are admired; everything else is equipped or, failing that,
			// stored.
			if (taken.func_77973_b() == Items.field_151147_al || taken.func_77973_b() == Items.field_151157_am) {
				this.eatCooldown = 200;
			} else if (loves(taken) && taken.func_77973_b() != Items.field_151074_bl) {
				// The thrower is looked up by the name string from func_145800_j; if no player is
				// found, distract ignores the null.
				if (entity.func_145800_j() != null) {
					this.distract(this.field_70170_p.func_72924_a(entity.func_145800_j()));
				}

				this.startAdmiring(taken);
			} else if (!this.equip(taken)) {
				this.store(taken);
			}

		}
	}

	/**
	 * Triggers the advancement only for non-brute adults, and only for an EntityPlayerMP wearing
	 * no gold armour.
	 */
	private void distract(EntityPlayer player) {
		if (!this.isBrute() && !this.func_70631_g_() && player instanceof EntityPlayerMP && !wearsGold(player)) {
			FFDAdvancements.DISTRACT_PIGLIN.trigger((EntityPlayerMP) player);
		}

	}

	/**
	 * The replaced item is dropped, not stored. A drop chance of 2.0 is above any roll, so the
	 * picked-up item comes back on death.
	 */
	private boolean equip(ItemStack stack) {
		if (!this.canEquip(stack)) {
			return false;
		} else {
			EntityEquipmentSlot slot = func_184640_d(stack);
			ItemStack previous = this.func_184582_a(slot);
			if (!previous.func_190926_b()) {
				this.func_70099_a(previous, 0.0F);
			}

			this.func_184201_a(slot, stack);
			this.func_184642_a(slot, 2.0F);
			return true;
		}
	}

	/**
	 * Walks the slots in order. Matching stacks (same item and tags) are topped up to their
	 * maximum size, and the first empty slot takes all that remains, so matching stacks past that
	 * slot are never topped up. For example, with 60 of a 64-stack item in slot 0 and slot 1
	 * empty, adding 10 fills slot 0 to 64 and puts 6 in slot 1. Whatever is left after the last
	 * slot is dropped at the mob.
	 */
	private void store(ItemStack stack) {
		for (int index = 0; index < this.inventory.func_70302_i_() && !stack.func_190926_b(); ++index) {
			ItemStack existing = this.inventory.func_70301_a(index);
			if (existing.func_190926_b()) {
				this.inventory.func_70299_a(index, stack);
				return;
			}

			if (ItemStack.func_179545_c(existing, stack) && ItemStack.func_77970_a(existing, stack)) {
				int count = Math.min(stack.func_190916_E(), existing.func_77976_d() - existing.func_190916_E());
				existing.func_190917_f(count);
				stack.func_190918_g(count);
			}
		}

		if (!stack.func_190926_b()) {
			this.func_70099_a(stack, 0.0F);
		}

	}

	/**
	 * A current off-hand item is stored, or dropped if there is no room, before it is replaced.
	 * Navigation stops, and admiring finishes 119 updates later.
	 */
	public void startAdmiring(ItemStack stack) {
		if (!this.func_184592_cb().func_190926_b()) {
			this.store(this.func_184592_cb());
		}

		this.func_184611_a(EnumHand.OFF_HAND, stack);
		this.admireTicks = 119;
		this.field_70180_af.func_187227_b(ADMIRING, true);
		this.func_70661_as().func_75499_g();
	}

	/**
	 * Clears the off hand, the flag and the countdown before acting, so the admired stack is
	 * handled only here. An adult holding Items.field_151043_k takes the barter branch; babies and
	 * other items are equipped, held or stored.
	 */
	private void finishAdmiring(boolean barter) {
		ItemStack admired = this.func_184592_cb();
		this.func_184611_a(EnumHand.OFF_HAND, ItemStack.field_190927_a);
		this.field_70180_af.func_187227_b(ADMIRING, false);
		this.admireTicks = 0;
		if (!admired.func_190926_b()) {
			if (!this.func_70631_g_() && admired.func_77973_b() == Items.field_151043_k) {
				if (barter && this.field_70170_p instanceof WorldServer) {
					// Rolls the gameplay/piglin_bartering loot table with this mob in the context
					// and throws each resulting stack separately.
					List<ItemStack> gifts = ((WorldServer) this.field_70170_p).func_184146_ak()
							.func_186521_a(new ResourceLocation("farmers_future_delight",
									"gameplay/piglin_bartering"))
							.func_186462_a(this.field_70146_Z,
									new LootContext.Builder((WorldServer) this.field_70170_p)
											.func_186472_a(this).func_186471_a());
					// Gifts head toward the nearest player within 16 blocks; with none, toward a
					// random point up to 4 blocks off on each horizontal axis and 1 block up.
					EntityPlayer player = this.field_70170_p.func_72890_a(this, 16.0D);
					Vec3d target = player == null
							? this.func_174791_d().func_72441_c(
									(double) (this.field_70146_Z.nextInt(9) - 4), 1.0D,
									(double) (this.field_70146_Z.nextInt(9) - 4))
							: player.func_174791_d();
					Iterator drops = gifts.iterator();

					while (drops.hasNext()) {
						ItemStack gift = (ItemStack) drops.next();
						EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t,
								this.field_70163_u + (double) this.func_70047_e() - 0.3D, this.field_70161_v,
								gift);
						// Only the x and z parts of the scaled direction are used, with a fixed
						// upward 0.2. For example, a target at the same height 3 blocks east and 4
						// north normalizes to 0.6 and -0.8, giving horizontal motion 0.18 and
						// -0.24.
						Vec3d direction = target.func_178788_d(this.func_174791_d()).func_72432_b()
								.func_186678_a(0.3D);
						item.field_70159_w = direction.field_72450_a;
						item.field_70181_x = 0.2D;
						item.field_70179_y = direction.field_72449_c;
						item.func_174869_p();
						this.field_70170_p.func_72838_d(item);
					}
				}
			} else if (!this.equip(admired)) {
				// When equip fails, a baby holds the item in its main hand and drops what it held,
				// unless that item is loved; otherwise the item is stored.
				if (this.func_70631_g_() && !loves(this.func_184614_ca())) {
					if (!this.func_184614_ca().func_190926_b()) {
						this.func_70099_a(this.func_184614_ca(), 0.0F);
					}

					this.func_184611_a(EnumHand.MAIN_HAND, admired);
				} else {
					this.store(admired);
				}
			}

		}
	}

	/**
	 * Both branches return true on both sides, but only the server spawns, admires or shrinks the
	 * held stack.
	 */
	public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
		ItemStack offered = player.func_184586_b(hand);
		if (!this.isBrute() && offered.func_77973_b() instanceof ItemMonsterPlacer) {
			ResourceLocation type = EntityList.func_191301_a(this);
			// Only a spawn egg of this mob's own entity type works. It spawns a baby at this mob's
			// position and carries over the egg's custom name.
			if (type != null && type.equals(ItemMonsterPlacer.func_190908_h(offered))) {
				if (!this.field_70170_p.field_72995_K) {
					Entity spawned = EntityList.func_188429_b(type, this.field_70170_p);
					if (spawned instanceof EntityPiglin) {
						EntityPiglin baby = (EntityPiglin) spawned;
						baby.setBaby(true);
						// setBaby forces brutes to adult, so an entity type whose isBrute is true
						// spawns nothing here.
						if (baby.func_70631_g_()) {
							baby.func_70012_b(this.field_70165_t, this.field_70163_u, this.field_70161_v, 0.0F,
									0.0F);
							if (offered.func_82837_s()) {
								baby.func_96094_a(offered.func_82833_r());
							}

							// One egg is used only when the spawn succeeded and
							// player.field_71075_bZ.field_75098_d is false.
							if (this.field_70170_p.func_72838_d(baby)
									&& !player.field_71075_bZ.field_75098_d) {
								offered.func_190918_g(1);
							}
						}
					}
				}

				return true;
			}
		} else if (!this.isBrute() && !this.func_70631_g_()
				&& offered.func_77973_b() == Items.field_151043_k && this.admireDisabledTicks == 0
				&& !this.isAdmiring()) {
			// Works only for non-brute adults that are not admiring and not blocked by a recent
			// player hit. The mob admires a fresh one-item stack while one item leaves the
			// player's stack.
			if (!this.field_70170_p.field_72995_K) {
				this.distract(player);
				this.startAdmiring(new ItemStack(Items.field_151043_k));
				if (!player.field_71075_bZ.field_75098_d) {
					offered.func_190918_g(1);
				}

				this.func_110163_bv();
			}

			return true;
		}

		return super.func_184645_a(player, hand);
	}

	/**
	 * Reactions happen only when damage was applied, on the server, and the source entity is
	 * living and not a piglin. Admiring ends without bartering, dancing stops, and a player
	 * attacker blocks admiring for 400 updates.
	 */
	public boolean func_70097_a(DamageSource source, float amount) {
		boolean hurt = super.func_70097_a(source, amount);
		if (hurt && !this.field_70170_p.field_72995_K && source.func_76346_g() instanceof EntityLivingBase) {
			EntityLivingBase attacker = (EntityLivingBase) source.func_76346_g();
			if (!(attacker instanceof EntityPiglin)) {
				this.finishAdmiring(false);
				this.danceTicks = 0;
				this.field_70180_af.func_187227_b(DANCING, false);
				if (attacker instanceof EntityPlayer) {
					this.admireDisabledTicks = 400;
				}

				// Hurt babies flee the attacker for 100 updates instead of fighting.
				if (this.func_70631_g_()) {
					this.retreatTarget = attacker;
					this.retreatTicks = 100;
				}

				// Spreads the anger to nearby adult piglins that can see the attacker.
				this.angerAt(attacker, true);
				// Counts adult non-zoglin hoglins against adult piglins (this one and brutes
				// included) within 16 blocks. With 3 hoglins against 2 piglins this mob retreats
				// for 100 to 400 updates, drops its target and waits 2400 before hunting again; 2
				// against 2 keeps it fighting.
				if (!this.isBrute() && attacker instanceof EntityHoglin
						&& !((EntityHoglin) attacker).isZoglin()) {
					int hoglins = this.field_70170_p
							.func_175647_a(EntityHoglin.class, this.func_174813_aQ().func_186662_g(16.0D),
									hoglin -> !hoglin.func_70631_g_() && !hoglin.isZoglin())
							.size();
					int piglins = this.field_70170_p
							.func_175647_a(EntityPiglin.class, this.func_174813_aQ().func_186662_g(16.0D),
									piglin -> !piglin.func_70631_g_())
							.size();
					if (hoglins > piglins) {
						this.retreatTarget = attacker;
						this.retreatTicks = 100 + this.field_70146_Z.nextInt(301);
						this.huntCooldown = 2400;
						this.func_70624_b((EntityLivingBase) null);
					}
				}
			}
		}

		return hurt;
	}

	/**
	 * Killing a hoglin ends the hunt: the cooldown restarts at 600 to 2400, anger is cleared, and
	 * with a 1 in 10 chance the mob dances for 300 updates.
	 */
	public void func_70074_a(EntityLivingBase victim) {
		super.func_70074_a(victim);
		if (victim instanceof EntityHoglin && !this.isBrute()) {
			this.huntCooldown = 600 + this.field_70146_Z.nextInt(1801);
			this.func_70624_b((EntityLivingBase) null);
			this.angerTarget = null;
			this.angerTicks = 0;
			if (this.field_70146_Z.nextFloat() < 0.1F) {
				this.danceTicks = 300;
				this.field_70180_af.func_187227_b(DANCING, true);
			}
		}

	}

	/**
	 * Builds an EntityPigZombie and carries over func_82149_j, the baby state, two more flags, the
	 * custom name with its visibility, and persistence.
	 */
	private void finishConversion() {
		ItemStack admired = this.isAdmiring() ? this.func_184592_cb() : ItemStack.field_190927_a;
		EntityPigZombie converted = new EntityPigZombie(this.field_70170_p);
		converted.func_82149_j(this);
		converted.func_82227_f(this.func_70631_g_());
		converted.func_174810_b(this.func_174814_R());
		converted.func_184224_h(this.func_190530_aW());
		if (this.func_145818_k_()) {
			converted.func_96094_a(this.func_95999_t());
			converted.func_174805_g(this.func_174833_aM());
		}

		if (this.func_104002_bU()) {
			converted.func_110163_bv();
		}

		EntityEquipmentSlot[] slots = EntityEquipmentSlot.values();
		int slotCount = slots.length;

		// Every equipment slot is copied with its drop chance, except that an off hand holding an
		// admired item stays empty so that item is dropped instead. Hand and armour chances come
		// from separate arrays indexed by the slot index.
		for (int slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
			EntityEquipmentSlot slot = slots[slotIndex];
			converted.func_184201_a(slot,
					slot == EntityEquipmentSlot.OFFHAND && !admired.func_190926_b() ? ItemStack.field_190927_a
							: this.func_184582_a(slot).func_77946_l());
			converted.func_184642_a(slot,
					slot.func_188453_a() == EntityEquipmentSlot.Type.HAND
							? this.field_82174_bp[slot.func_188454_b()]
							: this.field_184655_bs[slot.func_188454_b()]);
		}

		// The new mob gets a 200-update effect of MobEffects.field_76431_k.
		converted.func_70690_d(new PotionEffect(MobEffects.field_76431_k, 200));
		// Everything below runs only if the spawn succeeded; otherwise this mob stays as it is and
		// tries again on the next update.
		if (this.field_70170_p.func_72838_d(converted)) {
			int index;
			if (!admired.func_190926_b()) {
				this.func_184611_a(EnumHand.OFF_HAND, ItemStack.field_190927_a);
				this.func_70099_a(admired, 0.0F);
			}

			for (index = 0; index < this.inventory.func_70302_i_(); ++index) {
				if (!this.inventory.func_70301_a(index).func_190926_b()) {
					this.func_70099_a(this.inventory.func_70301_a(index), 0.0F);
				}
			}

			// Iterates over a copy, because moving a passenger onto the new mob changes this mob's
			// passenger list during the loop.
			Iterator passengers = (new ArrayList(this.func_184188_bt())).iterator();

			while (passengers.hasNext()) {
				Entity passenger = (Entity) passengers.next();
				passenger.func_184205_a(converted, true);
			}

			if (this.func_110167_bD()) {
				converted.func_110162_b(this.func_110166_bE(), true);
			}

			this.func_184185_a(
					this.isBrute() ? FFDSounds.PIGLIN_BRUTE_CONVERTED_TO_ZOMBIFIED
							: FFDSounds.PIGLIN_CONVERTED_TO_ZOMBIFIED,
					1.0F, 1.0F);
			this.func_70106_y();
		}

	}

	/**
	 * Non-brutes have a 1 in 5 chance to be babies, and babies get no gear.
	 */
	public IEntityLivingData func_180482_a(DifficultyInstance difficulty,
			@Nullable IEntityLivingData data) {
		IEntityLivingData result = super.func_180482_a(difficulty, data);
		if (!this.isBrute()) {
			this.setBaby(this.field_70146_Z.nextFloat() < 0.2F);
		}

		if (!this.func_70631_g_()) {
			// Brutes get Items.field_151006_E. Other adults choose evenly between the crossbow
			// stack and Items.field_151010_B, and an empty crossbow stack falls back to the
			// latter.
			ItemStack weapon = this.isBrute() ? new ItemStack(Items.field_151006_E)
					: (this.field_70146_Z.nextBoolean()
							? FFDItems.effectiveStack(FFDItems.CROSSBOW)
							: new ItemStack(Items.field_151010_B));
			if (weapon.func_190926_b()) {
				weapon = new ItemStack(Items.field_151010_B);
			}

			this.func_184611_a(EnumHand.MAIN_HAND, weapon);
			if (!this.isBrute()) {
				EntityEquipmentSlot[] armorSlots = new EntityEquipmentSlot[] { EntityEquipmentSlot.HEAD,
						EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS, EntityEquipmentSlot.FEET };
				int armorCount = armorSlots.length;

				// Each armour slot rolls on its own at 1 in 10, so an adult gets 0.4 pieces on
				// average.
				for (int armorIndex = 0; armorIndex < armorCount; ++armorIndex) {
					EntityEquipmentSlot slot = armorSlots[armorIndex];
					if (this.field_70146_Z.nextFloat() < 0.1F) {
						this.func_184201_a(slot,
								new ItemStack(slot == EntityEquipmentSlot.HEAD ? Items.field_151169_ag
										: (slot == EntityEquipmentSlot.CHEST ? Items.field_151171_ah
												: (slot == EntityEquipmentSlot.LEGS ? Items.field_151149_ai
														: Items.field_151151_aj))));
					}
				}
			}
		}

		// Brutes become persistent and remember their spawn block as home.
		if (this.isBrute()) {
			this.func_110163_bv();
			this.home = this.func_180425_c();
		}

		return result;
	}

	/**
	 * Adds the stored inventory to the normal drops; equipment is left to super.
	 */
	protected void func_82160_b(boolean recentlyHit, int looting) {
		super.func_82160_b(recentlyHit, looting);

		for (int index = 0; index < this.inventory.func_70302_i_(); ++index) {
			if (!this.inventory.func_70301_a(index).func_190926_b()) {
				this.func_70099_a(this.inventory.func_70301_a(index), 0.0F);
			}
		}

	}

	/**
	 * Only block light counts, not sky light; a position with block light up to 11 passes.
	 */
	protected boolean func_70814_o() {
		return this.field_70170_p.func_175642_b(EnumSkyBlock.BLOCK, this.func_180425_c()) <= 11;
	}

	protected ResourceLocation func_184647_J() {
		return new ResourceLocation("farmers_future_delight", "entities/" + (this.isBrute() ? "piglin_brute" : "piglin"));
	}

	// Activity code; a change of activity plays the ambient sound once.
	private int currentActivity() {
		// Codes in order of precedence: 1 admiring, 2 has a target, 3 avoiding, retreating or near
		// a repellent, 4 dancing, 5 riding, otherwise 0. For example, a riding baby that starts
		// retreating goes from 5 to 3 and plays one sound.
		return this.isAdmiring() ? 1
				: (this.func_70638_az() != null ? 2
						: (!this.avoidingThreat && this.retreatTicks <= 0 && this.repellent == null
								? (this.isDancing() ? 4 : (this.func_184218_aH() ? 5 : 0)) : 3));
	}

	/**
	 * Brutes choose by target alone. For others a target comes first; then converting, avoiding or
	 * retreating all give the retreat sound; then admiring, then dancing.
	 */
	protected SoundEvent func_184639_G() {
		if (this.isBrute()) {
			return this.func_70638_az() == null ? FFDSounds.PIGLIN_BRUTE_AMBIENT
					: FFDSounds.PIGLIN_BRUTE_ANGRY;
		} else if (this.func_70638_az() != null) {
			return FFDSounds.PIGLIN_ANGRY;
		} else if (!this.isConverting() && !this.avoidingThreat && this.retreatTicks <= 0) {
			if (this.isAdmiring()) {
				return FFDSounds.PIGLIN_ADMIRING_ITEM;
			} else if (this.isDancing()) {
				return FFDSounds.PIGLIN_CELEBRATE;
			} else {
				// Returns the jealous sound for any player passing the func_175149_v filter who is
				// within 16 blocks (256 squared), visible, and holding a loved item in either
				// hand. With no such player, a repellent gives the retreat sound and otherwise the
				// plain ambient sound plays.
				Iterator players = this.field_70170_p
						.func_175647_a(EntityPlayer.class, this.func_174813_aQ().func_186662_g(16.0D),
								player -> !player.func_175149_v())
						.iterator();

				EntityPlayer nearbyPlayer;
				do {
					if (!players.hasNext()) {
						return this.repellent != null ? FFDSounds.PIGLIN_RETREAT : FFDSounds.PIGLIN_AMBIENT;
					}

					nearbyPlayer = (EntityPlayer) players.next();
				} while (!(this.func_70068_e(nearbyPlayer) <= 256.0D) || !this.func_70635_at().func_75522_a(nearbyPlayer)
						|| !loves(nearbyPlayer.func_184614_ca()) && !loves(nearbyPlayer.func_184592_cb()));

				return FFDSounds.PIGLIN_JEALOUS;
			}
		} else {
			return FFDSounds.PIGLIN_RETREAT;
		}
	}

	protected SoundEvent func_184601_bQ(DamageSource source) {
		return this.isBrute() ? FFDSounds.PIGLIN_BRUTE_HURT : FFDSounds.PIGLIN_HURT;
	}

	protected SoundEvent func_184615_bR() {
		return this.isBrute() ? FFDSounds.PIGLIN_BRUTE_DEATH : FFDSounds.PIGLIN_DEATH;
	}

	/**
	 * Every step uses volume 0.15 and pitch 1, whatever block is stepped on.
	 */
	protected void func_180429_a(BlockPos pos, Block block) {
		this.func_184185_a(this.isBrute() ? FFDSounds.PIGLIN_BRUTE_STEP : FFDSounds.PIGLIN_STEP,
				0.15F, 1.0F);
	}

	/**
	 * Timers are saved as they stand, so a reloaded mob resumes mid-admire or mid-dance. AngryAt
	 * and Home are written only when set, and each inventory entry carries its slot as a byte.
	 */
	public void func_70014_b(NBTTagCompound compound) {
		super.func_70014_b(compound);
		compound.func_74757_a("IsBaby", this.func_70631_g_());
		compound.func_74757_a("IsImmuneToZombification",
				this.field_70180_af.func_187225_a(IMMUNE).booleanValue());
		compound.func_74768_a("TimeInOverworld", this.timeInOverworld);
		compound.func_74757_a("CannotHunt", this.cannotHunt);
		compound.func_74768_a("AngerTime", this.angerTicks);
		if (this.angerTarget != null) {
			compound.func_186854_a("AngryAt", this.angerTarget);
		}

		compound.func_74768_a("AdmireTicks", this.admireTicks);
		compound.func_74768_a("AdmireDisabledTicks", this.admireDisabledTicks);
		compound.func_74768_a("HuntCooldown", this.huntCooldown);
		compound.func_74768_a("EatCooldown", this.eatCooldown);
		compound.func_74768_a("DanceTicks", this.danceTicks);
		compound.func_74768_a("RideCooldown", this.rideCooldown);
		compound.func_74768_a("RideTicks", this.rideTicks);
		if (this.home != null) {
			compound.func_74772_a("Home", this.home.func_177986_g());
		}

		NBTTagList contents = new NBTTagList();

		for (int index = 0; index < this.inventory.func_70302_i_(); ++index) {
			if (!this.inventory.func_70301_a(index).func_190926_b()) {
				NBTTagCompound stack = this.inventory.func_70301_a(index)
						.func_77955_b(new NBTTagCompound());
				stack.func_74774_a("Slot", (byte) index);
				contents.func_74742_a(stack);
			}
		}

		compound.func_74782_a("Inventory", contents);
	}

	public void func_70037_a(NBTTagCompound compound) {
		super.func_70037_a(compound);
		// Goes through setBaby, so the size and the speed modifier are restored along with the
		// flag.
		this.setBaby(compound.func_74767_n("IsBaby"));
		this.setImmuneToZombification(compound.func_74767_n("IsImmuneToZombification"));
		this.timeInOverworld = compound.func_74762_e("TimeInOverworld");
		this.cannotHunt = compound.func_74767_n("CannotHunt");
		this.angerTicks = compound.func_74762_e("AngerTime");
		this.angerTarget = compound.func_186855_b("AngryAt")
				? compound.func_186857_a("AngryAt")
				: null;
		this.admireTicks = compound.func_74762_e("AdmireTicks");
		this.admireDisabledTicks = compound.func_74762_e("AdmireDisabledTicks");
		// The flag is rebuilt from the countdown rather than saved, so admiring resumes only when
		// ticks remain.
		this.field_70180_af.func_187227_b(ADMIRING, this.admireTicks > 0);
		// Missing cooldown tags keep the constructor's random values rather than 0, which would
		// allow an immediate hunt or ride.
		if (compound.func_74764_b("HuntCooldown")) {
			this.huntCooldown = compound.func_74762_e("HuntCooldown");
		}

		this.eatCooldown = compound.func_74762_e("EatCooldown");
		this.danceTicks = compound.func_74762_e("DanceTicks");
		this.field_70180_af.func_187227_b(DANCING, this.danceTicks > 0);
		if (compound.func_74764_b("RideCooldown")) {
			this.rideCooldown = compound.func_74762_e("RideCooldown");
		}

		this.rideTicks = compound.func_74762_e("RideTicks");
		if (compound.func_74764_b("Home")) {
			this.home = BlockPos.func_177969_a(compound.func_74763_f("Home"));
		}

		// Clearing first makes loading replace the contents rather than merge. The & 255 reads the
		// byte as unsigned, so a stored -1 becomes 255 and is ignored like any slot past 7.
		this.inventory.func_174888_l();
		NBTTagList contents = compound.func_150295_c("Inventory", 10);

		for (int index = 0; index < contents.func_74745_c(); ++index) {
			NBTTagCompound stack = contents.func_150305_b(index);
			int slot = stack.func_74771_c("Slot") & 255;
			if (slot < this.inventory.func_70302_i_()) {
				this.inventory.func_70299_a(slot, new ItemStack(stack));
			}
		}

	}

	/**
	 * Runs a state machine. UNCHARGED starts a charge when the target is visible within 16 blocks,
	 * CHARGING loads after the charge time, CHARGED waits 20 to 39 updates, and READY_TO_ATTACK
	 * fires and returns to UNCHARGED.
	 */
	private final class CrossbowGoal extends EntityAIBase {
		private EntityPiglin.CrossbowState state;
		/**
		 * The main-hand stack being charged, compared by reference on each update to detect a
		 * weapon swap.
		 */
		private ItemStack chargingWeapon;
		private int chargingTicks;
		private int attackDelay;

		private CrossbowGoal() {
			this.state = EntityPiglin.CrossbowState.UNCHARGED;
			this.chargingWeapon = ItemStack.field_190927_a;
			this.func_75248_a(3);
		}

		public boolean func_75250_a() {
			return !EntityPiglin.this.func_70631_g_() && !EntityPiglin.this.isAdmiring()
					&& !EntityPiglin.this.avoidingThreat && EntityPiglin.this.retreatTicks == 0
					&& EntityPiglin.this.hasCrossbow() && EntityPiglin.this.func_70638_az() != null;
		}

		public boolean func_75253_b() {
			return this.func_75250_a();
		}

		/**
		 * Clears CHARGING, calls func_184602_cy and removes ChargedProjectiles from the remembered
		 * stack, so a crossbow left by an interrupted or swapped cycle is no longer loaded.
		 */
		public void func_75251_c() {
			EntityPiglin.this.field_70180_af.func_187227_b(EntityPiglin.CHARGING, false);
			this.chargingTicks = 0;
			this.attackDelay = 0;
			EntityPiglin.this.func_184602_cy();
			if (this.chargingWeapon.func_77973_b() instanceof ItemCrossbow && this.chargingWeapon.func_77942_o()) {
				this.chargingWeapon.func_77978_p().func_82580_o("ChargedProjectiles");
			}

			this.chargingWeapon = ItemStack.field_190927_a;
			this.state = EntityPiglin.CrossbowState.UNCHARGED;
		}

		public void func_75246_d() {
			EntityLivingBase target = EntityPiglin.this.func_70638_az();
			if (target != null) {
				boolean visible = EntityPiglin.this.func_70635_at().func_75522_a(target);
				double distance = EntityPiglin.this.func_70068_e(target);
				EntityPiglin.this.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
				// Within 5 blocks (25 squared) and in sight, the mob stops pathing. Beyond 8
				// blocks (64) or out of sight, it paths to the target. Between 5 and 8 blocks in
				// sight, it only stops.
				if (visible && distance < 25.0D) {
					EntityPiglin.this.func_70661_as().func_75499_g();
					EntityPiglin.this.func_70605_aq().func_188488_a(-0.75F, 0.0F);
					EntityPiglin.this.field_70177_z = EntityPiglin.this.field_70759_as;
				} else if (distance > 64.0D || !visible) {
					EntityPiglin.this.func_70661_as().func_75497_a(target, 1.0D);
				} else {
					EntityPiglin.this.func_70661_as().func_75499_g();
				}

				ItemStack weapon = EntityPiglin.this.func_184614_ca();
				// A different main-hand stack in the middle of a cycle resets to UNCHARGED and
				// unloads the old stack.
				if (this.state != EntityPiglin.CrossbowState.UNCHARGED && weapon != this.chargingWeapon) {
					this.func_75251_c();
				}

				if (this.state == EntityPiglin.CrossbowState.UNCHARGED) {
					if (visible && !(distance > 256.0D)) {
						this.chargingWeapon = weapon;
						EntityPiglin.this.func_184598_c(EnumHand.MAIN_HAND);
						EntityPiglin.this.field_70180_af.func_187227_b(EntityPiglin.CHARGING, true);
						this.chargingTicks = 0;
						this.state = EntityPiglin.CrossbowState.CHARGING;
					}

				} else if (this.state == EntityPiglin.CrossbowState.CHARGING) {
					if (!EntityPiglin.this.func_184587_cr()) {
						this.func_75251_c();
					} else {
						++this.chargingTicks;
						// Charging takes at least 5 updates even when getChargeDuration is
						// shorter. The arrow is loaded only into an ItemCrossbow that is not
						// already charged.
						if (this.chargingTicks >= Math.max(5, ItemCrossbow.getChargeDuration(weapon))) {
							if (weapon.func_77973_b() instanceof ItemCrossbow
									&& !ItemCrossbow.isCharged(weapon)) {
								ItemCrossbow.loadProjectileForMob(weapon,
										new ItemStack(Items.field_151032_g));
								EntityPiglin.this.func_184185_a(FFDSounds.CROSSBOW_LOADING_END, 1.0F,
										1.0F);
							}

							EntityPiglin.this.field_70180_af.func_187227_b(EntityPiglin.CHARGING, false);
							EntityPiglin.this.func_184602_cy();
							// 20 + nextInt(20) gives 20 to 39; the countdown lands on exactly 0
							// and moves the state to READY_TO_ATTACK.
							this.attackDelay = 20 + EntityPiglin.this.field_70146_Z.nextInt(20);
							this.state = EntityPiglin.CrossbowState.CHARGED;
						}
					}
				} else if (this.state == EntityPiglin.CrossbowState.CHARGED) {
					--this.attackDelay;
					if (this.attackDelay == 0) {
						this.state = EntityPiglin.CrossbowState.READY_TO_ATTACK;
					}
				} else if (visible && !(distance > 256.0D)) {
					if (weapon.func_77973_b() instanceof ItemCrossbow) {
						((ItemCrossbow) weapon.func_77973_b()).fireLoadedProjectiles(
								EntityPiglin.this.field_70170_p, EntityPiglin.this, weapon, 1.6F);
					} else {
						EntityTippedArrow arrow = new EntityTippedArrow(EntityPiglin.this.field_70170_p,
								EntityPiglin.this);
						double directionX = target.field_70165_t - EntityPiglin.this.field_70165_t;
						double directionZ = target.field_70161_v - EntityPiglin.this.field_70161_v;
						// Aims at one third of the target's height, raised by 0.2 per horizontal
						// block of distance: 2.0 higher at 10 blocks. The inaccuracy is 14 minus 4
						// times the difficulty id, so 6 at id 2.
						arrow.func_70186_c(directionX,
								target.field_70163_u + target.field_70131_O / 3.0D
										- arrow.field_70163_u + Math.sqrt(directionX * directionX
												+ directionZ * directionZ) * 0.2D,
								directionZ, 1.6F,
								14 - EntityPiglin.this.field_70170_p.func_175659_aa().func_151525_a() * 4);
						// The arrow cannot be picked up, and the weapon takes 1 damage per shot.
						arrow.field_70251_a = EntityArrow.PickupStatus.DISALLOWED;
						EntityPiglin.this.field_70170_p.func_72838_d(arrow);
						weapon.func_77972_a(1, EntityPiglin.this);
						EntityPiglin.this.func_184185_a(FFDSounds.CROSSBOW_SHOOT, 1.0F, 1.0F);
					}

					this.chargingWeapon = ItemStack.field_190927_a;
					this.state = EntityPiglin.CrossbowState.UNCHARGED;
				}
			}
		}
	}

	/**
	 * Fleeing also sets avoidingThreat, which clears the target in the update and stops
	 * CrossbowGoal. With babiesOnly set, only babies flee that type.
	 */
	private final class AvoidThreatGoal<T extends Entity> extends EntityAIAvoidEntity<T> {
		private final boolean babiesOnly;

		private AvoidThreatGoal(Class<T> type, float distance, boolean babiesOnly) {
			super(EntityPiglin.this, type, distance, 1.0D, 1.0D);
			this.babiesOnly = babiesOnly;
		}

		public boolean func_75250_a() {
			return (!this.babiesOnly || EntityPiglin.this.func_70631_g_()) && super.func_75250_a();
		}

		public void func_75249_e() {
			EntityPiglin.this.avoidingThreat = true;
			EntityPiglin.this.func_70624_b((EntityLivingBase) null);
			super.func_75249_e();
		}

		public void func_75251_c() {
			EntityPiglin.this.avoidingThreat = false;
			super.func_75251_c();
		}
	}

	/**
	 * Runs from the retreat target's position while retreatTicks is positive and that target is
	 * set; otherwise it runs from the repellent block.
	 */
	private final class FleeGoal extends EntityAIBase {
		private Vec3d destination;

		private FleeGoal() {
			this.func_75248_a(3);
		}

		public boolean func_75250_a() {
			Vec3d danger = EntityPiglin.this.retreatTicks > 0 && EntityPiglin.this.retreatTarget != null
					? EntityPiglin.this.retreatTarget.func_174791_d()
					: (EntityPiglin.this.repellent == null ? null
							: new Vec3d(EntityPiglin.this.repellent));
			if (danger == null) {
				return false;
			} else {
				// Picks a random point up to 16 blocks horizontally and 7 vertically away from the
				// danger; when none is found the goal does not start.
				this.destination = RandomPositionGenerator.func_75461_b(EntityPiglin.this, 16, 7, danger);
				return this.destination != null;
			}
		}

		public void func_75249_e() {
			EntityPiglin.this.func_70624_b((EntityLivingBase) null);
			EntityPiglin.this.func_70661_as().func_75492_a(this.destination.field_72450_a,
					this.destination.field_72448_b, this.destination.field_72449_c, 1.0D);
		}

		/**
		 * Continues until the path ends or there is neither a retreat nor a repellent left.
		 */
		public boolean func_75253_b() {
			return !EntityPiglin.this.func_70661_as().func_75500_f()
					&& (EntityPiglin.this.retreatTicks > 0 || EntityPiglin.this.repellent != null);
		}
	}

	/**
	 * Keeps the mob still while ADMIRING is set; field_70125_A is set to 25 on every update and
	 * back to 0 on reset.
	 */
	private final class AdmireGoal extends EntityAIBase {
		private AdmireGoal() {
			this.func_75248_a(3);
		}

		public boolean func_75250_a() {
			return EntityPiglin.this.isAdmiring();
		}

		public void func_75249_e() {
			EntityPiglin.this.func_70661_as().func_75499_g();
		}

		public void func_75246_d() {
			EntityPiglin.this.field_70125_A = 25.0F;
		}

		public void func_75251_c() {
			EntityPiglin.this.field_70125_A = 0.0F;
		}
	}

	/**
	 * Lets a baby climb onto the nearest stack built on a living, baby, non-zoglin hoglin within 8
	 * blocks.
	 */
	private final class BabyRideGoal extends EntityAIBase {
		private Entity carrier;

		private BabyRideGoal() {
			this.func_75248_a(3);
		}

		public boolean func_75250_a() {
			if (EntityPiglin.this.func_70631_g_() && !EntityPiglin.this.func_184218_aH()
					&& !EntityPiglin.this.isAdmiring() && EntityPiglin.this.retreatTicks <= 0
					&& EntityPiglin.this.rideCooldown <= 0) {
				this.carrier = null;
				Iterator hoglins = EntityPiglin.this.field_70170_p
						.func_175647_a(EntityHoglin.class, EntityPiglin.this.func_174813_aQ().func_186662_g(8.0D),
								hoglin -> hoglin.func_70631_g_() && !hoglin.isZoglin()
										&& hoglin.func_70089_S())
						.iterator();

				while (true) {
					Entity candidate;
					int depth;
					do {
						if (!hoglins.hasNext()) {
							return this.carrier != null;
						}

						// Follows only the first passenger at each level. A stack is skipped when
						// it has 3 or more riders, when its top is this mob, when its top is
						// neither a hoglin nor a piglin, or when it is not nearer than the best so
						// far. A hoglin carrying one baby piglin gives that baby as the candidate
						// at depth 1.
						EntityHoglin hoglin = (EntityHoglin) hoglins.next();
						candidate = hoglin;
						depth = 0;

						// Climb to the topmost rider of the stack, at most three levels.
						while (!candidate.func_184188_bt().isEmpty() && depth < 3) {
							candidate = candidate.func_184188_bt().get(0);
							++depth;
						}
					} while (depth >= 3 || candidate == EntityPiglin.this
							|| !(candidate instanceof EntityHoglin) && !(candidate instanceof EntityPiglin)
							|| this.carrier != null
									&& !(EntityPiglin.this.func_70068_e(candidate) < EntityPiglin.this
											.func_70068_e(this.carrier)));

					this.carrier = candidate;
				}
			} else {
				return false;
			}
		}

		/**
		 * Stops once mounted, when the carrier dies, while retreating, or beyond 12 blocks (144
		 * squared).
		 */
		public boolean func_75253_b() {
			return this.carrier != null && this.carrier.func_70089_S()
					&& !EntityPiglin.this.func_184218_aH() && EntityPiglin.this.retreatTicks == 0
					&& EntityPiglin.this.func_70068_e(this.carrier) < 144.0D;
		}

		public void func_75246_d() {
			// Within 1.5 blocks (2.25 squared) the baby tries to mount. On success the ride lasts
			// 200 to 600 updates and the next attempt waits 200 to 800; otherwise it keeps
			// following at speed 0.8.
			if (EntityPiglin.this.func_70068_e(this.carrier) <= 2.25D) {
				if (EntityPiglin.this.func_184220_m(this.carrier)) {
					EntityPiglin.this.rideTicks = 200 + EntityPiglin.this.field_70146_Z.nextInt(401);
					EntityPiglin.this.rideCooldown = 200 + EntityPiglin.this.field_70146_Z.nextInt(601);
					EntityPiglin.this.func_70661_as().func_75499_g();
				}
			} else {
				EntityPiglin.this.func_70661_as().func_75497_a(this.carrier, 0.8D);
			}

		}

		public void func_75251_c() {
			this.carrier = null;
		}
	}

	private static enum CrossbowState {
		UNCHARGED, CHARGING, CHARGED, READY_TO_ATTACK,
	}
}
