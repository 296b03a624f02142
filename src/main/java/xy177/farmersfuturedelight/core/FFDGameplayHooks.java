package xy177.farmersfuturedelight.core;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityFireball;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.GameRules;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.compat.FFDWingsCompat;

public final class FFDGameplayHooks {
    public static final String SLEEPING_PERCENTAGE = "playersSleepingPercentage";
    public static final String SPAWN_WARDENS = "minecraft:spawn_wardens";

    private FFDGameplayHooks() {
    }

    /** Arrows, thrown projectiles and fireballs break blocks such as decorated pots on impact. */
    public static boolean isBlockBreakingProjectile(Entity projectile) {
        return projectile instanceof EntityArrow || projectile instanceof EntityThrowable
                || projectile instanceof EntityFireball;
    }

    /**
     * Returns the entity credited with a hit by one of the three kinds isBlockBreakingProjectile
     * accepts. Any other entity gives null.
     */
    public static Entity getImpactProjectileOwner(Entity projectile) {
        if (projectile instanceof EntityArrow) return ((EntityArrow) projectile).field_70250_c;
        if (projectile instanceof EntityThrowable) return ((EntityThrowable) projectile).func_85052_h();
        if (projectile instanceof EntityFireball) return ((EntityFireball) projectile).field_70235_a;
        return null;
    }

    /**
     * An entity inside a sweet berry bush is held as the modern game does: its motion is scaled by
     * 0.8 horizontally and 0.75 vertically, and its fall is broken.
     */
    public static void markSweetBerrySlowdown(Entity entity) {
        // Each call scales the motion again. Two calls leave 0.8 × 0.8 = 0.64 of the horizontal
        // speed and 0.75 × 0.75 = 0.5625 of the vertical speed.
        entity.field_70143_R = 0.0F;
        entity.field_70159_w *= 0.8D;
        entity.field_70181_x *= 0.75D;
        entity.field_70179_y *= 0.8D;
    }

    /** A block placed into a water source comes out waterlogged where its block can hold water. */
    public static IBlockState waterlogPlacedBlockState(IBlockState state, World world, BlockPos pos) {
        return WaterloggedBlockApi.isWaterSource(world, pos) ? WaterloggedBlockApi.withWaterlogged(state, true) : state;
    }

    /** Zombies no longer swim up: they sink in water and walk along the bottom. */
    public static boolean shouldSinkInWater(EntityLivingBase entity) {
        // instanceof also accepts every subclass of EntityZombie.
        return entity instanceof EntityZombie && entity.func_70090_H();
    }

    /**
     * Called for every new GameRules. A rule that is already present is left as it is, so "100" is
     * only the default.
     */
    public static void ensureSleepingPercentageRule(GameRules rules) {
        if (!rules.func_82765_e(SLEEPING_PERCENTAGE)) {
            rules.func_180262_a(SLEEPING_PERCENTAGE, "100", GameRules.ValueType.NUMERICAL_VALUE);
        }
    }

    /**
     * As with the sleeping rule, only a missing rule is added, and it defaults to true.
     */
    public static void ensurePortingGameRules(GameRules rules) {
        if (!rules.func_82765_e(SPAWN_WARDENS)) {
            rules.func_180262_a(SPAWN_WARDENS, "true", GameRules.ValueType.BOOLEAN_VALUE);
        }
    }

    /**
     * A flight pose from the wings compat wins over swimming.
     */
    public static boolean hasSwimmingPose(EntityPlayer player) {
        return isSwimming(player) && !FFDWingsCompat.hasFlightPose(player);
    }

    /** Gliding shows the elytra pose unless the player is in the swimming pose. */
    public static boolean shouldUseElytraPose(EntityLivingBase entity) {
        return entity.func_184613_cA() && !(entity instanceof EntityPlayer && hasSwimmingPose((EntityPlayer) entity));
    }

    /**
     * The crouching model shows only while sneaking, and only outside the swimming, gliding and
     * wings flight poses.
     */
    public static boolean shouldUseCrouchingModelPose(boolean sneaking, EntityPlayer player) {
        return sneaking && !hasSwimmingPose(player) && !player.func_184613_cA() && !FFDWingsCompat.hasFlightPose(player);
    }

    /** A player swims while sprinting in water without riding anything. */
    public static boolean isSwimming(EntityPlayer player) {
        return player.func_70051_ag() && player.func_70090_H() && !player.func_184218_aH();
    }
}
