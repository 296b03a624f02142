/*
 * Implements a horizontal-facing bookshelf block with six book slots whose contents live in a
 * TileEntityChiseledBookshelf, while only FACING is packed into metadata. The six occupancy
 * properties are recomputed from the tile entity in func_176221_a, so the model follows the
 * inventory without storing it in the state. A click on the front face is mapped from hit
 * coordinates to a slot, which is then emptied into the player's inventory or filled from the held
 * stack, with a matching sound. Breaking the block spills all stored books, and comparator output
 * comes from the tile entity's comparatorPower.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.tile.TileEntityChiseledBookshelf;

public final class BlockChiseledBookshelf extends BlockContainer {
    public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;

    /**
     * One boolean per slot, indexed the same as the tile entity's slots 0-5; the array length also
     * drives every slot loop in this class.
     */
    private static final PropertyBool[] OCCUPIED = {
        PropertyBool.func_177716_a("slot_0_occupied"),
        PropertyBool.func_177716_a("slot_1_occupied"),
        PropertyBool.func_177716_a("slot_2_occupied"),
        PropertyBool.func_177716_a("slot_3_occupied"),
        PropertyBool.func_177716_a("slot_4_occupied"),
        PropertyBool.func_177716_a("slot_5_occupied")
    };

    public BlockChiseledBookshelf() {
        super(Material.field_151575_d);
        setRegistryName("farmers_future_delight", "chiseled_bookshelf");
        func_149663_c("farmers_future_delight.chiseled_bookshelf");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(1.5F);
        func_149752_b(2.5F);
        func_149672_a(FFDSounds.CHISELED_BOOKSHELF);

        // The default state faces NORTH with every slot empty, so an unset state never shows
        // books.
        IBlockState state = field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH);
        for (PropertyBool slot : OCCUPIED) {
            state = state.func_177226_a(slot, false);
        }
        func_180632_j(state);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // FACING goes first, followed by the six occupancy flags in slot order.
        IProperty<?>[] properties = new IProperty<?>[OCCUPIED.length + 1];
        properties[0] = FACING;
        System.arraycopy(OCCUPIED, 0, properties, 1, OCCUPIED.length);
        return new BlockStateContainer(this, properties);
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // A missing or foreign tile entity leaves every occupancy flag false, which renders an
        // empty shelf.
        TileEntityChiseledBookshelf bookshelf = shelfAt(world, pos);
        for (int slot = 0; slot < OCCUPIED.length; slot++) {
            boolean occupied = bookshelf != null && bookshelf.isOccupied(slot);
            state = state.func_177226_a(OCCUPIED[slot], occupied);
        }
        return state;
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        return func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Only FACING is stored: meta & 3 gives a horizontal index 0-3, so any higher metadata
        // bits are ignored and occupancy never round-trips through metadata.
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(FACING).func_176736_b();
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        // The mirror is turned into a rotation of the current facing and handed to the rotation
        // method, so both paths share one update.
        return func_185499_a(state, mirror.func_185800_a(state.func_177229_b(FACING)));
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityChiseledBookshelf();
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        // Clicks on any face other than the front are refused, so the player's other interactions
        // with that side still proceed.
        if (side != state.func_177229_b(FACING)) {
            return false;
        }

        TileEntityChiseledBookshelf bookshelf = shelfAt(world, pos);
        if (bookshelf == null) {
            return false;
        }

        // The hit coordinate is flipped on NORTH and EAST so that horizontal always runs from the
        // viewer's left edge (0) to their right edge (1).
        float horizontal;
        switch (side) {
            case NORTH: horizontal = 1.0F - hitX; break;
            case SOUTH: horizontal = hitX; break;
            case WEST: horizontal = hitZ; break;
            case EAST: horizontal = 1.0F - hitZ; break;
            default: return false;
        }

        // Top row holds slots 0-2, bottom row slots 3-5
        int column = horizontal < 0.375F ? 0 : (horizontal < 0.6875F ? 1 : 2);
        // Example: facing NORTH with hitX 0.2 gives horizontal 0.8, so column 2; a hitY of 0.7
        // chooses the top row, so the slot is 0 + 2 = 2, while hitY 0.3 would give 3 + 2 = 5.
        int slot = (hitY >= 0.5F ? 0 : 3) + column;
        ItemStack held = player.func_184586_b(hand);
        boolean occupied = bookshelf.isOccupied(slot);
        // Let the offhand insert its book when the main hand holds none
        if (!occupied && hand == EnumHand.MAIN_HAND
                && !FFDConfig.isChiseledBookshelfBook(held)
                && FFDConfig.isChiseledBookshelfBook(player.func_184592_cb())) {
            // Returning false here leaves the click unhandled for this hand, so the offhand call
            // can run the insert branch instead.
            return false;
        }

        // Inventory changes, sounds and the stack shrink only happen when field_72995_K is false,
        // but both sides return true so the click counts as handled.
        if (!world.field_72995_K) {
            if (occupied) {
                ItemStack taken = bookshelf.take(slot);
                boolean enchanted = taken.func_77973_b() == Items.field_151134_bR;
                // When the inventory cannot take the book, the non-empty remainder is dropped by
                // the player instead of being lost.
                if (!player.field_71071_by.func_70441_a(taken) && !taken.func_190926_b()) {
                    player.func_71019_a(taken, false);
                }
                play(world, pos, enchanted ? FFDSounds.BOOKSHELF_PICKUP_ENCHANTED : FFDSounds.BOOKSHELF_PICKUP);
            } else if (bookshelf.insert(slot, held)) {
                // The stat and the sound read the held item before the shrink below, because
                // shrinking a single-item stack would leave it empty.
                player.func_71029_a(StatList.func_188057_b(held.func_77973_b()));
                play(world, pos, held.func_77973_b() == Items.field_151134_bR
                    ? FFDSounds.BOOKSHELF_INSERT_ENCHANTED
                    : FFDSounds.BOOKSHELF_INSERT);
                // The held stack loses one item unless the player's field_75098_d capability is
                // set.
                if (!player.field_71075_bZ.field_75098_d) {
                    held.func_190918_g(1);
                }
            }
        }
        return true;
    }

    private static void play(World world, BlockPos pos, SoundEvent sound) {
        world.func_184133_a(null, pos, sound, SoundCategory.BLOCKS, 1.0F, 1.0F);
    }

    @Override
    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    @Override
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        TileEntityChiseledBookshelf bookshelf = shelfAt(world, pos);
        // Reports comparatorPower only where field_72995_K is false and a bookshelf tile entity
        // exists; otherwise the signal is 0.
        return bookshelf != null && !world.field_72995_K ? bookshelf.comparatorPower() : 0;
    }

    @Override
    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        return Items.field_190931_a;
    }

    @Override
    protected boolean func_149700_E() {
        return true;
    }

    @Override
    protected ItemStack func_180643_i(IBlockState state) {
        return new ItemStack(this);
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntityChiseledBookshelf bookshelf = shelfAt(world, pos);
        // Each slot is emptied with take and only non-empty stacks are spawned, then neighbours
        // are told so comparators update.
        if (!world.field_72995_K && bookshelf != null) {
            for (int slot = 0; slot < OCCUPIED.length; slot++) {
                ItemStack stack = bookshelf.take(slot);
                if (!stack.func_190926_b()) {
                    InventoryHelper.func_180173_a(world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), stack);
                }
            }
            world.func_175666_e(pos, this);
        }
        // The super call comes after the slots are read, so the tile entity's contents are still
        // reachable while the books are dropped.
        super.func_180663_b(world, pos, state);
    }

    @Nullable
    private static TileEntityChiseledBookshelf shelfAt(IBlockAccess world, BlockPos pos) {
        TileEntity tile = world.func_175625_s(pos);
        return tile instanceof TileEntityChiseledBookshelf ? (TileEntityChiseledBookshelf) tile : null;
    }
}
