/*
 * Backs a two-slot cartography table where slot 0 holds a map and slot 1 a material, and the pair
 * decides the operation. getOperation is the single decision point: getResult builds a preview
 * from it, and takeResult checks it again on the server, applies the map change to the taken stack
 * and uses up one of each input. The IInventory methods expose both slots to a container, and each
 * markDirty also sends a block update.
 */
package xy177.farmersfuturedelight.common.tile;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.Item;
import net.minecraft.item.ItemMap;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapData;

import xy177.farmersfuturedelight.common.item.FFDMapItemAccess;
import xy177.farmersfuturedelight.common.item.FFDMapLockData;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class TileEntityCartographyTable extends TileEntity implements IInventory
{
    /**
     * Operation codes returned by getOperation; NONE means there is no valid result.
     */
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int DUPLICATE = 2;
    public static final int LOCK = 3;

    /**
     * Not final, because reading NBT replaces the whole list.
     */
    private NonNullList<ItemStack> items = NonNullList.func_191197_a(2, ItemStack.field_190927_a);

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState)
    {
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    // paper zooms out, an empty map duplicates, a glass pane locks
    public int getOperation()
    {
        ItemStack input = items.get(0);
        ItemStack material = items.get(1);
        // The input must be a map item whose data exists in this world; anything else gives NONE.
        if (field_145850_b == null || input.func_190926_b() || !(input.func_77973_b() instanceof ItemMap)) return NONE;
        MapData data = ((ItemMap) input.func_77973_b()).func_77873_a(input, field_145850_b);
        if (data == null) return NONE;
        boolean locked = FFDMapLockData.isLocked(field_145850_b, input, data);
        // Zooming out needs an unlocked map below scale 4; for example, scale 3 can become 4, but
        // a scale 4 map falls through the checks.
        if (material.func_77973_b() == Items.field_151121_aF && !locked && data.field_76197_d < 4) return SCALE;
        // Duplicating is allowed even for locked maps, while locking needs a map that is not
        // locked yet.
        if (material.func_77973_b() == Items.field_151148_bJ) return DUPLICATE;
        if (material.func_77973_b() == Item.func_150898_a(Blocks.field_150410_aZ) && !locked) return LOCK;
        return NONE;
    }

    public MapData getMapData()
    {
        ItemStack input = items.get(0);
        return field_145850_b == null || input.func_190926_b() || !(input.func_77973_b() instanceof ItemMap) ? null : ((ItemMap) input.func_77973_b()).func_77873_a(input, field_145850_b);
    }

    public ItemStack getResult()
    {
        int operation = getOperation();
        if (operation == NONE) return ItemStack.field_190927_a;
        ItemStack result = items.get(0).func_77946_l();
        // Duplicating yields two copies of the map; zoom and lock yield one copy that only gets
        // its change later in takeResult.
        result.func_190920_e(operation == DUPLICATE ? 2 : 1);
        return result;
    }

    public boolean takeResult(ItemStack result)
    {
        // Works only on the server with a non-empty result, and refuses when the current slots no
        // longer allow any operation.
        if (field_145850_b == null || field_145850_b.field_72995_K || result.func_190926_b()) return false;
        int operation = getOperation();
        if (operation == NONE) return false;
        // The change is applied to the taken stack, so any map left in slot 0 is not modified.
        if (operation == SCALE) FFDMapItemAccess.scaleMap(result, field_145850_b);
        else if (operation == LOCK) FFDMapLockData.lockCopy(field_145850_b, result);
        // One map and one material are used up for every operation, so duplicating turns one map
        // plus one empty map into two maps.
        items.get(0).func_190918_g(1);
        items.get(1).func_190918_g(1);
        // Stacks shrunk to nothing are replaced by the shared empty stack.
        if (items.get(0).func_190926_b()) items.set(0, ItemStack.field_190927_a);
        if (items.get(1).func_190926_b()) items.set(1, ItemStack.field_190927_a);
        func_70296_d();
        field_145850_b.func_184133_a(null, field_174879_c, FFDSounds.CARTOGRAPHY_TABLE_TAKE_RESULT, SoundCategory.BLOCKS, 1.0F, 1.0F);
        return true;
    }

    public void dropContents()
    {
        for (int index = 0; index < items.size(); index++)
        {
            ItemStack stack = items.get(index);
            if (!stack.func_190926_b())
            {
                // Drops copies at the block centre and empties each slot; this needs the world to
                // be set.
                field_145850_b.func_72838_d(new EntityItem(field_145850_b, field_174879_c.func_177958_n() + 0.5D, field_174879_c.func_177956_o() + 0.5D, field_174879_c.func_177952_p() + 0.5D, stack.func_77946_l()));
                items.set(index, ItemStack.field_190927_a);
            }
        }
    }

    @Override
    public boolean func_70300_a(EntityPlayer player)
    {
        // Usable only while this is still the tile entity at its position and the player is within
        // 8 blocks of the centre (squared distance 64).
        return field_145850_b != null && field_145850_b.func_175625_s(field_174879_c) == this && player.func_70092_e(field_174879_c.func_177958_n() + 0.5D, field_174879_c.func_177956_o() + 0.5D, field_174879_c.func_177952_p() + 0.5D) <= 64.0D;
    }

    @Override
    public int func_70302_i_()
    {
        return 2;
    }

    @Override
    public boolean func_191420_l()
    {
        return items.get(0).func_190926_b() && items.get(1).func_190926_b();
    }

    @Override
    public ItemStack func_70301_a(int index)
    {
        // Out-of-range indexes read as empty instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70298_a(int index, int amount)
    {
        if (index < 0 || index >= items.size()) return ItemStack.field_190927_a;
        // Splits up to amount off the slot, and marks dirty only when something was actually
        // removed.
        ItemStack result = ItemStackHelper.func_188382_a(items, index, amount);
        if (!result.func_190926_b()) func_70296_d();
        return result;
    }

    @Override
    public ItemStack func_70304_b(int index)
    {
        if (index < 0 || index >= items.size()) return ItemStack.field_190927_a;
        ItemStack result = ItemStackHelper.func_188383_a(items, index);
        if (!result.func_190926_b()) func_70296_d();
        return result;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack)
    {
        if (index < 0 || index >= items.size()) return;
        // The stack object itself is stored, so trimming it to 64 afterwards also trims the slot.
        items.set(index, stack.func_190926_b() ? ItemStack.field_190927_a : stack);
        if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_()) stack.func_190920_e(func_70297_j_());
        func_70296_d();
    }

    @Override
    public int func_70297_j_()
    {
        return 64;
    }

    @Override
    public void func_70296_d()
    {
        super.func_70296_d();
        // The block update is sent only while this is the tile entity registered at its position,
        // so a detached instance leaves the world alone.
        if (field_145850_b != null && field_145850_b.func_175625_s(field_174879_c) == this)
        {
            field_145850_b.func_184138_a(field_174879_c, field_145850_b.func_180495_p(field_174879_c), field_145850_b.func_180495_p(field_174879_c), 3);
        }
    }

    @Override
    public String func_70005_c_()
    {
        return "container.farmers_future_delight.cartography_table";
    }

    @Override
    public boolean func_145818_k_()
    {
        return false;
    }

    @Override
    public ITextComponent func_145748_c_()
    {
        return new TextComponentTranslation(func_70005_c_());
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack)
    {
        // Slot 0 takes only maps with data in this world, slot 1 only the three materials
        // getOperation knows, and any other index refuses.
        if (index == 0) return field_145850_b != null && stack.func_77973_b() instanceof ItemMap && ((ItemMap) stack.func_77973_b()).func_77873_a(stack, field_145850_b) != null;
        return index == 1 && (stack.func_77973_b() == Items.field_151121_aF || stack.func_77973_b() == Items.field_151148_bJ || stack.func_77973_b() == Item.func_150898_a(Blocks.field_150410_aZ));
    }

    /**
     * The container has no synced fields.
     */
    @Override public int func_174887_a_(int id) { return 0; }
    @Override public void func_174885_b(int id, int value) {}
    @Override public int func_174890_g() { return 0; }
    /**
     * Empties both slots and sends the change through markDirty.
     */
    @Override public void func_174888_l() { items.set(0, ItemStack.field_190927_a); items.set(1, ItemStack.field_190927_a); func_70296_d(); }
    @Override public void func_174889_b(EntityPlayer player) {}
    @Override public void func_174886_c(EntityPlayer player) {}

    @Override
    public void func_145839_a(NBTTagCompound compound)
    {
        super.func_145839_a(compound);
        // A fresh list discards the old contents, so slots missing from the tag stay empty.
        items = NonNullList.func_191197_a(2, ItemStack.field_190927_a);
        ItemStackHelper.func_191283_b(compound, items);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound)
    {
        super.func_189515_b(compound);
        ItemStackHelper.func_191282_a(compound, items);
        return compound;
    }
}
