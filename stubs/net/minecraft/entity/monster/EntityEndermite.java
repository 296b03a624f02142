// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityEndermite: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.monster;

import net.minecraft.world.World;
public class EntityEndermite extends EntityMob {
    public EntityEndermite(World world) {
        super(world);
    }

    private boolean playerSpawned;

    public void func_175496_a(boolean spawnedByPlayer) {
        playerSpawned = spawnedByPlayer;
    }

    public boolean func_175495_n() {
        return playerSpawned;
    }
}
