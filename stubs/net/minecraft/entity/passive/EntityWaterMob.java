// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityWaterMob: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
import net.minecraft.entity.EntityLiving;

public class EntityWaterMob extends EntityLiving {
    public EntityWaterMob(World world) {
        super(world);
    }
}
