/*
 * Defines a sculk block whose state is a phase (INACTIVE, ACTIVE or COOLDOWN) plus a waterlogged
 * flag. A calibrated subclass also carries a horizontal FACING. Entity contact on the server is
 * passed to the TileEntitySculkSensor at the same position. Each strength query checks PHASE first
 * and then asks that tile entity, so a non-ACTIVE phase or a missing tile yields 0. Waterlogging
 * is delegated to WaterloggedBlockApi for placement, neighbour changes, scheduled ticks and
 * removal. calibrated() is read while the state container and base state are built, so any
 * override must return a constant.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Locale;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.tile.TileEntitySculkSensor;

/**
 * Sculk sensor block. The calibrated variant adds a horizontal facing and emits no weak power
 * on its facing side.
 */
public class BlockSculkSensor extends BlockSculk {
    /**
     * Stored in bits 0-1 of the encoded int as the constant's ordinal, so the order of the Phase
     * constants is part of the format.
     */
    public static final PropertyEnum<Phase> PHASE = PropertyEnum.func_177709_a("sculk_sensor_phase", Phase.class);
    /**
     * Shared horizontal property that joins the container only when calibrated() is true, so every
     * read or write of it in this class sits behind that check.
     */
    public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;
    /**
     * Full-width box half a block tall, returned for every state.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.5D, 1.0D);

    public BlockSculkSensor() {
        this("sculk_sensor");
    }

    /**
     * Private, so the only callers are the public no-argument constructor and Calibrated; the name
     * decides which registry name goes to the parent.
     */
    private BlockSculkSensor(String name) {
        super(name, MapColor.field_151679_y, 1.5F, FFDSounds.SCULK_SENSOR, 5);
        IBlockState base = this.field_176227_L.func_177621_b()
                .func_177226_a(PHASE, Phase.INACTIVE)
                .func_177226_a(WaterloggedBlockApi.UNIVERSAL_WATERLOGGED, false);
        // calibrated() is already answered here, before Calibrated's constructor body runs; that
        // works only because the override returns a constant.
        this.func_180632_j(this.calibrated() ? base.func_177226_a(FACING, EnumFacing.NORTH) : base);
        this.func_149713_g(0);
        this.field_149783_u = true;
    }

    /**
     * The base sensor answers false and Calibrated answers true. That one answer decides the
     * property set, the encoded bits, placement, rotation and the power rule toward FACING.
     */
    public boolean calibrated() {
        return false;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        IProperty<?>[] properties = this.calibrated()
                ? new IProperty[]{FACING, PHASE, WaterloggedBlockApi.UNIVERSAL_WATERLOGGED}
                : new IProperty[]{PHASE, WaterloggedBlockApi.UNIVERSAL_WATERLOGGED};
        return new ExtendedBlockState(this, properties, WaterloggedBlockApi.extendedProperties());
    }

    // Bits 0-1 hold the phase, bits 2-3 the horizontal facing of calibrated sensors.
    @Override
    public IBlockState func_176203_a(int meta) {
        // Example: meta 6 (binary 0110) gives Phase.read(2) = COOLDOWN and, on a calibrated
        // sensor, facing index 1; a plain sensor ignores bits 2-3. Waterlogging is not among the
        // bits, so it isn't carried through the int.
        IBlockState state = this.func_176223_P().func_177226_a(PHASE, Phase.read(meta & 3));
        return this.calibrated() ? state.func_177226_a(FACING, EnumFacing.func_176731_b(meta >> 2 & 3)) : state;
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Inverse of the decoder: ACTIVE (ordinal 1) with facing index 3 encodes as 1 | 3<<2 = 13.
        // Ordinals stay in 0-2, so this encoder never produces the phase value 3 that Phase.read
        // treats as INACTIVE.
        return state.func_177229_b(PHASE).ordinal()
                | (this.calibrated() ? state.func_177229_b(FACING).func_176736_b() << 2 : 0);
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX,
                                            float hitY, float hitZ, int meta,
                                            EntityLivingBase placer,
                                            EnumHand hand) {
        IBlockState state = this.func_176223_P();
        if (this.calibrated()) {
            // For a calibrated sensor the placer is dereferenced unconditionally, so this path
            // needs a non-null placer.
            state = state.func_177226_a(FACING, placer.func_174811_aO());
        }
        // When water is present, the API's waterlogged copy replaces the state; otherwise the
        // state, with any facing already set, is returned as built.
        IBlockState waterlogged = WaterloggedBlockApi.containsWater(world, pos)
                ? WaterloggedBlockApi.withWaterlogged(state, true)
                : null;
        return waterlogged == null ? state : waterlogged;
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        // Rotation and mirroring only move FACING; a plain sensor has no orientation and gets its
        // state back unchanged.
        return this.calibrated() ? state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING))) : state;
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return this.calibrated() ? state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING))) : state;
    }

    @Override
    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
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
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos,
                                            EnumFacing facing) {
        // Only the DOWN face reports SOLID; every other face is UNDEFINED.
        return facing == EnumFacing.DOWN ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return SHAPE;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    @Override
    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // && binds tighter than ||, so CUTOUT is always accepted and TRANSLUCENT only for a
        // waterlogged state.
        return layer == BlockRenderLayer.CUTOUT
                || layer == BlockRenderLayer.TRANSLUCENT
                && WaterloggedBlockApi.isWaterlogged(state);
    }

    @Override
    public int func_149750_m(IBlockState state) {
        // Returns 1 only in the ACTIVE phase and 0 for INACTIVE and COOLDOWN.
        return state.func_177229_b(PHASE) == Phase.ACTIVE ? 1 : 0;
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntitySculkSensor();
    }

    @Override
    public boolean func_149744_f(IBlockState state) {
        return true;
    }

    @Override
    public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing facing) {
        // A calibrated sensor returns 0 toward its own FACING. Every other side, and every side of
        // a plain sensor, gets the shared strength value.
        return this.calibrated() && facing == state.func_177229_b(FACING) ? 0 : strength(state, world, pos, false);
    }

    @Override
    public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing facing) {
        // Only UP returns a strength here; every other side gets 0.
        return facing == EnumFacing.UP ? strength(state, world, pos, false) : 0;
    }

    @Override
    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    @Override
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        // Uses the same lookup with comparator = true, which lets the tile entity report a
        // separate number for this query.
        return strength(state, world, pos, true);
    }

    /**
     * Two gates apply: PHASE limits output to ACTIVE, and the instanceof check returns 0 when pos
     * holds no sensor tile. Otherwise the tile decides the number.
     */
    private static int strength(IBlockState state, IBlockAccess world, BlockPos pos, boolean comparator) {
        if (state.func_177229_b(PHASE) != Phase.ACTIVE) {
            return 0;
        }
        TileEntity tile = world.func_175625_s(pos);
        return tile instanceof TileEntitySculkSensor ? ((TileEntitySculkSensor) tile).strength(comparator) : 0;
    }

    @Override
    public void func_176199_a(World world, BlockPos pos, Entity entity) {
        // Step handling lives in the tile entity. Nothing happens when field_72995_K is set or
        // when the tile at pos is missing or of another type.
        if (world.field_72995_K) {
            return;
        }
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof TileEntitySculkSensor) {
            ((TileEntitySculkSensor) tile).onStep(entity);
        }
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block,
                                BlockPos fromPos) {
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // Only a waterlogged state hands the scheduled tick to the API; a dry sensor's tick does
        // nothing here.
        if (WaterloggedBlockApi.isWaterlogged(state)) {
            WaterloggedBlockApi.updateTick(world, pos, state);
        }
    }

    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos,
                                   EntityPlayer player, boolean willHarvest) {
        // func_176208_a gets the state captured before restoreFluid can replace the block, and the
        // method's result comes from restoreFluid alone.
        this.func_176208_a(world, pos, state, player);
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    @Override
    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        // The state is read and the fluid check done before func_180652_a runs, so the explosion
        // callback comes after the water handling.
        WaterloggedBlockApi.restoreFluid(world, pos, world.func_180495_p(pos), 3);
        this.func_180652_a(world, pos, explosion);
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // Only an ACTIVE sensor can have nonzero strength, so only removing one sends the extra
        // world call at pos.func_177977_b(). It is made before the parent's removal.
        if (!world.field_72995_K && state.func_177229_b(PHASE) == Phase.ACTIVE) {
            world.func_175685_c(pos.func_177977_b(), this, false);
        }
        super.func_180663_b(world, pos, state);
    }

    /**
     * The ordinals double as the stored phase bits, so adding or reordering constants changes how
     * saved values decode.
     */
    public enum Phase implements IStringSerializable {
        INACTIVE,
        ACTIVE,
        COOLDOWN;

        @Override
        public String func_176610_l() {
            return this.name().toLowerCase(Locale.ROOT);
        }

        private static Phase read(int meta) {
            // 1 gives ACTIVE and 2 gives COOLDOWN; 0, 3 and every other value fall back to
            // INACTIVE.
            return meta == 1 ? ACTIVE : meta == 2 ? COOLDOWN : INACTIVE;
        }
    }

    /**
     * Same block with calibrated() returning true, so it gains FACING in its container, its
     * encoded bits and its placement.
     */
    public static final class Calibrated extends BlockSculkSensor {
        public Calibrated() {
            super("calibrated_sculk_sensor");
        }

        @Override
        public boolean calibrated() {
            return true;
        }
    }
}
