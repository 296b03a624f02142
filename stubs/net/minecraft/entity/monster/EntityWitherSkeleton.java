// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityWitherSkeleton: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
public class EntityWitherSkeleton extends AbstractSkeleton {
    public EntityWitherSkeleton(World world) {
        super(world);
    }
}
