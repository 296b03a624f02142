// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityLookHelper: where a mob wants to look.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

public class EntityLookHelper {
    private final EntityLiving entity;
    private double posX;
    private double posY;
    private double posZ;
    private boolean isLooking;

    public EntityLookHelper(EntityLiving entity) {
        this.entity = entity;
    }

    public void func_75651_a(Entity target, float deltaYaw, float deltaPitch) {
        func_75650_a(target.field_70165_t, target.field_70163_u + target.func_70047_e(), target.field_70161_v, deltaYaw, deltaPitch);
    }

    public void func_75650_a(double x, double y, double z, float deltaYaw, float deltaPitch) {
        posX = x;
        posY = y;
        posZ = z;
        isLooking = true;
    }

    /**
     * Empty here, so the looking flag stays set; the game's update turns the head toward the
     * stored point and then clears that flag.
     */
    public void func_75649_a() {
    }

    public boolean func_180424_b() {
        return isLooking;
    }

    public double func_180423_e() {
        return posX;
    }

    public double func_180422_f() {
        return posY;
    }

    public double func_180421_g() {
        return posZ;
    }
}
