// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityTippedArrow: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.projectile;

import net.minecraft.world.World;
public class EntityTippedArrow extends EntityArrow {
    public EntityTippedArrow(World world) {
        super(world);
    }
}
