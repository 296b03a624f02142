// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.Path: only what the mod calls, doing the least that lets it run.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.Vec3d;

public class Path {
    private final PathPoint[] points;
    private int currentPathIndex;

    public Path(PathPoint[] points) {
        this.points = points;
    }

    public void func_75875_a() {
        currentPathIndex++;
    }

    public boolean func_75879_b() {
        return currentPathIndex >= points.length;
    }

    public PathPoint func_75870_c() {
        return points.length > 0 ? points[points.length - 1] : null;
    }

    public PathPoint func_75877_a(int index) {
        return points[index];
    }

    public int func_75874_d() {
        return points.length;
    }

    public int func_75873_e() {
        return currentPathIndex;
    }

    public void func_75872_c(int index) {
        currentPathIndex = index;
    }

    public Vec3d func_75881_a(Entity entity, int index) {
        PathPoint point = points[index];
        double offset = (int) (entity.field_70130_N + 1.0F) * 0.5D;
        return new Vec3d(point.field_75839_a + offset, point.field_75837_b, point.field_75838_c + offset);
    }
}
