/*
 * Makes a wooden, horizontally facing block whose TileEntityBeehive holds the honey level and the
 * bees. A right click with shears or a glass bottle works only once the honey level has reached
 * TileEntityBeehive.MAX_HONEY_LEVEL. On the server that click resets the level, calls releaseAll
 * in EMERGENCY mode with the player, and pays out honeycombs or a honey bottle. Breaking the block
 * also calls releaseAll before the tile entity is removed. Facing is kept in the two low metadata
 * bits.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.tile.TileEntityBeehive;

/**
 * The beehive and the bee nest: a block facing where its bees come out, with a tile entity for the
 * bees and honey. Full honey is taken with shears (three honeycombs) or a glass bottle.
 */
public class BlockBeehive extends Block {
    public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;

    public BlockBeehive(String name, float hardness) {
        super(Material.field_151575_d);
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(hardness);
        func_149672_a(SoundType.field_185848_a);
        // The default state faces north; placement replaces it with a facing taken from the
        // placer.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, FACING);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // meta & 3 keeps the horizontal index 0 to 3, which is the value getMetaFromState writes
        // back.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(FACING).func_176736_b();
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // Faces the opposite of the placer's horizontal look, so the front faces the player; a
        // player looking north places a hive facing south.
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntityBeehive();
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        TileEntity tile = world.func_175625_s(pos);
        // With no hive tile entity at pos, the click is not used and passes on.
        if (!(tile instanceof TileEntityBeehive)) return false;
        TileEntityBeehive hive = (TileEntityBeehive) tile;
        ItemStack held = player.func_184586_b(hand);
        boolean shears = held.func_77973_b() == Items.field_151097_aZ;
        boolean bottle = held.func_77973_b() == Items.field_151069_bo;
        // && binds before ||, so this returns false when the held item is neither shears nor a
        // bottle, or when the honey is below the maximum.
        if (!shears && !bottle || hive.getHoneyLevel() < TileEntityBeehive.MAX_HONEY_LEVEL) return false;
        ItemStack result = FFDItems.effectiveStack(shears ? FFDItems.HONEYCOMB : FFDItems.HONEY_BOTTLE);
        // An empty result stack leaves the hive untouched and the click unused.
        if (result.func_190926_b()) return false;
        // Only the server changes the hive; the client still returns true so that the click counts
        // as used on both sides.
        if (!world.field_72995_K) {
            hive.setHoneyLevel(0);
            hive.releaseAll(TileEntityBeehive.ReleaseStatus.EMERGENCY, player);
            if (shears) {
                world.func_184133_a(null, pos, FFDSounds.BEEHIVE_SHEAR, SoundCategory.BLOCKS, 1.0F, 1.0F);
                // Spawns three separate copies so that each item entity has its own stack; result
                // itself is never spawned.
                for (int i = 0; i < 3; i++) func_180635_a(world, pos, result.func_77946_l());
                // Shears lose one durability here with no creative-mode check.
                held.func_77972_a(1, player);
            } else {
                held.func_190918_g(1);
                // The bottle is shrunk first, then the honey bottle goes into the inventory, or is
                // dropped by the player when it doesn't fit.
                if (!player.field_71071_by.func_70441_a(result)) player.func_71019_a(result, false);
            }
        }
        return true;
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity tile = world.func_175625_s(pos);
        // Releases the bees with no player while the tile entity still exists, before super
        // removes it.
        if (tile instanceof TileEntityBeehive) ((TileEntityBeehive) tile).releaseAll(TileEntityBeehive.ReleaseStatus.EMERGENCY, null);
        super.func_180663_b(world, pos, state);
    }

    @Override
    public int quantityDropped(IBlockState state, int fortune, Random random) {
        // A broken hive always drops exactly one item.
        return 1;
    }
}
