/*
 * Models a cake topped with one candle, whose only property is whether the candle is lit. A click
 * on the upper half, or with an item in hand, first tries lighting. Otherwise a hungry player eats
 * a slice: the block becomes a plain cake with one slice gone and the stored candle's item is
 * spawned. Outline, ray tracing and collision use a cake slab plus a thin candle box. Breaking
 * always yields one candle item. The block breaks when the block below stops being a solid
 * material.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCake;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatList;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockCandleCake extends BlockAbstractCandle {
    /**
     * A single box covering both the cake and the candle, up to 0.875, which is 14 pixels high.
     */
    private static final AxisAlignedBB OUTLINE = new AxisAlignedBB(0.0625D, 0.0D, 0.0625D, 0.9375D, 0.875D,
            0.9375D);
    private static final AxisAlignedBB CAKE = new AxisAlignedBB(0.0625D, 0.0D, 0.0625D, 0.9375D, 0.5D, 0.9375D);
    private static final AxisAlignedBB CANDLE = new AxisAlignedBB(0.4375D, 0.5D, 0.4375D, 0.5625D, 0.875D, 0.5625D);
    private static final List<AxisAlignedBB> SHAPE;
    private static final Vec3d[] PARTICLE_OFFSETS;
    /**
     * The candle block passed to the constructor. Its item is what eating, breaking and drops give
     * back.
     */
    private final BlockCandle candle;

    static {
        // The two-box list is unmodifiable because outline() hands it out to callers.
        SHAPE = Collections.unmodifiableList(Arrays.asList(new AxisAlignedBB[] { CAKE, CANDLE }));
        PARTICLE_OFFSETS = new Vec3d[] { new Vec3d(0.5D, 1.0D, 0.5D) }; }

    public BlockCandleCake(String name, BlockCandle candle) {
        super(net.minecraft.block.material.Material.field_151568_F);
        this.candle = candle;
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149711_c(0.5F);
        func_149672_a(SoundType.field_185854_g);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(LIT, Boolean.valueOf(false)));
    }

    public BlockCandle getCandle() {
        return this.candle;
    }

    /**
     * The lighting attempt and eating use the same click, and only a lighting result that returns
     * true stops it here.
     */
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        ItemStack held = player.func_184586_b(hand);
        // An empty hand on the lower half always eats; otherwise try lighting first
        if (!(held.func_190926_b() && !(hitY > 0.5F)) &&
                handleLightingInteraction(world, pos, state, player, hand))
            return true;

        // The client only predicts the result: it succeeds when the player could eat or the hand
        // is empty. The server does the real work.
        if (world.field_72995_K)
            return (player.func_71043_e(false) || held.func_190926_b());

        // canEat(false) fails on a full hunger bar. In that case nothing changes and the click is
        // not consumed.
        if (!player.func_71043_e(false))
            return false;
        player.func_71029_a(StatList.field_188076_J);
        player.func_71024_bL().func_75122_a(2, 0.1F);
        // The block is replaced before the candle item spawns. Flag 3 sends the new plain cake to
        // clients, and bite count 1 means one slice has been eaten.
        world.func_180501_a(pos, Blocks.field_150414_aQ.func_176223_P().func_177226_a(BlockCake.field_176589_a, Integer.valueOf(1)), 3);
        func_180635_a(world, pos, new ItemStack(Item.func_150898_a(this.candle)));
        return true;
    }

    public boolean func_176196_c(World world, BlockPos pos) {
        return canStay(world, pos);
    }

    /**
     * Only the server checks support. A failed check destroys the block with drops, which yields
     * the candle through getDrops.
     */
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        if (!world.field_72995_K && !canStay(world, pos))
            world.func_175655_b(pos, true);
    }

    /**
     * Support needs only a solid material below, unlike the candle's torch-style check.
     */
    private static boolean canStay(World world, BlockPos pos) {
        return world.func_180495_p(pos.func_177977_b()).func_185904_a().func_76220_a();
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return OUTLINE;
    }

    public static List<AxisAlignedBB> outline() {
        return SHAPE;
    }

    /**
     * Each box is shifted to pos and intersected with the ray, and the hit nearest to start by
     * squared distance wins. For example, a ray that crosses the candle before the cake keeps the
     * candle hit. The result is returned against this pos, or null if both boxes are missed.
     */
    @Nullable
    public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
        RayTraceResult closest = null;
        double distance = Double.MAX_VALUE;

        for (AxisAlignedBB box : SHAPE) {
            RayTraceResult hit = box.func_186670_a(pos).func_72327_a(start, end);
            if (hit != null && start.func_72436_e(hit.field_72307_f) < distance) {
                distance = start.func_72436_e(hit.field_72307_f);
                closest = new RayTraceResult(hit.field_72307_f, hit.field_178784_b, pos);
            }
        }
        return closest;
    }

    /**
     * Each of the two boxes is added to the list only where it meets entityBox, so the empty space
     * beside the candle stays open.
     */
    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> collidingBoxes, @Nullable Entity entity, boolean isActualState) {
        func_185492_a(pos, entityBox, collidingBoxes, CAKE);
        func_185492_a(pos, entityBox, collidingBoxes, CANDLE);
    }

    protected Vec3d[] getParticleOffsets(IBlockState state) {
        return PARTICLE_OFFSETS;
    }

    /**
     * Breaking yields only one candle item; the cake itself is not dropped.
     */
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(this.candle);
    }

    public int func_149745_a(Random random) {
        return 1;
    }

    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        Item item = Item.func_150898_a(this.candle);
        if (item != Items.field_190931_a)
            drops.add(new ItemStack(item));
    }

    /**
     * Pick-block gives this constant's item, not the candle item that getDrops yields.
     */
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(Items.field_151105_aU);
    }

    /**
     * Comparators read a fixed 14, whether or not the candle is lit.
     */
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        return 14;
    }

    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    /**
     * Only bit 0 is used, holding the lit flag. Any higher bits in meta are ignored on reading.
     */
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(LIT).booleanValue() ? 1 : 0;
    }

    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(LIT, Boolean.valueOf(((meta & 0x1) != 0)));
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] { LIT });
    }
}
