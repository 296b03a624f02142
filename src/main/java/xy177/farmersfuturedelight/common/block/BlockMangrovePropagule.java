/*
 * A mangrove propagule with two ways of living, chosen by DEVELOPMENT: stages 0–4 hang under
 * mangrove leaves and stages 5–6 stand planted on soil. Random ticks and bone meal move hanging
 * ones from 0 up to 4, where they stop, and move planted ones from 5 to 6. The next growth step at
 * stage 6 grows a mangrove tree. The block can also hold water, and it hands every water concern
 * to WaterloggedBlockApi: placement, block added, neighbour changes, ticks, breaking and
 * explosions. Metadata packs the stage into the upper bits and the waterlogged flag into bit 0.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBush;
import net.minecraft.block.IGrowable;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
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
import net.minecraftforge.event.terraingen.TerrainGen;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.worldgen.FFDLushCaveBlockProvider;
import xy177.farmersfuturedelight.common.worldgen.WorldGenMangroveTree;

public final class BlockMangrovePropagule extends BlockBush implements IGrowable, IWaterloggableBlock
{
    /**
     * Stages 0–4 are hanging ages, 5 is planted and 6 is planted and ready to grow a tree.
     */
    public static final PropertyInteger DEVELOPMENT = PropertyInteger.func_177719_a("development", 0, 6);
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");

    /**
     * This is the last hanging stage: it neither grows nor accepts bone meal, but unlike earlier
     * hanging stages it drops the item.
     */
    public static final int MATURE_HANGING = 4;

    private static final int PLANTED = 5;
    private static final int READY = 6;

    /**
     * Lower edge of the hitbox for each hanging age 0–4. The box always reaches the top of the
     * block, so it grows downward from the leaves, from 3/16 tall at age 0 to full height at age
     * 4.
     */
    private static final double[] MIN_Y = new double[] { 13 / 16D, 10 / 16D, 7 / 16D, 3 / 16D, 0 / 16D };

    private static final AxisAlignedBB[] SHAPES = new AxisAlignedBB[MIN_Y.length];

    static
    {
        for (int age = 0; age < MIN_Y.length; ++age)
        {
            // A 2/16-wide column centred in the block that spans from MIN_Y[age] up to the top
            // face.
            SHAPES[age] = new AxisAlignedBB(7 / 16D, MIN_Y[age], 7 / 16D, 9 / 16D, 1, 9 / 16D);
        }
    }

    public BlockMangrovePropagule()
    {
        setRegistryName("farmers_future_delight", "mangrove_propagule");
        func_149663_c("farmers_future_delight.mangrove_propagule");
        func_149647_a(FFDCreativeTab.INSTANCE);
        // Zero hardness makes the propagule break instantly.
        func_149711_c(0);
        func_149672_a(SoundType.field_185850_c);
        // Random ticks are turned on so updateTick can advance growth.
        func_149675_a(true);
        // The default state is planted and dry, so placing the item gives stage 5 and the
        // placement checks test soil rather than leaves.
        func_180632_j(field_176227_L.func_177621_b()
            .func_177226_a(DEVELOPMENT, PLANTED)
            .func_177226_a(WATERLOGGED, false));
    }

    @Override
    protected BlockStateContainer func_180661_e()
    {
        return new ExtendedBlockState(this, new IProperty[] { DEVELOPMENT, WATERLOGGED }, WaterloggedBlockApi.extendedProperties());
    }

    @Override
    public IBlockState getExtendedState(final IBlockState state, final IBlockAccess world, final BlockPos pos)
    {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    @Override
    public int func_176201_c(final IBlockState state)
    {
        // Example: stage 6 waterlogged gives 6<<1|1 = 13, so every state fits in four bits.
        return state.func_177229_b(DEVELOPMENT) << 1 | (state.func_177229_b(WATERLOGGED) ? 1 : 0);
    }

    @Override
    public IBlockState func_176203_a(final int meta)
    {
        // meta>>>1&7 can give 7, which DEVELOPMENT does not allow, so it is capped at 6; meta 15
        // decodes to stage 6, waterlogged.
        return func_176223_P().func_177226_a(DEVELOPMENT, Math.min(READY, meta >>> 1 & 7)).func_177226_a(WATERLOGGED, (meta & 1) != 0 ? true : false);
    }

    @Override
    public AxisAlignedBB func_185496_a(final IBlockState state, final IBlockAccess world, final BlockPos pos)
    {
        // Planted stages 5 and 6 reuse the full-height age-4 box.
        return SHAPES[Math.min(MATURE_HANGING, state.func_177229_b(DEVELOPMENT))];
    }

    @Override
    protected boolean func_185514_i(final IBlockState state)
    {
        final Block block = state.func_177230_c();
        // Soil accepted for planting: whatever the superclass accepts, two more vanilla blocks,
        // mud, muddy mangrove roots, and any block the lush-cave provider reports as moss or
        // rooted dirt.
        return super.func_185514_i(state)
            || block == Blocks.field_150435_aG
            || block == FFDBlocks.MUD
            || block == FFDBlocks.MUDDY_MANGROVE_ROOTS
            || block == Blocks.field_150391_bh
            || FFDLushCaveBlockProvider.get().isMossBlock(state)
            || FFDLushCaveBlockProvider.get().isRootedDirt(state);
    }

    @Override
    public boolean func_180671_f(final World world, final BlockPos pos, final IBlockState state)
    {
        // A hanging stage is supported only by mangrove leaves directly above; the ground below is
        // ignored. The block==this check keeps states of other blocks on the soil rule.
        if (state.func_177230_c() == this && state.func_177229_b(DEVELOPMENT) <= MATURE_HANGING)
        {
            return world.func_180495_p(pos.func_177984_a()).func_177230_c() == FFDBlocks.MANGROVE_LEAVES;
        }
        // Planted stages need valid soil below, either by this mod's list or by the superclass
        // rule.
        return func_185514_i(world.func_180495_p(pos.func_177977_b())) || super.func_180671_f(world, pos, state);
    }

    @Override
    public boolean func_176196_c(final World world, final BlockPos pos)
    {
        // The default planted state is checked, so the item needs soil. The spot must also be
        // replaceable by the superclass rule or be a water source, which lets it be placed into
        // water.
        return func_180671_f(world, pos, func_176223_P()) && (super.func_176196_c(world, pos) || WaterloggedBlockApi.isWaterSource(world, pos));
    }

    @Override
    public IBlockState getStateForPlacement(final World world, final BlockPos pos, final EnumFacing facing, final float hitX, final float hitY, final float hitZ, final int meta, final EntityLivingBase placer, final EnumHand hand)
    {
        // Placing into a water source gives a waterlogged propagule.
        return func_176223_P().func_177226_a(WATERLOGGED, WaterloggedBlockApi.isWaterSource(world, pos));
    }

    /**
     * Builds the state for a hanging stage, as the leaves do with age 0. An age outside 0–6 makes
     * withProperty throw IllegalArgumentException.
     */
    @SuppressWarnings("deprecation")
    public IBlockState hanging(final int age, final boolean waterlogged)
    {
        return func_176223_P().func_177226_a(DEVELOPMENT, age).func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    protected void func_176475_e(final World world, final BlockPos pos, final IBlockState state)
    {
        // Only the server removes an unsupported propagule. It drops its items, then restoreFluid
        // leaves water behind if it was waterlogged.
        if (!world.field_72995_K && !func_180671_f(world, pos, state))
        {
            func_176226_b(world, pos, state, 0);
            WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        }
    }

    @Override
    public void func_176213_c(final World world, final BlockPos pos, final IBlockState state)
    {
        super.func_176213_c(world, pos, state);
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    @Override
    public void func_189540_a(final IBlockState state, final World world, final BlockPos pos, final Block block, final BlockPos source)
    {
        super.func_189540_a(state, world, pos, block, source);
        WaterloggedBlockApi.onNeighborChanged(world, pos, this);
    }

    @Override
    public void func_180650_b(final World world, final BlockPos pos, final IBlockState state, final Random random)
    {
        // The superclass tick may already have removed the block through checkAndDropBlock, which
        // is why the block is looked up again before growing.
        super.func_180650_b(world, pos, state, random);

        if (!world.field_72995_K && world.func_180495_p(pos).func_177230_c() == this)
        {
            WaterloggedBlockApi.updateTick(world, pos, state);

            // Hanging propagules always grow; planted ones only occasionally
            if (state.func_177229_b(DEVELOPMENT) < MATURE_HANGING || (state.func_177229_b(DEVELOPMENT) >= PLANTED && random.nextInt(7) == 0))
            {
                // Stage 4 is never advanced here; stages 5 and 6 advance on a 1-in-7 chance per
                // random tick.
                func_176474_b(world, random, pos, state);
            }
        }
    }

    @Override
    public boolean func_176473_a(final World world, final BlockPos pos, final IBlockState state, final boolean client)
    {
        // Bone meal is refused only at stage 4, the end of the hanging path.
        return state.func_177229_b(DEVELOPMENT) != MATURE_HANGING;
    }

    @Override
    public boolean func_180670_a(final World world, final Random random, final BlockPos pos, final IBlockState state)
    {
        // Hanging stages always take bone meal; planted stages take it on a 45% chance.
        return state.func_177229_b(DEVELOPMENT) < MATURE_HANGING || random.nextFloat() < 0.45F;
    }

    @Override
    public void func_176474_b(final World world, final Random random, final BlockPos pos, final IBlockState state)
    {
        final int development = state.func_177229_b(DEVELOPMENT);

        if (development < MATURE_HANGING || development == PLANTED)
        {
            // Flag 2 sends the change to clients without a neighbour update. Hanging stages go
            // 0→1→…→4 and planted 5→6, and a stage-4 state falls through both branches unchanged.
            world.func_180501_a(pos, state.func_177226_a(DEVELOPMENT, development + 1), 2);
        }
        else if (development == READY)
        {
            // The Forge sapling event can cancel tree growth. The last argument is true for 17 of
            // the 20 possible nextInt(20) values, 3 to 19.
            if (TerrainGen.saplingGrowTree(world, random, pos))
            {
                WorldGenMangroveTree.generate(world, random, pos, random.nextInt(20) >= 3);
            }
        }
    }

    @Override
    public Item func_180660_a(final IBlockState state, final Random random, final int fortune)
    {
        // Hanging stages below 4 drop nothing; stage 4 and the planted stages drop the propagule
        // item.
        return state.func_177229_b(DEVELOPMENT) < MATURE_HANGING ? Items.field_190931_a : Item.func_150898_a(this);
    }

    @Override
    public Material func_149688_o(final IBlockState state)
    {
        // A waterlogged propagule reports water material, so code that checks for water treats it
        // as water.
        return isWaterloggedState(state) ? Material.field_151586_h : super.func_149688_o(state);
    }

    @Override
    public boolean isWaterloggedState(final IBlockState state)
    {
        // The block check makes states of other blocks count as not waterlogged.
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED).booleanValue();
    }

    @Override
    public IBlockState setWaterloggedState(final IBlockState state, final boolean waterlogged)
    {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    public boolean canRenderInLayer(final IBlockState state, final BlockRenderLayer layer)
    {
        // Cutout always renders the plant. A waterlogged propagule also renders in the translucent
        // layer so its water shows.
        return layer == BlockRenderLayer.CUTOUT || isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT;
    }

    @Override
    public boolean removedByPlayer(final IBlockState state, final World world, final BlockPos pos, final EntityPlayer player, final boolean willHarvest)
    {
        // The harvest hook runs first, then restoreFluid replaces the block with its water or air.
        // On the client, flag 8 is added to 1|2. Its result is returned as whether the block was
        // removed.
        func_176208_a(world, pos, state, player);
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    @Override
    public void onBlockExploded(final World world, final BlockPos pos, final Explosion explosion)
    {
        // The state is read before restoreFluid changes the block, so the waterlogged flag is
        // still known.
        final IBlockState state = world.func_180495_p(pos);
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        // The fluid is restored before the explosion callback.
        func_180652_a(world, pos, explosion);
    }

    @Override
    public Vec3d func_176197_a(final World world, final BlockPos pos, final Entity entity, final Vec3d motion)
    {
        // Entities in a waterlogged propagule get their motion changed by the API, as they would
        // in water.
        return WaterloggedBlockApi.modifyAcceleration(world, pos, entity, motion);
    }
}
