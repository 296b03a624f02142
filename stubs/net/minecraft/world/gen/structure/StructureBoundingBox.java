// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.StructureBoundingBox: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.util.math.Vec3i;

public class StructureBoundingBox {
    public int field_78897_a;
    public int field_78895_b;
    public int field_78896_c;
    public int field_78893_d;
    public int field_78894_e;
    public int field_78892_f;

    public StructureBoundingBox() {
    }

    public StructureBoundingBox(int[] coords) {
        // An array shorter than six throws ArrayIndexOutOfBoundsException here. Vanilla reads the
        // array only when its length is exactly six, and otherwise leaves all six bounds at zero.
        this(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
    }

    public StructureBoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.field_78897_a = minX;
        this.field_78895_b = minY;
        this.field_78896_c = minZ;
        this.field_78893_d = maxX;
        this.field_78894_e = maxY;
        this.field_78892_f = maxZ;
    }

    public StructureBoundingBox(StructureBoundingBox other) {
        this(other.field_78897_a, other.field_78895_b, other.field_78896_c, other.field_78893_d, other.field_78894_e, other.field_78892_f);
    }

    public StructureBoundingBox(Vec3i a, Vec3i b) {
        this(Math.min(a.func_177958_n(), b.func_177958_n()), Math.min(a.func_177956_o(), b.func_177956_o()),
            Math.min(a.func_177952_p(), b.func_177952_p()), Math.max(a.func_177958_n(), b.func_177958_n()),
            Math.max(a.func_177956_o(), b.func_177956_o()), Math.max(a.func_177952_p(), b.func_177952_p()));
    }

    public StructureBoundingBox(int minX, int minZ, int maxX, int maxZ) {
        this(minX, 1, minZ, maxX, 512, maxZ);
    }

    /** An empty box that grows to whatever it is expanded to. */
    public static StructureBoundingBox func_78887_a() {
        return new StructureBoundingBox(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public boolean func_78884_a(StructureBoundingBox other) {
        return field_78893_d >= other.field_78897_a && field_78897_a <= other.field_78893_d && field_78892_f >= other.field_78896_c
            && field_78896_c <= other.field_78892_f && field_78894_e >= other.field_78895_b && field_78895_b <= other.field_78894_e;
    }

    public boolean func_78885_a(int minX, int minZ, int maxX, int maxZ) {
        return field_78893_d >= minX && field_78897_a <= maxX && field_78892_f >= minZ && field_78896_c <= maxZ;
    }

    public void func_78888_b(StructureBoundingBox other) {
        field_78897_a = Math.min(field_78897_a, other.field_78897_a);
        field_78895_b = Math.min(field_78895_b, other.field_78895_b);
        field_78896_c = Math.min(field_78896_c, other.field_78896_c);
        field_78893_d = Math.max(field_78893_d, other.field_78893_d);
        field_78894_e = Math.max(field_78894_e, other.field_78894_e);
        field_78892_f = Math.max(field_78892_f, other.field_78892_f);
    }

    public void func_78886_a(int x, int y, int z) {
        field_78897_a += x;
        field_78895_b += y;
        field_78896_c += z;
        field_78893_d += x;
        field_78894_e += y;
        field_78892_f += z;
    }

    public boolean func_175898_b(Vec3i vec) {
        return vec.func_177958_n() >= field_78897_a && vec.func_177958_n() <= field_78893_d && vec.func_177952_p() >= field_78896_c
            && vec.func_177952_p() <= field_78892_f && vec.func_177956_o() >= field_78895_b && vec.func_177956_o() <= field_78894_e;
    }

    public int func_78883_b() {
        return field_78893_d - field_78897_a + 1;
    }

    public int func_78882_c() {
        return field_78894_e - field_78895_b + 1;
    }

    public int func_78880_d() {
        return field_78892_f - field_78896_c + 1;
    }

    public NBTTagIntArray func_151535_h() {
        return new NBTTagIntArray(new int[] {field_78897_a, field_78895_b, field_78896_c, field_78893_d, field_78894_e, field_78892_f});
    }

    @Override
    public String toString() {
        // Prints "(minX, minY, minZ; maxX, maxY, maxZ)". Vanilla builds its text with Guava's
        // toStringHelper and names each bound, so the two strings differ.
        return "(" + field_78897_a + ", " + field_78895_b + ", " + field_78896_c + "; " + field_78893_d + ", " + field_78894_e + ", " + field_78892_f + ")";
    }
}
