// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.NodeProcessor: only what the mod calls, doing the least that lets it run.
package net.minecraft.pathfinding;

import net.minecraft.util.IntHashMap;
import net.minecraft.world.IBlockAccess;

public class NodeProcessor {
    protected final IntHashMap<PathPoint> field_176167_b = new IntHashMap<>();
    protected boolean field_176180_f;

    public void func_186317_a(boolean canEnterDoors) {
        field_176180_f = canEnterDoors;
    }

    protected PathPoint func_176159_a(int x, int y, int z) {
        int key = PathPoint.func_75830_a(x, y, z);
        PathPoint point = field_176167_b.func_76041_a(key);
        if (point == null) {
            point = new PathPoint(x, y, z);
            field_176167_b.func_76038_a(key, point);
        }
        return point;
    }

    /**
     * Always null, where the game's subclasses find the entity's start point.
     */
    public PathPoint func_186318_b() {
        return null;
    }

    public PathPoint func_186325_a(double x, double y, double z) {
        return func_176159_a((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Gives no neighbours, so no path grows.
     */
    public int func_186320_a(PathPoint[] options, PathPoint current, PathPoint target, float range) {
        return 0;
    }

    public PathNodeType func_186330_a(IBlockAccess world, int x, int y, int z) {
        return PathNodeType.OPEN;
    }
}
