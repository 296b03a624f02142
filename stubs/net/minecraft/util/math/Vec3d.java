// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.Vec3d: an immutable vector of doubles.
package net.minecraft.util.math;

public class Vec3d {
    public static final Vec3d field_186680_a = new Vec3d(0.0D, 0.0D, 0.0D);
    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vec3d(double x, double y, double z) {
        if (x == -0.0D) x = 0.0D;
        if (y == -0.0D) y = 0.0D;
        if (z == -0.0D) z = 0.0D;
        this.field_72450_a = x;
        this.field_72448_b = y;
        this.field_72449_c = z;
    }

    public Vec3d(Vec3i vector) {
        this(vector.func_177958_n(), vector.func_177956_o(), vector.func_177952_p());
    }

    public Vec3d func_72444_a(Vec3d vec) {
        return new Vec3d(vec.field_72450_a - field_72450_a, vec.field_72448_b - field_72448_b, vec.field_72449_c - field_72449_c);
    }

    public Vec3d func_72432_b() {
        // The length stays a full double here and in the distance and length methods; the game
        // rounds it through MathHelper's float square root.
        double length = Math.sqrt(field_72450_a * field_72450_a + field_72448_b * field_72448_b + field_72449_c * field_72449_c);
        return length < 1.0E-4D ? field_186680_a : new Vec3d(field_72450_a / length, field_72448_b / length, field_72449_c / length);
    }

    public double func_72430_b(Vec3d vec) {
        return field_72450_a * vec.field_72450_a + field_72448_b * vec.field_72448_b + field_72449_c * vec.field_72449_c;
    }

    public Vec3d func_72431_c(Vec3d vec) {
        return new Vec3d(field_72448_b * vec.field_72449_c - field_72449_c * vec.field_72448_b,
            field_72449_c * vec.field_72450_a - field_72450_a * vec.field_72449_c,
            field_72450_a * vec.field_72448_b - field_72448_b * vec.field_72450_a);
    }

    public Vec3d func_178788_d(Vec3d vec) {
        return func_178786_a(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
    }

    public Vec3d func_178786_a(double x, double y, double z) {
        return func_72441_c(-x, -y, -z);
    }

    public Vec3d func_178787_e(Vec3d vec) {
        return func_72441_c(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
    }

    public Vec3d func_72441_c(double x, double y, double z) {
        return new Vec3d(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    public double func_72438_d(Vec3d vec) {
        return Math.sqrt(func_72436_e(vec));
    }

    public double func_72436_e(Vec3d vec) {
        return func_186679_c(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
    }

    public double func_186679_c(double x, double y, double z) {
        double dx = x - field_72450_a;
        double dy = y - field_72448_b;
        double dz = z - field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3d func_186678_a(double factor) {
        return new Vec3d(field_72450_a * factor, field_72448_b * factor, field_72449_c * factor);
    }

    public double func_72433_c() {
        return Math.sqrt(func_189985_c());
    }

    public double func_189985_c() {
        return field_72450_a * field_72450_a + field_72448_b * field_72448_b + field_72449_c * field_72449_c;
    }

    public Vec3d func_178789_a(float pitch) {
        float cos = MathHelper.func_76134_b(pitch);
        float sin = MathHelper.func_76126_a(pitch);
        return new Vec3d(field_72450_a, field_72448_b * cos + field_72449_c * sin, field_72449_c * cos - field_72448_b * sin);
    }

    public Vec3d func_178785_b(float yaw) {
        float cos = MathHelper.func_76134_b(yaw);
        float sin = MathHelper.func_76126_a(yaw);
        return new Vec3d(field_72450_a * cos + field_72449_c * sin, field_72448_b, field_72449_c * cos - field_72450_a * sin);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Vec3d)) return false;
        Vec3d vec = (Vec3d) other;
        return Double.compare(vec.field_72450_a, field_72450_a) == 0 && Double.compare(vec.field_72448_b, field_72448_b) == 0
            && Double.compare(vec.field_72449_c, field_72449_c) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(field_72450_a);
        int result = (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(field_72448_b);
        result = 31 * result + (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(field_72449_c);
        return 31 * result + (int) (bits ^ bits >>> 32);
    }

    @Override
    public String toString() {
        return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")";
    }
}
