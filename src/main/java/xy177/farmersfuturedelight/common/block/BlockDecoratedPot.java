/*
 * Implements a decorated pot block that stores items in its tile entity, can be waterlogged, and
 * breaks either into one pot item carrying its decorations or into sherds and bricks. On the
 * server, a right-click inserts the held item, and comparators read their signal from the tile
 * entity. A player break runs through removedByPlayer, then harvestBlock, which may swap in a
 * cracked state, then getDrops, which reads that state; breakBlock spills the stored contents. A
 * static event handler shatters pots hit by block-breaking projectiles. The waterlogged flag lives
 * in the state and meta bit 3, and the fluid behaviour is delegated to WaterloggedBlockApi.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Enchantments;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.Item;
import net.minecraft.item.ItemHoe;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.item.ItemTool;
import net.minecraft.stats.StatList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.Mirror;
import net.minecraft.util.NonNullList;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.property.ExtendedBlockState;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.tile.TileEntityDecoratedPot;
import xy177.farmersfuturedelight.common.vibration.FFDVibrations;
import xy177.farmersfuturedelight.core.FFDGameplayHooks;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class BlockDecoratedPot extends BlockContainer implements IWaterloggableBlock {
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);
    /**
     * Set on a state handed to the drop logic when the pot shatters, so that getDrops picks sherds
     * and bricks over the intact pot.
     */
    public static final PropertyBool CRACKED = PropertyBool.func_177716_a("cracked");
    public static final PropertyBool WATERLOGGED = PropertyBool.func_177716_a("waterlogged");
    /**
     * Insets the box by 1/16 on each horizontal side, leaving it 14 pixels wide, and spans the
     * full block height.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.0625D, 0D, 0.0625D, 0.9375D, 1D, 0.9375D);

    public BlockDecoratedPot() {
        super(Material.field_151576_e);
        setRegistryName("farmers_future_delight", "decorated_pot");
        func_149663_c("farmers_future_delight" + ".decorated_pot");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149672_a(FFDSounds.DECORATED_POT);
        // Zero hardness breaks the pot in one hit, and zero light opacity lets light pass through
        // it.
        func_149711_c(0.0F);
        func_149713_g(0);
        func_180632_j(field_176227_L.func_177621_b()
                .func_177226_a(FACING, EnumFacing.NORTH)
                .func_177226_a(CRACKED, false)
                .func_177226_a(WATERLOGGED, false));
    }

    @Override
    public TileEntity func_149915_a(World worldIn, int meta) {
        return new TileEntityDecoratedPot();
    }

    @Override
    public boolean func_180639_a(World worldIn, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                    EnumFacing facing, float hitX, float hitY, float hitZ) {
        TileEntity blockEntity = worldIn.func_175625_s(pos);
        if (!(blockEntity instanceof TileEntityDecoratedPot)) {
            return false;
        }

        if (!worldIn.field_72995_K) {
            TileEntityDecoratedPot decoratedPot = (TileEntityDecoratedPot) blockEntity;
            ItemStack stack = player.func_184586_b(hand);
            boolean inserted = decoratedPot.insert(stack);
            decoratedPot.wobble(inserted);
            if (inserted) {
                // The stat is read from the stack before it shrinks, because a stack shrunk to
                // zero reports the air item instead of its own.
                player.func_71029_a(StatList.func_188057_b(stack.func_77973_b()));
                // Creative players keep their stack unchanged, although the insert has already
                // happened.
                if (!player.field_71075_bZ.field_75098_d) {
                    stack.func_190918_g(1);
                }
                // The pitch rises with fill: a fullness of 0.5 gives 0.7 + 0.25 = 0.95.
                worldIn.func_184133_a(null, pos, FFDSounds.DECORATED_POT_INSERT, SoundCategory.BLOCKS,
                        1.0F, 0.7F + 0.5F * decoratedPot.fullness());
                ((WorldServer)worldIn).func_175739_a(EnumParticleTypes.SMOKE_NORMAL,
                        pos.func_177958_n() + 0.5D, pos.func_177956_o() + 1.2D, pos.func_177952_p() + 0.5D,
                        7, 0.0D, 0.0D, 0.0D, 0.0D);
            } else {
                worldIn.func_184133_a(null, pos, FFDSounds.DECORATED_POT_INSERT_FAIL, SoundCategory.BLOCKS, 1.0F, 1.0F);
            }
            // A vibration is emitted whether or not the insert succeeded.
            FFDVibrations.emit(worldIn, FFDVibrations.Event.BLOCK_CHANGE, pos, player, state);
        }

        return true;
    }

    @Override
    public void func_180633_a(World worldIn, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
        if (!worldIn.field_72995_K && stack.func_179543_a("BlockEntityTag") != null) {
            worldIn.func_184138_a(pos, state, state, 2);
        }
    }

    @Override
    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    @Override
    public int func_180641_l(IBlockState blockState, World worldIn, BlockPos pos) {
        TileEntity blockEntity = worldIn.func_175625_s(pos);
        return blockEntity instanceof TileEntityDecoratedPot ? ((TileEntityDecoratedPot)blockEntity).comparatorPower() : 0;
    }

    @Override
    public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        TileEntity blockEntity = world.func_175625_s(pos);
        if (state.func_177229_b(CRACKED)) {
            // A shattered pot drops its sherds, with bricks for undecorated sides
            if (blockEntity instanceof TileEntityDecoratedPot) {
                for (ItemStack itemStack : ((TileEntityDecoratedPot) blockEntity).getDecorations()) {
                    // Copying keeps each drop from sharing a stack with the tile entity.
                    drops.add(itemStack.func_190926_b() ? new ItemStack(Items.field_151118_aC) : itemStack.func_77946_l());
                }
            } else {
                drops.add(new ItemStack(Items.field_151118_aC, 4));
            }
        } else {
            if (blockEntity instanceof TileEntityDecoratedPot) {
                drops.add(TileEntityDecoratedPot.createStack(((TileEntityDecoratedPot) blockEntity).getDecorations()));
            } else {
                drops.add(new ItemStack(FFDItems.DECORATED_POT));
            }
        }
    }

    @Override
    public ItemStack getPickBlock(IBlockState state, RayTraceResult target, World world, BlockPos pos, EntityPlayer player) {
        TileEntity blockEntity = world.func_175625_s(pos);
        return blockEntity instanceof TileEntityDecoratedPot
                ? TileEntityDecoratedPot.createStack(((TileEntityDecoratedPot)blockEntity).getDecorations())
                : new ItemStack(FFDItems.DECORATED_POT);
    }

    @Override
    public boolean canHarvestBlock(IBlockAccess world, BlockPos pos, EntityPlayer player) {
        return true;
    }

    @Override
    protected boolean func_149700_E() {
        return false;
    }

    @Override
    public boolean removedByPlayer(IBlockState state, World world, BlockPos pos, EntityPlayer player, boolean willHarvest) {
        this.func_176208_a(world, pos, state, player);
        return willHarvest || WaterloggedBlockApi.restoreFluid(world, pos, state, world.field_72995_K ? 3 | 8 : 3);
    }

    @Override
    public void func_180657_a(World world, EntityPlayer player, BlockPos pos, IBlockState state, @Nullable TileEntity te, ItemStack stack) {
        IBlockState newState = state;
        if (!world.field_72995_K && shatters(stack)) {
            newState = state.func_177226_a(CRACKED, true);
            world.func_184133_a(null, pos, FFDSounds.DECORATED_POT_SHATTER, SoundCategory.BLOCKS, 1.0F, 1.0F);
        }

        super.func_180657_a(world, player, pos, newState, te, stack);
        if (world.func_180495_p(pos).func_177230_c() == this) {
            WaterloggedBlockApi.restoreFluid(world, pos, newState, 3);
        }
    }

    /**
     * True for tools, swords, hoes and trident stacks that have no Silk Touch. An unenchanted iron
     * pickaxe shatters the pot; the same pickaxe with Silk Touch at level 1 or higher does not.
     */
    private static boolean shatters(ItemStack stack) {
        Item item = stack.func_77973_b();
        return (item instanceof ItemTool || item instanceof ItemSword || item instanceof ItemHoe
                || FFDItems.isTridentStack(stack))
                && EnchantmentHelper.func_77506_a(Enchantments.field_185306_r, stack) == 0;
    }

    @Override
    public void func_180663_b(World worldIn, BlockPos pos, IBlockState state) {
        TileEntity blockEntity = worldIn.func_175625_s(pos);
        if (!worldIn.field_72995_K && blockEntity instanceof TileEntityDecoratedPot) {
            ItemStack itemStack = ((TileEntityDecoratedPot)blockEntity).takeContents();
            if (!itemStack.func_190926_b()) {
                InventoryHelper.func_180173_a(worldIn, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), itemStack);
            }
            worldIn.func_175666_e(pos, this);
        }
        super.func_180663_b(worldIn, pos, state);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Entity projectile = event.getEntity();
        World world = projectile.field_70170_p;
        RayTraceResult hit = event.getRayTraceResult();
        if (world.field_72995_K || hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK) {
            return;
        }

        BlockPos pos = hit.func_178782_a();
        IBlockState state = world.func_180495_p(pos);
        if (!(state.func_177230_c() instanceof BlockDecoratedPot) || !FFDGameplayHooks.isBlockBreakingProjectile(projectile)) {
            return;
        }

        Entity owner = FFDGameplayHooks.getImpactProjectileOwner(projectile);
        if (owner instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer)owner;
            if (!world.func_175660_a(player, pos) || !player.func_175151_a(pos, hit.field_178784_b, player.func_184614_ca())) {
                return;
            }
        } else if (owner != null && !ForgeEventFactory.getMobGriefingEvent(world, owner)) {
            return;
        }

        // 2001 plays the block break particles and sound
        world.func_175718_b(2001, pos, Block.func_176210_f(state));
        // The drops use a cracked copy of the state so getDrops yields sherds, while the world
        // still holds the uncracked state.
        state.func_177230_c().func_176226_b(world, pos, state.func_177226_a(CRACKED, true), 0);
        // restoreFluid receives the original state, and the shatter sound plays only when it
        // reports true.
        if (WaterloggedBlockApi.restoreFluid(world, pos, state, 3)) {
            world.func_184133_a(null, pos, FFDSounds.DECORATED_POT_SHATTER, SoundCategory.BLOCKS, 1.0F, 1.0F);
        }
    }

    @Override
    public IBlockState getStateForPlacement(World worldIn, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        // The pot faces the placer's horizontal direction and starts waterlogged only if a water
        // source occupies the position.
        return this.func_176223_P()
                .func_177226_a(FACING, placer.func_174811_aO())
                .func_177226_a(WATERLOGGED, WaterloggedBlockApi.isWaterSource(worldIn, pos));
    }

    @Override
    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    @Override
    public boolean isWaterloggedState(IBlockState state) {
        return state.func_177229_b(WATERLOGGED);
    }

    @Override
    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        return state.func_177226_a(WATERLOGGED, waterlogged);
    }

    @Override
    public Material func_149688_o(IBlockState state) {
        // A waterlogged pot reports water material; a dry one reports rock.
        return isWaterloggedState(state) ? Material.field_151586_h : Material.field_151576_e;
    }

    @Override
    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        // The pot is drawn in the solid layer, and also in the translucent layer when it is
        // waterlogged.
        return layer == BlockRenderLayer.SOLID || (isWaterloggedState(state) && layer == BlockRenderLayer.TRANSLUCENT);
    }

    @Override
    public Vec3d func_176197_a(World worldIn, BlockPos pos, Entity entityIn, Vec3d motion) {
        // Entity movement, neighbour changes, placement and scheduled ticks all defer to
        // WaterloggedBlockApi.
        return WaterloggedBlockApi.modifyAcceleration(worldIn, pos, entityIn, motion);
    }

    @Override
    public void func_189540_a(IBlockState state, World worldIn, BlockPos pos, Block blockIn, BlockPos fromPos) {
        WaterloggedBlockApi.onNeighborChanged(worldIn, pos, this);
    }

    @Override
    public void func_176213_c(World worldIn, BlockPos pos, IBlockState state) {
        WaterloggedBlockApi.onBlockAdded(worldIn, pos, this);
    }

    @Override
    public void func_180650_b(World worldIn, BlockPos pos, IBlockState state, Random random) {
        WaterloggedBlockApi.updateTick(worldIn, pos, state);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState blockState, IBlockAccess worldIn, BlockPos pos) {
        return SHAPE;
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        // A non-opaque, non-full block keeps neighbouring faces rendered next to the narrower pot.
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess worldIn, IBlockState state, BlockPos pos, EnumFacing face) {
        // UNDEFINED means no face counts as a solid side for attachment.
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
        return state.func_177226_a(FACING, rot.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirrorIn) {
        // The mirror is turned into a rotation, which the rotation method then applies to FACING.
        return func_185499_a(state, mirrorIn.func_185800_a(state.func_177229_b(FACING)));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // ExtendedBlockState adds the unlisted properties from WaterloggedBlockApi to the three
        // listed ones.
        return new ExtendedBlockState(this, new IProperty[]{FACING, CRACKED, WATERLOGGED}, WaterloggedBlockApi.extendedProperties());
    }

    // Meta bits: 0-1 facing, 2 cracked, 3 waterlogged
    @Override
    public IBlockState func_176203_a(int meta) {
        // Meta 6 decodes as 6&3 = 2, which is north, with bit 4 set (cracked) and bit 8 clear
        // (dry).
        return func_176223_P()
                .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
                .func_177226_a(CRACKED, (meta & 4) != 0)
                .func_177226_a(WATERLOGGED, (meta & 8) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // The horizontal index is 0 for south, 1 west, 2 north and 3 east, so an east-facing,
        // cracked, waterlogged pot encodes as 3|4|8 = 15.
        return state.func_177229_b(FACING).func_176736_b()
            | (state.func_177229_b(CRACKED) ? 4 : 0)
            | (isWaterloggedState(state) ? 8 : 0);
    }
}
