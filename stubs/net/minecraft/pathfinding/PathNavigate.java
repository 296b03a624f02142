// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathNavigate: only what the mod calls, doing the least that lets it run.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class PathNavigate {
    protected EntityLiving field_75515_a;
    protected World field_75513_b;
    protected Path field_75514_c;
    protected double field_75511_d;
    protected NodeProcessor field_179695_a;
    private final PathFinder pathFinder;

    public PathNavigate(EntityLiving entity, World world) {
        field_75515_a = entity;
        field_75513_b = world;
        pathFinder = func_179679_a();
    }

    protected PathFinder func_179679_a() {
        field_179695_a = new NodeProcessor();
        return new PathFinder(field_179695_a);
    }

    public void func_75489_a(double speed) {
        field_75511_d = speed;
    }

    /**
     * Fixed at 16; the game reads the entity's follow-range attribute.
     */
    public float func_111269_d() {
        return 16.0F;
    }

    public Path func_75488_a(double x, double y, double z) {
        return func_179680_a(new BlockPos(x, y, z));
    }

    /**
     * Always null, so every move request ends with no path and false.
     */
    public Path func_179680_a(BlockPos pos) {
        return null;
    }

    public Path func_75494_a(Entity entity) {
        return func_179680_a(new BlockPos(entity));
    }

    public boolean func_75492_a(double x, double y, double z, double speed) {
        return func_75484_a(func_75488_a(x, y, z), speed);
    }

    public boolean func_75497_a(Entity entity, double speed) {
        return func_75484_a(func_75494_a(entity), speed);
    }

    public boolean func_75484_a(Path path, double speed) {
        if (path == null) {
            field_75514_c = null;
            return false;
        }
        // Accepts even an empty path and returns true; the game returns false for one with no
        // points.
        field_75514_c = path;
        field_75511_d = speed;
        return true;
    }

    public Path func_75505_d() {
        return field_75514_c;
    }

    public void func_75501_e() {
    }

    protected void func_75508_h() {
    }

    public boolean func_75500_f() {
        return field_75514_c == null || field_75514_c.func_75879_b();
    }

    public void func_75499_g() {
        field_75514_c = null;
    }

    protected Vec3d func_75502_i() {
        return field_75515_a.func_174791_d();
    }

    protected boolean func_75485_k() {
        return true;
    }

    public void func_179677_a(Vec3d target) {
    }
}
