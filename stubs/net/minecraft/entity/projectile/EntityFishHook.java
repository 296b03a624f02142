// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityFishHook: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.projectile;

import net.minecraft.world.World;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.Entity;

public class EntityFishHook extends Entity {
    private int field_146045_ax;
    private int field_146038_az;
    private State field_190627_av = State.FLYING;

    /**
     * Ignores the player, unlike the game.
     */
    public EntityFishHook(World world, EntityPlayer player) {
        super(world);
    }

    static enum State {
        FLYING,
        HOOKED_IN_ENTITY,
        BOBBING
    }
}
