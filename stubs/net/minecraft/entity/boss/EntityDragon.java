// Stand-in for Minecraft 1.12.2's net.minecraft.entity.boss.EntityDragon: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.boss;

import net.minecraft.world.World;
import net.minecraft.entity.EntityLiving;

public class EntityDragon extends EntityLiving {
    public EntityDragon(World world) {
        super(world);
    }
}
