// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.AxisAlignedBB: only what the mod calls, doing the least that lets it run.
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class AxisAlignedBB {

    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_72340_a = Math.min(x1, x2);
        field_72338_b = Math.min(y1, y2);
        field_72339_c = Math.min(z1, z2);
        field_72336_d = Math.max(x1, x2);
        field_72337_e = Math.max(y1, y2);
        field_72334_f = Math.max(z1, z2);
    }

    public AxisAlignedBB func_191500_a(AxisAlignedBB other) {  // intersect
        return new AxisAlignedBB(Math.max(field_72340_a, other.field_72340_a), Math.max(field_72338_b, other.field_72338_b), Math.max(field_72339_c, other.field_72339_c),
                Math.min(field_72336_d, other.field_72336_d), Math.min(field_72337_e, other.field_72337_e), Math.min(field_72334_f, other.field_72334_f));
    }

    public AxisAlignedBB(BlockPos pos) {
        this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
    }

    public AxisAlignedBB(BlockPos pos1, BlockPos pos2) {
        this(pos1.func_177958_n(), pos1.func_177956_o(), pos1.func_177952_p(), pos2.func_177958_n(), pos2.func_177956_o(), pos2.func_177952_p());
    }

    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_186662_g(double value) {
        return func_72314_b(value, value, value);
    }

    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + x, field_72338_b + y, field_72339_c + z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public boolean func_72326_a(AxisAlignedBB other) {
        return field_72340_a < other.field_72336_d && field_72336_d > other.field_72340_a && field_72338_b < other.field_72337_e
            && field_72337_e > other.field_72338_b && field_72339_c < other.field_72334_f && field_72334_f > other.field_72339_c;
    }

    public boolean func_72318_a(Vec3d vec) {
        return vec.field_72450_a > field_72340_a && vec.field_72450_a < field_72336_d && vec.field_72448_b > field_72338_b
            && vec.field_72448_b < field_72337_e && vec.field_72449_c > field_72339_c && vec.field_72449_c < field_72334_f;
    }

    public AxisAlignedBB func_186670_a(BlockPos pos) {
        return func_72317_d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public AxisAlignedBB func_111270_a(AxisAlignedBB other) {
        return new AxisAlignedBB(Math.min(field_72340_a, other.field_72340_a), Math.min(field_72338_b, other.field_72338_b),
            Math.min(field_72339_c, other.field_72339_c), Math.max(field_72336_d, other.field_72336_d),
            Math.max(field_72337_e, other.field_72337_e), Math.max(field_72334_f, other.field_72334_f));
    }

    public AxisAlignedBB func_186664_h(double value) {
        return func_186662_g(-value);
    }

    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + Math.min(x, 0), field_72338_b + Math.min(y, 0), field_72339_c + Math.min(z, 0),
            field_72336_d + Math.max(x, 0), field_72337_e + Math.max(y, 0), field_72334_f + Math.max(z, 0));
    }

    /** The point where the segment from start to end first meets a face of the box, or null. */
    public RayTraceResult func_72327_a(Vec3d start, Vec3d end) {
        double[] from = {start.field_72450_a, start.field_72448_b, start.field_72449_c};
        double[] delta = {end.field_72450_a - from[0], end.field_72448_b - from[1], end.field_72449_c - from[2]};
        double[][] bounds = {{field_72340_a, field_72338_b, field_72339_c}, {field_72336_d, field_72337_e, field_72334_f}};
        EnumFacing[][] faces = {{EnumFacing.WEST, EnumFacing.DOWN, EnumFacing.NORTH}, {EnumFacing.EAST, EnumFacing.UP, EnumFacing.SOUTH}};
        double best = Double.MAX_VALUE;
        EnumFacing side = null;
        for (int axis = 0; axis < 3; axis++) {
            for (int end2 = 0; end2 < 2; end2++) {
                // This stub skips an axis only when its delta is exactly zero. Minecraft's Vec3d
                // intermediate-value methods also skip an axis whose squared delta is below a
                // small threshold, so a segment almost parallel to a face can hit that face here
                // but not in the game.
                if (delta[axis] == 0) continue;
                double t = (bounds[end2][axis] - from[axis]) / delta[axis];
                if (t < 0 || t > 1 || t >= best) continue;
                boolean inside = true;
                for (int other = 0; other < 3; other++) {
                    double value = from[other] + delta[other] * t;
                    if (other != axis && (value < bounds[0][other] || value > bounds[1][other])) inside = false;
                }
                if (inside) {
                    best = t;
                    side = faces[end2][axis];
                }
            }
        }
        return side == null ? null : new RayTraceResult(new Vec3d(from[0] + delta[0] * best, from[1] + delta[1] * best,
            from[2] + delta[2] * best), side);
    }

    public AxisAlignedBB func_191194_a(Vec3d vec) {
        return func_72317_d(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
    }

    public Vec3d func_189972_c() {
        return new Vec3d(field_72340_a + (field_72336_d - field_72340_a) * 0.5D, field_72338_b + (field_72337_e - field_72338_b) * 0.5D, field_72339_c + (field_72334_f - field_72339_c) * 0.5D);
    }
}
