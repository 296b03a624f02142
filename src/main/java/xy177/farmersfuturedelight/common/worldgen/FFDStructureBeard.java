/*
 * Builds and samples a per-chunk field of summed falloff values around structure pieces and
 * junction points. A Builder collects, for one chunk, the pieces and junctions close enough to
 * reach it and tracks the vertical span they can affect. build then adds each one's falloff into a
 * 16 by 16 grid of columns of that height. sample reads the result by world position and gives
 * zero anywhere outside the chunk or the span. Around a piece's ground the signed kernel is
 * positive below and negative above, while BURY pieces add a positive ellipsoid instead.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.gen.structure.StructureBoundingBox;

public final class FFDStructureBeard {
    /**
     * Holds no data: with height 0, every sample misses the vertical range and returns 0.
     */
    public static final FFDStructureBeard EMPTY = new FFDStructureBeard(0, 0, 0, 0, new float[0]);
    /**
     * Flat 24x24x24 table indexed z*576 + x*24 + y, with each axis covering offsets -12 to 11.
     */
    private static final float[] KERNEL = new float[13824];

    // Precomputed 24x24x24 gaussian falloff around the kernel centre.
    static {
        for (int z = 0; z < 24; ++z) {
            for (int x = 0; x < 24; ++x) {
                for (int y = 0; y < 24; ++y) {
                    // Y is shifted by half a block, so index 11 gives -0.5 and the entry nearest
                    // the centre is exp(-0.25/16) ≈ 0.984 rather than 1.
                    final double yOffset = y - 12 + 0.5D;
                    final double distance = (x - 12) * (x - 12) + yOffset * yOffset + (z - 12)
                            * (z - 12);
                    KERNEL[z * 24 * 24 + x * 24 + y] = (float) Math.pow(Math.E, -distance / 16.0D);
                }
            }
        }
    }

    private final int startX;
    private final int startZ;
    private final int minY;
    private final int height;
    private final float[] values;

    private FFDStructureBeard(final int startX, final int startZ, final int minY,
                              final int height, final float[] values) {
        this.startX = startX;
        this.startZ = startZ;
        this.minY = minY;
        this.height = height;
        this.values = values;
    }

    public boolean isEmpty() {
        return values.length == 0;
    }

    public float sample(final int x, final int y, final int z) {
        final int localX = x - startX;
        final int localZ = z - startZ;
        final int localY = y - minY;
        if (localX < 0 || localX >= 16 || localZ < 0 || localZ >= 16
                || localY < 0 || localY >= height) {
            return 0.0F;
        }
        // Columns are ordered z then x, each holding height values; for example local x 1, z 0, y
        // 2 is index 1*height + 2.
        return values[(localZ * 16 + localX) * height + localY];
    }

    /**
     * Junction form, where the sign and slope use the vertical offset itself.
     */
    private static float contribution(final int x, final int y, final int z) {
        return contribution(x, y, z, y);
    }

    private static float contribution(final int x, final int y, final int z,
                                      final int heightFromGround) {
        // Offsets outside -12..11 on any axis fall off the kernel and contribute nothing.
        final int kernelX = x + 12;
        final int kernelY = y + 12;
        final int kernelZ = z + 12;
        if (kernelX < 0 || kernelX >= 24 || kernelY < 0 || kernelY >= 24
                || kernelZ < 0 || kernelZ >= 24) {
            return 0.0F;
        }
        // The half-block shift keeps distance at least 0.25, so the inverse square root never sees
        // zero.
        final float yOffset = heightFromGround + 0.5F;
        final float distance = x * x + yOffset * yOffset + z * z;
        // Works out to -yOffset / (2*sqrt(distance/2)), positive below ground and negative above.
        // At x = z = 0 and heightFromGround -1, yOffset is -0.5 and distance is 0.25, giving about
        // 0.71; times the kernel's 0.984 that is about 0.70.
        final float value = -yOffset * (float) MathHelper.func_181161_i(distance / 2.0F) / 2.0F;
        return value * KERNEL[kernelZ * 24 * 24 + kernelX * 24 + kernelY];
    }

    /**
     * THIN spreads from the ground plane only, BOX treats the whole band from ground to top as
     * zero vertical distance, and BURY adds a solid ellipsoid instead of the signed kernel.
     */
    enum Adjustment {
        THIN,
        BOX,
        BURY
    }

    private static final class Piece {
        private final StructureBoundingBox bounds;
        private final int ground;
        private final int top;
        private final Adjustment adjustment;

        private Piece(final StructureBoundingBox bounds, final int groundDelta,
                      final Adjustment adjustment) {
            this.bounds = bounds;
            // ground is the box bottom moved by groundDelta. For BOX, top is never below ground;
            // for the other kinds it equals ground.
            this.ground = bounds.field_78895_b + groundDelta;
            this.top = adjustment == Adjustment.BOX ? Math.max(ground, bounds.field_78894_e)
                    : ground;
            this.adjustment = adjustment;
        }
    }

    static final class Builder {
        private final int startX;
        private final int startZ;
        private final int worldMinY;
        private final int worldMaxY;
        private final List<Piece> pieces = new ArrayList<>();
        private final List<BlockPos> junctions = new ArrayList<>();
        private int minY = Integer.MAX_VALUE;
        private int maxY = Integer.MIN_VALUE;

        Builder(final int chunkX, final int chunkZ, final int worldMinY, final int worldMaxY) {
            this.startX = chunkX * 16;
            this.startZ = chunkZ * 16;
            this.worldMinY = worldMinY;
            this.worldMaxY = worldMaxY;
        }

        void piece(final StructureBoundingBox bounds, final int groundDelta) {
            piece(bounds, groundDelta, Adjustment.THIN);
        }

        void piece(final StructureBoundingBox bounds, final int groundDelta,
                   final Adjustment adjustment) {
            // Reach in blocks beyond the chunk edge is 5 for BURY and 11 otherwise, one less than
            // the build radii 6 and 12 because build requires a distance strictly below those.
            final int radius = adjustment == Adjustment.BURY ? 5 : 11;
            if (!bounds.func_78885_a(startX - radius, startZ - radius, startX + 15 + radius,
                    startZ + 15 + radius)) {
                return;
            }
            final Piece piece = new Piece(bounds, groundDelta, adjustment);
            pieces.add(piece);
            include(piece.ground, piece.top);
        }

        void junction(final BlockPos position) {
            // Uses the same 11-block margin as pieces: startX + 26 is the chunk's last column (15)
            // plus 11.
            if (position.func_177958_n() < startX - 11
                    || position.func_177958_n() > startX + 26
                    || position.func_177952_p() < startZ - 11
                    || position.func_177952_p() > startZ + 26) {
                return;
            }
            junctions.add(position);
            include(position.func_177956_o(), position.func_177956_o());
        }

        private void include(final int ground, final int top) {
            // The span runs from 12 below ground to 11 above top, matching the kernel's -12..11
            // range, clamped so that minY stays at or above worldMinY and maxY stays below
            // worldMaxY.
            minY = Math.min(minY, Math.max(worldMinY, ground - 12));
            maxY = Math.max(maxY, Math.min(worldMaxY - 1, top + 11));
        }

        FFDStructureBeard build() {
            // Nothing reached the chunk, so minY and maxY still hold their starting extremes.
            if (minY > maxY) {
                return EMPTY;
            }
            final int height = maxY - minY + 1;
            final float[] result = new float[16 * 16 * height];
            for (final Piece piece : pieces) {
                final StructureBoundingBox bounds = piece.bounds;
                final int radius = piece.adjustment == Adjustment.BURY ? 6 : 12;
                for (int localZ = 0; localZ < 16; ++localZ) {
                    final int z = startZ + localZ;
                    // Distance outside the box on each axis is 0 inside it; columns at or beyond
                    // the radius get nothing from this piece.
                    final int deltaZ = Math.max(0, Math.max(bounds.field_78896_c - z,
                            z - bounds.field_78892_f));
                    if (deltaZ >= radius) {
                        continue;
                    }
                    for (int localX = 0; localX < 16; ++localX) {
                        final int x = startX + localX;
                        final int deltaX = Math.max(0,
                                Math.max(bounds.field_78897_a - x, x - bounds.field_78893_d));
                        if (deltaX >= radius) {
                            continue;
                        }
                        final int base = (localZ * 16 + localX) * height;
                        // Clamps the piece's own span to the built span so that the index stays
                        // inside the column.
                        final int scanMinY = Math.max(minY, piece.ground - 12);
                        final int scanMaxY = Math.min(maxY, piece.top + 11);
                        for (int y = scanMinY; y <= scanMaxY; ++y) {
                            final int heightFromGround = y - piece.ground;
                            if (piece.adjustment == Adjustment.BURY) {
                                // Vertical distance counts a quarter, so the ellipsoid spans 6
                                // blocks sideways and 12 up or down. With deltaX 3, deltaZ 0 and
                                // heightFromGround 4, that is 9 + 4 = 13, adding 1 - sqrt(13)/6 ≈
                                // 0.40.
                                final float distanceSquared = deltaX * deltaX + deltaZ * deltaZ
                                        + heightFromGround * heightFromGround * 0.25F;
                                if (distanceSquared < 36.0F) {
                                    result[base + y - minY] += 1.0F
                                            - MathHelper.func_76129_c(distanceSquared) / 6.0F;
                                }
                                continue;
                            }
                            // BOX measures kernel distance from the ground-to-top band, while the
                            // sign and slope still use heightFromGround.
                            final int deltaY = piece.adjustment == Adjustment.BOX
                                    ? Math.max(0, Math.max(-heightFromGround, y - piece.top))
                                    : heightFromGround;
                            // Pieces weigh 0.8 and junctions 0.4; contributions from several
                            // sources add up without a cap.
                            result[base + y - minY] += 0.8F * contribution(deltaX, deltaY,
                                    deltaZ, heightFromGround);
                        }
                    }
                }
            }
            for (final BlockPos junction : junctions) {
                // Each junction's reach of -12 to 11 blocks on each axis is clamped to the chunk's
                // local range 0 to 15.
                final int minLocalZ = Math.max(0, junction.func_177952_p() - 12 - startZ);
                final int maxLocalZ = Math.min(15, junction.func_177952_p() + 11 - startZ);
                final int minLocalX = Math.max(0, junction.func_177958_n() - 12 - startX);
                final int maxLocalX = Math.min(15, junction.func_177958_n() + 11 - startX);
                for (int localZ = minLocalZ; localZ <= maxLocalZ; ++localZ) {
                    for (int localX = minLocalX; localX <= maxLocalX; ++localX) {
                        final int base = (localZ * 16 + localX) * height;
                        for (int y = Math.max(minY, junction.func_177956_o() - 12);
                             y <= Math.min(maxY, junction.func_177956_o() + 11); ++y) {
                            result[base + y - minY] += 0.4F * contribution(
                                    startX + localX - junction.func_177958_n(),
                                    y - junction.func_177956_o(),
                                    startZ + localZ - junction.func_177952_p());
                        }
                    }
                }
            }
            return new FFDStructureBeard(startX, startZ, minY, height, result);
        }
    }
}
