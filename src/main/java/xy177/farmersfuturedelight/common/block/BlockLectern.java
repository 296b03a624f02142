/*
 * Implements a wooden lectern block that keeps a one-item copy of a book in a TileEntityLectern
 * and takes part in redstone. Right-clicking an empty lectern with a writable or written book
 * moves one copy into the tile entity; clicking a lectern that already holds a book opens GUI 5.
 * Facing, has_book and powered live in the block state and metadata, while the comparator level
 * and the stored book come from the tile entity. A scheduled tick switches POWERED off again, and
 * breaking the block drops the stored book before the tile entity is removed.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.List;
import java.util.Random;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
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
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.registry.FFDStats;
import xy177.farmersfuturedelight.common.tile.TileEntityLectern;

public class BlockLectern extends BlockContainer {
    /**
     * BASE and POST are the only parts used for collision; the sloped top is added only for ray
     * tracing.
     */
    private static final AxisAlignedBB BASE = new AxisAlignedBB(0, 0, 0, 1, 0.125, 1);
    private static final AxisAlignedBB POST = new AxisAlignedBB(0.25, 0.125, 0.25, 0.75, 0.875, 0.75);
    /**
     * Restricted to horizontal values, so facing fits in two metadata bits.
     */
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);
    public static final PropertyBool HAS_BOOK = PropertyBool.func_177716_a("has_book");
    public static final PropertyBool POWERED = PropertyBool.func_177716_a("powered");

    public BlockLectern() {
        super(Material.field_151575_d);
        setRegistryName("farmers_future_delight", "lectern");
        func_149663_c("farmers_future_delight.lectern");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(2.5F);
        func_149752_b(2.5F);
        func_149672_a(SoundType.field_185848_a);
        func_149713_g(0);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH).func_177226_a(HAS_BOOK, false).func_177226_a(POWERED, false));
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{FACING, HAS_BOOK, POWERED});
    }

    public TileEntity func_149915_a(World world, int metadata) {
        return new TileEntityLectern();
    }

    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // The selection box is 1.125 tall because the top part of the desk reaches that height.
        return new AxisAlignedBB(0, 0, 0, 1, 1.125, 1);
    }

    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> boxes, Entity entity, boolean actualState) {
        func_185492_a(pos, entityBox, boxes, BASE);
        func_185492_a(pos, entityBox, boxes, POST);
    }

    /**
     * The result is the nearest hit on the base, the post or the three top slabs, compared by
     * squared distance from the ray start.
     */
    public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
        RayTraceResult closest = func_185503_a(pos, start, end, BASE);
        AxisAlignedBB[] shapes = new AxisAlignedBB[]{
                POST,
                new AxisAlignedBB(0, 0.625, 0.0625, 1, 0.875, 0.3333333125),
                new AxisAlignedBB(0, 0.75, 0.3333333125, 1, 1, 0.6041666875),
                new AxisAlignedBB(0, 0.875, 0.6041666875, 1, 1.125, 0.875)
        };
        EnumFacing facing = state.func_177229_b(FACING);

        // Shapes are defined facing north and rotated to the block's facing
        for (AxisAlignedBB shape : shapes) {
            // Each case turns the north shape by a quarter turn per step; for example the slab at
            // z 0.0625–0.333 covers x 0.667–0.9375 when the lectern faces east.
            AxisAlignedBB rotated = facing == EnumFacing.EAST ? new AxisAlignedBB(1 - shape.field_72334_f, shape.field_72338_b, shape.field_72340_a, 1 - shape.field_72339_c, shape.field_72337_e, shape.field_72336_d) :
                    facing == EnumFacing.SOUTH ? new AxisAlignedBB(1 - shape.field_72336_d, shape.field_72338_b, 1 - shape.field_72334_f, 1 - shape.field_72340_a, shape.field_72337_e, 1 - shape.field_72339_c) :
                            facing == EnumFacing.WEST ? new AxisAlignedBB(shape.field_72339_c, shape.field_72338_b, 1 - shape.field_72336_d, shape.field_72334_f, shape.field_72337_e, 1 - shape.field_72340_a) : shape;
            RayTraceResult current = func_185503_a(pos, start, end, rotated);

            if (current != null && (closest == null || start.func_72436_e(current.field_72307_f) < start.func_72436_e(closest.field_72307_f)))
                closest = current;
        }

        return closest;
    }

    public IBlockState func_176203_a(int metadata) {
        // Bits 0–1 hold the horizontal facing index, bit 4 has_book and bit 8 powered; for example
        // east (index 3) with a book gives 3 | 4 = 7.
        return this.func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(metadata & 3)).func_177226_a(HAS_BOOK, (metadata & 4) != 0).func_177226_a(POWERED, (metadata & 8) != 0);
    }

    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(FACING).func_176736_b() | (state.func_177229_b(HAS_BOOK) ? 4 : 0) | (state.func_177229_b(POWERED) ? 8 : 0);
    }

    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int metadata, EntityLivingBase placer) {
        // The lectern faces opposite to the placer's facing, so its front points toward the
        // player; has_book and powered start false.
        return this.func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing face, float hitX, float hitY, float hitZ) {
        // On the client this predicts success in the same cases where the server acts, so the hand
        // swing matches.
        if (world.field_72995_K) return state.func_177229_b(HAS_BOOK) || isBook(player.func_184586_b(hand));

        TileEntity tile = world.func_175625_s(pos);
        TileEntityLectern lectern;

        if (tile instanceof TileEntityLectern) lectern = (TileEntityLectern)tile;
        else return false;

        ItemStack held = player.func_184586_b(hand);

        if (!state.func_177229_b(HAS_BOOK) && isBook(held)) {
            // A copy of one book is stored, so the tile entity never shares a stack with the
            // player's hand.
            ItemStack book = held.func_77946_l();

            book.func_190920_e(1);
            lectern.setBook(book, player);
            // Creative players keep their book.
            if (!player.field_71075_bZ.field_75098_d) held.func_190918_g(1);
            world.func_184133_a(null, pos, FFDSounds.BOOK_PUT, SoundCategory.BLOCKS, 1, 1);
            player.func_71029_a(FFDStats.LECTERN_INTERACTION);

            return true;
        } else if (state.func_177229_b(HAS_BOOK)) {
            player.openGui(FarmerFutureDelight.instance, 5, world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
            player.func_71029_a(FFDStats.LECTERN_INTERACTION);

            return true;
        }

        return false;
    }

    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        TileEntity tile = world.func_175625_s(pos);

        // Comparators read 0 when the tile entity is missing or of another type.
        return tile instanceof TileEntityLectern ? ((TileEntityLectern)tile).getRedstoneSignal() : 0;
    }

    public boolean func_149744_f(IBlockState state) {
        return true;
    }

    public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // While powered, weak power is 15 toward every side.
        return state.func_177229_b(POWERED) ? 15 : 0;
    }

    public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // Strong power only goes to the block beneath, which queries with UP.
        return side == EnumFacing.UP && state.func_177229_b(POWERED) ? 15 : 0;
    }

    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // Only clears POWERED when it is set, and only on the server.
        if (!world.field_72995_K && state.func_177229_b(POWERED)) {
            world.func_180501_a(pos, state.func_177226_a(POWERED, false), 3);
            // The block below also passes on strong power, so its own neighbours are told about
            // the change too.
            world.func_175685_c(pos.func_177977_b(), this, false);
        }
    }

    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity tile = world.func_175625_s(pos);

        if (tile instanceof TileEntityLectern) {
            // The book is taken out before super removes the tile entity; an empty result drops
            // nothing.
            ItemStack book = ((TileEntityLectern)tile).removeBook(false);

            if (!book.func_190926_b()) func_180635_a(world, pos, book);
        }

        super.func_180663_b(world, pos, state);
    }

    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing side) {
        // Only the bottom face counts as solid.
        return side == EnumFacing.DOWN ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        // Mirroring is applied as the rotation that maps the current facing to its mirror image.
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
    }

    private static boolean isBook(ItemStack stack) {
        // Only writable and written books are accepted; an empty stack never counts.
        return !stack.func_190926_b() && (stack.func_77973_b() == Items.field_151099_bA || stack.func_77973_b() == Items.field_151164_bB);
    }
}
