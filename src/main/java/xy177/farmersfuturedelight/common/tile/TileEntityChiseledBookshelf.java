/*
 * Keeps up to six single books in an item handler and tells clients only which slots are filled.
 * Each change through the handler records the slot as `lastSlot`, which drives the comparator
 * output. On the server side it also pushes a block update and a BLOCK_CHANGE vibration. The saved
 * tag holds the full items, while the update tag and packet carry only an `Occupied` bitmask. The
 * client reads that bitmask back in `isOccupied`.
 */
package xy177.farmersfuturedelight.common.tile;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.NonNullList;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.vibration.FFDVibrations;

public final class TileEntityChiseledBookshelf extends TileEntity {

    private static final int SLOTS = 6;

    private final NonNullList<ItemStack> books = NonNullList.func_191197_a(SLOTS, ItemStack.field_190927_a);

    /**
     * Most recently changed slot, or -1 when none is known; `comparatorPower` adds one, so slot 3
     * gives power 4 and -1 gives 0.
     */
    private int lastSlot = -1;
    // Occupancy bitmask received from the server; only used on the client side
    private volatile int clientOccupied;

    private final ItemStackHandler inventory = new ItemStackHandler(books) {
        @Override
        public int getSlotLimit(int slot) { return 1; }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return FFDConfig.isChiseledBookshelfBook(stack);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean sim) {
            // Rejected stacks come back whole, so callers see nothing consumed.
            return isItemValid(slot, stack) ? super.insertItem(slot, stack, sim) : stack;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Recorded before the update is sent so the new comparator level goes out with it.
            lastSlot = slot;
            func_70296_d();
            // Clients receive this state through the update tag, so only the non-client side
            // notifies neighbours and emits the vibration.
            if (field_145850_b != null && !field_145850_b.field_72995_K) {
                IBlockState state = field_145850_b.func_180495_p(field_174879_c);
                field_145850_b.func_184138_a(field_174879_c, state, state, 2);
                FFDVibrations.emit(field_145850_b, FFDVibrations.Event.BLOCK_CHANGE, field_174879_c, null, state);
            }
        }
    };

    /**
     * Places a single book: the inserted stack is forced to count 1. The result is true only when
     * nothing came back, meaning the slot was free and accepted it.
     */
    public boolean insert(int slot, ItemStack stack) {
        if (!inventory.isItemValid(slot, stack)) return false;
        ItemStack one = stack.func_77946_l();
        one.func_190920_e(1);
        return inventory.insertItem(slot, one, false).func_190926_b();
    }

    public ItemStack take(int slot) {
        return inventory.extractItem(slot, 1, false);
    }

    public boolean isOccupied(int slot) {
        // Clients never receive the items, only the bitmask, so they answer from it.
        if (field_145850_b != null && field_145850_b.field_72995_K) return (clientOccupied & (1 << slot)) != 0;
        return !books.get(slot).func_190926_b();
    }

    public int comparatorPower() { return lastSlot + 1; }

    @Override
    public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
        return capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY
                || super.hasCapability(capability, facing);
    }

    @Override
    public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing facing) {
        if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY)
            return (T) CapabilityItemHandler.ITEM_HANDLER_CAPABILITY.cast(inventory);
        return super.getCapability(capability, facing);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        ItemStackHelper.func_191282_a(tag, books);
        tag.func_74768_a("LastSlot", lastSlot);
        return tag;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Cleared first so slots missing from the tag end up empty rather than keeping old books.
        books.clear();
        ItemStackHelper.func_191283_b(tag, books);
        for (int i = 0; i < SLOTS; i++) {
            ItemStack s = books.get(i);
            // Counts are forced to 1 to keep the one-per-slot limit for stored data.
            if (!s.func_190926_b()) s.func_190920_e(1);
        }
        // Type 99 matches any numeric tag; values outside 0..5 fall back to -1, so the comparator
        // reads 0.
        int ls = tag.func_150297_b("LastSlot", 99) ? tag.func_74762_e("LastSlot") : -1;
        lastSlot = (ls >= 0 && ls < SLOTS) ? ls : -1;
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        // Starts from the base fields only, without the items, and then adds the bitmask.
        NBTTagCompound tag = super.func_189515_b(new NBTTagCompound());
        int bits = 0;
        for (int i = 0; i < SLOTS; i++) if (!books.get(i).func_190926_b()) bits |= (1 << i);
        tag.func_74768_a("Occupied", bits);
        return tag;
    }

    @Override
    public void handleUpdateTag(NBTTagCompound tag) {
        // Calls the base read, not this class's read, so the client's `books` list is left
        // untouched and only the bitmask changes.
        super.func_145839_a(tag);
        clientOccupied = tag.func_74762_e("Occupied");
        if (field_145850_b != null) field_145850_b.func_175704_b(field_174879_c, field_174879_c);
    }

    @Override
    @Nullable
    public SPacketUpdateTileEntity func_189518_D_() {
        return new SPacketUpdateTileEntity(field_174879_c, 0, func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
        handleUpdateTag(pkt.func_148857_g());
    }
}
