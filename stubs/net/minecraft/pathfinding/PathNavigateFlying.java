// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathNavigateFlying: only what the mod calls, doing the least that lets it run.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class PathNavigateFlying extends PathNavigate {
    public PathNavigateFlying(EntityLiving entity, World world) {
        super(entity, world);
    }

    private boolean canOpenDoors;
    private boolean canEnterDoors;
    private boolean canFloat;

    /**
     * These flags are only stored, never passed to a node processor.
     */
    public void func_192879_a(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public void func_192878_b(boolean canEnterDoors) {
        this.canEnterDoors = canEnterDoors;
    }

    public void func_192877_c(boolean canFloat) {
        this.canFloat = canFloat;
    }
}
