// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityArrow: only what the mod calls, doing the least that lets it run.
// Its entity data holds the mod's crossbow key, as the mod's height transformer adds it (FFDCrossbowArrowHooks.register).
package net.minecraft.entity.projectile;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.entity.Entity;

import xy177.farmersfuturedelight.core.FFDCrossbowArrowHooks;

/**
 * An arrow that keeps its damage, critical flag, shooter and pickup rule in plain fields.
 */
public class EntityArrow extends Entity {
    public Entity field_70250_c;

    public EntityArrow(World world) {
        super(world);
    }

    @Override
    protected void func_70088_a() {
        FFDCrossbowArrowHooks.register(this);
    }

    public static enum PickupStatus {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }

    public EntityArrow.PickupStatus field_70251_a = EntityArrow.PickupStatus.DISALLOWED;
    protected boolean field_70254_i;
    private double damage = 2.0D;
    private boolean critical;

    public EntityArrow(World world, double x, double y, double z) {
        this(world);
        func_70107_b(x, y, z);
    }

    public EntityArrow(World world, EntityLivingBase shooter) {
        this(world, shooter.field_70165_t, shooter.field_70163_u + shooter.func_70047_e() - 0.1D, shooter.field_70161_v);
        field_70250_c = shooter;
        if (shooter instanceof net.minecraft.entity.player.EntityPlayer) field_70251_a = EntityArrow.PickupStatus.ALLOWED;
    }

    /**
     * Inaccuracy is ignored; the game's method adds a random spread scaled by it.
     */
    public void func_70186_c(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        func_70016_h(x / length * velocity, y / length * velocity, z / length * velocity);
    }

    public void func_70239_b(double damage) {
        this.damage = damage;
    }

    public double func_70242_d() {
        return damage;
    }

    public void func_70243_d(boolean critical) {
        this.critical = critical;
    }

    public boolean func_70241_g() {
        return critical;
    }

    protected void func_184548_a(EntityLivingBase living) {
    }

    protected void func_184549_a(RayTraceResult result) {
    }

    protected ItemStack func_184550_j() {
        return ItemStack.field_190927_a;
    }

    protected Entity func_184551_a(Vec3d start, Vec3d end) {
        return null;
    }
}
