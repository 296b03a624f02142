// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityThrowable: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.projectile;

import net.minecraft.entity.EntityLivingBase;

import net.minecraft.world.World;
import net.minecraft.entity.Entity;

/**
 * Not abstract, unlike the game's.
 */
public class EntityThrowable extends Entity {
    protected EntityLivingBase field_70192_c;

    public EntityLivingBase func_85052_h() {
        return field_70192_c;
    }

    public EntityThrowable(World world) {
        super(world);
    }
}
