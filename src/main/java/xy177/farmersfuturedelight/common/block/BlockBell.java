/*
 * Implements a bell block whose state holds a horizontal facing, an attachment (floor, ceiling,
 * one wall or two walls) and a powered flag, with a TileEntityBell at each position. Placement and
 * neighbour changes both go through placementState, canSurviveAt and isSolidSupport to choose or
 * revise the attachment, and the block is dropped when no support is left. Clicks, explosions and
 * a rising redstone signal all end in ring, which acts only on the server: it tells the tile
 * entity which way to swing and plays the bell sound. The powered flag is kept both in the tile
 * entity and in the state, and the tile entity's value wins whenever it exists.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.registry.FFDStats;
import xy177.farmersfuturedelight.common.tile.TileEntityBell;

public class BlockBell extends BlockContainer {
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);
    public static final PropertyEnum<BellAttachment> ATTACHMENT = PropertyEnum.func_177709_a("attachment", BellAttachment.class);
    /**
     * POWERED is not written to metadata; the state-refresh method further down copies it back
     * from the tile entity, and updatePower keeps the two in step.
     */
    public static final PropertyBool POWERED = PropertyBool.func_177716_a("powered");

    /**
     * The default state is a north-facing, floor-standing, unpowered bell; placement replaces the
     * facing and attachment.
     */
    public BlockBell() {
        super(Material.field_151573_f);
        setRegistryName("farmers_future_delight", "bell");
        func_149663_c("farmers_future_delight.bell");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(5.0f);
        func_149752_b(5.0f);
        func_149672_a(SoundType.field_185852_e);
        func_180632_j(this.field_176227_L.func_177621_b()
                .func_177226_a(FACING, EnumFacing.NORTH)
                .func_177226_a(ATTACHMENT, BellAttachment.FLOOR)
                .func_177226_a(POWERED, false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, FACING, ATTACHMENT, POWERED);
    }

    @Override
    public TileEntity func_149915_a(World worldIn, int meta) {
        return new TileEntityBell();
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    @Override
    public IBlockState func_180642_a(World worldIn, BlockPos pos, EnumFacing side, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // The placer's facing is only the fallback; when a wall face is clicked, placementState
        // replaces it with the direction pointing back at that wall.
        return placementState(worldIn, pos, side, placer.func_174811_aO());
    }

    /**
     * Returns null when no attachment can survive at pos. Example: clicking the east face of a
     * block gives side EAST, so facing becomes WEST, pointing at the clicked block, whose east
     * face is checked; DOUBLE_WALL is chosen only if the block on the bell's east side is also
     * solid on its west face.
     */
    private IBlockState placementState(World world, BlockPos pos, EnumFacing side, EnumFacing facing) {
        BellAttachment attachment;
        if (side.func_176740_k() == EnumFacing.Axis.Y) {
            // Clicking a block's underside hangs the bell from it; clicking its top stands the
            // bell on it.
            attachment = side == EnumFacing.DOWN ? BellAttachment.CEILING : BellAttachment.FLOOR;
        } else {
            facing = side.func_176734_d();
            boolean canSupport1 = isSolidSupport(world, pos.func_177972_a(facing), facing.func_176734_d());
            boolean canSupport2 = isSolidSupport(world, pos.func_177972_a(facing.func_176734_d()), facing);
            attachment = canSupport1 && canSupport2 ? BellAttachment.DOUBLE_WALL : BellAttachment.SINGLE_WALL;
        }

        IBlockState state = this.func_176223_P()
                .func_177226_a(FACING, facing)
                .func_177226_a(ATTACHMENT, attachment);
        // For top or bottom clicks, failing this check ends in null, because only side clicks get
        // a fallback.
        if (canSurviveAt(world, pos, state)) {
            return state;
        } else if (side.func_176740_k() != EnumFacing.Axis.Y) {
            // Placed against a side that cannot hold it: try hanging from or standing on a neighbour instead
            BellAttachment newAttachment = isSolidSupport(world, pos.func_177977_b(), EnumFacing.UP) ? BellAttachment.FLOOR : BellAttachment.CEILING;
            // The wall-derived facing is kept, so a bell that falls back to FLOOR or CEILING faces
            // along the clicked wall's normal.
            state = state.func_177226_a(ATTACHMENT, newAttachment);
            return canSurviveAt(world, pos, state) ? state : null;
        }
        return null;
    }

    // Meta layout: bits 0-1 horizontal facing, bits 2-3 attachment
    @Override
    public IBlockState func_176203_a(int meta) {
        // Example: meta 6 (binary 0110) decodes to horizontal index 2 and attachment ordinal 1;
        // POWERED is left at its default here.
        return this.func_176223_P()
                .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
                .func_177226_a(ATTACHMENT, BellAttachment.values()[(meta >> 2) & 3]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // The shift binds tighter than the OR, so the attachment ordinal moves into bits 2-3
        // before the facing index is merged in.
        return state.func_177229_b(FACING).func_176736_b() | state.func_177229_b(ATTACHMENT).ordinal() << 2;
    }

    @Override
    public boolean func_176196_c(World worldIn, BlockPos pos) {
        // Accepts the position if any of the six neighbours has a solid face toward it. This is
        // looser than placementState, which checks only the faces its chosen attachment needs.
        for (EnumFacing facing : EnumFacing.values()) {
            if (isSolidSupport(worldIn, pos.func_177972_a(facing), facing.func_176734_d())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean func_176198_a(World worldIn, BlockPos pos, EnumFacing side) {
        // No placer exists here, so NORTH stands in as the facing; side clicks recompute it, and
        // the floor and ceiling support checks do not read it.
        return placementState(worldIn, pos, side, EnumFacing.NORTH) != null;
    }

    @Override
    public void func_176213_c(World worldIn, BlockPos pos, IBlockState state) {
        super.func_176213_c(worldIn, pos, state);
        // Catches a signal that is already present when the bell is added.
        updatePower(worldIn, pos, state);
    }

    @Override
    public void func_189540_a(IBlockState state, World worldIn, BlockPos pos, Block blockIn, BlockPos fromPos) {
        // Wall bells re-check both ends. A double-wall bell that loses one support becomes
        // single-wall, and one that loses both is removed. A single-wall bell is removed when its
        // own support goes, and becomes double-wall when the opposite side turns solid. Floor and
        // ceiling bells are removed only when canSurviveAt fails.
        BellAttachment attachment = state.func_177229_b(ATTACHMENT);
        if (attachment == BellAttachment.SINGLE_WALL || attachment == BellAttachment.DOUBLE_WALL) {
            EnumFacing facing = state.func_177229_b(FACING);
            boolean canSupport1 = isSolidSupport(worldIn, pos.func_177972_a(facing), facing.func_176734_d());
            boolean canSupport2 = isSolidSupport(worldIn, pos.func_177972_a(facing.func_176734_d()), facing);
            if (attachment == BellAttachment.DOUBLE_WALL) {
                if (!canSupport1 || !canSupport2) {
                    if (canSupport1 || canSupport2) {
                        // When only the far side still holds the bell, the facing flips so that
                        // FACING keeps pointing at the supporting block, which canSurviveAt relies
                        // on.
                        state = state.func_177226_a(ATTACHMENT, BellAttachment.SINGLE_WALL).func_177226_a(FACING, canSupport1 ? facing : facing.func_176734_d());
                        // Flag 3 both notifies neighbours and sends the change to clients.
                        worldIn.func_180501_a(pos, state, 3);
                    } else {
                        removeUnsupported(worldIn, pos, state);
                        return;
                    }
                } else {
                    // Fully supported double-wall bells keep their state, so only power needs
                    // checking.
                    updatePower(worldIn, pos, state);
                    return;
                }
            } else if (!canSupport1) {
                removeUnsupported(worldIn, pos, state);
                return;
            } else if (canSupport2) {
                state = state.func_177226_a(ATTACHMENT, BellAttachment.DOUBLE_WALL);
                worldIn.func_180501_a(pos, state, 3);
            }
        } else if (!canSurviveAt(worldIn, pos, state)) {
            removeUnsupported(worldIn, pos, state);
            return;
        }

        // Receives the possibly rewritten state, so the POWERED update does not overwrite the new
        // attachment.
        updatePower(worldIn, pos, state);
    }

    @Override
    public boolean func_180639_a(World worldIn, BlockPos pos, IBlockState state, EntityPlayer playerIn, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // hitY is the click height as a fraction of the block, which isProperHit compares against
        // its threshold.
        boolean success = this.onHit(worldIn, pos, state, facing, hitY);
        // The result is computed on both sides, so the client also treats a proper hit as handled,
        // but the stat is only awarded on the server.
        if (success && !worldIn.field_72995_K) {
            playerIn.func_71029_a(FFDStats.BELL_RING);
        }
        return success;
    }

    /**
     * A null side never rings, so callers without a hit face get false.
     */
    public boolean onHit(World worldIn, BlockPos pos, IBlockState state, @Nullable EnumFacing side, double relativeHitY) {
        if (side != null && isProperHit(state, side, relativeHitY)) {
            ring(worldIn, pos, side);
            return true;
        }
        return false;
    }

    @Override
    public boolean func_189539_a(IBlockState state, World worldIn, BlockPos pos, int id, int param) {
        super.func_189539_a(state, worldIn, pos, id, param);
        TileEntity tileentity = worldIn.func_175625_s(pos);
        // The result is whatever the tile entity returns for this id and param, or false when no
        // tile entity is present.
        return tileentity != null && tileentity.func_145842_c(id, param);
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
        // Only the facing turns; the attachment stays the same under rotation.
        return state.func_177226_a(FACING, rot.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirrorIn) {
        // The mirror is applied as the rotation it maps the current facing to.
        return state.func_185907_a(mirrorIn.func_185800_a(state.func_177229_b(FACING)));
    }

    @Override
    public void func_180652_a(World worldIn, BlockPos pos, Explosion explosionIn) {
        if (!worldIn.field_72995_K) {
            // A null direction makes ring fall back to the bell's own FACING.
            ring(worldIn, pos, null);
        }
    }

    /**
     * Does nothing on the client or without a TileEntityBell. The null player argument excludes no
     * one from hearing the sound, which plays at volume 2.0 and pitch 1.0.
     */
    public void ring(World worldIn, BlockPos pos, @Nullable EnumFacing direction) {
        if (worldIn.field_72995_K) {
            return;
        }

        TileEntity tileentity = worldIn.func_175625_s(pos);
        if (!(tileentity instanceof TileEntityBell)) {
            return;
        }

        IBlockState state = worldIn.func_180495_p(pos);
        EnumFacing enumfacing = direction == null ? state.func_177229_b(FACING) : direction;

        ((TileEntityBell) tileentity).ring(enumfacing);
        worldIn.func_184133_a(null, pos, FFDSounds.BELL_USE, SoundCategory.BLOCKS, 2.0f, 1.0f);
    }

    /**
     * Rings only on a rising edge. Example: the tile entity reports unpowered and a signal
     * appears, so the tile entity is set to true, the bell rings toward FACING, and POWERED=true
     * is written. When the signal drops, both are set back to false without ringing. The state's
     * POWERED value is used only when no tile entity exists.
     */
    public void updatePower(World worldIn, BlockPos pos, IBlockState state) {
        if (worldIn.field_72995_K) {
            return;
        }

        boolean hasSignal = worldIn.func_175640_z(pos);
        TileEntity tileentity = worldIn.func_175625_s(pos);
        boolean powered = tileentity instanceof TileEntityBell ? ((TileEntityBell) tileentity).isPowered() : state.func_177229_b(POWERED);
        if (hasSignal != powered) {
            if (tileentity instanceof TileEntityBell) {
                ((TileEntityBell) tileentity).setPowered(hasSignal);
            }

            if (hasSignal) {
                ring(worldIn, pos, state.func_177229_b(FACING));
            }

            // The state is written after ring, so the tile entity already holds the new power
            // value when neighbours are notified.
            worldIn.func_180501_a(pos, state.func_177226_a(POWERED, hasSignal), 3);
        }
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess worldIn, BlockPos pos) {
        TileEntity tileentity = worldIn.func_175625_s(pos);
        // Because metadata drops POWERED, this restores it from the tile entity each time the full
        // state is built.
        return tileentity instanceof TileEntityBell ? state.func_177226_a(POWERED, ((TileEntityBell) tileentity).isPowered()) : state;
    }

    // Only side hits below the top of the bell count, and only on the faces matching the attachment
    private static boolean isProperHit(IBlockState state, EnumFacing side, double relativeHitY) {
        // Hits on the top or bottom face, or above this fraction of the block height, never count.
        if (side.func_176740_k() == EnumFacing.Axis.Y || relativeHitY > 0.8123999834060669) {
            return false;
        }

        EnumFacing facing = state.func_177229_b(FACING);
        BellAttachment attachment = state.func_177229_b(ATTACHMENT);

        // Example: a floor bell facing SOUTH accepts hits on NORTH or SOUTH (same Z axis), while a
        // wall bell facing NORTH accepts EAST or WEST. A ceiling bell accepts any horizontal side.
        if (attachment == BellAttachment.FLOOR) {
            return facing.func_176740_k() == side.func_176740_k();
        } else if (attachment == BellAttachment.SINGLE_WALL || attachment == BellAttachment.DOUBLE_WALL) {
            return facing.func_176740_k() != side.func_176740_k();
        } else return attachment == BellAttachment.CEILING;
    }

    /**
     * Wall attachments check only the FACING side, so a DOUBLE_WALL bell passes with that one
     * support; the neighbour-change method deals with the opposite side.
     */
    private static boolean canSurviveAt(World world, BlockPos pos, IBlockState state) {
        BellAttachment attachment = state.func_177229_b(ATTACHMENT);
        if (attachment == BellAttachment.FLOOR) {
            return isSolidSupport(world, pos.func_177977_b(), EnumFacing.UP);
        } else if (attachment == BellAttachment.CEILING) {
            return isSolidSupport(world, pos.func_177984_a(), EnumFacing.DOWN);
        } else {
            return isSolidSupport(world, pos.func_177972_a(state.func_177229_b(FACING)), state.func_177229_b(FACING).func_176734_d());
        }
    }

    private void removeUnsupported(World world, BlockPos pos, IBlockState state) {
        // The drop call runs first, while the position still holds the bell, and only then is the
        // position cleared.
        this.func_176226_b(world, pos, state, 0);
        world.func_175698_g(pos);
    }

    /**
     * side is the neighbour's face that points toward the bell, not a face of the bell.
     */
    private static boolean isSolidSupport(World world, BlockPos pos, EnumFacing side) {
        return world.func_180495_p(pos).isSideSolid(world, pos, side);
    }

    /**
     * The shapes below fill only part of the cell, so this returns false, as does the next method.
     */
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess worldIn, IBlockState state, BlockPos pos, EnumFacing face) {
        // UNDEFINED tells neighbours that no face of the bell counts as a full face.
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        // Returns the union of all pieces; shapes always adds at least one, so get(0) is safe.
        // Example: a ceiling bell yields x 4/16..12/16 and y 4/16..16/16.
        List<AxisAlignedBB> shapes = shapes(state);
        AxisAlignedBB bounds = shapes.get(0);
        for (int index = 1; index < shapes.size(); ++index) {
            bounds = bounds.func_111270_a(shapes.get(index));
        }

        return bounds;
    }

    @Override
    public void func_185477_a(IBlockState state, World worldIn, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> collidingBoxes, Entity entityIn, boolean bool) {
        // Each piece is added separately, so entities collide with the bell's real outline instead
        // of the union box.
        List<AxisAlignedBB> shapes = shapes(state);
        for (AxisAlignedBB shape : shapes) {
            func_185492_a(pos, entityBox, collidingBoxes, shape);
        }
    }

    @Override
    public RayTraceResult func_180636_a(IBlockState state, World worldIn, BlockPos pos, Vec3d start, Vec3d end) {
        // Keeps the hit closest to start, measured by squared distance. It returns null when the
        // ray misses every piece.
        RayTraceResult hit = null;
        double distance = Double.MAX_VALUE;
        for (AxisAlignedBB shape : shapes(state)) {
            RayTraceResult intersect = func_185503_a(pos, start, end, shape);
            if (intersect != null && start.func_72436_e(intersect.field_72307_f) < distance) {
                hit = intersect;
                distance = start.func_72436_e(intersect.field_72307_f);
            }
        }

        return hit;
    }

    /**
     * Coordinates are in sixteenths of a block. A floor bell is one frame slab, wide across its
     * facing axis. All other bells have a body and a rim plus one beam: a short hanger for the
     * ceiling, a full-width bar between two walls, or a bar reaching only the FACING side for a
     * single wall.
     */
    private static List<AxisAlignedBB> shapes(IBlockState state) {
        List<AxisAlignedBB> shapes = new ArrayList<>();

        BellAttachment attachment = state.func_177229_b(ATTACHMENT);
        EnumFacing dir = state.func_177229_b(FACING);
        if (attachment == BellAttachment.FLOOR) {
            shapes.add(dir.func_176740_k() == EnumFacing.Axis.Z ? box(0, 0, 4, 16, 16, 12) : box(4, 0, 0, 12, 16, 16));
            return shapes;
        }

        shapes.add(box(5, 6, 5, 11, 13, 11));
        shapes.add(box(4, 4, 4, 12, 6, 12));
        if (attachment == BellAttachment.CEILING) {
            shapes.add(box(7, 13, 7, 9, 16, 9));
        } else if (attachment == BellAttachment.DOUBLE_WALL) {
            shapes.add(dir.func_176740_k() == EnumFacing.Axis.Z ? box(7, 13, 0, 9, 15, 16) : box(0, 13, 7, 16, 15, 9));
        } else if (dir == EnumFacing.NORTH) {
            shapes.add(box(7, 13, 0, 9, 15, 13));
        } else if (dir == EnumFacing.SOUTH) {
            shapes.add(box(7, 13, 3, 9, 15, 16));
        } else if (dir == EnumFacing.WEST) {
            shapes.add(box(0, 13, 7, 13, 15, 9));
        } else {
            shapes.add(box(3, 13, 7, 16, 15, 9));
        }

        return shapes;
    }

    private static AxisAlignedBB box(int stx, int sty, int stz, int enx, int eny, int enz) {
        // Converts sixteenths to block fractions, so box(4, 0, 0, 12, 16, 16) becomes 0.25, 0, 0,
        // 0.75, 1, 1.
        return new AxisAlignedBB((double) stx / 16, (double) sty / 16, (double) stz / 16, (double) enx / 16, (double) eny / 16, (double) enz / 16);
    }
}
