// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityVex: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
public class EntityVex extends EntityMob {
    public EntityVex(World world) {
        super(world);
    }

    /**
     * Never charging here, unlike Minecraft.
     */
    public boolean func_190647_dj() { return false; }  // isCharging
}
