// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityZombie: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
public class EntityZombie extends EntityMob {
    public EntityZombie(World world) {
        super(world);
    }

    public boolean func_184734_db() { return false; }  // isArmsRaised
}
