package xy177.farmersfuturedelight.common.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBanner;
import net.minecraft.block.BlockBasePressurePlate;
import net.minecraft.block.BlockSign;
import net.minecraft.block.BlockTorch;
import net.minecraft.block.BlockTripWire;
import net.minecraft.block.BlockWall;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Shape logic for cobblestone walls and the future wall, whose arm heights and post depend on the
 * column above.
 */
public final class FFDLegacyWall {

    // Layout bit for a drawn post; the low eight bits hold each arm's two-bit height, by horizontal index.
    private static final int POST = 0x100;

    // Central column: when the shape above covers it, the post is drawn.
    private static final AxisAlignedBB POST_SUPPORT = new AxisAlignedBB(0.4375, 0, 0.4375, 0.5625, 1, 0.5625);

    private FFDLegacyWall() {
    }

    // ------------------------------------------------------------------ Membership

    // The vanilla cobblestone wall, or exactly this mod's future wall class (not its subclasses).
    public static boolean isLegacyWall(Block block) {
        // Exact class match keeps subclasses of the future wall out of this logic.
        return block == Blocks.field_150463_bK || block.getClass() == BlockFutureWall.class;
    }

    private static boolean isVanillaPane(Block block) {
        return block == Blocks.field_150410_aZ || block == Blocks.field_150397_co || block == Blocks.field_150411_aY;
    }

    // Lets legacy walls and vanilla panes connect to each other horizontally where the original
    // answer said no; any other answer is kept as it was.
    public static boolean connects(boolean original, Block block, IBlockAccess world, BlockPos pos, EnumFacing dir) {
        // Vertical directions and connections already allowed are passed through untouched.
        if (original || !dir.func_176740_k().func_176722_c()) {
            return original;
        }

        if (isLegacyWall(block)) {
            return isVanillaPane(world.func_180495_p(pos.func_177972_a(dir)).func_177230_c());
        }

        return isVanillaPane(block) && isLegacyWall(world.func_180495_p(pos.func_177972_a(dir)).func_177230_c());
    }

    // ------------------------------------------------------------------ Layout

    // Works out the arm heights and post of a legacy wall from the column of legacy walls above it,
    // up to the first other block or the world's height limit.
    public static int layout(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Without a World there is no height hook, so 320 is used as the limit.
        int ceiling = world instanceof World
                ? FFDHeightHooks.maxYExclusive((World) world)
                : 320;

        // At or above the limit nothing can sit on top, so only the post is drawn.
        if (pos.func_177956_o() >= ceiling) {
            return POST;
        }

        // Find the first block above that is not a legacy wall.
        BlockPos cur = pos.func_177984_a();
        IBlockState curState = world.func_180495_p(cur);

        while (cur.func_177956_o() < ceiling && isLegacyWall(curState.func_177230_c())) {
            cur = cur.func_177984_a();
            curState = world.func_180495_p(cur);
        }

        List<AxisAlignedBB> above = Collections.emptyList();
        boolean aboveUp = false;

        if (cur.func_177956_o() < ceiling) {
            if (curState.func_177230_c() instanceof BlockModernWall) {
                curState = curState.func_185899_b(world, cur);
                aboveUp = curState.func_177229_b(BlockModernWall.UP);
            } else if (curState.func_177230_c() instanceof BlockWall) {
                curState = curState.func_185899_b(world, cur);
                aboveUp = curState.func_177227_a().contains(BlockWall.field_176256_a)
                        && curState.func_177229_b(BlockWall.field_176256_a);
            }

            above = BlockModernWall.bottomShape(curState, world, cur);
        }

        // Walk back down the column, each wall's shape serving as the support for the one below.
        int layout = POST;

        // The loop runs top to bottom because each wall's shape depends on the result for the
        // block above it.
        for (BlockPos p = cur.func_177977_b(); p.func_177956_o() >= pos.func_177956_o(); p = p.func_177977_b()) {
            IBlockState s = (p.equals(pos) ? state : world.func_180495_p(p)).func_185899_b(world, p);
            // The block type passed in stays the one found above the column, so the special-block
            // test on later passes still looks at that block.
            layout = connectShape(s, above, aboveUp, curState.func_177230_c());

            if (p.equals(pos)) {
                break;
            }

            // The collision variant is used as support, so its 1.5-high boxes cover the strip the
            // lower wall checks.
            above = boxes(layout, true);
            aboveUp = hasPost(layout);
            curState = s;
        }

        return layout;
    }

    private static int connectShape(IBlockState actual, List<AxisAlignedBB> above, boolean aboveUp, Block aboveBlock) {
        int layout = 0;

        for (EnumFacing dir : EnumFacing.field_176754_o) {
            if (actual.func_177229_b(property(dir))) {
                // An arm is full height when the shape above covers the strip over it.
                AxisAlignedBB slot = BlockModernWall.arm(dir, 7 / 16.0, 9 / 16.0, 9 / 16.0, 1);
                boolean full = BlockModernWall.covered(above, slot);

                // The value is 1 for a short arm and 2 for a full one, stored in two bits at twice
                // the horizontal index.
                layout |= (full ? 2 : 1) << (2 * dir.func_176736_b());
            }
        }

        int arms = layout;
        int north = armHeight(arms, EnumFacing.NORTH);
        int east = armHeight(arms, EnumFacing.EAST);
        int south = armHeight(arms, EnumFacing.SOUTH);
        int west = armHeight(arms, EnumFacing.WEST);
        // True when exactly one of an opposite pair has an arm, which makes the wall an end or a
        // corner.
        boolean asymmetric = north == 0 != (south == 0) || east == 0 != (west == 0);

        // A straight run of two full-height opposite arms; blocks above that ask for a post.
        boolean airLink = north == 2 && south == 2 || east == 2 && west == 2;
        boolean ordered = aboveBlock instanceof BlockTorch
                || aboveBlock instanceof BlockTripWire
                || aboveBlock instanceof BlockSign
                || aboveBlock instanceof BlockBanner
                || aboveBlock instanceof BlockBasePressurePlate
                || aboveBlock == Blocks.field_150338_P
                || aboveBlock == Blocks.field_150337_Q;

        // The post is drawn under a post, on a lone or unbalanced wall, and, unless the wall is a
        // full-height straight run, under those blocks or under anything covering the centre.
        if (aboveUp || layout == 0 || asymmetric
                || !airLink && (ordered || BlockModernWall.covered(above, POST_SUPPORT))) {
            layout |= POST;
        }

        return layout;
    }

    private static PropertyBool property(EnumFacing dir) {
        switch (dir) {
            case NORTH: return BlockWall.field_176254_b;
            case EAST:  return BlockWall.field_176257_M;
            case SOUTH: return BlockWall.field_176258_N;
            default:    return BlockWall.field_176259_O;
        }
    }

    public static boolean hasPost(int layout) {
        return (layout & POST) != 0;
    }

    public static int armHeight(int layout, EnumFacing dir) {
        return (layout >> (2 * dir.func_176736_b())) & 3;
    }

    // The boxes of a layout; collision boxes are raised to 1.5, short arms are otherwise 14/16 high.
    static List<AxisAlignedBB> boxes(int layout, boolean collision) {
        // Holds one post box and up to four arm boxes.
        List<AxisAlignedBB> riders = new ArrayList<AxisAlignedBB>(5);

        if (hasPost(layout)) {
            riders.add(new AxisAlignedBB(4 / 16.0, 0, 4 / 16.0, 12 / 16.0, collision ? 1.5 : 1, 12 / 16.0));
        }

        for (EnumFacing dir : EnumFacing.field_176754_o) {
            int height = armHeight(layout, dir);

            if (height > 0) {
                riders.add(BlockModernWall.arm(dir, 5 / 16.0, 11 / 16.0, 11 / 16.0, collision ? 1.5 : height == 2 ? 1 : 7 / 8.0));
            }
        }

        return riders;
    }

    public static AxisAlignedBB bounds(IBlockState state, IBlockAccess world, BlockPos pos, boolean collision) {
        AxisAlignedBB box = null;

        for (AxisAlignedBB part : boxes(layout(state, world, pos), collision)) {
            // Null when the layout draws nothing, though a layout with no arms always gets a post.
            box = box == null ? part : box.func_111270_a(part);
        }

        return box;
    }

    // ------------------------------------------------------------------ Collision

    public static boolean addCollisionBoxes(IBlockState state, World world, BlockPos pos, AxisAlignedBB mask, List<AxisAlignedBB> list) {
        // Returning false tells the caller to use the block's normal collision instead.
        if (!isLegacyWall(state.func_177230_c())) {
            return false;
        }

        for (AxisAlignedBB part : boxes(layout(state, world, pos), true)) {
            AxisAlignedBB shape = part.func_186670_a(pos);

            if (mask.func_72326_a(shape)) {
                list.add(shape);
            }
        }

        return true;
    }

    // Picks the nearest hit among all drawn pieces.
    public static RayTraceResult rayTrace(IBlockState state, World world, BlockPos pos, Vec3d from, Vec3d to) {
        RayTraceResult best = null;

        for (AxisAlignedBB part : boxes(layout(state, world, pos), false)) {
            RayTraceResult hit = part.func_186670_a(pos).func_72327_a(from, to);

            if (hit != null && (best == null || from.func_72436_e(hit.field_72307_f) < from.func_72436_e(best.field_72307_f))) {
                // The result is rebuilt around this block position, because the box trace does not
                // know which block it belongs to.
                best = new RayTraceResult(hit.field_72307_f, hit.field_178784_b, pos);
            }
        }

        return best;
    }
}
