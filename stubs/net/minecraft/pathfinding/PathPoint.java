// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathPoint: only what the mod calls, doing the least that lets it run.
package net.minecraft.pathfinding;

/**
 * Keeps identity equals and hashCode, unlike the game's, which compare coordinates.
 */
public class PathPoint {
    public final int field_75839_a;
    public final int field_75837_b;
    public final int field_75838_c;
    public boolean field_75842_i;
    public float field_186286_l;
    public PathNodeType field_186287_m = PathNodeType.BLOCKED;

    public PathPoint(int x, int y, int z) {
        field_75839_a = x;
        field_75837_b = y;
        field_75838_c = z;
    }

    public static int func_75830_a(int x, int y, int z) {
        return y & 255 | (x & 32767) << 8 | (z & 32767) << 24 | (x < 0 ? Integer.MIN_VALUE : 0) | (z < 0 ? 32768 : 0);
    }

    public float func_75829_a(PathPoint other) {  // distanceTo
        float dx = other.field_75839_a - field_75839_a;
        float dy = other.field_75837_b - field_75837_b;
        float dz = other.field_75838_c - field_75838_c;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public float func_186281_c(PathPoint other) {  // distanceManhattan
        return Math.abs(other.field_75839_a - field_75839_a) + Math.abs(other.field_75837_b - field_75837_b)
                + Math.abs(other.field_75838_c - field_75838_c);
    }
}
