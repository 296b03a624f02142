// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityFireball: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.projectile;

import net.minecraft.entity.EntityLivingBase;

import net.minecraft.world.World;
import net.minecraft.entity.Entity;

/**
 * Not abstract, unlike the game's.
 */
public class EntityFireball extends Entity {
    public EntityLivingBase field_70235_a;

    public EntityFireball(World world) {
        super(world);
    }
}
