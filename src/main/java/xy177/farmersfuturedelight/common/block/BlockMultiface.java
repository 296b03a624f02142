/*
 * Base for thin layer blocks on the six faces of a cell, with one boolean property per direction
 * plus a waterlogged flag, all starting false. Only the waterlogged flag reaches metadata, so
 * after a reload the faces read false until a subclass derives them from its neighbours; the
 * support rules belong to subclasses. The IWaterloggableBlock methods expose the flag to the mod's
 * water handling. The block has no collision, is not opaque, renders as cutout and can be
 * replaced.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.common.FFDCreativeTab;

/**
 * A thin layer on any of the six faces of the cell (sculk vein, glow lichen), each face a flag in
 * the state, that may hold water.
 */
public abstract class BlockMultiface extends Block implements IWaterloggableBlock {
    /**
     * Indexed by each direction's index, so FACES[face index] is that face's flag; filled once in
     * the static block below.
     */
    protected static final PropertyBool[] FACES = new PropertyBool[6];
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");

    static {
        // Each property is named after its direction, such as "up" or "north", and block state
        // files must use these names.
        for (EnumFacing facing : EnumFacing.values()) FACES[facing.func_176745_a()] = PropertyBool.func_177716_a(facing.func_176610_l());
    }

    protected BlockMultiface(String name) {
        super(Material.field_151582_l);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.2F);
        // Every face and the water flag start false, so the default state covers no face.
        IBlockState state = field_176227_L.func_177621_b().func_177226_a(WATERLOGGED, false);
        for (PropertyBool face : FACES) state = state.func_177226_a(face, false);
        func_180632_j(state);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // Seven properties are declared, but only WATERLOGGED is stored in metadata.
        return new BlockStateContainer(this, FACES[0], FACES[1], FACES[2], FACES[3], FACES[4], FACES[5], WATERLOGGED);
    }

    // The metadata keeps only the waterlogged flag; the faces are worked out again from support.
    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(WATERLOGGED) ? 1 : 0;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Only bit 0 is read; the other bits are ignored, and all faces come back false.
        return func_176223_P().func_177226_a(WATERLOGGED, (meta & 1) != 0);
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        // Checking the block first keeps other blocks' states away from the property lookup, which
        // throws when the property is missing.
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        // The state must belong to this block, or setting the missing property fails.
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // No collision.
        return field_185506_k;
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
    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        // Other blocks can be placed over it.
        return true;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // No face offers support.
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        // The cutout layer skips the texture's transparent pixels.
        return BlockRenderLayer.CUTOUT;
    }
}
