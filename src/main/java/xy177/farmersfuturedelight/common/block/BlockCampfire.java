/*
 * Implements a campfire block in a normal and a soul variant, chosen at construction. While lit it
 * damages living entities that touch it, and players can cook food on it through
 * TileEntityCampfire. It can be lit with either of two items and put out with a shovel. The LIT
 * property alone does not decide whether it burns: isLit also treats any contained fluid as
 * putting it out, so light, damage, pathing and particles all agree. Water handling is passed to
 * WaterloggedBlockApi and FFDFluidloggedApiAccess on placement, neighbour change, tick, removal
 * and explosion, and SIGNAL_FIRE is recomputed from the block below.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;
import net.minecraftforge.fluids.FluidRegistry;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.fluid.FFDFluidloggedApiAccess;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.registry.FFDStats;
import xy177.farmersfuturedelight.common.tile.TileEntityCampfire;

public class BlockCampfire extends BlockContainer implements IWaterloggableBlock {
    /**
     * Selects the variant's behaviour throughout: damage 2 instead of 1, light 10 instead of 15,
     * no lava particles, and different drops.
     */
    private final boolean soul;
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);
    public static final PropertyBool LIT = PropertyBool.func_177716_a("lit");
    public static final PropertyBool SIGNAL_FIRE = PropertyBool.func_177716_a("signal_fire");
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * Full-width footprint 7/16 of a block tall, used for both selection and collision.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.0, 0.0, 0.0, 1.0, 0.4375, 1.0);

    public BlockCampfire() {
        this(false);
    }

    /**
     * The registry and translation names come from the soul flag. The default state here is
     * replaced on placement, where facing, signal fire, waterlogging and lit are all worked out
     * afresh.
     */
    public BlockCampfire(boolean soul) {
        super(Material.field_151576_e);
        this.soul = soul;
        String name = soul ? "soul_campfire" : "campfire";
        this.setRegistryName("farmers_future_delight", name);
        this.func_149663_c("farmers_future_delight." + name);
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(2.0f);
        this.func_149752_b(2.0f / 3.0f);
        this.func_149715_a(0.0f);
        this.func_149672_a(SoundType.field_185848_a);
        this.setHarvestLevel("axe", 0);
        this.func_149713_g(0);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH).func_177226_a(LIT, Boolean.valueOf(true)).func_177226_a(SIGNAL_FIRE, Boolean.valueOf(false)).func_177226_a(WATERLOGGED, Boolean.valueOf(false)));
    }

    public TileEntity func_149915_a(World world, int metadata) {
        return new TileEntityCampfire();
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

    public PathNodeType getAiPathNodeType(IBlockState state, IBlockAccess world, BlockPos pos, @Nullable EntityLiving entity) {
        // Unlit or fluid-filled campfires return null here, so only burning ones are marked as
        // fire damage for path-finding.
        return BlockCampfire.isLit(state, world, pos) ? PathNodeType.DAMAGE_FIRE : null;
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return SHAPE;
    }

    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        // Only the bottom face reports SOLID, so other blocks treat the sides and top as
        // non-solid.
        return face == EnumFacing.DOWN ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

    @Override
    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> boxes, @Nullable Entity entity, boolean actualState) {
        // Collision uses the same low box as the bounding shape, so entities walk on top of the
        // campfire at 7/16 height.
        BlockCampfire.func_185492_a(pos, entityBox, boxes, SHAPE);
    }

    public void func_180634_a(World world, BlockPos pos, IBlockState state, Entity entity) {
        // Any one of these conditions skips the damage: the world.field_72995_K flag, the entity's
        // func_70045_F check, the fire not burning (LIT false or fluid present), the entity not
        // being living, or the EnchantmentHelper check on it.
        if (world.field_72995_K || entity.func_70045_F() || !BlockCampfire.isLit(state, world, pos) || !(entity instanceof EntityLivingBase) || EnchantmentHelper.func_189869_j((EntityLivingBase)entity)) {
            return;
        }
        entity.func_70097_a(DamageSource.field_190095_e, (float)(this.soul ? 2 : 1));
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Three interactions are tried in order: placing cookable food, lighting, and
        // extinguishing with a shovel. Anything else returns false so default handling proceeds.
        TileEntity tile = world.func_175625_s(pos);
        ItemStack held = player.func_184586_b(hand);
        // Food placement is chosen whenever the held stack has a campfire cooking recipe, whether
        // or not the fire is lit. TileEntityCampfire.placeFood decides whether the food is
        // accepted.
        if (tile instanceof TileEntityCampfire && !held.func_190926_b() && WorkstationRecipes.find(WorkstationRecipes.Type.CAMPFIRE_COOKING, Collections.singletonList(held)) != null) {
            if (!world.field_72995_K && player.func_175151_a(pos, facing, held)) {
                boolean placed = ((TileEntityCampfire)tile).placeFood(player, held);
                if (placed) {
                    player.func_71029_a(FFDStats.CAMPFIRE_INTERACTION);
                }
                // On the server the result reflects whether the food was placed. On the client, or
                // when the player may not edit the block, true is returned without acting.
                return placed;
            }
            return true;
        }
        // Contained fluid blocks both lighting and extinguishing, because a fluid-filled campfire
        // already counts as unlit through isLit.
        boolean waterlogged = BlockCampfire.hasContainedFluid(world, pos);
        if (!state.func_177229_b(LIT).booleanValue() && !waterlogged && (held.func_77973_b() == Items.field_151033_d || held.func_77973_b() == Items.field_151059_bz)) {
            if (!world.field_72995_K && player.func_175151_a(pos, facing, held)) {
                world.func_180501_a(pos, state.func_177226_a(LIT, Boolean.valueOf(true)), 11);
                // The sound and pitch depend on which item was used. The first item gives a pitch
                // from 0.8 to 1.2, the second a pitch spread around 1.0 by plus or minus 0.2.
                world.func_184133_a(null, pos, held.func_77973_b() == Items.field_151033_d ? SoundEvents.field_187649_bu : SoundEvents.field_187616_bj, SoundCategory.BLOCKS, 1.0f, held.func_77973_b() == Items.field_151033_d ? world.field_73012_v.nextFloat() * 0.4f + 0.8f : (world.field_73012_v.nextFloat() - world.field_73012_v.nextFloat()) * 0.2f + 1.0f);
                if (held.func_77973_b() == Items.field_151033_d) {
                    // The first item is damaged by one use. The second is consumed by one unless
                    // the player's field_75098_d capability is set.
                    held.func_77972_a(1, (EntityLivingBase)player);
                } else if (!player.field_71075_bZ.field_75098_d) {
                    held.func_190918_g(1);
                }
                player.func_71029_a(FFDStats.CAMPFIRE_INTERACTION);
            }
            return true;
        }
        if (state.func_177229_b(LIT).booleanValue() && !waterlogged && !held.func_190926_b() && held.func_77973_b().getToolClasses(held).contains("shovel")) {
            // Unlike the other branches, the tile and state changes here run on both sides, while
            // the world event, tool damage and stat stay on the server.
            if (player.func_175151_a(pos, facing, held)) {
                if (!world.field_72995_K) {
                    world.func_180498_a(null, 1009, pos, 0);
                }
                if (tile instanceof TileEntityCampfire) {
                    ((TileEntityCampfire)tile).extinguish();
                }
                world.func_180501_a(pos, state.func_177226_a(LIT, Boolean.valueOf(false)), 3);
                if (!world.field_72995_K) {
                    held.func_77972_a(1, (EntityLivingBase)player);
                    player.func_71029_a(FFDStats.CAMPFIRE_INTERACTION);
                }
            }
            return true;
        }
        return false;
    }

    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int metadata, EntityLivingBase placer) {
        // Either API reporting water counts. Only water, not another fluid, sets WATERLOGGED here.
        boolean water = WaterloggedBlockApi.containsWater(world, pos) || FFDFluidloggedApiAccess.getFluid((IBlockAccess)world, pos) == FluidRegistry.WATER;
        boolean smoke = world.func_180495_p(pos.func_177977_b()).func_177230_c() == Blocks.field_150407_cf;
        // A waterlogged placement starts unlit. For example, placing into water gives WATERLOGGED
        // true and LIT false, with facing taken from the placer.
        return this.func_176223_P().func_177226_a(FACING, placer.func_174811_aO()).func_177226_a(SIGNAL_FIRE, Boolean.valueOf(smoke)).func_177226_a(WATERLOGGED, Boolean.valueOf(water)).func_177226_a(LIT, Boolean.valueOf(!water));
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        // Runs after the superclass so the water API sees the block already in the world.
        WaterloggedBlockApi.onBlockAdded(world, pos, this);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block blockIn, BlockPos fromPos) {
        if (!world.field_72995_K) {
            // Neighbour updates are forwarded to the water API on the server only.
            WaterloggedBlockApi.onNeighborChanged(world, pos, this);
        }
    }

    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // SIGNAL_FIRE is never written to metadata. It is recomputed on every read from whether
        // the block below is Blocks.field_150407_cf, so changing that block changes the state
        // without an update.
        return state.func_177226_a(SIGNAL_FIRE, Boolean.valueOf(world.func_180495_p(pos.func_177977_b()).func_177230_c() == Blocks.field_150407_cf));
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // Only waterlogged campfires are ticked by the water API, and only on the server.
        if (!world.field_72995_K && WaterloggedBlockApi.isWaterlogged(world, pos)) {
            WaterloggedBlockApi.updateTick(world, pos, state);
        }
    }

    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        this.func_176208_a(world, pos, state, player);
        // Instead of plain air, the position is restored to its former fluid, and that call's
        // result becomes the return value. The update flags differ by side: 11 when
        // world.field_72995_K is set, 3 otherwise.
        return WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 11 : 3);
    }

    @Override
    public void onBlockExploded(World world, BlockPos pos, Explosion explosion) {
        IBlockState state = world.func_180495_p(pos);
        // Contents are emptied while the tile entity still exists. Restoring the fluid removes the
        // block, so this order must be kept.
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof TileEntityCampfire) {
            ((TileEntityCampfire)tile).dropContents();
        }
        WaterloggedBlockApi.restoreFluid(world, pos, state, 3);
        // The remaining explosion handling runs only after the contents have dropped and the fluid
        // has been restored.
        this.func_180652_a(world, pos, explosion);
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // Contents are dropped before the superclass call, while the tile entity is still
        // reachable here.
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof TileEntityCampfire) {
            ((TileEntityCampfire)tile).dropContents();
        }
        super.func_180663_b(world, pos, state);
    }

    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random random) {
        if (!BlockCampfire.isLit(state, world, pos)) {
            return;
        }
        // Non-soul campfires emit a lava particle on about 1 in 5 display ticks. Both variants
        // crackle on about 1 in 10, at volume 0.5 to 1.5 and pitch 0.6 to 1.3.
        if (!this.soul && random.nextInt(5) == 0) {
            world.func_175688_a(EnumParticleTypes.LAVA, (double)pos.func_177958_n() + 0.5, (double)pos.func_177956_o() + 0.5, (double)pos.func_177952_p() + 0.5, (double)(random.nextFloat() / 2.0f), 5.0E-5, (double)(random.nextFloat() / 2.0f), new int[0]);
        }
        if (random.nextInt(10) == 0) {
            world.func_184134_a((double)pos.func_177958_n() + 0.5, (double)pos.func_177956_o() + 0.5, (double)pos.func_177952_p() + 0.5, FFDSounds.CAMPFIRE_CRACKLE, SoundCategory.BLOCKS, 0.5f + random.nextFloat(), random.nextFloat() * 0.7f + 0.6f, false);
        }
    }

    /**
     * Spawns particles only when world.field_72995_K is set and returns without effect otherwise.
     * The proxy smoke lands within 1/3 block of the centre on each horizontal axis and 0 to 2
     * blocks above the base, and signalFire is passed on to it. When smoking is set, an extra
     * slow-rising smoke puff appears within 1/4 block, 0.4 above the base.
     */
    public static void makeSmokeParticles(World world, BlockPos pos, boolean signalFire, boolean smoking) {
        if (!world.field_72995_K) {
            return;
        }
        Random random = world.field_73012_v;
        FarmerFutureDelight.proxy.spawnCampfireSmoke(world, (double)pos.func_177958_n() + 0.5 + random.nextDouble() / 3.0 * (double)(random.nextBoolean() ? 1 : -1), (double)pos.func_177956_o() + random.nextDouble() + random.nextDouble(), (double)pos.func_177952_p() + 0.5 + random.nextDouble() / 3.0 * (double)(random.nextBoolean() ? 1 : -1), signalFire);
        if (smoking) {
            world.func_175688_a(EnumParticleTypes.SMOKE_NORMAL, (double)pos.func_177958_n() + 0.5 + random.nextDouble() / 4.0 * (double)(random.nextBoolean() ? 1 : -1), (double)pos.func_177956_o() + 0.4, (double)pos.func_177952_p() + 0.5 + random.nextDouble() / 4.0 * (double)(random.nextBoolean() ? 1 : -1), 0.0, 0.005, 0.0, new int[0]);
        }
    }

    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Extended properties come entirely from the water API, matching the container built in
        // func_180661_e.
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Uses isLit rather than LIT, so a fluid-filled campfire gives no light even if LIT is
        // still true.
        return BlockCampfire.isLit(state, world, pos) ? (this.soul ? 10 : 15) : 0;
    }

    public static boolean isLit(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Checking the block type first makes this work on any state, returning false for
        // non-campfire blocks without reading LIT.
        return state.func_177230_c() instanceof BlockCampfire && state.func_177229_b(LIT).booleanValue() && !BlockCampfire.hasContainedFluid(world, pos);
    }

    public static boolean hasContainedFluid(IBlockAccess world, BlockPos pos) {
        // Either mechanism counts, and any fluid from the fluidlogged API, not only water, makes
        // the campfire count as out.
        return WaterloggedBlockApi.isWaterlogged(world, pos) || FFDFluidloggedApiAccess.getFluid(world, pos) != null;
    }

    public boolean canHarvestBlock(IBlockAccess world, BlockPos pos, EntityPlayer player) {
        return true;
    }

    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack((Block)this);
    }

    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        // Non-silk drops: the soul variant yields one item of the effective soul soil stack,
        // keeping that stack's metadata. The normal variant yields two of Items.field_151044_h
        // with metadata 1.
        return this.soul ? FFDItems.effectiveStack(FFDItems.SOUL_SOIL).func_77973_b() : Items.field_151044_h;
    }

    public int func_180651_a(IBlockState state) {
        return this.soul ? FFDItems.effectiveStack(FFDItems.SOUL_SOIL).func_77960_j() : 1;
    }

    public int func_149745_a(Random random) {
        return this.soul ? 1 : 2;
    }

    public boolean canSilkHarvest(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
        return true;
    }

    protected ItemStack func_180643_i(IBlockState state) {
        return new ItemStack(this);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        // Waterlogging always clears LIT, and draining never relights. For example, a lit campfire
        // set waterlogged becomes unlit, and setting it back to not waterlogged leaves LIT false.
        return state.func_177226_a(WATERLOGGED, Boolean.valueOf(waterlogged)).func_177226_a(LIT, Boolean.valueOf(!waterlogged && state.func_177229_b(LIT).booleanValue()));
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        // Checks the block type first, so states of other blocks return false.
        return state.func_177230_c() == this && state.func_177229_b(WATERLOGGED).booleanValue();
    }

    public Material func_149688_o(IBlockState state) {
        // The material switches while waterlogged so the block reads as the fluid material.
        return state.func_177229_b(WATERLOGGED).booleanValue() ? Material.field_151586_h : Material.field_151576_e;
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // The cutout layer always renders. The translucent layer is added only when waterlogged,
        // presumably for the contained water.
        return layer == BlockRenderLayer.CUTOUT || state.func_177229_b(WATERLOGGED).booleanValue() && layer == BlockRenderLayer.TRANSLUCENT;
    }

    // Metadata: bits 0-1 horizontal facing, bit 2 lit, bit 3 waterlogged.
    public int func_176201_c(IBlockState state) {
        // For example, facing index 2 that is lit and dry gives 2 | 4 = 6, and the same campfire
        // waterlogged gives 2 | 4 | 8 = 14.
        return state.func_177229_b(FACING).func_176736_b() | (state.func_177229_b(LIT).booleanValue() ? 4 : 0) | (state.func_177229_b(WATERLOGGED).booleanValue() ? 8 : 0);
    }

    public IBlockState func_176203_a(int metadata) {
        // A set waterlogged bit forces LIT false whatever bit 2 holds, so metadata 14 reads back
        // as waterlogged and unlit, matching setWaterloggedState.
        return this.func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(metadata & 3)).func_177226_a(LIT, Boolean.valueOf((metadata & 4) != 0 && (metadata & 8) == 0)).func_177226_a(WATERLOGGED, Boolean.valueOf((metadata & 8) != 0));
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        // Mirroring is expressed as a rotation of the facing and applied through the state's
        // rotate method.
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
    }

    protected BlockStateContainer func_180661_e() {
        // All four properties form the state container, including SIGNAL_FIRE, which is derived
        // rather than stored. Unlisted properties from the water API are added as well.
        return new ExtendedBlockState((Block)this, new IProperty[]{FACING, LIT, SIGNAL_FIRE, WATERLOGGED}, WaterloggedBlockApi.extendedProperties());
    }
}
