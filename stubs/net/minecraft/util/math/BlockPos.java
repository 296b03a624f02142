// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.BlockPos: a block position, packed into a long as the game does.
package net.minecraft.util.math;

import java.util.Iterator;

import com.google.common.collect.AbstractIterator;

import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;

public class BlockPos extends Vec3i {
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);
    private static final int NUM_X_BITS = 26;
    private static final int NUM_Z_BITS = NUM_X_BITS;
    private static final int NUM_Y_BITS = 64 - NUM_X_BITS - NUM_Z_BITS;
    private static final int Y_SHIFT = NUM_Z_BITS;
    private static final int X_SHIFT = Y_SHIFT + NUM_Y_BITS;
    private static final long X_MASK = (1L << NUM_X_BITS) - 1L;
    private static final long Y_MASK = (1L << NUM_Y_BITS) - 1L;
    private static final long Z_MASK = (1L << NUM_Z_BITS) - 1L;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super(x, y, z);
    }

    public BlockPos(Entity source) {
        this(source.field_70165_t, source.field_70163_u, source.field_70161_v);
    }

    public BlockPos(Vec3d vec) {
        this(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
    }

    public BlockPos(Vec3i source) {
        this(source.func_177958_n(), source.func_177956_o(), source.func_177952_p());
    }

    public BlockPos func_177963_a(double x, double y, double z) {
        return x == 0.0D && y == 0.0D && z == 0.0D ? this
            : new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    public BlockPos func_177982_a(int x, int y, int z) {
        return x == 0 && y == 0 && z == 0 ? this : new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    public BlockPos func_177971_a(Vec3i vec) {
        return func_177982_a(vec.func_177958_n(), vec.func_177956_o(), vec.func_177952_p());
    }

    public BlockPos func_177973_b(Vec3i vec) {
        return func_177982_a(-vec.func_177958_n(), -vec.func_177956_o(), -vec.func_177952_p());
    }

    public BlockPos func_177984_a() {
        return func_177981_b(1);
    }

    public BlockPos func_177981_b(int n) {
        return func_177967_a(EnumFacing.UP, n);
    }

    public BlockPos func_177977_b() {
        return func_177979_c(1);
    }

    public BlockPos func_177979_c(int n) {
        return func_177967_a(EnumFacing.DOWN, n);
    }

    public BlockPos func_177978_c() {
        return func_177964_d(1);
    }

    public BlockPos func_177964_d(int n) {
        return func_177967_a(EnumFacing.NORTH, n);
    }

    public BlockPos func_177968_d() {
        return func_177970_e(1);
    }

    public BlockPos func_177970_e(int n) {
        return func_177967_a(EnumFacing.SOUTH, n);
    }

    public BlockPos func_177976_e() {
        return func_177985_f(1);
    }

    public BlockPos func_177985_f(int n) {
        return func_177967_a(EnumFacing.WEST, n);
    }

    public BlockPos func_177974_f() {
        return func_177965_g(1);
    }

    public BlockPos func_177965_g(int n) {
        return func_177967_a(EnumFacing.EAST, n);
    }

    public BlockPos func_177972_a(EnumFacing facing) {
        return func_177967_a(facing, 1);
    }

    public BlockPos func_177967_a(EnumFacing facing, int n) {
        return n == 0 ? this : new BlockPos(func_177958_n() + facing.func_82601_c() * n,
            func_177956_o() + facing.func_96559_d() * n, func_177952_p() + facing.func_82599_e() * n);
    }

    public BlockPos func_190942_a(net.minecraft.util.Rotation rotation) {
        switch (rotation) {
            case CLOCKWISE_90: return new BlockPos(-func_177952_p(), func_177956_o(), func_177958_n());
            case CLOCKWISE_180: return new BlockPos(-func_177958_n(), func_177956_o(), -func_177952_p());
            case COUNTERCLOCKWISE_90: return new BlockPos(func_177952_p(), func_177956_o(), -func_177958_n());
            default: return this;
        }
    }

    public BlockPos func_177955_d(Vec3i vec) {
        return new BlockPos(func_177956_o() * vec.func_177952_p() - func_177952_p() * vec.func_177956_o(),
            func_177952_p() * vec.func_177958_n() - func_177958_n() * vec.func_177952_p(),
            func_177958_n() * vec.func_177956_o() - func_177956_o() * vec.func_177958_n());
    }

    public long func_177986_g() {
        return ((long) func_177958_n() & X_MASK) << X_SHIFT | ((long) func_177956_o() & Y_MASK) << Y_SHIFT | ((long) func_177952_p() & Z_MASK);
    }

    public static BlockPos func_177969_a(long serialized) {
        int x = (int) (serialized << 64 - X_SHIFT - NUM_X_BITS >> 64 - NUM_X_BITS);
        int y = (int) (serialized << 64 - Y_SHIFT - NUM_Y_BITS >> 64 - NUM_Y_BITS);
        int z = (int) (serialized << 64 - NUM_Z_BITS >> 64 - NUM_Z_BITS);
        return new BlockPos(x, y, z);
    }

    public BlockPos func_185334_h() {
        return this;
    }

    public static Iterable<BlockPos> func_177980_a(BlockPos from, BlockPos to) {
        return func_191532_a(Math.min(from.func_177958_n(), to.func_177958_n()), Math.min(from.func_177956_o(), to.func_177956_o()),
            Math.min(from.func_177952_p(), to.func_177952_p()), Math.max(from.func_177958_n(), to.func_177958_n()),
            Math.max(from.func_177956_o(), to.func_177956_o()), Math.max(from.func_177952_p(), to.func_177952_p()));
    }

    public static Iterable<BlockPos> func_191532_a(int x1, int y1, int z1, int x2, int y2, int z2) {
        return () -> new AbstractIterator<BlockPos>() {
            private boolean first = true;
            private int x = x1;
            private int y = y1;
            private int z = z1;

            @Override
            protected BlockPos computeNext() {
                if (first) {
                    first = false;
                    return new BlockPos(x, y, z);
                }
                if (x == x2 && y == y2 && z == z2) return endOfData();
                if (x < x2) {
                    ++x;
                } else if (y < y2) {
                    x = x1;
                    ++y;
                } else if (z < z2) {
                    x = x1;
                    y = y1;
                    ++z;
                }
                return new BlockPos(x, y, z);
            }
        };
    }

    public static Iterable<BlockPos.MutableBlockPos> func_177975_b(BlockPos from, BlockPos to) {
        return func_191531_b(Math.min(from.func_177958_n(), to.func_177958_n()), Math.min(from.func_177956_o(), to.func_177956_o()),
            Math.min(from.func_177952_p(), to.func_177952_p()), Math.max(from.func_177958_n(), to.func_177958_n()),
            Math.max(from.func_177956_o(), to.func_177956_o()), Math.max(from.func_177952_p(), to.func_177952_p()));
    }

    public static Iterable<BlockPos.MutableBlockPos> func_191531_b(int x1, int y1, int z1, int x2, int y2, int z2) {
        return () -> {
            Iterator<BlockPos> inner = func_191532_a(x1, y1, z1, x2, y2, z2).iterator();
            MutableBlockPos pos = new MutableBlockPos();
            return new AbstractIterator<MutableBlockPos>() {
                @Override
                protected MutableBlockPos computeNext() {
                    if (!inner.hasNext()) return endOfData();
                    BlockPos next = inner.next();
                    return pos.func_181079_c(next.func_177958_n(), next.func_177956_o(), next.func_177952_p());
                }
            };
        };
    }

    /**
     * Minecraft's MutableBlockPos overrides both add methods, the counted offset and rotate so
     * that they return an immutable copy. This stub inherits BlockPos's versions instead, so a
     * zero offset or Rotation.NONE on a MutableBlockPos returns the mutable object itself, and
     * later func_181079_c calls change that result.
     */
    public static class MutableBlockPos extends BlockPos {
        protected int field_177997_b;
        protected int field_177998_c;
        protected int field_177996_d;

        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(BlockPos pos) {
            this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        }

        public MutableBlockPos(int x, int y, int z) {
            super(0, 0, 0);
            this.field_177997_b = x;
            this.field_177998_c = y;
            this.field_177996_d = z;
        }

        @Override
        public int func_177958_n() {
            return field_177997_b;
        }

        @Override
        public int func_177956_o() {
            return field_177998_c;
        }

        @Override
        public int func_177952_p() {
            return field_177996_d;
        }

        public MutableBlockPos func_181079_c(int x, int y, int z) {
            this.field_177997_b = x;
            this.field_177998_c = y;
            this.field_177996_d = z;
            return this;
        }

        public MutableBlockPos func_189532_c(double x, double y, double z) {
            return func_181079_c(MathHelper.func_76128_c(x), MathHelper.func_76128_c(y), MathHelper.func_76128_c(z));
        }

        public MutableBlockPos func_189533_g(Vec3i vec) {
            return func_181079_c(vec.func_177958_n(), vec.func_177956_o(), vec.func_177952_p());
        }

        public MutableBlockPos func_189536_c(EnumFacing facing) {
            return func_189534_c(facing, 1);
        }

        public MutableBlockPos func_189534_c(EnumFacing facing, int n) {
            return func_181079_c(field_177997_b + facing.func_82601_c() * n, field_177998_c + facing.func_96559_d() * n,
                field_177996_d + facing.func_82599_e() * n);
        }

        public void func_185336_p(int y) {
            this.field_177998_c = y;
        }

        @Override
        public BlockPos func_185334_h() {
            return new BlockPos(this);
        }
    }
}
