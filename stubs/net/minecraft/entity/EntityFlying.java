// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityFlying: a mob that flies and takes no fall damage.
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityFlying extends EntityLiving {
    public EntityFlying(World world) {
        super(world);
    }

    @Override
    public void func_180430_e(float distance, float damageMultiplier) {
    }

    @Override
    public boolean func_70617_f_() {
        return false;
    }
}
