// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityWitch: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
public class EntityWitch extends EntityMob {
    public EntityWitch(World world) {
        super(world);
    }
}
