/*
 * Defines the hanging sign in a ceiling form, keyed by a 0 to 15 rotation, and a wall form, keyed
 * by a horizontal facing, both backed by a tile entity. The block itself draws nothing; its tile
 * entity is rendered. On each neighbour change the server rechecks canSurvive and breaks the sign
 * with drops when its support is gone. Drops resolve one item by wood name, so both forms give the
 * same item.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.tile.TileEntityHangingSign;

/**
 * A hanging sign of one wood: the ceiling form hangs below a block in one of 16 rotations (4 when
 * its chains spread), the wall form hangs from a bar between the blocks beside it.
 */
public class BlockHangingSign extends BlockContainer {
    public static final PropertyInteger ROTATION = PropertyInteger.func_177719_a("rotation", 0, 15);
    public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;
    /**
     * The outline box sits 1/16 in from each side and reaches 10/16 up from the bottom; there is
     * no collision box.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.0625D, 0.0D, 0.0625D, 0.9375D, 0.625D, 0.9375D);
    private final String woodName;
    private final boolean wall;

    public BlockHangingSign(String woodName, boolean wall) {
        super(Material.field_151575_d);
        this.woodName = woodName;
        this.wall = wall;
        // The two forms get separate registry names but share one translation key, so both show
        // the same name.
        String name = woodName + (wall ? "_wall_hanging_sign" : "_hanging_sign");
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + woodName + "_hanging_sign");
        func_149711_c(1.0F);
        func_149672_a(SoundType.field_185848_a);
    }

    public String getWoodName() {
        return woodName;
    }

    public boolean isNetherWood() {
        // Only crimson and warped count as Nether wood.
        return "crimson".equals(woodName) || "warped".equals(woodName);
    }

    /** A ceiling sign hangs from one centre chain when the player sneaks or the block above has no full underside. */
    public boolean useCenterChain(World world, BlockPos pos, EnumFacing forward, boolean sneaking) {
        BlockPos above = pos.func_177984_a();
        // Any block whose underside is not a full solid face gives the centre chain, even one that
        // can still hold the sign.
        return sneaking || world.func_180495_p(above).func_193401_d(world, above, EnumFacing.DOWN) != BlockFaceShape.SOLID;
    }

    public boolean canSurvive(IBlockState state, World world, BlockPos pos) {
        if (!wall) {
            BlockPos above = pos.func_177984_a();
            IBlockState support = world.func_180495_p(above);
            // A ceiling sign needs a block of solid material above, or another hanging sign, so
            // signs can hang one below another. This is a material test, unlike the face-shape
            // test in useCenterChain.
            return support.func_185904_a().func_76220_a() || support.func_177230_c() instanceof BlockHangingSign;
        }
        // The wall sign's bar runs sideways: side is the facing turned clockwise, and a
        // solid-material block on either end of that axis keeps it. Example: facing north gives
        // east, so a block to the east or to the west will do.
        EnumFacing side = state.func_177229_b(FACING).func_176746_e();
        return world.func_180495_p(pos.func_177972_a(side)).func_185904_a().func_76220_a()
                || world.func_180495_p(pos.func_177972_a(side.func_176734_d())).func_185904_a().func_76220_a();
    }

    /** Opens the sign text screen for the player who placed it. */
    public static void openEditor(EntityPlayer player, TileEntityHangingSign sign) {
        sign.func_145912_a(player);
        player.func_175141_a(sign);
    }

    // Built from the Block constructor, before wall is set, so both forms carry both properties;
    // the meta reads only the one the form uses.
    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, FACING, ROTATION);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Wall meta reads the low two bits as a horizontal index from 0 to 3, and ceiling meta
        // reads all four bits as the rotation; the other property stays at its default.
        return wall ? func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3)) : func_176223_P().func_177226_a(ROTATION, meta & 15);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Mirrors the read: the horizontal index for the wall form, the rotation for the ceiling
        // form; the unused property is not saved.
        return wall ? state.func_177229_b(FACING).func_176736_b() : state.func_177229_b(ROTATION);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityHangingSign();
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, net.minecraft.block.Block block, BlockPos fromPos) {
        // Server side only; breaking with drops spawns the sign item.
        if (!world.field_72995_K && !canSurvive(state, world, pos)) world.func_175655_b(pos, true);
    }

    @Override
    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        // Both forms look up the item named after the ceiling form; if no such item is registered,
        // the block drops air.
        Item item = Item.field_150901_e.func_82594_a(new ResourceLocation("farmers_future_delight", woodName + "_hanging_sign"));
        return item == null ? net.minecraft.init.Items.field_190931_a : item;
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        // Drawn by the tile entity renderer, not by a block model.
        return EnumBlockRenderType.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return SHAPE;
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // No collision, so entities pass through.
        return field_185506_k;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        // Not opaque and not a full cube, so neighbouring faces still render.
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }
}
