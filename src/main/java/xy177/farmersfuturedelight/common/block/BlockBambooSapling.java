/*
 * Defines a bamboo shoot block that sits on ground accepted by BlockBamboo.supportsBamboo and, on
 * a random tick or bonemeal, places one bamboo block with small leaves directly above itself.
 * Placement requires a replaceable spot, no fluid reported by WaterloggedBlockApi and support
 * below. Once bamboo stands above it, a neighbour update turns the shoot itself into plain bamboo.
 * Breaking it or picking it yields the mod's bamboo item, and its hit box is a small box shifted
 * by the block's per-position offset.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBush;
import net.minecraft.block.IGrowable;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.material.MaterialLogic;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * 竹笋方块
 * Bamboo Sapling — 只能放在支持竹子的方块上，且所在位置不能含有流体。
 * 生长机制：向上长出 1 格带小叶子的竹子方块。
 */
public class BlockBambooSapling extends BlockBush implements IGrowable
{
    /**
     * Material built on MaterialLogic's defaults, with one predicate overridden to return true.
     */
    private static final Material SHOOT_MATERIAL = new MaterialLogic(MapColor.field_151663_o) {
        public boolean func_76217_h() { return true; }
    };
    /**
     * Centred box from 0.25 to 0.75 horizontally and 0 to 0.75 tall, which is 8 by 12 by 8
     * sixteenths of a block.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.25, 0, 0.25, 0.75, 0.75, 0.75);

    public BlockBambooSapling()
    {
        super(SHOOT_MATERIAL);
        setRegistryName("farmers_future_delight", "bamboo_sapling");
        func_149663_c("farmers_future_delight.bamboo_sapling");
        func_149711_c(1.0F);
        func_149713_g(0);
        func_149672_a(FFDSounds.BAMBOO_SAPLING);
        // Turns on random ticks, so func_180650_b runs; without this line the shoot could only
        // grow through bonemeal.
        func_149675_a(true);
    }

    /* ===== 放置条件 ===== */

    @Override
    public boolean func_176196_c(World world, BlockPos pos)
    {
        // All three checks must pass: the current block must be replaceable, WaterloggedBlockApi
        // must report no contained fluid, and the block below must support bamboo.
        return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos)
                && WaterloggedBlockApi.getContainedFluid(world, pos) == null
                && func_180671_f(world, pos, this.func_176223_P());
    }

    /**
     * Only the block directly below is tested; the state argument is ignored.
     */
    @Override
    public boolean func_180671_f(World world, BlockPos pos, IBlockState state)
    {
        return BlockBamboo.supportsBamboo(world.func_180495_p(pos.func_177977_b()));
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos)
    {
        // The super call may remove the shoot when it can no longer stay, so the block at pos is
        // read again before anything replaces it.
        super.func_189540_a(state, world, pos, block, fromPos);
        if (world.func_180495_p(pos).func_177230_c() == this)
        {
            // Once growth has put bamboo above, the shoot replaces itself with a default bamboo
            // block, which joins the stalk.
            if (world.func_180495_p(pos.func_177984_a()).func_177230_c() == FFDBlocks.BAMBOO)
            {
                world.func_180501_a(pos, FFDBlocks.BAMBOO.func_176223_P(), 3);
            }
        }
    }

    /* ===== 随机刻生长 ===== */

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand)
    {
        // Each random tick has a 1 in 3 chance, needs free space above, and needs light of at
        // least 9 at that space. For example, light 8 blocks growth.
        if (rand.nextInt(3) == 0
                && this.func_176473_a(world, pos, state, false)
                && world.func_175671_l(pos.func_177984_a()) >= 9)
        {
            // The Forge pre-event can cancel growth. The post-event reads the state at pos, which
            // is still the shoot, because growth writes to the block above.
            if (ForgeHooks.onCropsGrowPre(world, pos, state, true))
            {
                this.func_176474_b(world, rand, pos, state);
                ForgeHooks.onCropsGrowPost(world, pos, state, world.func_180495_p(pos));
            }
        }
    }

    @Override
    public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean isClient)
    {
        // Growth is possible only if the block above is air and still inside the build height
        // reported by FFDHeightHooks.
        return world.func_175623_d(pos.func_177984_a())
                && !FFDHeightHooks.isOutsideBuildHeight(world, pos.func_177984_a());
    }

    @Override
    public boolean func_180670_a(World world, Random rand, BlockPos pos, IBlockState state)
    {
        // Bonemeal succeeds every time func_176473_a allows growth, with no extra random roll.
        return true;
    }

    @Override
    public void func_176474_b(World world, Random rand, BlockPos pos, IBlockState state)
    {
        // The flag 3 write notifies neighbours, so the shoot's own func_189540_a then sees bamboo
        // above and converts itself.
        world.func_180501_a(pos.func_177984_a(), FFDBlocks.BAMBOO.func_176223_P()
                .func_177226_a(BlockBamboo.LEAVES, BlockBamboo.Leaves.SMALL), 3);
    }

    /* ===== 破坏/掉落 ===== */

    @Override
    public float func_180647_a(IBlockState state, EntityPlayer player, World world, BlockPos pos)
    {
        // A sword in the main hand gives a relative hardness of 1.0, so the shoot breaks in one
        // tick; any other item uses the normal calculation.
        return player.func_184614_ca().func_77973_b() instanceof ItemSword ? 1.0F
                : super.func_180647_a(state, player, world, pos);
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune)
    {
        // The drop ignores fortune and the random source, and it never returns the shoot itself.
        return FFDItems.effectiveItem(FFDItems.BAMBOO);
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state)
    {
        return FFDItems.effectiveStack(FFDItems.BAMBOO);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos)
    {
        // The box is shifted by the state's per-position offset, so it matches the XZ offset
        // declared by func_176218_Q.
        return SHAPE.func_191194_a(state.func_191059_e(world, pos));
    }

    @Override
    public AxisAlignedBB func_180640_a(IBlockState state, World world, BlockPos pos)
    {
        // The selection box is the same offset shape, moved to the block's world position.
        return this.func_185496_a(state, world, pos).func_186670_a(pos);
    }

    public EnumOffsetType func_176218_Q()
    {
        // Each position gets its own horizontal jitter; both box methods above depend on it.
        return Block.EnumOffsetType.XZ;
    }

    public EnumPushReaction func_149656_h(IBlockState state)
    {
        // A piston destroys the shoot instead of pushing it.
        return EnumPushReaction.DESTROY;
    }
}
