// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.Vec3i: an immutable integer vector.
package net.minecraft.util.math;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i field_177959_e = new Vec3i(0, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3i(double x, double y, double z) {
        this(MathHelper.func_76128_c(x), MathHelper.func_76128_c(y), MathHelper.func_76128_c(z));
    }

    public int func_177958_n() {
        return x;
    }

    public int func_177956_o() {
        return y;
    }

    public int func_177952_p() {
        return z;
    }

    public Vec3i func_177955_d(Vec3i vec) {
        return new Vec3i(func_177956_o() * vec.func_177952_p() - func_177952_p() * vec.func_177956_o(),
            func_177952_p() * vec.func_177958_n() - func_177958_n() * vec.func_177952_p(),
            func_177958_n() * vec.func_177956_o() - func_177956_o() * vec.func_177958_n());
    }

    public double func_185332_f(int xIn, int yIn, int zIn) {
        return Math.sqrt(func_177954_c(xIn, yIn, zIn));
    }

    public double func_177954_c(double toX, double toY, double toZ) {
        double dx = func_177958_n() - toX;
        double dy = func_177956_o() - toY;
        double dz = func_177952_p() - toZ;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_177957_d(double toX, double toY, double toZ) {
        double dx = func_177958_n() + 0.5D - toX;
        double dy = func_177956_o() + 0.5D - toY;
        double dz = func_177952_p() + 0.5D - toZ;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_177951_i(Vec3i to) {
        return func_177954_c(to.func_177958_n(), to.func_177956_o(), to.func_177952_p());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Vec3i)) return false;
        Vec3i vec = (Vec3i) other;
        return func_177958_n() == vec.func_177958_n() && func_177956_o() == vec.func_177956_o() && func_177952_p() == vec.func_177952_p();
    }

    @Override
    public int hashCode() {
        return (func_177956_o() + func_177952_p() * 31) * 31 + func_177958_n();
    }

    @Override
    public int compareTo(Vec3i other) {
        if (func_177956_o() != other.func_177956_o()) return func_177956_o() - other.func_177956_o();
        if (func_177952_p() != other.func_177952_p()) return func_177952_p() - other.func_177952_p();
        return func_177958_n() - other.func_177958_n();
    }

    @Override
    public String toString() {
        // The name here is always Vec3i; Minecraft's Vec3i builds this string with Guava's
        // toStringHelper(this), which uses the runtime class's simple name, so a subclass there
        // prints its own name.
        return "Vec3i{x=" + func_177958_n() + ", y=" + func_177956_o() + ", z=" + func_177952_p() + "}";
    }
}
