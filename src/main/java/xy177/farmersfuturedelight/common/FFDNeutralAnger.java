/*
 * Keeps anger time and an anger target for a fixed set of neutral mobs. It also applies the
 * universal_anger and forgive_dead_players rules, after FFDPortingGameRules.ensure registers them.
 * State lives in one of three places: the zombie pigman's own fields through reflection, the bee's
 * accessors, or an NBT compound in entity data for the other mobs. Handlers for hurt, target
 * change, update and player death each read and write that state through remaining, target and
 * state. The UPDATING flag keeps targeting from reacting to target changes this class makes
 * itself.
 */
package xy177.farmersfuturedelight.common;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntityIronGolem;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.entity.monster.EntityPolarBear;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.EnumDifficulty;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import xy177.farmersfuturedelight.common.entity.EntityBee;
import xy177.farmersfuturedelight.common.entity.EntityPiglin;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
/**
 * Tracks anger time and target for neutral mobs and applies the universal_anger and forgive_dead_players game rules.
 */
public final class FFDNeutralAnger {
	private static final String DATA = "FFDNeutralAnger";
	private static final Field PIG_TIME = ReflectionHelper.findField(EntityPigZombie.class, "angerLevel", "field_70837_d");
	private static final Field PIG_TARGET = ReflectionHelper.findField(EntityPigZombie.class, "angerTargetUUID", "field_175459_bn");
	/**
	 * attackTarget sets this while it changes targets so targeting() ignores the events it fires.
	 * The previous value is restored so nested calls keep the outer flag.
	 */
	private static final ThreadLocal<Boolean> UPDATING = ThreadLocal.withInitial(() -> Boolean.FALSE);

	private FFDNeutralAnger() {}

	private static boolean supported(EntityLivingBase entity) {
		// Zombie pigmen count only when FFDPiglinEvents.modernZombified() is true, and wolves only
		// while func_70909_n is false.
		return entity instanceof EntityPigZombie && FFDPiglinEvents.modernZombified()
				|| entity instanceof EntityEnderman || entity instanceof EntityPolarBear
				|| entity instanceof EntityIronGolem || entity instanceof EntityBee
				|| (entity instanceof EntityWolf && !((EntityWolf) entity).func_70909_n());
	}

	/**
	 * Tag type 10 is a compound. Reading through here creates an empty compound when it is
	 * missing, so even queries leave the tag in place.
	 */
	private static NBTTagCompound data(EntityLiving entity) {
		NBTTagCompound root = entity.getEntityData();
		if (!root.func_150297_b(DATA, 10)) root.func_74782_a(DATA, new NBTTagCompound());
		return root.func_74775_l(DATA);
	}

	public static int remaining(EntityLiving entity) {
		try {
			if (entity instanceof EntityPigZombie) return PIG_TIME.getInt(entity);
			if (entity instanceof EntityBee) return ((EntityBee) entity).getAnger();
			// A missing Time key reads as 0, which every caller treats as not angry.
			return data(entity).func_74762_e("Time");
		} catch (IllegalAccessException exception) {
			throw new IllegalStateException(exception);
		}
	}

	public static UUID target(EntityLiving entity) {
		try {
			if (entity instanceof EntityPigZombie) return (UUID) PIG_TARGET.get(entity);
			if (entity instanceof EntityBee) return ((EntityBee) entity).getAngerTarget();
			return data(entity).func_186855_b("Target") ? data(entity).func_186857_a("Target") : null;
		} catch (IllegalAccessException exception) {
			throw new IllegalStateException(exception);
		}
	}

	private static void state(EntityLiving entity, int time, UUID target) {
		// Negative times are clamped to 0, so the time - 1 in tick never stores below zero.
		time = Math.max(0, time);
		try {
			if (entity instanceof EntityPigZombie) {
				PIG_TIME.setInt(entity, time);
				PIG_TARGET.set(entity, target);
			} else if (entity instanceof EntityBee) {
				((EntityBee) entity).setAnger(time);
				((EntityBee) entity).setAngerTarget(target);
			} else {
				NBTTagCompound data = data(entity);
				data.func_74768_a("Time", time);
				if (target == null) data.func_82580_o("Target");
				else data.func_186854_a("Target", target);
				// The wolf's func_70916_h flag follows the timer, true exactly while time is
				// positive.
				if (entity instanceof EntityWolf) ((EntityWolf) entity).func_70916_h(time > 0);
			}
		} catch (IllegalAccessException exception) {
			throw new IllegalStateException(exception);
		}
	}

	private static boolean rule(EntityLiving entity, String id) {
		FFDPortingGameRules.ensure(entity.field_70170_p.func_82736_K());
		return entity.field_70170_p.func_82736_K().func_82766_b(id);
	}

	public static boolean universal(EntityLiving entity) {
		return remaining(entity) > 0 && target(entity) == null && data(entity).func_74767_n("Universal")
				&& rule(entity, "minecraft:universal_anger");
	}

	/**
	 * The player must be alive, not a spectator and not in creative mode, and difficulty must not
	 * be peaceful. An iron golem never turns on a player when its func_70850_q flag is set.
	 */
	private static boolean validPlayer(EntityLiving entity, EntityPlayer player) {
		return player.func_70089_S() && !player.func_175149_v() && !player.field_71075_bZ.field_75098_d
				&& entity.field_70170_p.func_175659_aa() != EnumDifficulty.PEACEFUL
				&& (!(entity instanceof EntityIronGolem) || !((EntityIronGolem) entity).func_70850_q());
	}

	private static void attackTarget(EntityLiving entity, EntityLivingBase target) {
		boolean previous = UPDATING.get();
		UPDATING.set(true);
		try {
			// The revenge target is cleared before the attack target is set, so the old attacker
			// does not linger as a second target.
			entity.func_70604_c(null);
			entity.func_70624_b(target);
		} finally {
			UPDATING.set(previous);
		}
	}

	/**
	 * State is zeroed before the compound is removed. state() recreates the compound, and removing
	 * it afterwards also drops the Universal flag.
	 */
	public static void stop(EntityLiving entity) {
		attackTarget(entity, null);
		state(entity, 0, null);
		entity.getEntityData().func_82580_o(DATA);
	}

	@net.minecraftforge.fml.common.eventhandler.SubscribeEvent(priority = net.minecraftforge.fml.common.eventhandler
			.EventPriority.LOWEST)
	public static void attacked(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
		EntityLivingBase victim = event.getEntityLiving();
		// Runs only on the server, for a supported mob whose damage comes from a player's entity.
		// LOWEST priority sees the event after other handlers.
		if (victim.field_70170_p.field_72995_K || !(victim instanceof EntityLiving) || !supported(victim)
				|| !(event.getSource().func_76346_g() instanceof EntityPlayer)) return;
		EntityLiving entity = (EntityLiving) victim;
		EntityPlayer player = (EntityPlayer) event.getSource().func_76346_g();
		if (validPlayer(entity, player) && rule(entity, "minecraft:universal_anger")) {
			makeUniversal(entity);
			// Endermen turn universally angry alone. Other mobs spread it to mobs of exactly the
			// same class within follow range horizontally and 10 blocks vertically.
			if (entity instanceof EntityEnderman) return;
			double range = entity.func_110148_a(net.minecraft.entity.SharedMonsterAttributes.field_111265_b).func_111126_e();
			for (EntityLiving ally : entity.field_70170_p.func_72872_a(EntityLiving.class,
					entity.func_174813_aQ().func_72314_b(range, 10, range))) {
				if (ally != entity && ally.getClass() == entity.getClass() && supported(ally)
						&& validPlayer(ally, player)) makeUniversal(ally);
			}
		}
	}

	private static void makeUniversal(EntityLiving entity) {
		attackTarget(entity, null);
		data(entity).func_74757_a("Universal", true);
		// nextInt(400) gives 0..399, so the timer is 400 to 799 ticks.
		state(entity, 400 + entity.func_70681_au().nextInt(400), null);
	}

	@net.minecraftforge.fml.common.eventhandler.SubscribeEvent(priority = net.minecraftforge.fml.common.eventhandler
			.EventPriority.LOWEST)
	public static void targeting(net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent event) {
		EntityLivingBase living = event.getEntityLiving();
		// Ignores targets this class set itself, client-side events, unsupported mobs and cleared
		// targets.
		if (UPDATING.get() || living.field_70170_p.field_72995_K || !(living instanceof EntityLiving)
				|| !supported(living) || event.getTarget() == null) return;
		EntityLiving entity = (EntityLiving) living;
		EntityLivingBase candidate = event.getTarget();
		if (!(candidate instanceof EntityPlayer)) return;
		// A player who fails validPlayer ends the anger entirely, not just this targeting.
		if (candidate instanceof EntityPlayer && !validPlayer(entity, (EntityPlayer) candidate)) {
			stop(entity);
			return;
		}
		UUID previous = target(entity);
		// While angry at a different player, a candidate that is not the mob's revenge target is
		// refused by clearing the target.
		if (remaining(entity) > 0 && previous != null && !previous.equals(candidate.func_110124_au())
				&& entity.func_70643_av() != candidate) {
			attackTarget(entity, null);
			return;
		}
		boolean universal = candidate instanceof EntityPlayer && rule(entity, "minecraft:universal_anger");
		// Under universal_anger the stored target is null, meaning any valid player.
		UUID chosen = universal ? null : candidate.func_110124_au();
		int time = remaining(entity);
		// A running timer is kept for the same target or under universal anger. For example, 150
		// ticks left against the same player stays 150, while a new player rolls 400 to 799.
		if (time <= 0 || (!universal && !candidate.func_110124_au().equals(previous))) time = 400 + entity.func_70681_au().nextInt(400);
		state(entity, time, chosen);
		data(entity).func_74757_a("Universal", universal);
	}

	@net.minecraftforge.fml.common.eventhandler.SubscribeEvent(priority = net.minecraftforge.fml.common.eventhandler
			.EventPriority.LOWEST)
	public static void tick(LivingEvent.LivingUpdateEvent event) {
		EntityLivingBase living = event.getEntityLiving();
		if (living.field_70170_p.field_72995_K || !(living instanceof EntityLiving) || !supported(living)) return;
		EntityLiving entity = (EntityLiving) living;
		// Entities with func_175446_cd set are skipped completely, so their timers freeze.
		if (entity.func_175446_cd()) return;
		// With universal_anger on, personal anger caused by a player's attack becomes universal.
		if (rule(entity, "minecraft:universal_anger") && entity.func_70643_av() instanceof EntityPlayer
				&& target(entity) != null) makeUniversal(entity);
		int time = remaining(entity);
		UUID angryAt = target(entity);
		EntityLivingBase current = entity.func_70638_az();
		if (current != null && (!current.func_70089_S() || (current instanceof EntityPlayer
				&& !validPlayer(entity, (EntityPlayer) current)))) {
			// When the current target is dead or an invalid player: if forgive_dead_players is off
			// and that dead target was remembered or universal, only the target is dropped and the
			// anger stays. A dead target under universal anger is also only dropped. Any other
			// case ends the anger.
			boolean rememberedPlayer = current instanceof EntityPlayer && angryAt != null
					&& angryAt.equals(current.func_110124_au());
			boolean universalTarget = data(entity).func_74767_n("Universal") && angryAt == null;
			if (!current.func_70089_S() && (rememberedPlayer || universalTarget)
					&& !rule(entity, "minecraft:forgive_dead_players")) attackTarget(entity, null);
			else if (universalTarget && !current.func_70089_S()) attackTarget(entity, null);
			else stop(entity);
			// Cleared so the reacquisition check at the end can run this tick.
			current = null;
		}
		if (time <= 0) {
			if (angryAt != null || data(entity).func_74767_n("Universal")) stop(entity);
			return;
		}
		// A remembered player who is loaded and alive but no longer valid ends the anger even when
		// not currently targeted.
		if (angryAt != null && entity.field_70170_p instanceof net.minecraft.world.WorldServer) {
			net.minecraft.entity.Entity remembered = ((net.minecraft.world.WorldServer) entity.field_70170_p)
					.func_175733_a(angryAt);
			if (remembered instanceof EntityPlayer && remembered.func_70089_S()
					&& !validPlayer(entity, (EntityPlayer) remembered)) {
				stop(entity);
				return;
			}
		}
		// Zombie pigmen and bees count their anger down themselves.
		boolean nativeTimer = entity instanceof EntityPigZombie || entity instanceof EntityBee;
		// Only NBT-backed mobs are decremented here; remaining is read again afterwards so native
		// timers are checked too.
		if (!nativeTimer) state(entity, time - 1, angryAt);
		if (remaining(entity) == 0) {
			stop(entity);
			return;
		}
		if (data(entity).func_74767_n("Universal")) {
			// With the rule on, the target stays null. With it off, universal anger becomes
			// personal anger at the current target, or stops when there is none. Removing DATA
			// drops the Universal flag, and state() writes Time and Target again.
			if (rule(entity, "minecraft:universal_anger")) state(entity, remaining(entity), null);
			else {
				if (current == null) {
					stop(entity);
					return;
				}
				entity.getEntityData().func_82580_o(DATA);
				state(entity, remaining(entity), current.func_110124_au());
			}
		}
		// Every 20 ticks without a target, picks the nearest valid player in follow range whom the
		// mob can see and is angry at. A range of 16 compares against a squared distance of 256.
		if (current == null && entity.field_70173_aa % 20 == 0) {
			EntityPlayer nearest = null;
			double range = entity.func_110148_a(net.minecraft.entity.SharedMonsterAttributes.field_111265_b).func_111126_e();
			for (EntityPlayer player : entity.field_70170_p.field_73010_i) {
				if (validPlayer(entity, player) && !(entity.func_70068_e(player) > range * range)
						&& entity.func_70635_at().func_75522_a(player)
						&& (universal(entity) || player.func_110124_au().equals(target(entity)))
						&& (nearest == null || entity.func_70068_e(player) < entity.func_70068_e(nearest))) nearest = player;
			}
			if (nearest != null) attackTarget(entity, nearest);
		}
	}

	@net.minecraftforge.fml.common.eventhandler.SubscribeEvent(priority = net.minecraftforge.fml.common.eventhandler
			.EventPriority.LOWEST)
	public static void died(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
		// Runs only on the server and only when forgive_dead_players is on. Every loaded mob is
		// checked, and piglins are told to forgive even when they are not a supported type.
		if (!(event.getEntityLiving() instanceof EntityPlayer) || event.getEntityLiving().field_70170_p.field_72995_K) return;
		EntityPlayer player = (EntityPlayer) event.getEntityLiving();
		FFDPortingGameRules.ensure(player.field_70170_p.func_82736_K());
		if (!player.field_70170_p.func_82736_K().func_82766_b("minecraft:forgive_dead_players")) return;
		for (net.minecraft.entity.Entity raw : player.field_70170_p.field_72996_f) {
			if (!(raw instanceof EntityLiving)) continue;
			EntityLiving entity = (EntityLiving) raw;
			if (supported(entity) && player.func_110124_au().equals(target(entity))) stop(entity);
			if (entity instanceof EntityPiglin) ((EntityPiglin) entity).forgivePlayer(player);
		}
	}
}
