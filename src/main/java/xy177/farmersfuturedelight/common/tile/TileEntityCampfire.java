/*
 * Holds up to four single food items on a campfire, cooks each one while the fire is lit, and
 * drops the finished result into the world. The server tick advances each slot's progress. When a
 * slot reaches its time, the tick looks up the campfire cooking recipe again and then clears the
 * slot. The client tick only estimates progress and spawns smoke. placeFood fills the first free
 * slot and takes that slot's cooking time from the recipe. Slots and both progress arrays are
 * saved to NBT and sent in the update tag, and each block update rewrites the client copy from
 * that tag.
 */
package xy177.farmersfuturedelight.common.tile;

import java.util.Collections;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.block.BlockCampfire;

public class TileEntityCampfire extends TileEntity implements ITickable
{
    /**
     * Four grill slots, each holding one item because placeFood always stores a count of one;
     * index i of items, cookingProgress and cookingTime all describe the same slot.
     */
    private final NonNullList<ItemStack> items = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    private final int[] cookingProgress = new int[4];
    /**
     * A non-empty slot whose time is 0 finishes on its first lit server tick, because progress 1
     * is already >= 0.
     */
    private final int[] cookingTime = new int[4];
    /**
     * Boxed so that null means the lit state has not been sampled yet; the burn-out effect in the
     * tick needs this to be TRUE from an earlier tick or from onLoad.
     */
    private Boolean wasLit;

    @Override
    public boolean shouldRefresh(World world, BlockPos position, IBlockState oldState, IBlockState newState)
    {
        // Keeps this tile entity when only the block state changes, such as LIT toggling, so slots
        // and progress survive; only a different block discards it.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    @Override
    public void onLoad()
    {
        // Sampling here lets a fire that is lit when loaded and goes out on the very first tick
        // still get the burn-out effect.
        if (field_145850_b != null) wasLit = isLit();
    }

    private boolean isLit()
    {
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        // isLit is given the world and position as well as the state, so it can report unlit while
        // the LIT property still says true; the tick relies on this to correct the property.
        return BlockCampfire.isLit(state, field_145850_b, field_174879_c);
    }

    public void extinguish()
    {
        // With wasLit false, the next tick sees no lit-to-unlit change, so the tick does not
        // repeat the smoke burst or play its sound.
        wasLit = false;
        if (field_145850_b != null && field_145850_b.field_72995_K)
        {
            // a hay bale below turns the campfire into a signal fire
            boolean hotFlame = field_145850_b.func_180495_p(field_174879_c.func_177977_b()).func_177230_c() == Blocks.field_150407_cf;
            // The same 20-particle burst the tick emits when it notices the fire going out.
            for (int count = 0; count < 20; count++)
            {
                BlockCampfire.makeSmokeParticles(field_145850_b, field_174879_c, hotFlame, true);
            }
        }
    }

    @Override
    public void func_73660_a()
    {
        // Nothing can be read before the tile entity is attached to a world.
        if (field_145850_b == null) return;
        boolean lit = isLit();
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        // On the server, if isLit reports the fire out while the LIT property still reads true,
        // the property is set to false with flag 3 so clients also get the unlit block.
        if (!field_145850_b.field_72995_K && !lit && state.func_177230_c() instanceof BlockCampfire && state.func_177229_b(BlockCampfire.LIT))
        {
            field_145850_b.func_180501_a(field_174879_c, state.func_177226_a(BlockCampfire.LIT, false), 3);
        }

        boolean hotFlame = field_145850_b.func_180495_p(field_174879_c.func_177977_b()).func_177230_c() == Blocks.field_150407_cf;
        // This runs only on the lit-to-unlit edge: clients spawn 20 smoke particles and the server
        // plays the sound. wasLit is updated right after, so the next tick does not fire it again.
        if (Boolean.TRUE.equals(wasLit) && !lit)
        {
            if (field_145850_b.field_72995_K)
            {
                for (int count = 0; count < 20; count++)
                {
                    BlockCampfire.makeSmokeParticles(field_145850_b, field_174879_c, hotFlame, true);
                }
            }
            else
            {
                field_145850_b.func_184133_a(null, field_174879_c, SoundEvents.field_187646_bt, SoundCategory.BLOCKS, 1.0F, 1.0F);
            }
        }
        wasLit = lit;

        if (field_145850_b.field_72995_K)
        {
            // Idle smoke: about 11% of lit client ticks spawn 2 or 3 particles, because nextInt(2)
            // adds 0 or 1.
            if (lit && field_145850_b.field_73012_v.nextFloat() < 0.11F)
            {
                int count = 2 + field_145850_b.field_73012_v.nextInt(2);
                for (int index = 0; index < count; index++)
                {
                    BlockCampfire.makeSmokeParticles(field_145850_b, field_174879_c, hotFlame, false);
                }
            }

            for (int slot = 0; slot < items.size(); slot++)
            {
                if (items.get(slot).func_190926_b()) continue;
                if (lit && field_145850_b.field_73012_v.nextFloat() < 0.2F)
                {
                    // smoke rises above the corner of the grill where this slot sits
                    int orientation = field_145850_b.func_180495_p(field_174879_c).func_177229_b(BlockCampfire.FACING).func_176736_b();
                    // The slot index plus the facing's horizontal index picks a side; for example,
                    // slot 1 with orientation 2 gives index 3. The point then steps 0.3125 against
                    // that side's offset and 0.3125 along its rotated side's offset from the block
                    // centre, which lands on one corner of the grill.
                    EnumFacing side = EnumFacing.func_176731_b((slot + orientation) % 4);
                    double x = field_174879_c.func_177958_n() + 0.5D - side.func_82601_c() * 0.3125D + side.func_176746_e().func_82601_c() * 0.3125D;
                    double z = field_174879_c.func_177952_p() + 0.5D - side.func_82599_e() * 0.3125D + side.func_176746_e().func_82599_e() * 0.3125D;
                    for (int count = 0; count < 4; count++)
                    {
                        field_145850_b.func_175688_a(EnumParticleTypes.SMOKE_NORMAL, x, field_174879_c.func_177956_o() + 0.5D, z, 0.0D, 0.0005D, 0.0D);
                    }
                }
                // Client progress is only a rendering estimate: it climbs to cookingTime while
                // lit, falls 2 per tick when unlit, and is overwritten when the server's update
                // arrives.
                if (lit && cookingTime[slot] > 0)
                    cookingProgress[slot] = Math.min(cookingTime[slot], cookingProgress[slot] + 1);
                else if (!lit)
                    cookingProgress[slot] = Math.max(0, cookingProgress[slot] - 2);
            }
            // Clients never finish cooking; slots change there only through server data.
            return;
        }

        // Set when any slot's progress moves, so markDirty runs at most once per tick.
        boolean changed = false;
        for (int slot = 0; slot < items.size(); slot++)
        {
            ItemStack input = items.get(slot);
            if (input.func_190926_b()) continue;
            if (lit)
            {
                changed = true;
                // With a cooking time of 600, the item finishes on the 600th lit server tick after
                // placement, since progress starts at 0.
                cookingProgress[slot]++;
                if (cookingProgress[slot] >= cookingTime[slot])
                {
                    WorkstationRecipes.Recipe recipe = WorkstationRecipes.find(WorkstationRecipes.Type.CAMPFIRE_COOKING, Collections.singletonList(input));
                    // The recipe is looked up again at finish time; if nothing matches any more, a
                    // copy of the input is dropped instead of the item being lost.
                    ItemStack output = recipe == null ? input.func_77946_l() : recipe.assemble(Collections.singletonList(input));
                    if (!output.func_190926_b())
                    {
                        EntityItem drop = new EntityItem(field_145850_b, field_174879_c.func_177958_n() + 0.5D, field_174879_c.func_177956_o() + 0.5D, field_174879_c.func_177952_p() + 0.5D, output);
                        // Gives the drop the usual pickup delay.
                        drop.func_174869_p();
                        field_145850_b.func_72838_d(drop);
                    }
                    items.set(slot, ItemStack.field_190927_a);
                    cookingProgress[slot] = 0;
                    cookingTime[slot] = 0;
                    // A flag 3 block update sends the new state to clients so the emptied slot
                    // stops rendering.
                    field_145850_b.func_184138_a(field_174879_c, field_145850_b.func_180495_p(field_174879_c), field_145850_b.func_180495_p(field_174879_c), 3);
                }
            }
            else if (cookingProgress[slot] > 0)
            {
                // An unlit fire loses 2 progress per tick, floored at 0; for example, 5 goes to 3,
                // then 1, then 0.
                cookingProgress[slot] = Math.max(0, cookingProgress[slot] - 2);
                changed = true;
            }
        }
        if (changed) func_70296_d();
    }

    public boolean placeFood(EntityPlayer player, ItemStack source)
    {
        // Only food with a campfire cooking recipe is accepted, and that recipe's processing time
        // becomes the slot's cooking time.
        WorkstationRecipes.Recipe recipe = WorkstationRecipes.find(WorkstationRecipes.Type.CAMPFIRE_COOKING, Collections.singletonList(source));
        if (recipe == null) return false;
        int slot = firstEmptySlot();
        if (slot < 0) return false;

        // A one-item copy goes into the slot, and non-creative players lose one item from the held
        // stack.
        ItemStack input = source.func_77946_l();
        input.func_190920_e(1);
        items.set(slot, input);
        if (!player.field_71075_bZ.field_75098_d)
            source.func_190918_g(1);
        // Any container item of the food goes to a non-creative player's inventory, or is dropped
        // at the player when the inventory has no room.
        ItemStack remainder = input.func_77973_b().getContainerItem(input);
        if (!player.field_71075_bZ.field_75098_d && !remainder.func_190926_b() && !player.field_71071_by.func_70441_a(remainder))
            player.func_71019_a(remainder, false);
        cookingProgress[slot] = 0;
        cookingTime[slot] = recipe.getProcessingTime();
        func_70296_d();
        field_145850_b.func_184138_a(field_174879_c, field_145850_b.func_180495_p(field_174879_c), field_145850_b.func_180495_p(field_174879_c), 3);
        return true;
    }

    private int firstEmptySlot()
    {
        for (int index = 0; index < items.size(); index++)
        {
            if (items.get(index).func_190926_b()) return index;
        }
        // -1 tells placeFood that all four slots are full.
        return -1;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound)
    {
        super.func_145839_a(compound);
        // Clearing first makes slots missing from the tag come out empty instead of keeping old
        // contents; this matters because onDataPacket reuses this method for client sync.
        items.clear();
        ItemStackHelper.func_191283_b(compound, items);
        readArray(compound, "CookingProgress", cookingProgress);
        readArray(compound, "CookingTime", cookingTime);
    }

    // missing entries become 0 and negative ones are clamped to 0
    private static void readArray(NBTTagCompound compound, String key, int[] output)
    {
        int[] values = compound.func_74759_k(key);
        for (int index = 0; index < output.length; index++)
        {
            output[index] = index < values.length ? Math.max(0, values[index]) : 0;
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound)
    {
        super.func_189515_b(compound);
        ItemStackHelper.func_191282_a(compound, items);
        compound.func_74783_a("CookingProgress", cookingProgress);
        compound.func_74783_a("CookingTime", cookingTime);
        return compound;
    }

    @Override
    public NBTTagCompound func_189517_E_()
    {
        // The update tag is the full saved state, so clients receive the slots and both progress
        // arrays.
        return func_189515_b(new NBTTagCompound());
    }

    @Nullable
    @Override
    public SPacketUpdateTileEntity func_189518_D_()
    {
        return new SPacketUpdateTileEntity(field_174879_c, 0, func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager network, SPacketUpdateTileEntity packet)
    {
        // The client applies the server's full state and then marks this block for re-render so
        // changed food shows.
        func_145839_a(packet.func_148857_g());
        if (field_145850_b != null) field_145850_b.func_175704_b(field_174879_c, field_174879_c);
    }

    public ItemStack[] getRenderItems()
    {
        ItemStack[] result = new ItemStack[items.size()];
        for (int index = 0; index < result.length; index++)
        {
            // Returns copies, so a caller cannot change the slots through the array.
            result[index] = items.get(index).func_77946_l();
        }
        return result;
    }

    public int getCookingProgress(int slot)
    {
        // No bounds check, so slot must be 0 to 3.
        return cookingProgress[slot];
    }

    public int getCookingTime(int slot)
    {
        return cookingTime[slot];
    }

    public void dropContents()
    {
        // Server only. Each non-empty stack is spilled at the block, and the slots are then
        // emptied so the same food cannot drop twice.
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        for (ItemStack stack : items)
        {
            if (!stack.func_190926_b()) InventoryHelper.func_180173_a(field_145850_b, field_174879_c.func_177958_n(), field_174879_c.func_177956_o(), field_174879_c.func_177952_p(), stack);
        }
        items.clear();
    }
}
