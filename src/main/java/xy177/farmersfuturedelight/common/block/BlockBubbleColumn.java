/*
 * Implements a water column block whose boolean DRAG property decides whether touching entities
 * are pulled down (true) or pushed up (false). refreshColumn rebuilds a column upward from a start
 * position. It reads the direction once from the block below, turns level-0 source blocks into
 * column blocks, corrects DRAG on existing column blocks, and reverts the column to
 * Blocks.field_150355_j when nothing below drives it. Placement and neighbour changes on the
 * server schedule a tick 5 ticks later that runs refreshColumn, and outside code can call
 * refreshFromChange directly. Collision handling changes an entity's vertical motion depending on
 * DRAG and on whether the space above is open, while the client display hook spawns particles and
 * occasional sounds through the proxy.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.property.ExtendedBlockState;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.api.IWaterloggableBlock;
import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.FFDBubbleColumnEvents;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class BlockBubbleColumn extends Block implements IWaterloggableBlock {
    /**
     * True means collision lowers the entity's vertical motion, false means it raises it; the
     * value is stored in metadata bit 0.
     */
    public static final PropertyBool DRAG = PropertyBool.func_177716_a("drag");

    public BlockBubbleColumn() {
        super(Material.field_151586_h);
        setRegistryName("farmers_future_delight", "bubble_column");
        func_149663_c("farmers_future_delight.bubble_column");
        func_149711_c(100.0F);
        func_149752_b(500.0F);
        // The default state drags downward, so a column placed from its default state pulls down
        // until refreshColumn rewrites DRAG.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(DRAG, Boolean.valueOf(true)));
    }

    /**
     * The light values are delegated to the default state of Blocks.field_150355_j, so the column
     * shades light like that block.
     */
    public int func_149717_k(IBlockState blockState) {
        return Blocks.field_150355_j.func_176223_P().func_185891_c();
    }

    public int getLightOpacity(IBlockState blockState, IBlockAccess world, BlockPos pos) {
        return Blocks.field_150355_j.func_176223_P().getLightOpacity(world, pos);
    }

    @SideOnly(Side.CLIENT)
    public int func_185484_c(IBlockState blockState, IBlockAccess worldIn, BlockPos pos) {
        return Blocks.field_150355_j.func_176223_P().func_185889_a(worldIn, pos);
    }

    protected BlockStateContainer func_180661_e() {
        // DRAG is the only listed property; the extended properties from WaterloggedBlockApi are
        // declared here so getExtendedState can fill them.
        return new ExtendedBlockState(this, new IProperty[]{DRAG}, WaterloggedBlockApi.extendedProperties());
    }

    public IBlockState getExtendedState(IBlockState state, IBlockAccess world, BlockPos pos) {
        return WaterloggedBlockApi.getExtendedState(state, world, pos);
    }

    public int func_176201_c(IBlockState state) {
        // Metadata holds only DRAG, as 1 for true and 0 for false; func_176203_a reads back just
        // bit 0, so meta 3 decodes to DRAG true and meta 2 to false.
        return state.func_177229_b(DRAG).booleanValue() ? 1 : 0;
    }

    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(DRAG, Boolean.valueOf((meta & 1) != 0));
    }

    public boolean isWaterloggedState(IBlockState state) {
        return state.func_177230_c() == this;
    }

    public IBlockState setWaterloggedState(IBlockState state, boolean waterlogged) {
        // Clearing the waterlogged flag cannot keep the column, so the whole block becomes the
        // default state of Blocks.field_150350_a.
        return waterlogged ? state : Blocks.field_150350_a.func_176223_P();
    }


    public void func_176213_c(World worldIn, BlockPos pos, IBlockState state) {
        // Only the server schedules, and the 5-tick delay from func_149738_a defers the rebuild
        // rather than running it inside the neighbour update.
        if (!worldIn.field_72995_K) {
            worldIn.func_175684_a(pos, this, this.func_149738_a(worldIn));
        }
    }
    public void func_189540_a(IBlockState state, World worldIn, BlockPos pos, Block blockIn, BlockPos fromPos) {
        if (!worldIn.field_72995_K) {
            worldIn.func_175684_a(pos, this, this.func_149738_a(worldIn));
        }
    }

    public void func_180650_b(World worldIn, BlockPos pos, IBlockState state, Random rand) {
        // The scheduled tick rebuilds the column from this block upward, using whatever is now
        // below it.
        refreshColumn(worldIn, pos);
    }

    public int func_149738_a(World worldIn) {
        return 5;
    }

    public void func_180634_a(World worldIn, BlockPos pos, IBlockState state, Entity entityIn) {
        boolean drag = state.func_177229_b(DRAG).booleanValue();
        boolean open = isOpenAbove(worldIn, pos);

        // Boats go to FFDBubbleColumnEvents only when the space above is open; a submerged boat
        // falls through to the generic motion change below.
        if (entityIn instanceof EntityBoat && open) {
            FFDBubbleColumnEvents.touchBoat((EntityBoat)entityIn, drag);
            return;
        }

        if (open) {
            // At an open surface, drag lowers motion by 0.03 per call down to -0.9, and lift adds
            // 0.1 up to 1.8; for example, 1.75 becomes 1.8 instead of 1.85.
            entityIn.field_70181_x = drag ? Math.max(-0.9D, entityIn.field_70181_x - 0.03D) : Math.min(1.8D, entityIn.field_70181_x + 0.1D);
            if (worldIn.field_72995_K) {
                spawnSurfaceParticles(worldIn, pos);
            }
        } else {
            // Below the surface the effect is weaker, with a drag floor of -0.3 and lift of +0.06
            // capped at 0.7, and field_70143_R is zeroed on every contact.
            entityIn.field_70181_x = drag ? Math.max(-0.3D, entityIn.field_70181_x - 0.03D) : Math.min(0.7D, entityIn.field_70181_x + 0.06D);
            entityIn.field_70143_R = 0.0F;
        }
    }

    public void func_180655_c(IBlockState state, World worldIn, BlockPos pos, Random rand) {
        double x = (double)pos.func_177958_n();
        double y = (double)pos.func_177956_o();
        double z = (double)pos.func_177952_p();

        // A dragging column emits one particle at a fixed offset with no speed, while a lifting
        // column emits two with upward speed 0.04, one at a random point in the cell; each branch
        // plays its ambient sound with a 1-in-200 chance at volume 0.2 to 0.4 and pitch 0.9 to
        // 1.05.
        if (state.func_177229_b(DRAG).booleanValue()) {
            FarmerFutureDelight.proxy.spawnBubbleColumnParticle(worldIn, x + 0.5D, y + 0.8D, z, 0.0D, 0.0D, 0.0D, true);
            if (rand.nextInt(200) == 0) {
                worldIn.func_184134_a(x, y, z, FFDSounds.BUBBLE_COLUMN_WHIRLPOOL_AMBIENT, SoundCategory.BLOCKS, 0.2F + rand.nextFloat() * 0.2F, 0.9F + rand.nextFloat() * 0.15F, false);
            }
        } else {
            FarmerFutureDelight.proxy.spawnBubbleColumnParticle(worldIn, x + 0.5D, y, z + 0.5D, 0.0D, 0.04D, 0.0D, false);
            FarmerFutureDelight.proxy.spawnBubbleColumnParticle(worldIn, x + rand.nextFloat(), y + rand.nextFloat(), z + rand.nextFloat(), 0.0D, 0.04D, 0.0D, false);
            if (rand.nextInt(200) == 0) {
                worldIn.func_184134_a(x, y, z, FFDSounds.BUBBLE_COLUMN_UPWARDS_AMBIENT, SoundCategory.BLOCKS, 0.2F + rand.nextFloat() * 0.2F, 0.9F + rand.nextFloat() * 0.15F, false);
            }
        }
    }

    public Vec3d func_176197_a(World worldIn, BlockPos pos, Entity entityIn, Vec3d movement) {
        // Entity acceleration is handed to WaterloggedBlockApi, as for other water-filled blocks.
        return WaterloggedBlockApi.modifyAcceleration(worldIn, pos, entityIn, movement);
    }

    public AxisAlignedBB func_180646_a(IBlockState blockState, IBlockAccess worldIn, BlockPos pos) {
        // This is the same constant that isOpenAbove compares against when it inspects the block
        // above a column.
        return field_185506_k;
    }

    public boolean func_176205_b(IBlockAccess blockAccess, BlockPos pos) {
        return true;
    }

    public boolean func_176200_f(IBlockAccess blockAccess, BlockPos pos) {
        return true;
    }

    public boolean func_176209_a(IBlockState blockState, boolean allowLiquids) {
        // The block counts as collidable only for queries that allow liquids.
        return allowLiquids;
    }

    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public EnumBlockRenderType func_149645_b(IBlockState blockState) {
        return EnumBlockRenderType.MODEL;
    }

    /**
     * The column renders as a model and only in the translucent layer.
     */
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.TRANSLUCENT;
    }

    public boolean canRenderInLayer(IBlockState state, BlockRenderLayer layer) {
        return layer == BlockRenderLayer.TRANSLUCENT;
    }

    public int func_149745_a(Random rand) {
        // Breaking drops nothing, since the quantity is 0 and the item comes from
        // Blocks.field_150350_a.
        return 0;
    }

    public Item func_180660_a(IBlockState blockState, Random rand, int fortune) {
        return Item.func_150898_a(Blocks.field_150350_a);
    }

    public boolean canCreatureSpawn(IBlockState state, IBlockAccess world, BlockPos pos, EntityLiving.SpawnPlacementType type) {
        return false;
    }

    public BlockFaceShape func_193383_a(IBlockAccess worldIn, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }

    /**
     * When an activator appears at pos, only the column above it needs rebuilding. Otherwise pos
     * is refreshed too, because it may itself be column or water. For example, when an activator
     * is removed, refreshing pos.up() finds no source below and reverts the column.
     */
    public static void refreshFromChange(World worldIn, BlockPos pos) {
        // Nothing runs on the client, with a null world, or when the column block is not
        // registered.
        if (worldIn == null || worldIn.field_72995_K || !FFDItems.isBlockRegistered(FFDBlocks.BUBBLE_COLUMN)) return;
        IBlockState state = worldIn.func_180495_p(pos);
        if (isActivator(state)) {
            refreshColumn(worldIn, pos.func_177984_a());
        } else {
            refreshColumn(worldIn, pos);
            refreshColumn(worldIn, pos.func_177984_a());
        }
    }

    public static void refreshColumn(World worldIn, BlockPos start) {
        if (worldIn == null || worldIn.field_72995_K || !FFDItems.isBlockRegistered(FFDBlocks.BUBBLE_COLUMN) || !worldIn.func_175667_e(start)) return;
        // The direction is read once and applied unchanged to every block the walk visits; null
        // means there is nothing below to drive a column.
        Boolean drag = directionFromBelow(worldIn.func_180495_p(start.func_177977_b()));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(start);

        // The walk stops after 1024 steps or at the first unloaded position, which bounds the work
        // on very tall water.
        for (int i = 0; i < 1024 && worldIn.func_175667_e(pos); i++) {
            IBlockState state = worldIn.func_180495_p(pos);
            // With no source, every consecutive column block reverts to the default state of
            // Blocks.field_150355_j using flag 2, and the walk ends at the first block that is not
            // a column.
            if (drag == null) {
                if (state.func_177230_c() != FFDBlocks.BUBBLE_COLUMN) {
                    break;
                }
                worldIn.func_180501_a(pos, Blocks.field_150355_j.func_176223_P(), 2);
                pos.func_185336_p(pos.func_177956_o() + 1);
            } else if (state.func_177230_c() == FFDBlocks.BUBBLE_COLUMN) {
                // A block is written only when its DRAG differs, so a refresh of an already
                // correct column makes no block changes.
                if (state.func_177229_b(DRAG) != drag) {
                    worldIn.func_180501_a(pos, state.func_177226_a(DRAG, drag), 2);
                }
                pos.func_185336_p(pos.func_177956_o() + 1);
            } else if (isVanillaWaterSource(state)) {
                worldIn.func_180501_a(pos, FFDBlocks.BUBBLE_COLUMN.func_176223_P().func_177226_a(DRAG, drag), 2);
                pos.func_185336_p(pos.func_177956_o() + 1);
            } else {
                break;
            }
        }
    }

    // Soul sand pushes upwards, magma drags down; null means no column source below
    private static Boolean directionFromBelow(IBlockState below) {
        // A column block below passes on its own DRAG, so a refresh that starts mid-column keeps
        // the direction of the part beneath it.
        if (below.func_177230_c() == FFDBlocks.BUBBLE_COLUMN) {
            return below.func_177229_b(DRAG);
        }
        if (below.func_177230_c() == Blocks.field_150425_aM) {
            return Boolean.valueOf(false);
        }
        if (below.func_177230_c() == Blocks.field_189877_df) {
            return Boolean.valueOf(true);
        }
        return null;
    }

    private static boolean isActivator(IBlockState state) {
        // Column blocks are deliberately not activators here, so refreshFromChange handles them by
        // refreshing both pos and the block above.
        return state.func_177230_c() == Blocks.field_150425_aM || state.func_177230_c() == Blocks.field_189877_df;
    }

    private static boolean isVanillaWaterSource(IBlockState state) {
        Block block = state.func_177230_c();
        // Either block qualifies only if its state has the level property and that level is 0.
        return (block == Blocks.field_150355_j || block == Blocks.field_150358_i) &&
                state.func_177227_a().contains(BlockLiquid.field_176367_b) &&
                state.func_177229_b(BlockLiquid.field_176367_b).intValue() == 0;
    }

    private static boolean isOpenAbove(World worldIn, BlockPos pos) {
        BlockPos up = pos.func_177984_a();
        IBlockState above = worldIn.func_180495_p(up);
        // The space counts as open only when the block above has the field_185506_k collision box,
        // is not made of a liquid material, and holds no water according to WaterloggedBlockApi.
        return above.func_185890_d(worldIn, up) == field_185506_k && !above.func_185904_a().func_76224_d() && !WaterloggedBlockApi.containsWater(above);
    }

    private static void spawnSurfaceParticles(World worldIn, BlockPos pos) {
        // Two splash particles and two bubble particles are spawned at the top face (y + 1), each
        // at a random x and z within the cell; this runs only on the client, when collision
        // happens under an open surface.
        for (int i = 0; i < 2; i++) {
            worldIn.func_175688_a(EnumParticleTypes.WATER_SPLASH, (double)pos.func_177958_n() + worldIn.field_73012_v.nextFloat(), (double)pos.func_177956_o() + 1.0D, (double)pos.func_177952_p() + worldIn.field_73012_v.nextFloat(), 0.0D, 0.01D, 0.0D, new int[0]);
            worldIn.func_175688_a(EnumParticleTypes.WATER_BUBBLE, (double)pos.func_177958_n() + worldIn.field_73012_v.nextFloat(), (double)pos.func_177956_o() + 1.0D, (double)pos.func_177952_p() + worldIn.field_73012_v.nextFloat(), 0.0D, 0.0D, 0.0D, new int[0]);
        }
    }
}
