/*
 * Holds a decorated pot's single-slot item storage and its four side decorations. The decorations
 * are read from and written to a "Sherds" NBT list, used both in the block's own data and in an
 * item's BlockEntityTag. Items go in one at a time through a Forge item handler, which also drives
 * the comparator output. The wobble animation is carried by a block event: wobble sends it, the
 * event handler records the start tick and whether an item went in, and wobbleProgress turns the
 * elapsed time into 0 to 1. Client sync carries only the decorations.
 */
package xy177.farmersfuturedelight.common.tile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import xy177.farmersfuturedelight.common.registry.FFDItems;

public final class TileEntityDecoratedPot extends TileEntity {
	/**
	 * Side indices into the decorations list.
	 */
	public static final int BACK = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int FRONT = 3;
	private static final int WOBBLE_EVENT = 1;
	private static final String DECORATIONS = "Sherds";
	private final ItemStackHandler inventory = new ItemStackHandler(1) {
		@Override
		protected void onContentsChanged(int slot) {
			// Marking the tile dirty on every slot change makes sure the stored item is saved.
			TileEntityDecoratedPot.this.func_70296_d();
		}
	};
	private NonNullList<ItemStack> decorations = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
	/**
	 * This sentinel means no wobble has happened yet, and wobbleProgress reports 1 for it.
	 */
	private long wobbleStart = Long.MIN_VALUE;
	private boolean filled;

	public static boolean isDecoration(Item item) {
		// Accepts one specific vanilla item or any pottery sherd.
		return item == Items.field_151118_aC || FFDItems.isPotterySherd(item);
	}

	public static NonNullList<ItemStack> decorationsFromStack(ItemStack stack) {
		return readDecorations(stack.func_179543_a("BlockEntityTag"));
	}

	/**
	 * A null tag gives four empty sides. At most four entries are read; empty entries or items
	 * that are not decorations leave that side empty, and kept stacks are forced to a count of 1.
	 */
	private static NonNullList<ItemStack> readDecorations(@Nullable NBTTagCompound tag) {
		NonNullList<ItemStack> result = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
		if (tag == null) return result;
		NBTTagList entries = tag.func_150295_c(DECORATIONS, 10);
		for (int side = 0; side < Math.min(entries.func_74745_c(), result.size()); side++) {
			ItemStack stack = new ItemStack(entries.func_150305_b(side));
			if (!stack.func_190926_b() && isDecoration(stack.func_77973_b())) {
				stack.func_190920_e(1);
				result.set(side, stack);
			}
		}
		return result;
	}

	private static NBTTagCompound writeDecorations(NBTTagCompound tag, List<ItemStack> sherds) {
		NBTTagList entries = new NBTTagList();
		for (ItemStack sherd : sherds) {
			if (sherd.func_190926_b()) {
				// Empty sides are still written as empty compounds so the list positions stay
				// aligned with the sides.
				entries.func_74742_a(new NBTTagCompound());
			} else {
				ItemStack single = sherd.func_77946_l();
				single.func_190920_e(1);
				entries.func_74742_a(single.func_77955_b(new NBTTagCompound()));
			}
		}
		tag.func_74782_a(DECORATIONS, entries);
		return tag;
	}

	public static ItemStack createStack(List<ItemStack> sherds) {
		ItemStack stack = new ItemStack(FFDItems.DECORATED_POT);
		// A pot with no decorations gets no tag at all, so it stays a plain stack.
		if (sherds.stream().anyMatch(sherd -> !sherd.func_190926_b()))
			stack.func_77983_a("BlockEntityTag", writeDecorations(new NBTTagCompound(), sherds));
		return stack;
	}

	public List<ItemStack> getDecorations() {
		// Returns the live list, not a copy.
		return decorations;
	}

	public boolean insert(ItemStack held) {
		if (held.func_190926_b()) return false;
		ItemStack single = held.func_77946_l();
		single.func_190920_e(1);
		// Offers a single copy; the result is true only if the handler accepts it fully, and the
		// held stack itself is never shrunk here.
		return inventory.insertItem(0, single, false).func_190926_b();
	}

	public float fullness() {
		ItemStack stored = inventory.getStackInSlot(0);
		// The fraction is taken against min(64, max stack); for example, 16 of a 64-stack item
		// gives 0.25.
		return stored.func_190926_b() ? 0F : (float) stored.func_190916_E() / Math.min(64, stored.func_77976_d());
	}

	public int comparatorPower() {
		// 0 when empty, otherwise floor(f × 14) + 1, which ranges from 1 to 15; for example, 0.25
		// gives 3 + 1 = 4.
		return fullness() == 0F ? 0 : MathHelper.func_76141_d(fullness() * 14F) + 1;
	}

	public ItemStack takeContents() {
		return inventory.extractItem(0, inventory.getSlotLimit(0), false);
	}

	public void wobble(boolean inserted) {
		field_145850_b.func_175641_c(field_174879_c, func_145838_q(), WOBBLE_EVENT, inserted ? 1 : 0);
	}

	public float wobbleProgress(float partialTicks) {
		if (wobbleStart == Long.MIN_VALUE) return 1F;
		// A wobble lasts 7 ticks after a successful insert and 10 otherwise; for example, 5 ticks
		// into a 10-tick wobble gives 0.5.
		return MathHelper.func_76131_a((field_145850_b.func_82737_E() - wobbleStart + partialTicks) / (filled ? 7 : 10), 0F, 1F);
	}

	public boolean lastInsertionSucceeded() {
		return filled;
	}

	@Override
	public boolean func_145842_c(int id, int data) {
		// Other event ids are passed to the superclass.
		if (id != WOBBLE_EVENT) return super.func_145842_c(id, data);
		wobbleStart = field_145850_b.func_82737_E();
		filled = data != 0;
		return true;
	}

	@Override
	public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing side) {
		return capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY || super.hasCapability(capability, side);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing side) {
		if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY)
			return (T) CapabilityItemHandler.ITEM_HANDLER_CAPABILITY.cast(inventory);
		return super.getCapability(capability, side);
	}

	@Override
	public NBTTagCompound func_189515_b(NBTTagCompound tag) {
		super.func_189515_b(tag);
		if (!inventory.getStackInSlot(0).func_190926_b())
			tag.func_74782_a("Item", inventory.getStackInSlot(0).func_77955_b(new NBTTagCompound()));
		return writeDecorations(tag, decorations);
	}

	@Override
	public void func_145839_a(NBTTagCompound tag) {
		super.func_145839_a(tag);
		// With no "Item" tag, an empty compound is read, which gives an empty stack.
		inventory.setStackInSlot(0, new ItemStack(tag.func_74775_l("Item")));
		decorations = readDecorations(tag);
	}

	@Override
	public NBTTagCompound func_189517_E_() {
		// The update tag is the base block entity data plus the decorations, without the stored
		// item.
		return writeDecorations(super.func_189515_b(new NBTTagCompound()), decorations);
	}

	@Override
	public SPacketUpdateTileEntity func_189518_D_() {
		return new SPacketUpdateTileEntity(field_174879_c, 0, func_189517_E_());
	}

	@Override
	public void handleUpdateTag(NBTTagCompound tag) {
		// Only the decorations are replaced; other client state is left as it is.
		decorations = readDecorations(tag);
	}

	@Override
	public void onDataPacket(NetworkManager network, SPacketUpdateTileEntity packet) {
		handleUpdateTag(packet.func_148857_g());
	}
}
