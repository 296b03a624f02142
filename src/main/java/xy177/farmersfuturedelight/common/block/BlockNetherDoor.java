/*
 * A door block that repeats the parent door's activation, toggle and neighbour-update logic so
 * each instance can play its own open and close sounds. The lower half holds the open flag and the
 * upper half holds the powered flag. Activation, the toggle call and redstone updates all resolve
 * the lower position first, write the new state there, mark both halves for re-rendering and then
 * call playDoorSound. Only the lower half drops the door item, which is looked up by the block's
 * own registry name.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockNetherDoor extends BlockDoor {
    private final SoundEvent openSound;
    private final SoundEvent closeSound;

    public BlockNetherDoor(String name) {
        this(name, FFDSounds.NETHER_WOOD, FFDSounds.NETHER_WOOD_DOOR_OPEN, FFDSounds.NETHER_WOOD_DOOR_CLOSE);
    }

    /**
     * Wood material; hardness and blast resistance are both 3.0.
     */
    public BlockNetherDoor(String name, SoundType sound, SoundEvent openSound, SoundEvent closeSound) {
        super(Material.field_151575_d);
        this.openSound = openSound;
        this.closeSound = closeSound;

        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(3.0F);
        func_149752_b(3.0F);
        func_149672_a(sound);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Works from either half: a click on the upper half at y=65 resolves to the lower half at
        // y=64, which stores the open flag.
        BlockPos lowerPos = state.func_177229_b(field_176523_O) == EnumDoorHalf.LOWER ? pos : pos.func_177977_b();
        IBlockState lowerState = pos.equals(lowerPos) ? state : world.func_180495_p(lowerPos);
        // If the block below a clicked upper half is not this door, nothing changes and the click
        // is reported as unhandled.
        if (lowerState.func_177230_c() != this) {
            return false;
        } else {
            lowerState = lowerState.func_177231_a(field_176519_b);
            // Flag 10 sends the change to clients and re-renders on the main thread; the range
            // mark then refreshes both halves.
            world.func_180501_a(lowerPos, lowerState, 10);
            world.func_175704_b(lowerPos, pos);
            playDoorSound(player, world, pos, lowerState.func_177229_b(field_176519_b));
            return true;
        }
    }

    @Override
    public void func_176512_a(World world, BlockPos pos, boolean open) {
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() != this) {
            return;
        }

        BlockPos lowerPos = state.func_177229_b(field_176523_O) == EnumDoorHalf.LOWER ? pos : pos.func_177977_b();
        IBlockState lowerState = pos.equals(lowerPos) ? state : world.func_180495_p(lowerPos);
        // Returns silently when the door is already in the requested state, so repeated calls with
        // the same value play no sound.
        if (lowerState.func_177230_c() != this || lowerState.func_177229_b(field_176519_b).booleanValue() == open) {
            return;
        }

        world.func_180501_a(lowerPos, lowerState.func_177226_a(field_176519_b, open), 10);
        world.func_175704_b(lowerPos, pos);
        playDoorSound(null, world, pos, open);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block changedBlock, BlockPos fromPos) {
        // The upper half removes itself when the lower half is gone. Otherwise it forwards updates
        // from other blocks to the lower half, which does all the work.
        if (state.func_177229_b(field_176523_O) == EnumDoorHalf.UPPER) {
            BlockPos lowerPos = pos.func_177977_b();
            IBlockState lowerState = world.func_180495_p(lowerPos);
            if (lowerState.func_177230_c() != this) {
                world.func_175698_g(pos);
            } else if (changedBlock != this) {
                lowerState.func_189546_a(world, lowerPos, changedBlock, fromPos);
            }
            return;
        }

        boolean removed = false;
        BlockPos upperPos = pos.func_177984_a();
        IBlockState upperState = world.func_180495_p(upperPos);
        if (upperState.func_177230_c() != this) {
            world.func_175698_g(pos);
            removed = true;
        }

        // The lower half also needs a solid top face beneath it; losing that support removes both
        // halves.
        if (!world.func_180495_p(pos.func_177977_b()).isSideSolid(world, pos.func_177977_b(), EnumFacing.UP)) {
            world.func_175698_g(pos);
            removed = true;
            if (upperState.func_177230_c() == this) {
                world.func_175698_g(upperPos);
            }
        }

        if (removed) {
            // Items drop only on the server, and only the lower half reaches this point, so a
            // broken door drops once.
            if (!world.field_72995_K) {
                func_176226_b(world, pos, state, 0);
            }
        } else {
            // Power at either half counts, so a signal reaching only the upper block still opens
            // the door.
            boolean powered = world.func_175640_z(pos) || world.func_175640_z(upperPos);
            // Ignores three kinds of update: those caused by the door itself, unpowered updates
            // from blocks that cannot supply power, and updates where the upper half's stored
            // powered flag already matches.
            if (changedBlock == this || (!powered && !changedBlock.func_176223_P().func_185897_m()) || powered == upperState.func_177229_b(field_176522_N).booleanValue()) {
                return;
            }

            // Powered is written to the upper half with flag 2. Open changes on the lower half
            // only when it differs, so a hand-opened door that then gains power plays no sound.
            world.func_180501_a(upperPos, upperState.func_177226_a(field_176522_N, powered), 2);
            if (powered != state.func_177229_b(field_176519_b).booleanValue()) {
                world.func_180501_a(pos, state.func_177226_a(field_176519_b, powered), 2);
                world.func_175704_b(pos, pos);
                playDoorSound(null, world, pos, powered);
            }
        }
    }

    @Override
    public Item func_180660_a(IBlockState state, Random random, int fortune) {
        // The upper half drops air, so each door yields a single item.
        return state.func_177229_b(field_176523_O) == EnumDoorHalf.UPPER ? Items.field_190931_a : getDoorItem();
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(getDoorItem());
    }

    private Item getDoorItem() {
        // Finds the item registered under this block's name; without one, both the drop and the
        // pick-block result are air.
        Item item = Item.field_150901_e.func_82594_a(getRegistryName());
        return item == null ? Items.field_190931_a : item;
    }

    private void playDoorSound(EntityPlayer player, World world, BlockPos pos, boolean open) {
        // Pitch varies randomly between 0.9 and 1.0.
        world.func_184133_a(player, pos, open ? openSound : closeSound, SoundCategory.BLOCKS, 1.0F, world.field_73012_v.nextFloat() * 0.1F + 0.9F);
    }
}
