/*
 * Presents a composter block as a two-slot sided inventory and as per-face item handlers, without
 * holding any items of its own. The fill level lives in the block state's `LEVEL` property. Input
 * checks and output both read that level each time, and they change it through
 * `BlockComposter.insert` and `BlockComposter.extract`. Slot 0 takes items that have a
 * `CompostingRules` rule while the level is 0 to 6, from the top. Slot 1 offers one output item
 * built on demand once the level is 8, from the bottom. Every other side sees no slots.
 */
package xy177.farmersfuturedelight.common.tile;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;

import xy177.farmersfuturedelight.api.CompostingRules;
import xy177.farmersfuturedelight.common.block.BlockComposter;

public class TileEntityComposter extends TileEntity implements ISidedInventory {

    private static final int[] INPUT = {0};
    private static final int[] OUTPUT = {1};
    private static final int[] NONE = {};

    private final IItemHandler topHandler = new ComposterItemHandler(EnumFacing.UP);
    private final IItemHandler bottomHandler = new ComposterItemHandler(EnumFacing.DOWN);
    private final IItemHandler sideHandler = new ComposterItemHandler(EnumFacing.NORTH);

    /**
     * Keeps this tile when only the `LEVEL` changes and replaces it only when the block itself
     * changes.
     */
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    public int getLevel() {
        // -1 means there is no world or the block here is not a composter; every level check
        // treats it as unusable.
        if (field_145850_b == null) return -1;
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        return state.func_177230_c() instanceof BlockComposter ? state.func_177229_b(BlockComposter.LEVEL) : -1;
    }

    @Override
    public void onLoad() {
        // Only the server side acts, and only for a composter loaded at level 7. It passes this
        // block and 20 to `func_175684_a`.
        if (!field_145850_b.field_72995_K && getLevel() == 7) {
            field_145850_b.func_175684_a(field_174879_c, func_145838_q(), 20);
        }
    }

    @Override
    public int func_70302_i_() {
        return 2;
    }

    @Override
    public boolean func_191420_l() {
        // The inventory counts as empty at every level except 8, because output exists only then.
        return getLevel() != 8;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        // A new output stack is built on each call; nothing is stored.
        return index == 1 && getLevel() == 8
                ? new ItemStack(Items.field_151100_aR, 1, 15)
                : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        // Only slot 1 can be drained, and any positive count removes the single output through
        // `BlockComposter.extract`.
        return index == 1 && count > 0
                ? BlockComposter.extract(field_145850_b, field_174879_c, false)
                : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        return func_70298_a(index, 1);
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        // Setting slot 0 composts one valid item. Setting slot 1 to empty at level 8 counts as
        // taking the output. All other writes are ignored.
        if (index == 0 && func_94041_b(index, stack)) {
            BlockComposter.insert(field_145850_b, field_174879_c, CompostingRules.find(stack));
        } else if (index == 1 && stack.func_190926_b() && getLevel() == 8) {
            BlockComposter.extract(field_145850_b, field_174879_c, false);
        }
    }

    @Override
    public int func_70297_j_() {
        return 1;
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        CompostingRules.Rule rule = CompostingRules.find(stack);
        // The level must be 0 to 6, so levels 7 and 8 (and -1) refuse input even for compostable
        // items.
        return index == 0 && getLevel() >= 0 && getLevel() < 7 && rule != null;
    }

    @Override
    public int[] func_180463_a(EnumFacing side) {
        // Top maps to input, bottom to output, and any other side gets the empty array.
        return side == EnumFacing.UP ? INPUT : side == EnumFacing.DOWN ? OUTPUT : NONE;
    }

    @Override
    public boolean func_180462_a(int index, ItemStack stack, EnumFacing side) {
        return side == EnumFacing.UP && func_94041_b(index, stack);
    }

    @Override
    public boolean func_180461_b(int index, ItemStack stack, EnumFacing side) {
        return side == EnumFacing.DOWN && index == 1 && getLevel() == 8;
    }

    @Override
    public boolean hasCapability(Capability<?> capability, @Nullable EnumFacing facing) {
        return capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY || super.hasCapability(capability, facing);
    }

    @Nullable
    @Override
    public <Value> Value getCapability(Capability<Value> capability, @Nullable EnumFacing facing) {
        if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            // A null or horizontal facing gets `sideHandler`, whose NORTH face matches neither
            // handler branch, so it shows no stack and accepts nothing.
            return (Value) CapabilityItemHandler.ITEM_HANDLER_CAPABILITY.cast(facing == EnumFacing.UP ? topHandler
                    : (facing == EnumFacing.DOWN ? bottomHandler : sideHandler));
        } else {
            return super.getCapability(capability, facing);
        }
    }

    @Override
    public String func_70005_c_() {
        return "tile.farmers_future_delight.composter.name";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public ITextComponent func_145748_c_() {
        return new TextComponentTranslation(func_70005_c_());
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // Usable only while this tile is still the one at its position and `func_174818_b` gives
        // at most 64.
        return field_145850_b != null && field_145850_b.func_175625_s(field_174879_c) == this
                && player.func_174818_b(field_174879_c) <= 64;
    }

    @Override
    public void func_174889_b(EntityPlayer player) {}

    @Override
    public void func_174886_c(EntityPlayer player) {}

    @Override
    public int func_174887_a_(int id) {
        // Field 0 reports the level read from the block state; writes to fields are ignored
        // because the state is authoritative.
        return id == 0 ? getLevel() : 0;
    }

    @Override
    public void func_174885_b(int id, int value) {}

    @Override
    public int func_174890_g() {
        return 1;
    }

    @Override
    public void func_174888_l() {
        // Clearing resets `LEVEL` to 0 on the server, which drops any pending output.
        if (getLevel() >= 0 && !field_145850_b.field_72995_K) {
            field_145850_b.func_180501_a(field_174879_c,
                    field_145850_b.func_180495_p(field_174879_c).func_177226_a(BlockComposter.LEVEL, 0), 3);
        }
    }

    /**
     * One-slot view of the composter whose role depends on `face`: UP inserts, DOWN extracts, and
     * anything else does nothing.
     */
    private final class ComposterItemHandler implements IItemHandler {
        private final EnumFacing face;

        private ComposterItemHandler(EnumFacing face) {
            this.face = face;
        }

        @Override
        public int getSlots() {
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return slot == 0 && face == EnumFacing.DOWN
                    ? TileEntityComposter.this.func_70301_a(1)
                    : ItemStack.field_190927_a;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Accepts exactly one item per call: a stack of 5 comes back as 4. Simulation returns
            // the same remainder without touching the block.
            if (slot == 0 && face == EnumFacing.UP && TileEntityComposter.this.func_94041_b(0, stack)) {
                ItemStack remainder = stack.func_77946_l();
                remainder.func_190918_g(1);
                if (!simulate) {
                    BlockComposter.insert(field_145850_b, field_174879_c, CompostingRules.find(stack));
                }
                return remainder;
            }
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Any positive amount yields one output item, and only at level 8. A simulated call
            // builds the result but leaves the level unchanged.
            if (slot == 0 && face == EnumFacing.DOWN && amount > 0 && TileEntityComposter.this.getLevel() == 8) {
                ItemStack result = new ItemStack(Items.field_151100_aR, 1, 15);
                if (!simulate) {
                    BlockComposter.extract(field_145850_b, field_174879_c, false);
                }
                return result;
            }
            return ItemStack.field_190927_a;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && face == EnumFacing.UP && TileEntityComposter.this.func_94041_b(0, stack);
        }
    }
}
