// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathNavigateGround: only what the mod calls, doing the least that lets it run.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

/**
 * Flags are only stored; unlike the game, none reaches the node processor to shape paths.
 */
public class PathNavigateGround extends PathNavigate {
    public PathNavigateGround(EntityLiving entity, World world) {
        super(entity, world);
    }

    private boolean canSwim;
    private boolean breakDoors;
    private boolean enterDoors;
    private boolean avoidSun;

    public boolean func_179684_h() {
        return canSwim;
    }

    public void func_179693_d(boolean canSwim) {
        this.canSwim = canSwim;
    }

    public void func_179688_b(boolean canBreakDoors) {
        breakDoors = canBreakDoors;
    }

    public void func_179691_c(boolean canEnterDoors) {
        enterDoors = canEnterDoors;
    }

    public void func_179685_e(boolean avoidSun) {
        this.avoidSun = avoidSun;
    }
}
