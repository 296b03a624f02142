/*
 * Computes the connection state and box shapes of a waterloggable wall from its neighbours.
 * func_176221_a walks up through any stacked BlockModernWall blocks to the first other block. It
 * then resolves each stacked wall from the top down through connectedState, so every wall's post
 * and side heights depend on the resolved state of the block above it. connectedState asks
 * connects about each horizontal side and uses covered to test whether the shape above, from
 * bottomShape or FFDLegacyWall, fully covers a side strip or the centre. shape turns a resolved
 * state into the boxes used for bounds, collision and ray tracing. Only WATERLOGGED is stored in
 * metadata, and water handling is delegated to WaterloggedBlockApi.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBanner;
import net.minecraft.block.BlockBasePressurePlate;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockPane;
import net.minecraft.block.BlockSign;
import net.minecraft.block.BlockStairs;
import net.minecraft.block.BlockTorch;
import net.minecraft.block.BlockTripWire;
import net.minecraft.block.BlockWall;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/** Waterloggable wall with a post and low or tall sides, shaped by the block above. */
public final class BlockModernWall extends BlockFutureStone implements IWaterloggableBlock {
    /**
     * Height of one side: NONE when not connected, LOW when connected but the block above does not
     * cover that side's strip, and TALL when it does. func_176610_l gives the lowercase name used
     * as the property value.
     */
    public enum Side implements IStringSerializable {
        NONE, LOW, TALL;
        @Override public String func_176610_l() { return name().toLowerCase(Locale.ROOT); }
    }
    /**
     * Whether the centre post is shown; connectedState sets it.
     */
    public static final PropertyBool UP = PropertyBool.func_177716_a("up");
    /**
     * The only property kept in metadata (bit 0); connectedState recomputes every other property
     * from the world.
     */
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * One height per horizontal side; property(EnumFacing) maps a facing to one of these four.
     */
    public static final PropertyEnum<Side> NORTH = PropertyEnum.func_177709_a("north", Side.class);
    public static final PropertyEnum<Side> EAST = PropertyEnum.func_177709_a("east", Side.class);
    public static final PropertyEnum<Side> SOUTH = PropertyEnum.func_177709_a("south", Side.class);
    public static final PropertyEnum<Side> WEST = PropertyEnum.func_177709_a("west", Side.class);

    public BlockModernWall(String name, IBlockState base, float hardness, float explosionResistance) {
        this(name, base, hardness, explosionResistance, SoundType.field_185851_d);
    }

    public BlockModernWall(String name, IBlockState base, float hardness, float explosionResistance, SoundType soundType) {
        super(name, hardness, explosionResistance, soundType);
        // Takes the map colour from the base state, passing a null world and the origin position
        // rather than a real location.
        setMapColor(base.func_185909_g(null, BlockPos.field_177992_a));
        // Default state is a post with no sides and no water. func_176203_a builds on it, so the
        // derived properties hold these values until func_176221_a fills them in.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(UP, true)
                .func_177226_a(NORTH, Side.NONE).func_177226_a(EAST, Side.NONE)
                .func_177226_a(SOUTH, Side.NONE).func_177226_a(WEST, Side.NONE)
                .func_177226_a(WATERLOGGED, false));
        this.field_149783_u = true;
    }

    @Override protected BlockStateContainer func_180661_e() {
        // An ExtendedBlockState lets WaterloggedBlockApi attach its unlisted properties in
        // getExtendedState, next to the six listed ones.
        return new ExtendedBlockState(this,
                new IProperty[]{UP, NORTH, EAST, SOUTH, WEST, WATERLOGGED},
                WaterloggedBlockApi.extendedProperties());
    }
    /**
     * Only bit 0 of meta is read; for example, meta 3 gives waterlogged true and meta 2 gives
     * false.
     */
    @Override public IBlockState func_176203_a(int meta) { return func_176223_P().func_177226_a(WATERLOGGED, (meta & 1) != 0); }
    /**
     * Writes only the WATERLOGGED bit; the sides and the post are dropped because func_176221_a
     * rebuilds them.
     */
    @Override public int func_176201_c(IBlockState state) { return state.func_177229_b(WATERLOGGED) ? 1 : 0; }
    @Override public int func_180651_a(IBlockState state) { return 0; }

    /**
     * Any facing other than NORTH, SOUTH or EAST maps to WEST, UP and DOWN included; the callers
     * here pass only horizontal facings.
     */
    private static PropertyEnum<Side> property(EnumFacing side) {
        switch (side) { case NORTH: return NORTH; case SOUTH: return SOUTH; case EAST: return EAST; default: return WEST; }
    }

    /**
     * Other walls of either kind and panes always connect. A fence gate connects only when its
     * facing axis differs from the side's axis; for example, a gate facing north on the east side
     * connects. Any other neighbour connects if its canBeConnectedTo agrees, or if its face toward
     * this wall is SOLID and neither func_193382_c nor the four listed blocks exclude it.
     */
    private static boolean connects(IBlockAccess world, BlockPos pos, EnumFacing side) {
        BlockPos neighbor = pos.func_177972_a(side); IBlockState state = world.func_180495_p(neighbor); Block block = state.func_177230_c();
        if (block instanceof BlockModernWall || block instanceof BlockWall || block instanceof BlockPane) return true;
        if (block instanceof BlockFenceGate) return state.func_177229_b(BlockFenceGate.field_185512_D).func_176740_k() != side.func_176740_k();
        return block.canBeConnectedTo(world, neighbor, side.func_176734_d())
                || (!func_193382_c(block) && block != Blocks.field_180401_cv && block != Blocks.field_150440_ba
                && block != Blocks.field_150423_aK && block != Blocks.field_150428_aP
                && state.func_193401_d(world, neighbor, side.func_176734_d()) == BlockFaceShape.SOLID);
    }

    /**
     * Neighbours may connect on any horizontal side but never from above or below.
     */
    @Override public boolean canBeConnectedTo(IBlockAccess world, BlockPos pos, EnumFacing side) { return side.func_176740_k().func_176722_c(); }

    /**
     * A wall at or above the height limit keeps its state unchanged. The limit comes from
     * FFDHeightHooks, or is 320 when the access is not a World. Walls stacked above are collected
     * up to that limit, and the first other block above seeds the top-down resolution.
     */
    @Override public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        int max = world instanceof World ? FFDHeightHooks.maxYExclusive((World) world) : 320;
        if (pos.func_177956_o() >= max) return state;
        List<IBlockState> walls = new ArrayList<>(); BlockPos scan = pos.func_177984_a();
        IBlockState above = world.func_180495_p(scan);
        while (scan.func_177956_o() < max && above.func_177230_c() instanceof BlockModernWall) { walls.add(above); scan = scan.func_177984_a(); above = world.func_180495_p(scan); }
        // Space at or past the limit is treated as air, so nothing there can add a post or tall
        // sides.
        if (scan.func_177956_o() >= max) above = Blocks.field_150350_a.func_176223_P();
        // A vanilla wall above needs its actual state, because connectedState reads its post
        // property.
        if (above.func_177230_c() instanceof BlockWall) above = above.func_185899_b(world, scan);
        // Resolve the stacked walls from the top down so each sees its upper neighbour's final state.
        for (int i = walls.size() - 1; i >= 0; i--) {
            // scan steps down one block per pass to line up with walls.get(i). With two walls
            // above pos, scan ends the upward walk at pos+3 and then moves to pos+2 and pos+1.
            scan = scan.func_177977_b();
            // The cast holds because only BlockModernWall states were added to walls.
            BlockModernWall wallBlock = (BlockModernWall) walls.get(i).func_177230_c();
            above = wallBlock.connectedState(walls.get(i), world, scan, above);
        }
        // This wall is resolved last, against the state directly above it, which is already
        // resolved when it is a modern wall.
        return connectedState(state, world, pos, above);
    }

    /**
     * above is the state at pos+1. A legacy wall above is described by its layout code instead of
     * its box shape.
     */
    private IBlockState connectedState(IBlockState state, IBlockAccess world, BlockPos pos, IBlockState above) {
        BlockPos abovePos = pos.func_177984_a();
        // A non-zero layout marks a legacy wall above; 0 means its ordinary bottom shape is used.
        int legacy = FFDLegacyWall.isLegacyWall(above.func_177230_c())
                ? FFDLegacyWall.layout(above, world, abovePos) : 0;
        // top holds the boxes of the block above in block-local coordinates, which is the form
        // covered expects.
        List<AxisAlignedBB> top = legacy != 0
                ? FFDLegacyWall.boxes(legacy, true) : bottomShape(above, world, abovePos);
        for (EnumFacing side : EnumFacing.field_176754_o) {
            // A side is TALL only when top fully covers a strip along that edge, 0.4375 to 0.5625
            // wide and 9/16 deep. For example, a full cube above makes every connected side TALL,
            // while an empty box list leaves them LOW.
            Side value = !connects(world, pos, side) ? Side.NONE : covered(top, arm(side, 0.4375, 0.5625, 9.0 / 16.0, 1.0)) ? Side.TALL : Side.LOW;
            state = state.func_177226_a(property(side), value);
        }

        // isolated and separated record that NORTH and SOUTH are NONE; disconnectedX and
        // disconnectedZ record the same for EAST and WEST.
        boolean isolated = state.func_177229_b(NORTH) == Side.NONE, separated = state.func_177229_b(SOUTH) == Side.NONE;
        boolean disconnectedX = state.func_177229_b(EAST) == Side.NONE, disconnectedZ = state.func_177229_b(WEST) == Side.NONE;
        // above3d holds when the block above shows a post: the legacy post flag, UP of a modern
        // wall, or field_176256_a of a vanilla wall.
        boolean above3d = legacy != 0 ? FFDLegacyWall.hasPost(legacy)
                : above.func_177230_c() instanceof BlockModernWall && above.func_177229_b(UP)
                || above.func_177230_c() instanceof BlockWall && above.func_177229_b(BlockWall.field_176256_a);
        // bend holds with no sides at all, or when exactly one side of an opposite pair is
        // connected. For example, NORTH LOW with SOUTH NONE is a bend, while NORTH and SOUTH LOW
        // with EAST and WEST NONE is not.
        boolean bend = isolated && separated && disconnectedX && disconnectedZ
                || isolated != separated || disconnectedX != disconnectedZ;
        // highLine marks a straight run whose two opposite sides are both TALL.
        boolean highLine = state.func_177229_b(NORTH) == Side.TALL && state.func_177229_b(SOUTH) == Side.TALL
                || state.func_177229_b(EAST) == Side.TALL && state.func_177229_b(WEST) == Side.TALL;
        Block aboveBlock = above.func_177230_c();
        boolean specialTop = aboveBlock instanceof BlockTorch || aboveBlock instanceof BlockTripWire
                || aboveBlock instanceof BlockSign || aboveBlock instanceof BlockBanner
                || aboveBlock instanceof BlockBasePressurePlate;
        // A post always shows under a post or at a bend. Otherwise it shows only when the wall is
        // not a tall straight line and a special block sits on top or the centre column is fully
        // covered. For example, a LOW straight run under air has no post, while the same run under
        // a full cube has TALL sides, so highLine hides the post.
        boolean showPost = above3d || bend || !highLine && (specialTop
                || covered(top, new AxisAlignedBB(0.4375, 0, 0.4375, 0.5625, 1, 0.5625)));
        return state.func_177226_a(UP, Boolean.valueOf(showPost));
    }

    /**
     * Returns the boxes of state at pos in block-local coordinates from 0 to 1. A modern wall uses
     * its collision shape. In a World, the block's own collision boxes are gathered and shifted
     * back from world coordinates. Otherwise stairs are built by hand, and any other block falls
     * back to its single collision box.
     */
    static List<AxisAlignedBB> bottomShape(IBlockState state, IBlockAccess world, BlockPos pos) {
        List<AxisAlignedBB> result = new ArrayList<>(); Block block = state.func_177230_c();
        if (block instanceof BlockModernWall) return shape(state, true);
        if (world instanceof World) {
            // Collects collision boxes inside the whole block cell with no entity; they come back
            // in world coordinates.
            state.func_185908_a((World) world, pos, new AxisAlignedBB(pos), result, null, false);
            for (int i = 0; i < result.size(); i++) {
                AxisAlignedBB box = result.get(i);
                // Shifts each box by -pos; for example, a box from y 64 to 64.5 at y 64 becomes 0
                // to 0.5.
                result.set(i, box.func_72317_d(-pos.func_177958_n(), -pos.func_177956_o(), -pos.func_177952_p()));
            }
            return result;
        }
        // A bottom-half stair adds field_185505_j. A top-half stair adds half-height pieces chosen
        // by its facing and shape.
        if (block instanceof BlockStairs) {
            IBlockState actual = state.func_185899_b(world, pos);
            if (actual.func_177229_b(BlockStairs.field_176308_b) == BlockStairs.EnumHalf.BOTTOM) {
                result.add(field_185505_j);
            } else {
                EnumFacing facing = actual.func_177229_b(BlockStairs.field_176309_a);
                BlockStairs.EnumShape type = actual.func_177229_b(BlockStairs.field_176310_M);
                // Half-depth piece along the facing edge, from y 0 to 0.5.
                AxisAlignedBB lower = arm(facing, 0.0, 1.0, 0.5, 0.5);
                if (type == BlockStairs.EnumShape.STRAIGHT
                        || type == BlockStairs.EnumShape.INNER_LEFT || type == BlockStairs.EnumShape.INNER_RIGHT) result.add(lower);
                if (type != BlockStairs.EnumShape.STRAIGHT) {
                    // Inner and outer shapes add a corner piece: the overlap of the half toward
                    // the left or right of facing with either the back half (inner) or the front
                    // half (outer), which leaves one quadrant.
                    boolean left = type == BlockStairs.EnumShape.OUTER_LEFT || type == BlockStairs.EnumShape.INNER_LEFT;
                    AxisAlignedBB side = arm(left ? facing.func_176735_f() : facing.func_176746_e(), 0.0, 1.0, 0.5, 0.5);
                    AxisAlignedBB depth = type == BlockStairs.EnumShape.INNER_LEFT
                            || type == BlockStairs.EnumShape.INNER_RIGHT ? arm(facing.func_176734_d(), 0.0, 1.0, 0.5, 0.5) : lower;
                    result.add(side.func_191500_a(depth));
                }
            }
            return result;
        }
        // A null box adds nothing, leaving the list empty.
        AxisAlignedBB fallback = state.func_185890_d(world, pos);
        if (fallback != null) result.add(fallback);
        return result;
    }

    /**
     * Returns true when cutters together cover region in the X-Z plane, ignoring Y. Only cutters
     * that touch the bottom face count: minY at most 0 and maxY above 0. Each cutter splits every
     * remaining piece into the strips left outside their overlap, and the result is true as soon
     * as nothing remains. An empty cutters list returns false.
     */
    static boolean covered(List<AxisAlignedBB> cutters, AxisAlignedBB region) {
        List<AxisAlignedBB> remaining = new ArrayList<>(); remaining.add(region);
        for (AxisAlignedBB cutter : cutters) {
            if (cutter.field_72338_b > 0 || cutter.field_72337_e <= 0) continue;
            List<AxisAlignedBB> next = new ArrayList<>();
            for (AxisAlignedBB part : remaining) {
                double minX = Math.max(part.field_72340_a, cutter.field_72340_a), maxX = Math.min(part.field_72336_d, cutter.field_72336_d);
                double minZ = Math.max(part.field_72339_c, cutter.field_72339_c), maxZ = Math.min(part.field_72334_f, cutter.field_72334_f);
                // With no overlap, the piece is kept whole.
                if (minX >= maxX || minZ >= maxZ) { next.add(part); continue; }
                // Full-depth strips go left and right of the overlap, and the strips in front and
                // behind span only the overlap's X range, so pieces never overlap. For example,
                // region x 0.4375 to 0.5625 cut by x 0 to 0.5 leaves 0.5 to 0.5625.
                if (part.field_72340_a < minX) next.add(new AxisAlignedBB(part.field_72340_a, 0, part.field_72339_c, minX, 1, part.field_72334_f));
                if (maxX < part.field_72336_d) next.add(new AxisAlignedBB(maxX, 0, part.field_72339_c, part.field_72336_d, 1, part.field_72334_f));
                if (part.field_72339_c < minZ) next.add(new AxisAlignedBB(minX, 0, part.field_72339_c, maxX, 1, minZ));
                if (maxZ < part.field_72334_f) next.add(new AxisAlignedBB(minX, 0, maxZ, maxX, 1, part.field_72334_f));
            }
            remaining = next; if (remaining.isEmpty()) return true;
        }
        return false;
    }

    /**
     * Box along one edge of the cell, running from low to high along the edge, reaching depth
     * inward and rising from y 0 to height. For example, arm(EAST, 0.3125, 0.6875, 11/16, 1) spans
     * x 0.3125 to 1 and z 0.3125 to 0.6875.
     */
    static AxisAlignedBB arm(EnumFacing side, double low, double high, double depth, double height) {
        switch (side) {
            case NORTH: return new AxisAlignedBB(low, 0, 0, high, height, depth);
            case SOUTH: return new AxisAlignedBB(low, 0, 1.0 - depth, high, height, 1);
            case EAST: return new AxisAlignedBB(1.0 - depth, 0, low, 1, height, high);
            default: return new AxisAlignedBB(0, 0, low, depth, height, high);
        }
    }

    /**
     * The post is 0.25 to 0.75 wide, and each connected side adds an arm that stops 0.3125 from
     * the far edge. For collision every box is 1.5 tall; otherwise TALL sides reach 1 and LOW
     * sides 14/16.
     */
    private static List<AxisAlignedBB> shape(IBlockState state, boolean collision) {
        List<AxisAlignedBB> boxes = new ArrayList<>();
        if (state.func_177229_b(UP)) boxes.add(new AxisAlignedBB(0.25, 0, 0.25, 0.75, collision ? 1.5 : 1, 0.75));
        for (EnumFacing side : EnumFacing.field_176754_o) {
            Side value = state.func_177229_b(property(side));
            if (value != Side.NONE) boxes.add(arm(side, 0.3125, 0.6875, 11.0 / 16.0, collision ? 1.5 : value == Side.TALL ? 1 : 14.0 / 16.0));
        }
        return boxes;
    }

    @Override public boolean func_149662_c(IBlockState state) { return false; }
    @Override public boolean func_149686_d(IBlockState state) { return false; }
    /**
     * Reads from the original state so that earlier writes do not feed later ones. For example, a
     * clockwise quarter turn moves NORTH's value to EAST.
     */
    @Override public IBlockState func_185499_a(IBlockState state, Rotation rotation) { IBlockState result = state; for (EnumFacing side : EnumFacing.field_176754_o) result = result.func_177226_a(property(rotation.func_185831_a(side)), state.func_177229_b(property(side))); return result; }
    @Override public IBlockState func_185471_a(IBlockState state, Mirror mirror) { IBlockState result = state; for (EnumFacing side : EnumFacing.field_176754_o) result = result.func_177226_a(property(mirror.func_185803_b(side)), state.func_177229_b(property(side))); return result; }
    @Override public boolean func_176205_b(IBlockAccess world, BlockPos pos) { return false; }
    /**
     * Horizontal faces report MIDDLE_POLE_THICK; the top and bottom report CENTER_BIG.
     */
    @Override public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) { return face.func_176740_k().func_176722_c() ? BlockFaceShape.MIDDLE_POLE_THICK : BlockFaceShape.CENTER_BIG; }

    /**
     * Uses the union of the non-collision boxes of the recomputed state, or field_185506_k when
     * that list is empty.
     */
    @Override public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        AxisAlignedBB bounds = null; for (AxisAlignedBB box : shape(func_176221_a(state, world, pos), false)) bounds = bounds == null ? box : bounds.func_111270_a(box); return bounds == null ? field_185506_k : bounds;
    }
    /**
     * With actual true the given state is taken as already resolved; otherwise it is recomputed
     * first. Each 1.5-tall box is passed to func_185492_a with mask.
     */
    @Override public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB mask, List<AxisAlignedBB> out, @Nullable Entity entity, boolean actual) {
        for (AxisAlignedBB box : shape(actual ? state : func_176221_a(state, world, pos), true)) func_185492_a(pos, mask, out, box);
    }
    /**
     * Traces every box and keeps the hit nearest to start by squared distance; returns null when
     * nothing is hit.
     */
    @Nullable @Override public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
        RayTraceResult best = null; for (AxisAlignedBB box : shape(func_176221_a(state, world, pos), false)) { RayTraceResult hit = func_185503_a(pos, start, end, box); if (hit != null && (best == null || start.func_72436_e(hit.field_72307_f) < start.func_72436_e(best.field_72307_f))) best = hit; }
        return best;
    }
    @Override public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) { return WaterloggedBlockApi.getExtendedState(state, world, pos); }
    /**
     * A placed wall starts waterlogged only when WaterloggedBlockApi.isWaterSource reports a
     * source at pos.
     */
    @Override public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float x, float y, float z, int meta, EntityLivingBase placer) { return func_176223_P().func_177226_a(WATERLOGGED, WaterloggedBlockApi.isWaterSource(world, pos)); }
    @Override public Material func_149688_o(IBlockState state) { return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state); }
    /**
     * Checks the block as well, so a state of another block never reports as waterlogged.
     */
    @Override public boolean isWaterloggedState(IBlockState state) { return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED); }
    @Override public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) { return state.func_177226_a(WATERLOGGED, waterlogged); }
    @Override public void func_176213_c(World world, BlockPos pos, IBlockState state) { WaterloggedBlockApi.onBlockAdded(world, pos, this); }
    @Override public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) { WaterloggedBlockApi.onNeighborChanged(world, pos, this); }
    /**
     * Scheduled ticks are passed on only while the wall is waterlogged.
     */
    @Override public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) { if (isWaterloggedState(state)) WaterloggedBlockApi.updateTick(world, pos, state); }
    /**
     * Runs func_176208_a first, then lets WaterloggedBlockApi handle the fluid at pos, with flags
     * 11 on the client and 3 on the server.
     */
    @Override public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean canHarvest) { func_176208_a(world, pos, state, player); return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3); }
    /**
     * Restores any water before the explosion callback runs.
     */
    @Override public void onBlockExploded(World world, BlockPos pos, Explosion explosion) { IBlockState state = world.func_180495_p(pos); WaterloggedBlockApi.restoreFluid(world, pos, state, 3); func_180652_a(world, pos, explosion); }
    /**
     * Always renders in the solid layer, and also in the translucent layer while waterlogged.
     */
    @Override public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) { return layer == BlockRenderLayer.SOLID || isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT; }
    @Override public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d velocity) { return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, velocity); }
}
