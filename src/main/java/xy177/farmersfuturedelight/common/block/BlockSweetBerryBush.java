/*
 * A four-stage berry bush. It grows by random tick or bone meal, can be picked for berries from
 * age 2, and slows and hurts living entities that move through it. Growth, picking, item drops and
 * the pick-block result all go through FFDItems. Bees and foxes are immune to both the slowdown
 * and the damage. Mob pathfinding treats the bush as damaging only for entities that are not
 * immune. Besides normal bush soil, it can be planted on field_150391_bh and on moss and rooted
 * dirt reported by FFDLushCaveBlockProvider.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.BlockBush;
import net.minecraft.block.IGrowable;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.items.ItemHandlerHelper;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.entity.EntityBee;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.worldgen.FFDLushCaveBlockProvider;
import xy177.farmersfuturedelight.core.FFDGameplayHooks;

public class BlockSweetBerryBush extends BlockBush implements IGrowable {
    public static final PropertyInteger AGE =
        PropertyInteger.func_177719_a("age", 0, 3);

    /**
     * Used at age 0: a centred half-height box 10/16 of a block wide.
     */
    private static final AxisAlignedBB AGE_0_BOX =
        new AxisAlignedBB(0.1875D, 0.0D, 0.1875D, 0.8125D, 0.5D, 0.8125D);
    /**
     * Used at ages 1 and 2: full height, with a 1/16 inset on each side.
     */
    private static final AxisAlignedBB GROWING_BOX =
        new AxisAlignedBB(0.0625D, 0.0D, 0.0625D, 0.9375D, 1.0D, 0.9375D);

    private static final DamageSource SWEET_BERRY_DAMAGE =
        new DamageSource("sweetBerryBush");

    public BlockSweetBerryBush() {
        this.setRegistryName("farmers_future_delight", "sweet_berry_bush");
        this.func_149663_c("farmers_future_delight.sweet_berry_bush");
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(0.0F);
        this.func_149672_a(FFDSounds.SWEET_BERRY_BUSH);
        // Random ticks are on, which is what drives func_180650_b growth.
        this.func_149675_a(true);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(AGE, 0));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, AGE);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(AGE);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Values above 3 are clamped (for example, metadata 7 decodes to age 3). Negative values
        // are not handled.
        return func_176223_P().func_177226_a(AGE, Math.min(meta, 3));
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        int age = state.func_177229_b(AGE);
        // The conditions short-circuit, so the random roll happens only when the bush is on the
        // server, the berry item is enabled, the bush is below age 3 and the light above it is at
        // least 9. FFDConfig.sweetBerryGrowthRoll must be positive, because nextInt rejects zero
        // or negative bounds. A roll of 5 gives a 1-in-5 chance, which Forge's pre-hook may still
        // override. The state is rechecked before it is written, and the post-hook fires only if
        // the write succeeds.
        if (!world.field_72995_K
                && FFDItems.isSweetBerryEnabled()
                && age < 3
                && world.func_175671_l(pos.func_177984_a()) >= 9
                && ForgeHooks.onCropsGrowPre(world, pos, state,
                        rand.nextInt(FFDConfig.sweetBerryGrowthRoll) == 0)
                && world.func_180495_p(pos) == state
                && world.func_180501_a(pos, state.func_177226_a(AGE, age + 1), 2)) {
            ForgeHooks.onCropsGrowPost(world, pos, state, world.func_180495_p(pos));
        }
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state,
            EntityPlayer player, EnumHand hand, EnumFacing facing,
            float hitX, float hitY, float hitZ) {
        int age = state.func_177229_b(AGE);
        // Ages 0 and 1 have nothing to pick. Returning false lets the click fall through to normal
        // item use.
        if (age < 2) return false;

        // Bone meal on a bush that can still grow is left to the bone meal handling
        ItemStack held = player.func_184586_b(hand);
        // Matches item field_151100_aR with damage 15, on a bush that is not fully grown.
        if (age < 3 && held.func_77973_b() == Items.field_151100_aR
                && held.func_77960_j() == 15) {
            return false;
        }

        if (!world.field_72995_K) {
            // Age 2 yields 1–2 berries and age 3 yields 2–3.
            int count = 1 + world.field_73012_v.nextInt(2) + (age == 3 ? 1 : 0);
            ItemStack berries = FFDItems.effectiveStack(FFDItems.SWEET_BERRIES, count);
            if (FFDConfig.berryHarvestToInventory) {
                ItemHandlerHelper.giveItemToPlayer(player, berries);
            } else {
                func_180635_a(world, pos, berries);
            }
            // Picking always resets the bush to age 1, not 0, so it can be picked again after
            // growing just one more stage.
            world.func_180501_a(pos, state.func_177226_a(AGE, 1), 2);
            // Pitch varies randomly between 0.8 and 1.2.
            world.func_184133_a(null, pos, FFDSounds.SWEET_BERRY_BUSH_PICK_BERRIES,
                SoundCategory.BLOCKS, 1.0F, 0.8F + world.field_73012_v.nextFloat() * 0.4F);
        }
        return true;
    }

    @Override
    public void func_180634_a(World world, BlockPos pos, IBlockState state, Entity entity) {
        // Only living entities that are not immune are affected.
        if (!(entity instanceof EntityLivingBase) || isImmuneToBush(entity)) return;
        // The slowdown is marked on both sides, so client and server movement agree.
        FFDGameplayHooks.markSweetBerrySlowdown(entity);

        if (!world.field_72995_K) {
            // Damage needs age above 0 and a horizontal move of at least about 0.003 blocks on x
            // or z since the previous tick. An entity standing still is slowed but not hurt.
            if (state.func_177229_b(AGE) != 0
                    && (Math.abs(entity.field_70165_t - entity.field_70169_q) >= 0.003000000026077032D
                        || Math.abs(entity.field_70161_v - entity.field_70166_s) >= 0.003000000026077032D)) {
                entity.func_70097_a(SWEET_BERRY_DAMAGE, 1.0F);
            }
        }
    }

    @Override
    public PathNodeType getAiPathNodeType(IBlockState state, IBlockAccess world,
            BlockPos pos, @Nullable EntityLiving entity) {
        // A null entity is treated as not immune, so pathfinding without an entity sees the bush
        // as damaging.
        return entity != null && isImmuneToBush(entity)
            ? PathNodeType.OPEN : PathNodeType.DAMAGE_OTHER;
    }

    private static boolean isImmuneToBush(Entity entity) {
        if (entity instanceof EntityBee) {
            return true;
        }
        // Matches any registry id whose path is "bee" or "fox", whatever its namespace. Entities
        // with no registry id are not immune unless they are an EntityBee.
        ResourceLocation id = EntityList.func_191301_a(entity);
        return id != null && ("bee".equals(id.func_110623_a())
            || "fox".equals(id.func_110623_a()));
    }

    @Override
    protected boolean func_185514_i(IBlockState state) {
        return super.func_185514_i(state)
            || state.func_177230_c() == Blocks.field_150391_bh
            || FFDLushCaveBlockProvider.get()
                .isMossBlock(state)
            || FFDLushCaveBlockProvider.get()
                .isRootedDirt(state);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        switch (state.func_177229_b(AGE)) {
        case 3:
            // At age 3 the bush returns field_185505_j, inherited from the parent class.
            return field_185505_j;
        case 1:
        case 2:
            return GROWING_BOX;
        default:
            return AGE_0_BOX;
        }
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    @Override
    public ItemStack getPickBlock(IBlockState state, RayTraceResult target,
            World world, BlockPos pos, EntityPlayer player) {
        return FFDItems.effectiveStack(FFDItems.SWEET_BERRIES);
    }

    @Override
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world,
            BlockPos pos, IBlockState state, int fortune) {
        int age = state.func_177229_b(AGE);
        if (age >= 2) {
            // Uses the world's own random when one is available, and falls back to the shared
            // RANDOM for other block accesses.
            Random random = world instanceof World
                ? ((World) world).field_73012_v : RANDOM;
            // The base count is 1–2 at age 2 and 2–3 at age 3. Fortune adds 0 to fortune extra, so
            // age 3 with fortune 2 drops 2–5 berries. Ages 0 and 1 drop nothing.
            int count = (age == 3 ? 2 : 1) + random.nextInt(2);
            if (fortune > 0) {
                count += random.nextInt(fortune + 1);
            }
            drops.add(FFDItems.effectiveStack(FFDItems.SWEET_BERRIES, count));
        }
    }

    @Override
    public boolean func_176473_a(World world, BlockPos pos, IBlockState state,
            boolean isClient) {
        // Bone meal is accepted until age 3, and every use succeeds because func_180670_a always
        // returns true.
        return state.func_177229_b(AGE) < 3;
    }

    @Override
    public boolean func_180670_a(World world, Random rand, BlockPos pos, IBlockState state) {
        return true;
    }

    @Override
    public void func_176474_b(World world, Random rand, BlockPos pos, IBlockState state) {
        // Each growth step adds one age, capped at 3.
        int age = Math.min(3, state.func_177229_b(AGE) + 1);
        world.func_180501_a(pos, state.func_177226_a(AGE, age), 2);
    }
}
