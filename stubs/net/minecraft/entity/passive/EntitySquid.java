// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntitySquid: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.world.World;
public class EntitySquid extends EntityWaterMob {
    public EntitySquid(World world) {
        super(world);
    }
}
