// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityMoveHelper: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

public class EntityMoveHelper {
    protected final EntityLiving field_75648_a;
    protected double field_75646_b;
    protected double field_75647_c;
    protected double field_75644_d;
    protected double field_75645_e;
    protected float field_188489_f;
    protected float field_188490_g;
    public EntityMoveHelper.Action field_188491_h = EntityMoveHelper.Action.WAIT;

    public EntityMoveHelper(EntityLiving entity) {
        field_75648_a = entity;
    }

    public boolean func_75640_a() {
        return field_188491_h == EntityMoveHelper.Action.MOVE_TO;
    }

    public double func_75638_b() {
        return field_75645_e;
    }

    public void func_75642_a(double x, double y, double z, double speed) {
        field_75646_b = x;
        field_75647_c = y;
        field_75644_d = z;
        field_75645_e = speed;
        field_188491_h = EntityMoveHelper.Action.MOVE_TO;
    }

    public void func_188488_a(float forward, float strafe) {
        field_188491_h = EntityMoveHelper.Action.STRAFE;
        field_188489_f = forward;
        field_188490_g = strafe;
        field_75645_e = 0.25D;
    }

    /**
     * This only sets the action back to WAIT; the game's update first turns and drives the mob
     * toward the target, or strafes it, so nothing moves here.
     */
    public void func_75641_c() {
        field_188491_h = EntityMoveHelper.Action.WAIT;
    }

    protected float func_75639_a(float angle, float targetAngle, float maxIncrease) {
        float delta = targetAngle - angle;
        while (delta < -180.0F) delta += 360.0F;
        while (delta >= 180.0F) delta -= 360.0F;
        delta = Math.max(-maxIncrease, Math.min(maxIncrease, delta));
        float result = angle + delta;
        if (result < 0.0F) result += 360.0F;
        else if (result > 360.0F) result -= 360.0F;
        return result;
    }

    public double func_179917_d() {
        return field_75646_b;
    }

    public double func_179919_e() {
        return field_75647_c;
    }

    public double func_179918_f() {
        return field_75644_d;
    }

    public static enum Action {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }
}
