/*
 * Defines a small metal lantern block, in a plain and a dimmer soul variant, that either stands on
 * the block below or hangs from the block above and can hold water. Placement picks the hanging
 * flag from the clicked face and the placer's pitch, and canStay decides whether the neighbour can
 * carry the lantern that way. The same check runs on every neighbour change and drops the lantern
 * when it fails. Both boolean properties are packed into metadata bits. All water handling goes to
 * WaterloggedBlockApi, which is called when the block is added, on neighbour updates, ticks,
 * removal by a player and explosions.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCauldron;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockSnow;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockLantern extends Block implements IWaterloggableBlock {
    /**
     * True when the lantern hangs from the block above; it decides which neighbour canStay
     * inspects and lifts both shapes by 1/16.
     */
    public static final PropertyBool HANGING = PropertyBool.func_177716_a("hanging");
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * Shapes are in block units; together they span 0.3125 to 0.6875 on x and z and 0 to 0.5625 on
     * y.
     */
    private static final AxisAlignedBB BODY = new AxisAlignedBB(0.3125, 0.0, 0.3125, 0.6875, 0.4375, 0.6875);
    private static final AxisAlignedBB HANDLE = new AxisAlignedBB(0.375, 0.4375, 0.375, 0.625, 0.5625, 0.625);

    public BlockLantern() {
        this(false);
    }

    /**
     * The soul flag only changes the registry and translation names and the light level.
     */
    public BlockLantern(boolean soul) {
        super(Material.field_151573_f);
        String name = soul ? "soul_lantern" : "lantern";
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight."+name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(HANGING, false).func_177226_a(WATERLOGGED, false));
        func_149711_c(3.5F);
        // The base setter triples this value, so the lantern ends up with an explosion resistance
        // of about 3.5.
        func_149752_b(1.1666666F);
        setHarvestLevel("pickaxe", 0);
        // The factor is multiplied by 15, giving light level 15 for the plain lantern and 10 for
        // the soul lantern.
        func_149715_a(soul ? 2.0F / 3.0F : 1);
        func_149713_g(0);
        func_149672_a(FFDSounds.LANTERN);
    }

    /**
     * Hangs when the underside of a block was clicked, or a side was clicked while the placer
     * looked upward (negative pitch); clicking a top face always starts as standing.
     */
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        boolean hanging = facing == EnumFacing.DOWN || facing.func_176740_k() != EnumFacing.Axis.Y && placer.field_70125_A < 0;
        // If that orientation has no support the other one is used; func_176196_c only lets
        // placement through when at least one of the two works.
        if (!this.canStay(world, pos, hanging)) hanging = !hanging;

        return this.func_176223_P().func_177226_a(HANGING, hanging).func_177226_a(WATERLOGGED, WaterloggedBlockApi.isWaterSource(world, pos));
    }

    public boolean func_176196_c(World world, BlockPos pos) {
        return this.canStay(world, pos, false) || this.canStay(world, pos, true);
    }

    /**
     * Hanging checks the bottom face of the block above, standing checks the top face of the block
     * below; the method returns true if that face can carry the lantern.
     */
    public boolean canStay(World world, BlockPos pos, boolean hanging) {
        EnumFacing face = hanging ? EnumFacing.DOWN : EnumFacing.UP;
        BlockPos support = pos.func_177972_a(face.func_176734_d());
        IBlockState state = world.func_180495_p(support);

        // Leaves never carry a lantern, and fence gates and cauldrons cannot carry a hanging one.
        if (!(state.func_177230_c() instanceof BlockLeaves) && !(hanging && (state.func_177230_c() instanceof BlockFenceGate || state.func_177230_c() instanceof BlockCauldron))) {
            // Any snow block above carries a hanging lantern, but a standing lantern needs a full
            // snow block of 8 layers below it.
            if (state.func_177230_c() instanceof BlockSnow)
                return hanging || state.func_177229_b(BlockSnow.field_176315_a) == 8;

            BlockFaceShape shape = state.func_193401_d(world, support, face);

            // Face shapes that are solid or centered are accepted at once; the box test below only
            // runs for other shapes.
            if (shape == BlockFaceShape.SOLID || shape == BlockFaceShape.CENTER_SMALL || shape == BlockFaceShape.CENTER || shape == BlockFaceShape.CENTER_BIG)
                return true;

            List<AxisAlignedBB> boxes = new ArrayList<>();

            // Gathers the support's collision boxes that fall inside its own full cube, in world
            // coordinates.
            state.func_185908_a(world, support, field_185505_j.func_186670_a(support), boxes, null, false);

            List<AxisAlignedBB> surfaces = new ArrayList<>();
            TreeSet<Double> boundariesX = new TreeSet<>();
            TreeSet<Double> boundariesZ = new TreeSet<>();
            double minimumX = support.func_177958_n() + 0.4375;
            double maximumX = support.func_177958_n() + 0.5625;
            double minimumZ = support.func_177952_p() + 0.4375;
            double maximumZ = support.func_177952_p() + 0.5625;
            // The plane is the top of the block below when standing and the bottom of the block
            // above when hanging.
            double plane = support.func_177956_o() + (hanging ? 0 : 1);

            boundariesX.add(minimumX);
            boundariesX.add(maximumX);
            boundariesZ.add(minimumZ);
            boundariesZ.add(maximumZ);

            for (AxisAlignedBB box : boxes) {
                // A box counts when it reaches the plane from either side (inclusive) and overlaps
                // the central 1/8-wide square; its clipped edges split the square into a grid of
                // cells.
                if (box.field_72338_b <= plane && box.field_72337_e >= plane && box.field_72340_a < maximumX && box.field_72336_d > minimumX && box.field_72339_c < maximumZ && box.field_72334_f > minimumZ) {
                    surfaces.add(box);
                    boundariesX.add(Math.max(minimumX, box.field_72340_a));
                    boundariesX.add(Math.min(maximumX, box.field_72336_d));
                    boundariesZ.add(Math.max(minimumZ, box.field_72339_c));
                    boundariesZ.add(Math.min(maximumZ, box.field_72334_f));
                }
            }

            Double[] columns = boundariesX.toArray(new Double[0]);
            Double[] rows = boundariesZ.toArray(new Double[0]);

            // Every cell of the central square must be covered by a box touching the support plane
            for (int column = 1; column < columns.length; column++)
                for (int row = 1; row < rows.length; row++) {
                    double centerX = (columns[column - 1] + columns[column]) * 0.5;
                    double centerZ = (rows[row - 1] + rows[row]) * 0.5;
                    boolean supported = false;

                    for (AxisAlignedBB surface : surfaces)
                        if (centerX >= surface.field_72340_a && centerX <= surface.field_72336_d && centerZ >= surface.field_72339_c && centerZ <= surface.field_72334_f) {
                            supported = true;
                            break;
                        }

                    if (!supported) return false;
                }

            return true;
        }

        // Reached only for leaves, or for fence gates and cauldrons when hanging.
        return false;
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The selection box is the union of both shapes; when hanging it runs from y 0.0625 to
        // 0.625.
        return BODY.func_111270_a(HANDLE).func_72317_d(0, state.func_177229_b(HANGING) ? 0.0625 : 0, 0);
    }

    /**
     * Body and handle are added separately, so the corners beside the narrower handle stay open
     * for collisions.
     */
    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> collidingBoxes, Entity entity, boolean actualState) {
        double offset = state.func_177229_b(HANGING) ? 0.0625 : 0;

        func_185492_a(pos, entityBox, collidingBoxes, BODY.func_72317_d(0, offset, 0));
        func_185492_a(pos, entityBox, collidingBoxes, HANDLE.func_72317_d(0, offset, 0));
    }

    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    /**
     * No face reports a usable shape, so neighbours that check face shapes never treat the lantern
     * as a surface.
     */
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }

    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return false;
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    @Override
    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // Cutout is always drawn; a waterlogged lantern is also drawn in the translucent pass.
        return layer == BlockRenderLayer.CUTOUT || isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT;
    }

    public IBlockState func_176203_a(int meta) {
        // Bit 1 stores hanging and bit 2 stores waterlogged, so metadata runs from 0 to 3; for
        // example 3 is a hanging, waterlogged lantern.
        return this.func_176223_P().func_177226_a(HANGING, (meta & 1) != 0).func_177226_a(WATERLOGGED, (meta & 2) != 0);
    }

    public int func_176201_c(IBlockState state) {
        return (state.func_177229_b(HANGING) ? 1 : 0) | (state.func_177229_b(WATERLOGGED) ? 2 : 0);
    }

    protected BlockStateContainer func_180661_e() {
        // Unlisted properties from WaterloggedBlockApi are attached so getExtendedState can fill
        // them in.
        return new ExtendedBlockState(this, new IProperty[]{HANGING, WATERLOGGED}, WaterloggedBlockApi.extendedProperties());
    }

    @Override
    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    public Material func_149688_o(IBlockState state) {
        // A waterlogged lantern reports water as its material; otherwise it keeps the metal
        // material from the constructor.
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        // The block check comes first because reading WATERLOGGED from another block's state would
        // throw.
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        // The lantern checks its support in the orientation it was placed in; when that support is
        // gone it drops as an item and WaterloggedBlockApi.restoreFluid is called before anything
        // else happens at this position.
        if (!this.canStay(world, pos, state.func_177229_b(HANGING))) {
            func_176226_b(world, pos, state, 0);
            WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        } else WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // Only waterlogged lanterns pass the tick on to WaterloggedBlockApi.
        if (isWaterloggedState(state))
            WaterloggedBlockApi.updateTick(world, pos, state);
    }

    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        // The harvest hook runs first; the value from restoreFluid is then returned as the removal
        // result, and the flag passed depends on the logical side.
        func_176208_a(world, pos, state, player);
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        IBlockState state = world.func_180495_p(pos);

        // Restores water before the explosion callback, while the state is still readable.
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        func_180652_a(world, pos, explosion);
    }

    public Vec3d func_176197_a(World world, BlockPos pos, Entity entity, Vec3d motion) {
        // Entity motion near the lantern is decided by WaterloggedBlockApi.
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
    }
}
