// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityArrow: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.projectile;

import net.minecraft.world.World;
import net.minecraft.entity.Entity;

public class EntityArrow extends Entity {
    public Entity field_70250_c;

    public EntityArrow(World world) {
        super(world);
    }

    public static enum PickupStatus {
    }
}
