/*
 * Charges a crossbow by storing a list of projectile compounds in the stack tag under
 * CHARGED_PROJECTILES, and then fires them. Using an uncharged crossbow starts a hold. onUsingTick
 * plays staged sounds and, unless the config loads on release, loads once held frames reach
 * getChargeDuration; func_77615_a handles the load-on-release case. Loading copies one ammo item
 * into the tag (three copies with multishot) and takes ammo from non-creative users. Using a
 * charged crossbow copies and clears the list, then spawns each entry as an arrow or a firework
 * along a turned direction and damages the crossbow per shot; mobs load through
 * loadProjectileForMob and fire through fireLoadedProjectiles.
 */
package xy177.farmersfuturedelight.common.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityFireworkRocket;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.Items;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArrow;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.stats.StatList;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.entity.EntityPiglin;
import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.registry.FFDEnchantments;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.core.FFDCrossbowArrowHooks;
import xy177.farmersfuturedelight.core.FFDFireworkHooks;

/**
 * Crossbow item; projectiles loaded in creative mode are tagged as intangible.
 */
public class ItemCrossbow extends Item {
	/**
	 * Tag key of the compound list of loaded projectiles; the crossbow counts as charged while
	 * this list has at least one entry.
	 */
	private static final String CHARGED_PROJECTILES = "ChargedProjectiles";
	/**
	 * Boolean key set on projectiles loaded by a creative player. It adds a tooltip line and makes
	 * the arrow creative-only pickup, and it is stripped before the entity spawns.
	 */
	private static final String INTANGIBLE_PROJECTILE = "IntangibleProjectile";

	public ItemCrossbow() {
		func_77625_d(1);
		func_77656_e(465);

		// Each registration maps a name to a float computed from the stack and its holder; every
		// property here returns 0 or 1, except "pull".
		func_185043_a(new ResourceLocation("charged"),
				(stack, world, entity) -> isCharged(stack) ? 1F : 0F);
		func_185043_a(new ResourceLocation("firework"),
				(stack, world, entity) -> hasChargedFirework(stack) ? 1F : 0F);
		func_185043_a(new ResourceLocation("pulling"), (stack, world, entity) ->
				entity != null && entity.func_184587_cr() && entity.func_184607_cu() == stack && !isCharged(stack) ? 1F : 0F);
		func_185043_a(new ResourceLocation("pull"), (stack, world, entity) -> {
			if (entity == null || !entity.func_184587_cr() || entity.func_184607_cu() != stack || isCharged(stack)) {
				return 0F;
			}

			// Frames held so far are 72000 minus the remaining use count. For example, 10 frames
			// into a 25-frame charge gives 0.4, capped at 1.
			int charge = func_77626_a(stack) - entity.func_184605_cv();
			return Math.min(1F, (float)charge / getChargeDuration(stack));
		});
	}

	@Override
	public int func_77619_b() {
		return 1;
	}

	@Override
	public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
		super.func_77624_a(stack, world, tooltip, flag);

		// Consecutive equal entries are merged into one line with a count, so a multishot load of
		// three identical arrows shows once with count 3; only adjacent runs merge.
		NBTTagList projectiles = getChargedProjectiles(stack);
		if (projectiles.func_74745_c() == 0) {
			return;
		}

		ItemStack combined = null;
		int count = 0;

		for (int i = 0; i < projectiles.func_74745_c(); i++) {
			ItemStack projectile = new ItemStack(projectiles.func_150305_b(i));
			if (projectile.func_190926_b()) {
				continue;
			}

			if (combined != null && ItemStack.func_77989_b(combined, projectile)) {
				count++;
			} else {
				if (combined != null) {
					addProjectileTooltip(tooltip, combined, count);
				}
				combined = projectile;
				count = 1;
			}
		}

		// Flushes the last run, which the loop never writes itself.
		if (combined != null) {
			addProjectileTooltip(tooltip, combined, count);
		}
	}

	private static void addProjectileTooltip(List<String> tooltip, ItemStack stack, int count) {
		// A single item uses its own key with the name in brackets; a run of several passes the
		// count and name to the "multiple" key.
		if (count == 1) {
			tooltip.add(TextFormatting.GRAY + I18n.func_74837_a(
					"item.farmers_future_delight.crossbow.projectile.single", "[" + stack.func_82833_r() + "]"));
		} else {
			tooltip.add(TextFormatting.GRAY + I18n.func_74837_a(
					"item.farmers_future_delight.crossbow.projectile.multiple", count, stack.func_82833_r()));
		}
		if (isIntangibleProjectile(stack)) {
			tooltip.add(TextFormatting.GRAY
					+ I18n.func_74838_a("item.farmers_future_delight.crossbow.projectile.intangible"));
		}
	}

	@Override
	public boolean func_82789_a(ItemStack toRepair, ItemStack repair) {
		// Accepts Items.field_151042_j as repair material in addition to whatever the superclass
		// accepts.
		return repair.func_77973_b() == Items.field_151042_j || super.func_82789_a(toRepair, repair);
	}

	@Override
	public int func_77626_a(ItemStack stack) {
		// Charge progress is measured as this value minus the remaining count, so it only needs to
		// exceed any charge duration.
		return 72000;
	}

	public EnumAction func_77661_b(ItemStack stack) {
		return EnumAction.BOW;
	}

	public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
		// Compares only item and func_77960_j, so the tag rewrite done by loading does not break
		// an ongoing hold.
		return oldStack.func_77973_b() == newStack.func_77973_b() && oldStack.func_77960_j() == newStack.func_77960_j();
	}

	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		// A tag change alone, such as loading or firing, does not replay the re-equip animation.
		return slotChanged || oldStack.func_77973_b() != newStack.func_77973_b();
	}

	public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
		ItemStack stack = player.func_184586_b(hand);

		// When field_72995_K is false the shot happens; otherwise only the charged list is dropped
		// from that side's copy of the tag, so the stack reads as uncharged at once.
		if (isCharged(stack)) {
			if (!world.field_72995_K) {
				shoot(world, player, stack);
			} else if (stack.func_77942_o()) {
				stack.func_77978_p().func_82580_o(CHARGED_PROJECTILES);
			}
			return new ActionResult<>(EnumActionResult.SUCCESS, stack);
		} else if (findAmmo(player).func_190926_b()) {
			return new ActionResult<>(EnumActionResult.FAIL, stack);
		} else {
			player.func_184598_c(hand);
			return new ActionResult<>(EnumActionResult.SUCCESS, stack);
		}
	}

	public void onUsingTick(ItemStack stack, EntityLivingBase user, int count) {
		// Charging logic runs only where field_72995_K is false, and stops once loaded, so the
		// auto-load below fires once per charge.
		if (user.field_70170_p.field_72995_K || isCharged(stack)) {
			return;
		}

		int chargeFrames = func_77626_a(stack) - count;
		int chargeDuration = getChargeDuration(stack);
		int quickCharge = FFDEnchantments.getQuickCharge(stack);

		// Sounds play at 20% and 50% of the charge. With no Quick Charge the duration is 25, so
		// they play at frames 5 and 13 (ceil of 12.5). With level 1 the duration is 20 and
		// QUICK_CHARGE_1 plays at frame 4, with no middle sound.
		if (chargeFrames == (int)Math.ceil(chargeDuration * 0.2D)) {
			SoundEvent sound = quickCharge == 1 ? FFDSounds.CROSSBOW_QUICK_CHARGE_1
					: quickCharge == 2 ? FFDSounds.CROSSBOW_QUICK_CHARGE_2
					: quickCharge >= 3 ? FFDSounds.CROSSBOW_QUICK_CHARGE_3
					: FFDSounds.CROSSBOW_LOADING_START;
			user.field_70170_p.func_184148_a(null, user.field_70165_t, user.field_70163_u, user.field_70161_v, sound, SoundCategory.PLAYERS, 0.5F, 1F);
		}
		if (chargeFrames == (int)Math.ceil(chargeDuration * 0.5D) && quickCharge == 0) {
			user.field_70170_p.func_184148_a(null, user.field_70165_t, user.field_70163_u, user.field_70161_v,
					FFDSounds.CROSSBOW_LOADING_MIDDLE, SoundCategory.PLAYERS, 0.5F, 1F);
		}

		// With the config off, loading happens as soon as enough frames have passed, even while
		// still holding.
		if (!FFDConfig.crossbowLoadOnRelease && chargeFrames >= chargeDuration) {
			completeLoading(stack, user);
		}
	}

	@Override
	public void func_77615_a(ItemStack stack, World world, EntityLivingBase user, int timeLeft) {
		// On release the same frame count is used. Letting go after 20 of 25 frames loads nothing.
		int chargeFrames = func_77626_a(stack) - timeLeft;

		if (FFDConfig.crossbowLoadOnRelease && !world.field_72995_K && !isCharged(stack)
				&& chargeFrames >= getChargeDuration(stack)) {
			completeLoading(stack, user);
		}
	}

	private void completeLoading(ItemStack stack, EntityLivingBase user) {
		// The end sound plays only if ammo was found. Its pitch is 1/(r*0.5+1)+0.2 with r in
		// [0,1), which gives a range of (0.867, 1.2].
		if (loadProjectiles(stack, user)) {
			playSound(user, FFDSounds.CROSSBOW_LOADING_END, 1F,
					1F / (user.field_70170_p.field_73012_v.nextFloat() * 0.5F + 1F) + 0.2F);
		}
	}

	private boolean loadProjectiles(ItemStack crossbow, EntityLivingBase user) {
		ItemStack ammo = findAmmo(user);
		if (ammo.func_190926_b()) {
			return false;
		}

		// A one-item copy is stored, so the intangible mark goes on the copy and never on the ammo
		// stack itself.
		ItemStack projectile = ammo.func_77946_l();
		projectile.func_190920_e(1);

		if (user instanceof EntityPlayer && ((EntityPlayer)user).field_71075_bZ.field_75098_d) {
			getOrCreateTag(projectile).func_74757_a(INTANGIBLE_PROJECTILE, true);
		}

		NBTTagList projectiles = new NBTTagList();
		projectiles.func_74742_a(projectile.func_77955_b(new NBTTagCompound()));

		// Multishot writes the same compound three times, which shoot turns into a centre shot and
		// two side shots.
		if (FFDEnchantments.getMultishot(crossbow) > 0) {
			projectiles.func_74742_a(projectile.func_77955_b(new NBTTagCompound()));
			projectiles.func_74742_a(projectile.func_77955_b(new NBTTagCompound()));
		}

		getOrCreateTag(crossbow).func_74782_a(CHARGED_PROJECTILES, projectiles);

		// Creative players keep their ammo. For a pillager with empty hands, findAmmo returned a
		// new stack, so shrinking it takes nothing held.
		if (!(user instanceof EntityPlayer) || !((EntityPlayer)user).field_71075_bZ.field_75098_d) {
			ammo.func_190918_g(1);
			// An emptied player stack is passed to the inventory's func_184437_d.
			if (ammo.func_190926_b() && user instanceof EntityPlayer) {
				((EntityPlayer)user).field_71071_by.func_184437_d(ammo);
			}
		}

		return true;
	}

	/**
	 * Mob loading skips the ammo search, ammo consumption, the intangible mark and the sound, and
	 * it replaces any existing list. An empty crossbow or empty projectile leaves the crossbow
	 * untouched.
	 */
	public static void loadProjectileForMob(ItemStack crossbow, ItemStack projectile) {
		if (crossbow.func_190926_b() || projectile.func_190926_b()) {
			return;
		}

		ItemStack loaded = projectile.func_77946_l();
		loaded.func_190920_e(1);

		NBTTagList projectiles = new NBTTagList();
		projectiles.func_74742_a(loaded.func_77955_b(new NBTTagCompound()));

		if (FFDEnchantments.getMultishot(crossbow) > 0) {
			projectiles.func_74742_a(loaded.func_77955_b(new NBTTagCompound()));
			projectiles.func_74742_a(loaded.func_77955_b(new NBTTagCompound()));
		}

		getOrCreateTag(crossbow).func_74782_a(CHARGED_PROJECTILES, projectiles);
	}

	/**
	 * 3.15 is the same arrow power used for player shots.
	 */
	public void fireLoadedProjectiles(World world, EntityLivingBase shooter, ItemStack crossbow) {
		shoot(world, shooter, crossbow, 3.15F);
	}

	public void fireLoadedProjectiles(World world, EntityLivingBase shooter, ItemStack crossbow, float arrowPower) {
		shoot(world, shooter, crossbow, arrowPower);
	}

	private void shoot(World world, EntityLivingBase shooter, ItemStack crossbow) {
		shoot(world, shooter, crossbow, 3.15F);
	}

	private void shoot(World world, EntityLivingBase shooter, ItemStack crossbow, float arrowPower) {
		// Entries are copied and the tag key is removed before anything spawns. If the crossbow
		// breaks mid-loop, the remaining entries are dropped rather than left loaded.
		NBTTagList source = getChargedProjectiles(crossbow);
		if (source.func_74745_c() == 0) {
			return;
		}

		NBTTagList projectiles = new NBTTagList();
		for (int i = 0; i < source.func_74745_c(); i++) {
			projectiles.func_74742_a(source.func_150305_b(i).func_74737_b());
		}

		getOrCreateTag(crossbow).func_82580_o(CHARGED_PROJECTILES);

		// One firework anywhere in the list lowers the power to 1.6 for every entry, arrows
		// included.
		float power = hasFirework(projectiles) ? 1.6F : arrowPower;

		for (int i = 0; i < projectiles.func_74745_c(); i++) {
			ItemStack projectile = new ItemStack(projectiles.func_150305_b(i));
			boolean intangible = isIntangibleProjectile(projectile);
			// The spawned item loses the intangible key, and its tag is cleared entirely if that
			// leaves it empty; intangibility is passed on separately as a flag.
			if (intangible) {
				projectile = projectile.func_77946_l();
				NBTTagCompound tag = projectile.func_77978_p();
				tag.func_82580_o(INTANGIBLE_PROJECTILE);
				if (tag.func_82582_d()) {
					projectile.func_77982_d(null);
				}
			}

			// A three-entry list fires at 0, -10 and 10 degrees in order; any other count fires
			// every entry straight ahead.
			float angle = projectiles.func_74745_c() == 3 ? (i == 0 ? 0F : i == 1 ? -10F : 10F) : 0F;
			// Pillagers and piglins aim at their attack target; all other shooters use their look
			// direction.
			Vec3d direction = !(shooter instanceof EntityPillager || shooter instanceof EntityPiglin)
					? getShotDirection(shooter, angle)
					: getPillagerShotDirection((EntityLiving)shooter, angle, projectile.func_77973_b() == Items.field_151152_bP);

			if (projectile.func_77973_b() == Items.field_151152_bP) {
				shootFirework(world, shooter, projectile, power, direction);
			} else {
				// Only the two side entries of a three-entry list are flagged as side arrows.
				shootArrow(world, shooter, projectile, crossbow, power, direction, projectiles.func_74745_c() == 3 && i != 0, intangible);
			}

			// Each firework costs 3 durability and each arrow 1. The loop stops once damage leaves
			// the crossbow stack empty.
			crossbow.func_77972_a(projectile.func_77973_b() == Items.field_151152_bP ? 3 : 1, shooter);
			playSound(shooter, FFDSounds.CROSSBOW_SHOOT, 1F, getShotPitch(world, i));

			if (crossbow.func_190926_b()) {
				break;
			}
		}

		// The use stat and advancement are recorded even when the loop stopped early.
		if (shooter instanceof EntityPlayer) {
			((EntityPlayer)shooter).func_71029_a(StatList.func_188057_b(this));
		}
		if (shooter instanceof EntityPlayerMP) {
			FFDAdvancements.SHOT_CROSSBOW.trigger((EntityPlayerMP)shooter);
		}
	}

	private void shootArrow(World world, EntityLivingBase shooter, ItemStack projectile, ItemStack crossbow,
			float power, Vec3d direction, boolean multishotSideArrow, boolean intangible) {
		// The cast relies on every non-firework entry being an ItemArrow; if a null arrow comes
		// back, nothing spawns and durability is still taken.
		EntityArrow arrow = ((ItemArrow)projectile.func_77973_b()).func_185052_a(world, projectile, shooter);
		if (arrow == null) {
			return;
		}

		FFDCrossbowArrowHooks.configure(arrow, FFDEnchantments.getPiercing(crossbow));
		arrow.func_70239_b(2.0D);
		arrow.func_70243_d(shooter instanceof EntityPlayer);

		// Pillager spread is 14 minus 4 times the value from func_151525_a, so 3 gives 2 and 0
		// gives 14; every other shooter gets a spread of 1.
		float uncertainty = shooter instanceof EntityPillager ? 14 - world.func_175659_aa().func_151525_a() * 4 : 1F;
		arrow.func_70186_c(direction.field_72450_a, direction.field_72448_b, direction.field_72449_c, power, uncertainty);

		// Mob arrows can never be picked up. Side arrows, intangible arrows and arrows shot by
		// creative players are creative-only, and the rest can be picked up.
		if (!(shooter instanceof EntityPlayer)) {
			arrow.field_70251_a = EntityArrow.PickupStatus.DISALLOWED;
		} else if (multishotSideArrow || intangible) {
			arrow.field_70251_a = EntityArrow.PickupStatus.CREATIVE_ONLY;
		} else {
			arrow.field_70251_a = ((EntityPlayer)shooter).field_71075_bZ.field_75098_d
					? EntityArrow.PickupStatus.CREATIVE_ONLY
					: EntityArrow.PickupStatus.ALLOWED;
		}

		world.func_72838_d(arrow);
	}

	private void shootFirework(World world, EntityLivingBase shooter, ItemStack projectile, float power, Vec3d direction) {
		// The rocket starts 0.15 below eye height and moves at the shot direction scaled by power;
		// the hooks tie it to the shooter and mark it as shot at an angle.
		EntityFireworkRocket rocket = new EntityFireworkRocket(world, shooter.field_70165_t,
				shooter.field_70163_u + shooter.func_70047_e() - 0.15D, shooter.field_70161_v, projectile);
		FFDFireworkHooks.setShooter(rocket, shooter);
		FFDFireworkHooks.setShotAtAngle(rocket, true);
		rocket.field_70159_w = direction.field_72450_a * power;
		rocket.field_70181_x = direction.field_72448_b * power;
		rocket.field_70179_y = direction.field_72449_c * power;
		world.func_72838_d(rocket);
	}

	// Rotates the look direction around the shooter's up axis (right x look) by the given angle.
	private static Vec3d getShotDirection(EntityLivingBase shooter, float angleDegrees) {
		double yaw = Math.toRadians(shooter.field_70177_z);
		double pitch = Math.toRadians(shooter.field_70125_A);
		double cosPitch = Math.cos(pitch);
		// Unit look vector built from yaw and pitch.
		double directionX = -Math.sin(yaw) * cosPitch;
		double directionY = -Math.sin(pitch);
		double directionZ = Math.cos(yaw) * cosPitch;
		// Horizontal right vector; its cross product with the look vector gives an axis
		// perpendicular to the look.
		double rightX = -Math.cos(yaw);
		double rightZ = -Math.sin(yaw);
		double axisX = -rightZ * directionY;
		double axisY = rightZ * directionX - rightX * directionZ;
		double axisZ = rightX * directionY;
		double axisLength = Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
		// Normalization is skipped for a zero-length axis, which would otherwise divide by zero.
		if (axisLength > 0D) {
			axisX /= axisLength;
			axisY /= axisLength;
			axisZ /= axisLength;
		}

		double angle = Math.toRadians(angleDegrees);
		double cosAngle = Math.cos(angle);
		double sinAngle = Math.sin(angle);
		// Rodrigues rotation without the (1-cos) term: because the axis is perpendicular to the
		// look, axis·look is 0. The result is look*cos + (axis×look)*sin.
		double crossX = axisY * directionZ - axisZ * directionY;
		double crossY = axisZ * directionX - axisX * directionZ;
		double crossZ = axisX * directionY - axisY * directionX;

		return new Vec3d(directionX * cosAngle + crossX * sinAngle,
				directionY * cosAngle + crossY * sinAngle,
				directionZ * cosAngle + crossZ * sinAngle);
	}

	/**
	 * With no target, this falls back to the look-based rotation.
	 */
	private static Vec3d getPillagerShotDirection(EntityLiving shooter, float angleDegrees, boolean firework) {
		EntityLivingBase target = shooter.func_70638_az();
		if (target == null) {
			return getShotDirection(shooter, angleDegrees);
		}

		double differenceX = target.field_70165_t - shooter.field_70165_t;
		double differenceZ = target.field_70161_v - shooter.field_70161_v;
		double distance = Math.sqrt(differenceX * differenceX + differenceZ * differenceZ);
		// The vertical aim targets a third of the target's height, plus 0.2 per block of
		// horizontal distance to arc the shot. At 10 blocks that adds 2.
		double projectileY = shooter.field_70163_u + shooter.func_70047_e() - (firework ? 0.15D : 0.1D);
		Vec3d direction = new Vec3d(differenceX,
				target.field_70163_u + target.field_70131_O / 3D - projectileY + distance * 0.2D, differenceZ).func_72432_b();

		// When the direction is almost vertical, the cross product with up nearly vanishes, so a
		// right vector is rebuilt from the shooter's view instead.
		Vec3d right = direction.func_72431_c(new Vec3d(0D, 1D, 0D));
		if (right.func_189985_c() <= 0.0000001D) {
			Vec3d view = shooter.func_70040_Z();
			double yaw = Math.toRadians(shooter.field_70177_z);
			Vec3d viewRight = new Vec3d(-Math.cos(yaw), 0D, -Math.sin(yaw));
			right = direction.func_72431_c(viewRight.func_72431_c(view).func_72432_b());
		}

		// The rotation axis is perpendicular to the aim; the full Rodrigues formula is applied,
		// and its dot term stays near 0.
		Vec3d axis = direction.func_72431_c(right.func_72432_b()).func_72432_b();
		double angle = Math.toRadians(angleDegrees);
		double cosine = Math.cos(angle);
		return direction.func_186678_a(cosine)
				.func_178787_e(axis.func_72431_c(direction).func_186678_a(Math.sin(angle)))
				.func_178787_e(axis.func_186678_a(axis.func_72430_b(direction) * (1D - cosine)));
	}

	/**
	 * The centre shot always has pitch 1. Odd indices add 0.63 and even ones 0.43 to
	 * 1/(r*0.5+1.8), which lies in (0.435, 0.556]. So index 1 lands in (1.065, 1.186].
	 */
	private static float getShotPitch(World world, int index) {
		if (index == 0) {
			return 1F;
		}

		float pitchOffset = (index & 1) == 1 ? 0.63F : 0.43F;
		return 1F / (world.field_73012_v.nextFloat() * 0.5F + 1.8F) + pitchOffset;
	}

	/**
	 * Search order is offhand, then main hand, then every inventory slot. After that, creative
	 * players get a new arrow stack, pillagers always get one, and any other entity gets the empty
	 * stack.
	 */
	private ItemStack findAmmo(EntityLivingBase user) {
		ItemStack offhand = user.func_184586_b(EnumHand.OFF_HAND);
		if (isProjectile(offhand)) {
			return offhand;
		}

		ItemStack mainhand = user.func_184586_b(EnumHand.MAIN_HAND);
		if (isProjectile(mainhand)) {
			return mainhand;
		}

		if (user instanceof EntityPlayer) {
			EntityPlayer entityPlayer = (EntityPlayer)user;
			for (int i = 0; i < entityPlayer.field_71071_by.func_70302_i_(); i++) {
				ItemStack stack = entityPlayer.field_71071_by.func_70301_a(i);
				if (isProjectile(stack)) {
					return stack;
				}
			}

			return entityPlayer.field_71075_bZ.field_75098_d ? new ItemStack(Items.field_151032_g) : ItemStack.field_190927_a;
		}

		if (user instanceof EntityPillager) {
			return new ItemStack(Items.field_151032_g);
		}

		return ItemStack.field_190927_a;
	}

	private boolean isProjectile(ItemStack stack) {
		return !stack.func_190926_b() && (stack.func_77973_b() instanceof ItemArrow || stack.func_77973_b() == Items.field_151152_bP);
	}

	/**
	 * Requires a list tag (type 9) of compounds (type 10). Otherwise it returns a new empty list
	 * that is not attached to the stack, so callers must write it back to keep changes.
	 */
	private static NBTTagList getChargedProjectiles(ItemStack stack) {
		NBTTagCompound tag = stack.func_77978_p();
		return tag != null && tag.func_150297_b(CHARGED_PROJECTILES, 9)
				? tag.func_150295_c(CHARGED_PROJECTILES, 10)
				: new NBTTagList();
	}

	private static boolean isIntangibleProjectile(ItemStack stack) {
		NBTTagCompound tag = stack.func_77978_p();
		return tag != null && tag.func_74767_n(INTANGIBLE_PROJECTILE);
	}

	public static boolean isCharged(ItemStack stack) {
		return getChargedProjectiles(stack).func_74745_c() > 0;
	}

	private static boolean hasFirework(NBTTagList projectiles) {
		for (int i = 0; i < projectiles.func_74745_c(); i++) {
			if (new ItemStack(projectiles.func_150305_b(i)).func_77973_b() == Items.field_151152_bP) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasChargedFirework(ItemStack stack) {
		return hasFirework(getChargedProjectiles(stack));
	}

	/**
	 * 25 frames minus 5 per Quick Charge level, floored at 1. Level 3 gives 10; level 5 would give
	 * 0 and is raised to 1.
	 */
	public static int getChargeDuration(ItemStack stack) {
		return Math.max(1, 25 - 5 * FFDEnchantments.getQuickCharge(stack));
	}

	/**
	 * Attaches an empty compound when the stack has no tag, so callers can write into the result
	 * directly.
	 */
	private static NBTTagCompound getOrCreateTag(ItemStack stack) {
		if (!stack.func_77942_o()) {
			stack.func_77982_d(new NBTTagCompound());
		}
		return stack.func_77978_p();
	}

	private static void playSound(EntityLivingBase entity, SoundEvent sound, float volume, float pitch) {
		// The sound category comes from the entity's func_184176_by rather than a fixed category.
		entity.field_70170_p.func_184148_a(null, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, sound, entity.func_184176_by(), volume, pitch);
	}
}
