// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityGhast: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
import net.minecraft.entity.EntityFlying;

public class EntityGhast extends EntityFlying {
    public EntityGhast(World world) {
        super(world);
    }
}
