/*
 * Adds a 27-slot chest inventory to a boat and offers it two ways: as IInventory and as a Forge
 * item-handler capability that wraps the same list. Right-clicking opens the chest when the player
 * sneaks or the boat already has a rider, and boards the boat otherwise. The contents are saved
 * and loaded with the entity's NBT. They are dropped into the world when the boat is removed on
 * the server, except while changeDimension has set the transferring flag.
 */
package xy177.farmersfuturedelight.common.entity;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

public final class EntityChestBoat extends EntityFutureBoat implements IInventory {
    /**
     * Twenty-seven slots, each starting as the empty stack. The list never holds null and never
     * changes size, so indices 0 to 26 stay valid.
     */
    private final NonNullList<ItemStack> items = NonNullList.func_191197_a(27, ItemStack.field_190927_a);
    /**
     * Wraps this same inventory, so changes made through the capability and through IInventory act
     * on the same items.
     */
    private final InvWrapper itemHandler = new InvWrapper(this);
    // Set while changing dimension so the contents are not dropped when the old entity is removed
    private boolean transferring;

    public EntityChestBoat(World world) {
        super(world);
    }

    @Override
    protected Wood defaultWood() {
        return Wood.OAK;
    }

    @Override
    public boolean hasChest() {
        return true;
    }

    @Override
    protected boolean func_184219_q(Entity passenger) {
        // The boat takes one rider only: a passenger is accepted just while nobody is aboard.
        return func_184188_bt().isEmpty();
    }

    @Override
    public boolean func_184230_a(EntityPlayer player, EnumHand hand) {
        // Sneaking, or finding the seat taken, opens the chest instead of boarding. Returning true
        // marks the interaction as handled.
        if (player.func_70093_af() || !func_184219_q(player)) {
            openStorage(player);
            return true;
        }
        return super.func_184230_a(player, hand);
    }

    public void openStorage(EntityPlayer player) {
        // Only the server opens the container, and only if the range check in func_70300_a passes.
        if (!field_70170_p.field_72995_K && func_70300_a(player)) {
            player.func_71007_a(this);
        }
    }

    @Override
    public void func_70106_y() {
        // Drops only on the server. The dead-flag check stops a second call from dropping the
        // items again.
        if (!field_70170_p.field_72995_K && !field_70128_L && !transferring) {
            net.minecraft.inventory.InventoryHelper.func_180176_a(field_70170_p, this, this);
        }
        super.func_70106_y();
    }

    @Override
    public net.minecraft.entity.Entity changeDimension(int dimension, net.minecraftforge.common.util.ITeleporter teleporter) {
        transferring = true;
        try {
            return super.changeDimension(dimension, teleporter);
        } finally {
            transferring = false;
        }
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        net.minecraft.inventory.ItemStackHelper.func_191282_a(compound, items);
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // Clearing first keeps slots that are missing from the tag empty instead of holding stale
        // items. Because the list has a default element, clear refills it with empty stacks and
        // keeps all 27 slots.
        items.clear();
        net.minecraft.inventory.ItemStackHelper.func_191283_b(compound, items);
    }

    @Override
    public int func_70302_i_() {
        return items.size();
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack stack : items) {
            if (!stack.func_190926_b()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return items.get(index);
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        return net.minecraft.inventory.ItemStackHelper.func_188382_a(items, index, count);
    }

    @Override
    public ItemStack func_70304_b(int index) {
        return net.minecraft.inventory.ItemStackHelper.func_188383_a(items, index);
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        items.set(index, stack);
        // The stored stack is trimmed in place to the limit. For example, a stack of 80 becomes
        // 64.
        if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_()) {
            stack.func_190920_e(func_70297_j_());
        }
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // 64.0 is a squared distance, so the reach is 8 blocks: a player 8 blocks away passes, one
        // 9 blocks away (81) fails. A dead boat or a player in another world also fails.
        return func_70089_S() && player.field_70170_p == field_70170_p && player.func_70068_e(this) <= 64.0D;
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        // Any item may go into any slot.
        return true;
    }

    @Override
    public void func_174888_l() {
        items.clear();
    }

    /**
     * No change notification, open or close hook, or synced field is needed, so these overrides do
     * nothing and report zero fields.
     */
    @Override
    public void func_70296_d() {
    }

    @Override
    public void func_174889_b(EntityPlayer player) {
    }

    @Override
    public void func_174886_c(EntityPlayer player) {
    }

    @Override
    public int func_174887_a_(int id) {
        return 0;
    }

    @Override
    public void func_174885_b(int id, int value) {
    }

    @Override
    public int func_174890_g() {
        return 0;
    }

    @Override
    public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing side) {
        // The item handler is reported for every side, null included.
        return capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY || super.hasCapability(capability, side);
    }

    @Override
    @Nullable
    public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing side) {
        return capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY
                ? CapabilityItemHandler.ITEM_HANDLER_CAPABILITY.cast(itemHandler)
                : super.getCapability(capability, side);
    }
}
