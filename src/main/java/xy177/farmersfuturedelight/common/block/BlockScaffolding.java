/*
 * Models a scaffolding block whose support is tracked as a distance from 0 to 7. A piece scores 0
 * on a solid top face or a full snow layer, copies the distance of scaffolding directly below, or
 * scores one more than its lowest horizontal scaffolding neighbour. Placing it and any neighbour
 * change each schedule a tick one step later. That tick recomputes the distance, then either
 * stores the new distance and bottom flag or, at 7, drops the piece or turns it into a falling
 * entity. Collision depends on where an entity's feet are and whether it sneaks, and
 * WaterloggedBlockApi handles all the water behaviour.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFalling;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.BlockSnow;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * Scaffolding block with shape rules and distance-based collapse logic,
 * plus waterlogging/fluid displacement through the shared helper layer.
 */
public class BlockScaffolding extends BlockFalling implements IWaterloggableBlock {

    /**
     * Range 0 to 7: 0 means directly supported and 7 means unsupported, which is also the default
     * state's value.
     */
    public static final PropertyInteger DISTANCE = PropertyInteger.func_177719_a("distance", 0, 7);
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    public static final PropertyBool BOTTOM = PropertyBool.func_177716_a("bottom");
    /**
     * TOP is the upper 1/8 slab, BOTTOM_PLATE the lower 1/8 slab, and LEGS the four 1/8-wide
     * corner posts; collision and outline build their shapes from these.
     */
    private static final AxisAlignedBB TOP = new AxisAlignedBB(0.0D, 0.875D, 0.0D, 1.0D, 1.0D, 1.0D);
    private static final AxisAlignedBB BOTTOM_PLATE = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.125D, 1.0D);
    private static final AxisAlignedBB[] LEGS = {
            new AxisAlignedBB(0.0D, 0.0D, 0.0D, 0.125D, 1.0D, 0.125D),
            new AxisAlignedBB(0.875D, 0.0D, 0.0D, 1.0D, 1.0D, 0.125D),
            new AxisAlignedBB(0.0D, 0.0D, 0.875D, 0.125D, 1.0D, 1.0D),
            new AxisAlignedBB(0.875D, 0.0D, 0.875D, 1.0D, 1.0D, 1.0D)
    };

    public BlockScaffolding() {
        super(Material.field_151594_q);
        setRegistryName("farmers_future_delight", "scaffolding");
        func_149663_c("farmers_future_delight.scaffolding");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.0F);
        func_149713_g(0);
        func_149672_a(FFDSounds.SCAFFOLDING);
        func_180632_j(field_176227_L.func_177621_b()
                .func_177226_a(DISTANCE, 7)
                .func_177226_a(WATERLOGGED, false)
                .func_177226_a(BOTTOM, false));
    }

    /**
     * Worked example: the block below is scaffolding at 3, so the start is 3; a west neighbour at
     * 1 then gives min(3, 1+1) = 2. Leaves below never count as support even if solid, and snow
     * counts only at its full layer value of 8. The loop stops at 1 because a horizontal neighbour
     * can add no less than 0+1.
     */
    public static int distance(IBlockAccess world, BlockPos pos) {
        IBlockState below = world.func_180495_p(pos.func_177977_b());
        int distance = 7;
        if (below.func_177230_c() instanceof BlockScaffolding) {
            distance = below.func_177229_b(DISTANCE);
        } else if (!(below.func_177230_c() instanceof BlockLeaves)
                && (below.func_177230_c() instanceof BlockSnow
                ? below.func_177229_b(BlockSnow.field_176315_a) == 8
                : below.func_193401_d(world, pos.func_177977_b(), EnumFacing.UP) == BlockFaceShape.SOLID)) {
            return 0;
        }
        for (EnumFacing direction : EnumFacing.Plane.HORIZONTAL) {
            IBlockState neighbor = world.func_180495_p(pos.func_177972_a(direction));
            if (neighbor.func_177230_c() instanceof BlockScaffolding) {
                distance = Math.min(distance, neighbor.func_177229_b(DISTANCE) + 1);
                if (distance == 1) {
                    break;
                }
            }
        }
        return distance;
    }

    /**
     * True only for an overhanging piece: distance above 0 and no scaffolding directly beneath. A
     * piece at distance 0 never shows the bottom plate.
     */
    private boolean bottom(IBlockAccess world, BlockPos pos, int distance) {
        return distance > 0 && world.func_180495_p(pos.func_177977_b()).func_177230_c() != this;
    }

    /**
     * BOTTOM is not kept in metadata, so it is recomputed from the world each time the state is
     * read.
     */
    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177226_a(BOTTOM, bottom(world, pos, state.func_177229_b(DISTANCE)));
    }

    /**
     * Placement needs a distance below 7; next to a neighbour at 6 the result would be 7, so the
     * placement is refused.
     */
    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        return distance(world, pos) < 7;
    }

    /**
     * The water flag is taken from whether the target position holds a water source when the block
     * is placed.
     */
    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing,
                                            float hitX, float hitY, float hitZ, int meta,
                                            EntityLivingBase placer, EnumHand hand) {
        int distance = distance(world, pos);
        return func_176223_P()
                .func_177226_a(DISTANCE, distance)
                .func_177226_a(BOTTOM, bottom(world, pos, distance))
                .func_177226_a(WATERLOGGED, WaterloggedBlockApi.isWaterSource(world, pos));
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        // The tick is scheduled rather than the distance being checked at once, so support is
        // evaluated after the surrounding changes settle.
        world.func_175684_a(pos, this, 1);
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        world.func_175684_a(pos, this, 1);
        // Also refreshes this position for rendering, since the bottom plate depends on the block
        // below.
        world.func_175704_b(pos, pos);
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // Runs on the server only, and skips the tick if the block was replaced before it fired.
        if (world.field_72995_K || world.func_180495_p(pos).func_177230_c() != this) {
            return;
        }

        int distance = distance(world, pos);
        // Unsupported: a piece already stored at 7 falls as an entity, while one that has just
        // lost support breaks with the 2001 effect and drops its items.
        if (distance == 7) {
            if (state.func_177229_b(DISTANCE) == 7) {
                // The falling copy is never waterlogged; the water stays behind through
                // restoreFluid.
                IBlockState falling = state.func_177226_a(WATERLOGGED, false)
                        .func_177226_a(BOTTOM, bottom(world, pos, distance));
                EntityFallingBlock entity = new EntityFallingBlock(world,
                        pos.func_177958_n() + 0.5D,
                        pos.func_177956_o(),
                        pos.func_177952_p() + 0.5D,
                        falling);
                // The fall timer starts at 1 so that restoreFluid, not the entity, clears the
                // original block.
                entity.field_145812_b = 1;
                WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
                world.func_72838_d(entity);
            } else {
                world.func_175718_b(2001, pos, func_176210_f(state));
                func_176226_b(world, pos, state, 0);
                WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
            }
            return;
        }

        // withProperty returns the same instance when nothing changes, so the != test skips a
        // redundant world write.
        IBlockState updated = state.func_177226_a(DISTANCE, distance).func_177226_a(BOTTOM, bottom(world, pos, distance));
        if (updated != state) {
            world.func_180501_a(pos, updated, 3);
        }
        if (isWaterloggedState(updated)) {
            WaterloggedBlockApi.updateTick(world, pos, updated);
        }
    }

    @Override
    public void func_176502_a_(World world, BlockPos pos, IBlockState falling, IBlockState replaced) {
        // The landed piece is waterlogged only when it replaces a water source at level 0; flowing
        // water is discarded.
        boolean water = replaced.func_185904_a() == Material.field_151586_h
                && replaced.func_177227_a().contains(BlockLiquid.field_176367_b)
                && replaced.func_177229_b(BlockLiquid.field_176367_b) == 0;
        int distance = distance(world, pos);
        world.func_180501_a(pos,
                falling.func_177226_a(DISTANCE, distance)
                        .func_177226_a(BOTTOM, bottom(world, pos, distance))
                        .func_177226_a(WATERLOGGED, water),
                3);
    }

    /**
     * Worked example for a block at y=64: feet at 65.0 without sneaking meet the top and legs, so
     * the entity stands on it. Feet at 64.5 meet only the bottom plate, and only if the piece
     * overhangs. A null entity counts as infinitely high and gets the full shape.
     */
    @Override
    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB query,
                              List<AxisAlignedBB> boxes, Entity entity, boolean actual) {
        double feet = entity == null ? Double.POSITIVE_INFINITY : entity.func_174813_aQ().field_72338_b;
        if (feet >= pos.func_177956_o() + 1.0D - 1.0E-5D
                && (entity == null || !entity.func_70093_af())) {
            func_185492_a(pos, query, boxes, TOP);
            for (AxisAlignedBB leg : LEGS) {
                func_185492_a(pos, query, boxes, leg);
            }
        } else if (state.func_177229_b(DISTANCE) != 0
                && bottom(world, pos, state.func_177229_b(DISTANCE))
                && feet >= pos.func_177956_o() - 1.0E-5D) {
            func_185492_a(pos, query, boxes, BOTTOM_PLATE);
        }
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185506_k;
    }

    /**
     * When holding is true the outline is a single full cube; otherwise it is the top slab, four
     * legs, and the bottom plate for overhanging pieces.
     */
    public List<AxisAlignedBB> outline(IBlockState state, IBlockAccess world, BlockPos pos, boolean holding) {
        if (holding) {
            return Collections.singletonList(field_185505_j);
        }
        List<AxisAlignedBB> boxes = new ArrayList<>();
        boxes.add(TOP);
        Collections.addAll(boxes, LEGS);
        if (bottom(world, pos, state.func_177229_b(DISTANCE))) {
            boxes.add(BOTTOM_PLATE);
        }
        return boxes;
    }

    @Override
    public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos,
                                        Vec3d start, Vec3d end) {
        // Keeps the hit closest to start, by squared distance, among the outline boxes; the
        // holding flag is consulted only on the client.
        RayTraceResult nearest = null;
        for (AxisAlignedBB box : outline(state, world, pos,
                world.field_72995_K && FarmerFutureDelight.proxy.isHoldingScaffolding())) {
            RayTraceResult hit = func_185503_a(pos, start, end, box);
            if (hit != null && (nearest == null
                    || start.func_72436_e(hit.field_72307_f)
                    < start.func_72436_e(nearest.field_72307_f))) {
                nearest = hit;
            }
        }

        // If the inherited trace lands closer, the result keeps the outline hit point but takes
        // the inherited trace's side. With no outline hit, null is returned.
        RayTraceResult interaction = super.func_180636_a(state, world, pos, start, end);
        return nearest != null && interaction != null
                && start.func_72436_e(interaction.field_72307_f)
                < start.func_72436_e(nearest.field_72307_f)
                ? new RayTraceResult(nearest.field_72307_f, interaction.field_178784_b, pos)
                : nearest;
    }

    @Override
    public boolean isLadder(IBlockState state, IBlockAccess world, BlockPos pos, EntityLivingBase entity) {
        // Every entity can climb scaffolding like a ladder.
        return true;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // UNDEFINED faces keep other blocks from treating any side as an attachment surface.
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return MapColor.field_151658_d;
    }

    @Override
    public EnumPushReaction func_149656_h(IBlockState state) {
        // Pistons break the block instead of pushing it.
        return EnumPushReaction.DESTROY;
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return 0;
    }

    public int getFlammability(IBlockAccess world, BlockPos pos, EnumFacing face) {
        // Both fire values drop to 0 while waterlogged and are 60 otherwise.
        return isWaterloggedState(world.func_180495_p(pos)) ? 0 : 60;
    }

    public int getFireSpreadSpeed(IBlockAccess world, BlockPos pos, EnumFacing face) {
        return isWaterloggedState(world.func_180495_p(pos)) ? 0 : 60;
    }

    @Override
    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random random) {
        // Suppresses the falling-block dust particles.
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    @Override
    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // The translucent layer is added for waterlogged states so the water renders alongside the
        // cutout frame.
        return layer == BlockRenderLayer.CUTOUT
                || (isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new ExtendedBlockState(this,
                new IProperty[]{DISTANCE, WATERLOGGED, BOTTOM},
                WaterloggedBlockApi.extendedProperties());
    }

    /**
     * Metadata layout: bits 0 to 2 hold the distance and bit 3 holds waterlogged. For example,
     * meta 11 gives distance 3, waterlogged. BOTTOM is left for func_176221_a to fill in.
     */
    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P()
                .func_177226_a(DISTANCE, meta & 7)
                .func_177226_a(WATERLOGGED, (meta & 8) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(DISTANCE) | (isWaterloggedState(state) ? 8 : 0);
    }

    @Override
    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        // A waterlogged piece reports water as its material, so fluid checks see it as water.
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos,
                                   EntityPlayer player, boolean willHarvest) {
        // Runs the break hook first, then restoreFluid replaces the block, with flag 11 on the
        // client and 3 on the server; its result tells whether removal happened.
        func_176208_a(world, pos, state, player);
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    @Override
    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        IBlockState state = world.func_180495_p(pos);
        // Restores the fluid, then runs the normal explosion hook.
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        this.func_180652_a(world, pos, explosion);
    }

    @Override
    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        // Motion is handed to the helper so water inside a waterlogged piece can push entities.
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
    }
}
