/*
 * Implements frogspawn, a thin block without collision that must sit on a water source and hatches
 * after a random delay. Placement schedules a single tick. When that tick fires and the tadpole
 * feature is not disabled, the block is removed, and tadpoles spawn only if water is still below.
 * Neighbour changes remove it once the water is gone, falling blocks crush it, and it never drops
 * an item.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.entity.EntityTadpole;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class BlockFrogspawn extends Block {
    /**
     * The block is 1.5 pixels tall (0.09375 = 1.5/16) and covers the whole block area.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.09375D, 1.0D);

    public BlockFrogspawn() {
        super(Material.field_151585_k);
        this.setRegistryName("farmers_future_delight", "frogspawn");
        this.func_149663_c("farmers_future_delight" + ".frogspawn");
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(0.0F);
        this.func_149713_g(0);
        this.func_149672_a(FFDSounds.FROGSPAWN);
    }

    // Frogspawn sits on top of a water source block
    private boolean canStay(World world, BlockPos pos) {
        return WaterloggedBlockApi.isWaterSource(world, pos.func_177977_b());
    }

    @Override
    public boolean func_176196_c(World worldIn, BlockPos pos) {
        // Placement needs an empty spot directly above a water source.
        return worldIn.func_175623_d(pos) && canStay(worldIn, pos);
    }

    @Override
    public void func_176213_c(World worldIn, BlockPos pos, IBlockState state) {
        if (!worldIn.field_72995_K) {
            // The delay is 3600 plus 0 to 8399, so hatching comes 3600 to 11999 ticks after
            // placement.
            worldIn.func_175684_a(pos, this, 3600 + worldIn.field_73012_v.nextInt(8400));
        }
    }

    @Override
    public void func_189540_a(IBlockState state, World worldIn, BlockPos pos, Block blockIn, BlockPos fromPos) {
        if (!worldIn.field_72995_K && !canStay(worldIn, pos)) {
            worldIn.func_175655_b(pos, false);
        }
    }

    @Override
    public void func_180650_b(World worldIn, BlockPos pos, IBlockState state, Random rand) {
        // While the feature is disabled, the tick leaves the block in place and schedules no new
        // tick.
        if (FFDConfig.tadpoleMode == FFDConfig.FeatureMode.DISABLED) {
            return;
        }

        // Water is checked before removal; the spawn is destroyed either way, but without water
        // nothing hatches.
        boolean hatch = canStay(worldIn, pos);
        worldIn.func_175655_b(pos, false);
        if (!hatch) {
            return;
        }

        worldIn.func_184133_a(null, pos, FFDSounds.FROGSPAWN_HATCH, SoundCategory.BLOCKS, 1.0F, 1.0F);
        // nextInt(4) gives 0 to 3, so 2 to 5 tadpoles hatch.
        int count = 2 + rand.nextInt(4);
        for (int i = 0; i < count; i++) {
            EntityTadpole tadpole = new EntityTadpole(worldIn);
            // Clamping a random 0 to 1 value into 0.2 to 0.8 keeps tadpoles away from the block
            // edges: 0.1 becomes 0.2, while 0.5 stays 0.5.
            double x = pos.func_177958_n() + MathHelper.func_151237_a(rand.nextDouble(), 0.2F, 0.8F);
            double z = pos.func_177952_p() + MathHelper.func_151237_a(rand.nextDouble(), 0.2F, 0.8F);
            // Half a block down puts each tadpole in the water below, with a yaw from 1 to 360.
            tadpole.func_70012_b(x, pos.func_177956_o() - 0.5D, z, 1 + rand.nextInt(360), 0.0F);
            // Persistence stops hatched tadpoles from despawning.
            tadpole.func_110163_bv();
            worldIn.func_72838_d(tadpole);
        }
    }

    @Override
    public void func_180634_a(World worldIn, BlockPos pos, IBlockState state, Entity entityIn) {
        if (!worldIn.field_72995_K && entityIn instanceof EntityFallingBlock) {
            worldIn.func_175655_b(pos, false);
        }
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState blockState, IBlockAccess worldIn, BlockPos pos) {
        return SHAPE;
    }

    @Override
    public AxisAlignedBB func_180646_a(IBlockState blockState, IBlockAccess worldIn, BlockPos pos) {
        // With no collision box, entities pass through; the thin SHAPE serves only as the bounding
        // box.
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
    public boolean func_176205_b(IBlockAccess worldIn, BlockPos pos) {
        return true;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        // Drops nothing, and since silk harvest is also disabled, no break ever yields the block.
        return Items.field_190931_a;
    }

    @Override
    protected boolean func_149700_E() {
        return false;
    }
}
