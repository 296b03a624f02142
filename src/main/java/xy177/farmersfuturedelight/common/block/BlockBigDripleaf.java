/*
 * Defines two plant blocks that share facing in metadata bits 0 to 1 and a cutout render: the
 * leaf, a thin plate entities stand on, and the nested Stem, a thin post with no collision. The
 * leaf faces the opposite of the placer's horizontal look. The public no-argument constructor adds
 * the creative tab on top of the shared private setup. Stem uses only that private setup, and
 * drops and picks the item registered under the leaf's name.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

/**
 * Big dripleaf: a flat leaf to stand on, on top of its stem cells, facing the way it was placed.
 */
public class BlockBigDripleaf extends Block {
    public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;
    /** The leaf is a plate from 11 to 15 pixels up. */
    private static final AxisAlignedBB LEAF = new AxisAlignedBB(0.0D, 0.6875D, 0.0D, 1.0D, 0.9375D, 1.0D);

    public BlockBigDripleaf() {
        // Delegates to the shared setup, then adds the creative tab, which the stem never gets.
        this("big_dripleaf");
        func_149647_a(FFDCreativeTab.INSTANCE);
    }

    /**
     * Private, so only this class and its nested Stem can build with a custom name.
     */
    private BlockBigDripleaf(String name) {
        super(Material.field_151585_k);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149711_c(0.1F);
        func_149672_a(FFDSounds.SMALL_DRIPLEAF);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, FACING);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // meta & 3 keeps the horizontal index 0 to 3, the inverse of getMetaFromState.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(FACING).func_176736_b();
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer, EnumHand hand) {
        // A player looking east places a leaf that faces west.
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // No collision box is overridden here, so this plate is also what entities stand on.
        return LEAF;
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
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // UNDEFINED, so nothing can attach to any face of the leaf or the stem.
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    /** The stem below a big dripleaf: it has no item of its own, drops the leaf and lets entities through. */
    public static final class Stem extends BlockBigDripleaf {
        /**
         * A post from 5 to 11 pixels on x and z, a full block high.
         */
        private static final AxisAlignedBB STEM = new AxisAlignedBB(0.3125D, 0.0D, 0.3125D, 0.6875D, 1.0D, 0.6875D);

        public Stem() {
            super("big_dripleaf_stem");
        }

        @Override
        public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
            return STEM;
        }

        @Override
        public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
            // The null box gives the stem no collision, so entities pass through it.
            return field_185506_k;
        }

        @Override
        public Item func_180660_a(IBlockState state, Random random, int fortune) {
            // Looks up the item registered as big_dripleaf on each call, so the stem drops the
            // leaf.
            return FFDItems.localBlockItem(new ResourceLocation("farmers_future_delight", "big_dripleaf"));
        }

        @Override
        public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
            // Passing a null Random is fine because the override above never reads it.
            return new ItemStack(func_180660_a(state, null, 0));
        }
    }
}
