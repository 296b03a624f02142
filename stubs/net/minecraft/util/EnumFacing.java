// Stand-in for Minecraft 1.12.2's net.minecraft.util.EnumFacing: the six directions, with their axes and offsets.
package net.minecraft.util;

import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import com.google.common.collect.Iterators;

import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3i;

public enum EnumFacing implements IStringSerializable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vec3i(0, -1, 0)),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vec3i(0, 0, 1)),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vec3i(-1, 0, 0)),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vec3i(1, 0, 0));

    public static final EnumFacing[] field_82609_l = new EnumFacing[6];
    public static final EnumFacing[] field_176754_o = new EnumFacing[4];

    private final int index;
    private final int opposite;
    private final int horizontalIndex;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i directionVec;

    EnumFacing(int index, int opposite, int horizontalIndex, String name, AxisDirection axisDirection, Axis axis, Vec3i directionVec) {
        this.index = index;
        this.opposite = opposite;
        this.horizontalIndex = horizontalIndex;
        this.name = name;
        this.axisDirection = axisDirection;
        this.axis = axis;
        this.directionVec = directionVec;
    }

    static {
        for (EnumFacing facing : values()) {
            field_82609_l[facing.index] = facing;
            if (facing.axis.func_176722_c()) field_176754_o[facing.horizontalIndex] = facing;
        }
    }

    public int func_176745_a() {
        return index;
    }

    public int func_176736_b() {
        return horizontalIndex;
    }

    public AxisDirection func_176743_c() {
        return axisDirection;
    }

    public EnumFacing func_176734_d() {
        return field_82609_l[opposite];
    }

    public EnumFacing func_176746_e() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    public EnumFacing func_176735_f() {
        switch (this) {
            case NORTH: return WEST;
            case EAST: return NORTH;
            case SOUTH: return EAST;
            case WEST: return SOUTH;
            default: throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    public int func_82601_c() {
        return axis == Axis.X ? axisDirection.func_179524_a() : 0;
    }

    public int func_96559_d() {
        return axis == Axis.Y ? axisDirection.func_179524_a() : 0;
    }

    public int func_82599_e() {
        return axis == Axis.Z ? axisDirection.func_179524_a() : 0;
    }

    public Vec3i func_176730_m() {
        return directionVec;
    }

    public Axis func_176740_k() {
        return axis;
    }

    public float func_185119_l() {
        return (float) ((horizontalIndex & 3) * 90);
    }

    public static EnumFacing func_176739_a(String name) {
        if (name == null) return null;
        for (EnumFacing facing : values()) {
            if (facing.name.equals(name.toLowerCase(Locale.ROOT))) return facing;
        }
        return null;
    }

    public static EnumFacing func_82600_a(int index) {
        return field_82609_l[MathHelper.func_76130_a(index % field_82609_l.length)];
    }

    public static EnumFacing func_176731_b(int horizontalIndex) {
        return field_176754_o[MathHelper.func_76130_a(horizontalIndex % field_176754_o.length)];
    }

    public static EnumFacing func_176733_a(double angle) {
        return func_176731_b(MathHelper.func_76128_c(angle / 90.0D + 0.5D) & 3);
    }

    public static EnumFacing func_176737_a(float x, float y, float z) {
        EnumFacing best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (EnumFacing facing : values()) {
            float dot = x * facing.directionVec.func_177958_n() + y * facing.directionVec.func_177956_o() + z * facing.directionVec.func_177952_p();
            if (dot > bestDot) {
                bestDot = dot;
                best = facing;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String func_176610_l() {
        return name;
    }

    public enum Axis implements com.google.common.base.Predicate<EnumFacing>, IStringSerializable {
        X("x", Plane.HORIZONTAL),
        Y("y", Plane.VERTICAL),
        Z("z", Plane.HORIZONTAL);

        private final String name;
        private final Plane plane;

        Axis(String name, Plane plane) {
            this.name = name;
            this.plane = plane;
        }

        /**
         * Matches case-sensitively, so "X" gives null here, whereas the game lower-cases the name
         * first and finds X.
         */
        public static Axis func_176717_a(String name) {
            for (Axis axis : values()) {
                if (axis.name.equals(name)) return axis;
            }
            return null;
        }

        public boolean func_176720_b() {
            return plane == Plane.VERTICAL;
        }

        public boolean func_176722_c() {
            return plane == Plane.HORIZONTAL;
        }

        public Plane func_176716_d() {
            return plane;
        }

        @Override
        public boolean apply(EnumFacing facing) {
            return facing != null && facing.func_176740_k() == this;
        }

        @Override
        public String func_176610_l() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum AxisDirection {
        POSITIVE(1, "Towards positive"),
        NEGATIVE(-1, "Towards negative");

        private final int offset;
        private final String description;

        AxisDirection(int offset, String description) {
            this.offset = offset;
            this.description = description;
        }

        public int func_179524_a() {
            return offset;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public enum Plane implements com.google.common.base.Predicate<EnumFacing>, Iterable<EnumFacing> {
        HORIZONTAL,
        VERTICAL;

        public EnumFacing[] func_179516_a() {
            return this == HORIZONTAL ? new EnumFacing[] { NORTH, EAST, SOUTH, WEST } : new EnumFacing[] { UP, DOWN };
        }

        public EnumFacing func_179518_a(Random rand) {
            EnumFacing[] facings = func_179516_a();
            return facings[rand.nextInt(facings.length)];
        }

        @Override
        public boolean apply(EnumFacing facing) {
            return facing != null && facing.func_176740_k().func_176716_d() == this;
        }

        @Override
        public Iterator<EnumFacing> iterator() {
            return Iterators.forArray(func_179516_a());
        }
    }
}
