// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityIronGolem: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
public class EntityIronGolem extends EntityGolem {
    public EntityIronGolem(World world) {
        super(world);
    }

    private boolean playerCreated;

    public boolean func_70850_q() {
        return playerCreated;
    }

    public void func_70849_f(boolean playerCreated) {
        this.playerCreated = playerCreated;
    }
}
