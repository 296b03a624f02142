// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityFishHook: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.projectile;

import net.minecraft.world.World;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.Entity;

public class EntityFishHook extends Entity {
    public EntityFishHook(World world, EntityPlayer player) {
        super(world);
    }
}
