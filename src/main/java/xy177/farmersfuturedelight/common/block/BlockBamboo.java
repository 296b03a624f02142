/*
 * Implements a bamboo stalk block whose AGE, LEAVES and STAGE properties pack into four metadata
 * bits. Placement produces either a sapling state or a stalk that copies a neighbour's AGE. Growth
 * happens through func_180645_a or through the IGrowable overrides, and both place a new stalk on
 * top through growBamboo, which also shifts leaf states on the stalks below. Column height comes
 * from count in each direction and is capped below 16. A stalk that loses its support schedules a
 * tick and breaks itself on that tick.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Locale;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.IGrowable;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemSword;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.worldgen.FFDLushCaveBlockProvider;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

public class BlockBamboo extends Block implements IGrowable {
    /**
     * AGE and STAGE each hold 0 or 1 and LEAVES has three values, so the metadata uses bit 0, bits
     * 1–2 and bit 3.
     */
    public static final PropertyInteger AGE = PropertyInteger.func_177719_a("age", 0, 1);
    public static final PropertyInteger STAGE = PropertyInteger.func_177719_a("stage", 0, 1);
    public static final PropertyEnum<Leaves> LEAVES = PropertyEnum.func_177709_a("leaves", Leaves.class);

    /**
     * The boxes are centred on the block: SMALL is 6/16 wide, LARGE 10/16 and COLLISION only 3/16.
     */
    private static final AxisAlignedBB SMALL = new AxisAlignedBB(5.0 / 16.0, 0.0, 5.0 / 16.0, 11.0 / 16.0, 1.0, 11.0 / 16.0);
    private static final AxisAlignedBB LARGE = new AxisAlignedBB(3.0 / 16.0, 0.0, 3.0 / 16.0, 13.0 / 16.0, 1.0, 13.0 / 16.0);
    private static final AxisAlignedBB COLLISION = new AxisAlignedBB(6.5 / 16.0, 0.0, 6.5 / 16.0, 9.5 / 16.0, 1.0, 9.5 / 16.0);

    public BlockBamboo() {
        super(Material.field_151575_d, MapColor.field_151669_i);
        setRegistryName("farmers_future_delight", "bamboo");
        func_149663_c("farmers_future_delight.bamboo");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(1.0F);
        func_149713_g(0);
        func_149672_a(FFDSounds.BAMBOO);
        func_149675_a(true);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(AGE, 0).func_177226_a(LEAVES, Leaves.NONE).func_177226_a(STAGE, 0));
    }

    /**
     * Accepts bamboo and the bamboo sapling so that stalks can stack, plus a fixed set of vanilla
     * blocks and any state the lush-cave provider reports as moss or rooted dirt.
     */
    public static boolean supportsBamboo(IBlockState state) {
        Block block = state.func_177230_c();
        FFDLushCaveBlockProvider provider = FFDLushCaveBlockProvider.get();
        return block == FFDBlocks.BAMBOO
                || block == FFDBlocks.BAMBOO_SAPLING
                || block == Blocks.field_150346_d
                || block == Blocks.field_150349_c
                || block == Blocks.field_150391_bh
                || block == Blocks.field_150354_m
                || block == Blocks.field_150351_n
                || provider.isMossBlock(state)
                || provider.isRootedDirt(state);
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // Placement also needs WaterloggedBlockApi to report no fluid at the position and a
        // supporting block below.
        return super.func_176196_c(world, pos)
                && WaterloggedBlockApi.getContainedFluid(world, pos) == null
                && supportsBamboo(world.func_180495_p(pos.func_177977_b()));
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        // On a sapling the new stalk takes the default state, and on a stalk it copies that
        // stalk's AGE. Otherwise a stalk above supplies the AGE. With neither, a sapling state is
        // placed instead of bamboo.
        IBlockState below = world.func_180495_p(pos.func_177977_b());
        if (below.func_177230_c() == FFDBlocks.BAMBOO_SAPLING) {
            return func_176223_P();
        }
        if (below.func_177230_c() == this) {
            return func_176223_P().func_177226_a(AGE, below.func_177229_b(AGE));
        }
        IBlockState above = world.func_180495_p(pos.func_177984_a());
        return above.func_177230_c() == this
                ? func_176223_P().func_177226_a(AGE, above.func_177229_b(AGE))
                : FFDBlocks.BAMBOO_SAPLING.func_176223_P();
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
        // An unsupported stalk is not broken here; a tick is scheduled one step later, and
        // func_180650_b checks support again before breaking it.
        if (!supportsBamboo(world.func_180495_p(pos.func_177977_b()))) {
            world.func_175684_a(pos, this, 1);
        }
        IBlockState above = world.func_180495_p(pos.func_177984_a());
        // AGE is only ever raised here: a stalk whose upper neighbour has a higher AGE is set to
        // 1, never lowered.
        if (above.func_177230_c() == this && above.func_177229_b(AGE) > state.func_177229_b(AGE)) {
            world.func_180501_a(pos, state.func_177226_a(AGE, 1), 3);
        }
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        if (!supportsBamboo(world.func_180495_p(pos.func_177977_b()))) {
            world.func_175655_b(pos, true);
        }
    }

    public void func_180645_a(World world, BlockPos pos, IBlockState state, Random random) {
        // Growth is skipped when the stalk is finished (STAGE 1), on two of every three rolls,
        // when func_175623_d rejects the block above, when that block lies outside build height,
        // or when its func_175671_l value is under 9.
        if (state.func_177229_b(STAGE) != 0 || random.nextInt(3) != 0
                || !world.func_175623_d(pos.func_177984_a())
                || FFDHeightHooks.isOutsideBuildHeight(world, pos.func_177984_a())
                || world.func_175671_l(pos.func_177984_a()) < 9) {
            return;
        }
        // Height counts this block plus the stalks beneath it, e.g. three stalks below give 4.
        // Growth also needs height under 16 and approval from the Forge pre-grow hook.
        int height = count(world, pos, EnumFacing.DOWN) + 1;
        if (height < 16 && ForgeHooks.onCropsGrowPre(world, pos, state, true)) {
            growBamboo(world, pos, state, random, height);
            // The post hook receives the state from before growth and the state read back from the
            // world afterwards.
            ForgeHooks.onCropsGrowPost(world, pos, state, world.func_180495_p(pos));
        }
    }

    @Override
    public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean isClient) {
        // Eligibility is judged at the column's top. The total of stalks above, stalks below and
        // this block must be under 16. The top's STAGE must be 0. The block above the top must be
        // inside build height and pass func_175623_d.
        int above = count(world, pos, EnumFacing.UP);
        BlockPos top = pos.func_177981_b(above);
        return above + count(world, pos, EnumFacing.DOWN) + 1 < 16
                && world.func_180495_p(top).func_177229_b(STAGE) == 0
                && !FFDHeightHooks.isOutsideBuildHeight(world, top.func_177984_a())
                && world.func_175623_d(top.func_177984_a());
    }

    @Override
    public boolean func_180670_a(World world, Random random, BlockPos pos, IBlockState state) {
        // Never fails on chance, unlike the one-in-three roll in func_180645_a.
        return true;
    }

    @Override
    public void func_176474_b(World world, Random random, BlockPos pos, IBlockState state) {
        // Adds one or two stalks above the current top, checking the limits again before each one.
        // After each growth the top and height advance, so a second stalk lands on the first, e.g.
        // height 14 with amount 2 grows to 15 and then 16.
        int above = count(world, pos, EnumFacing.UP);
        int height = above + count(world, pos, EnumFacing.DOWN) + 1;
        int amount = 1 + random.nextInt(2);
        for (int index = 0; index < amount; index++) {
            BlockPos top = pos.func_177981_b(above);
            IBlockState topState = world.func_180495_p(top);
            // If the stalk placed in the first pass received STAGE 1, the second pass stops here.
            if (height >= 16 || topState.func_177229_b(STAGE) == 1
                    || !world.func_175623_d(top.func_177984_a())
                    || FFDHeightHooks.isOutsideBuildHeight(world, top.func_177984_a())) {
                return;
            }
            growBamboo(world, top, topState, random, height);
            above++;
            height++;
        }
    }

    /**
     * Counts consecutive stalks of this block beyond pos in one direction, excluding pos itself
     * and stopping at 16, e.g. two stalks directly below return 2.
     */
    private int count(IBlockAccess world, BlockPos pos, EnumFacing direction) {
        int height = 0;
        while (height < 16 && world.func_180495_p(pos.func_177967_a(direction, height + 1)).func_177230_c() == this) {
            height++;
        }
        return height;
    }

    private void growBamboo(World world, BlockPos pos, IBlockState state, Random random, int height) {
        // Places a new stalk above pos. When the stalk below already has leaves, the new one gets
        // LARGE, and if a stalk also sits two below, the one below becomes SMALL and the one two
        // below NONE, so leaves move up with the tip. Otherwise the new stalk gets SMALL.
        IBlockState below = world.func_180495_p(pos.func_177977_b());
        IBlockState twoBelow = world.func_180495_p(pos.func_177979_c(2));
        Leaves leaves = Leaves.NONE;
        if (height >= 1) {
            if (below.func_177230_c() == this && below.func_177229_b(LEAVES) != Leaves.NONE) {
                leaves = Leaves.LARGE;
                if (twoBelow.func_177230_c() == this) {
                    world.func_180501_a(pos.func_177977_b(), below.func_177226_a(LEAVES, Leaves.SMALL), 3);
                    world.func_180501_a(pos.func_177979_c(2), twoBelow.func_177226_a(LEAVES, Leaves.NONE), 3);
                }
            } else {
                leaves = Leaves.SMALL;
            }
        }
        // AGE is 1 when the growing stalk already has it or when a stalk sits two below pos;
        // otherwise it is 0.
        int age = state.func_177229_b(AGE) == 1 || twoBelow.func_177230_c() == this ? 1 : 0;
        // STAGE 1 marks a finished top. From height 11 it is chosen with a 25% roll, and at height
        // 15 it is 1 whatever the roll gives.
        int stage = height >= 11 && random.nextFloat() < 0.25F || height == 15 ? 1 : 0;
        world.func_180501_a(pos.func_177984_a(), func_176223_P().func_177226_a(AGE, age).func_177226_a(LEAVES, leaves).func_177226_a(STAGE, stage), 3);
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Uses LARGE for large-leaf stalks and SMALL otherwise, shifted by the per-position offset
        // from func_191059_e to match the XZ offset type declared below.
        return (state.func_177229_b(LEAVES) == Leaves.LARGE ? LARGE : SMALL).func_191194_a(state.func_191059_e(world, pos));
    }

    public AxisAlignedBB func_180640_a(IBlockState state, World world, BlockPos pos) {
        // Same box as the one above, moved to world coordinates.
        return func_185496_a(state, world, pos).func_186670_a(pos);
    }

    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Collision always uses the narrow COLLISION box with the same per-position offset,
        // whatever the leaves.
        return COLLISION.func_191194_a(state.func_191059_e(world, pos));
    }

    @Override
    public float func_180647_a(IBlockState state, EntityPlayer player, World world, BlockPos pos) {
        // Any ItemSword in the hand from func_184614_ca gives a fixed 1.0 instead of the inherited
        // computation.
        Item item = player.func_184614_ca().func_77973_b();
        return item instanceof ItemSword ? 1.0F : super.func_180647_a(state, player, world, pos);
    }

    @Override
    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        return FFDItems.effectiveItem(FFDItems.BAMBOO);
    }

    public boolean func_149662_c(IBlockState state) { return false; }
    public boolean func_149686_d(IBlockState state) { return false; }
    @Override public boolean func_176205_b(IBlockAccess world, BlockPos pos) { return false; }
    public Block.EnumOffsetType func_176218_Q() { return Block.EnumOffsetType.XZ; }
    @Override public BlockRenderLayer func_180664_k() { return BlockRenderLayer.CUTOUT; }
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) { return BlockFaceShape.UNDEFINED; }
    public EnumPushReaction func_149656_h(IBlockState state) { return EnumPushReaction.DESTROY; }
    public int getFlammability(IBlockAccess world, BlockPos pos, EnumFacing face) { return 60; }
    public int getFireSpreadSpeed(IBlockAccess world, BlockPos pos, EnumFacing face) { return 60; }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, AGE, LEAVES, STAGE);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Decodes bit 0 as AGE, bits 1–2 as LEAVES clamped to index 2 so that the unused value 3
        // maps to LARGE, and bit 3 as STAGE, e.g. meta 13 gives AGE 1, LARGE, STAGE 1.
        return func_176223_P().func_177226_a(AGE, meta & 1).func_177226_a(LEAVES, Leaves.values()[Math.min((meta >> 1) & 3, 2)]).func_177226_a(STAGE, (meta >> 3) & 1);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Inverse of func_176203_a with results 0–15, e.g. AGE 0, SMALL, STAGE 1 packs to 0|2|8 =
        // 10.
        return state.func_177229_b(AGE) | (state.func_177229_b(LEAVES).ordinal() << 1) | (state.func_177229_b(STAGE) << 3);
    }

    public enum Leaves implements IStringSerializable {
        NONE, SMALL, LARGE;

        @Override
        public String func_176610_l() {
            // Locale.ROOT keeps the lower-cased names independent of the system locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
