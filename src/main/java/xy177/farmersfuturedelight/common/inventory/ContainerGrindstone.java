/*
 * Runs a grindstone screen over a private TileEntityGrindstone copy rather than over the placed
 * block, which is consulted only for the reach check. Slots 0 and 1 are inputs on that copy, slot
 * 2 shows a result held in a one-slot inventory, and slots 3–29 and 30–38 are the player's main
 * rows and hotbar. The result is recomputed on the server when an input slot changes, on each sync
 * pass and after a take, and taking it calls the copy's takeResult. On close, the copy's inputs go
 * back to the player and the result is cleared.
 */
package xy177.farmersfuturedelight.common.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import xy177.farmersfuturedelight.common.tile.TileEntityGrindstone;

public class ContainerGrindstone extends ContainerWorkstation
{
    /**
     * Holds the input items for this screen only; before any slot is added, the constructor copies
     * two values read from source onto it.
     */
    private final TileEntityGrindstone grindstone;
    /**
     * The placed block, used only to decide whether the player may keep the screen open.
     */
    private final TileEntityGrindstone source;
    /**
     * Written only by refreshResult; players can take from it but never place into it.
     */
    private final InventoryBasic output = new InventoryBasic("grindstone_result", false, 1);

    public ContainerGrindstone(InventoryPlayer playerInventory, TileEntityGrindstone grindstone)
    {
        super(3);
        this.source = grindstone;
        this.grindstone = new TileEntityGrindstone();
        this.grindstone.func_145834_a(grindstone.func_145831_w());
        this.grindstone.func_174878_a(grindstone.func_174877_v());

        this.func_75146_a(new InputSlot(this.grindstone, 0, 49, 19));
        this.func_75146_a(new InputSlot(this.grindstone, 1, 49, 40));
        this.func_75146_a(new ResultSlot());

        // Player slots follow the result slot, so container index 3 + n maps to main-inventory
        // index 9 + n, and indices 30–38 map to the hotbar; the shift-click ranges below depend on
        // this layout.
        for (int row = 0; row < 3; ++row)
        {
            for (int column = 0; column < 9; ++column)
            {
                this.func_75146_a(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }

        for (int column = 0; column < 9; ++column)
        {
            this.func_75146_a(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
    }

    public boolean func_75145_c(EntityPlayer player)
    {
        return this.source.func_70300_a(player);
    }

    public TileEntityGrindstone getWorkInventory()
    {
        return this.grindstone;
    }

    @Override
    public void func_75142_b()
    {
        // Recomputing before the parent's sync pass lets an input change show in slot 2 within the
        // same pass.
        refreshResult();
        super.func_75142_b();
    }

    private void refreshResult()
    {
        // Only the server computes results; the client receives slot 2 through ordinary slot
        // syncing.
        if (!this.grindstone.func_145831_w().field_72995_K)
        {
            this.output.func_70299_a(0, this.grindstone.getResult());
        }
    }

    @Override
    public boolean func_94530_a(ItemStack stack, Slot slot)
    {
        // The result inventory is excluded from the parent's merge check, so a computed result is
        // never gathered into another stack.
        return slot.field_75224_c != this.output && super.func_94530_a(stack, slot);
    }

    @Override
    public boolean func_94531_b(Slot slot)
    {
        // Slot 2 is excluded from drag placement, because the result can only be taken.
        return slot.field_75222_d != 2 && super.func_94531_b(slot);
    }

    public ItemStack func_82846_b(EntityPlayer player, int index)
    {
        if (index < 0 || index >= this.field_75151_b.size())
        {
            return ItemStack.field_190927_a;
        }

        Slot slot = this.field_75151_b.get(index);
        if (!slot.func_75216_d())
        {
            return ItemStack.field_190927_a;
        }

        ItemStack stack = slot.func_75211_c();
        ItemStack original = stack.func_77946_l();

        // The whole result must fit into player slots 3–38 before any merge, which makes a take
        // all-or-nothing; the merge itself then fills from the hotbar end first.
        if (index == 2)
        {
            if (!canFitOutput(stack) || !this.func_75135_a(stack, 3, 39, true))
            {
                return ItemStack.field_190927_a;
            }
            // Reports the moved amount to the slot, then runs the take handler, which consumes the
            // inputs through takeResult.
            slot.func_75220_a(stack, original);
            slot.func_190901_a(player, stack);
        }
        else if (index < 3)
        {
            if (!this.func_75135_a(stack, 3, 39, true))
            {
                return ItemStack.field_190927_a;
            }
        }
        else
        {
            // Stacks accepted by input 0 go to input slots 0–1; any other stack moves between the
            // main rows (3–29) and the hotbar (30–38).
            if (this.grindstone.func_94041_b(0, stack) && !this.func_75135_a(stack, 0, 2, false))
            {
                return ItemStack.field_190927_a;
            }
            if (!this.grindstone.func_94041_b(0, stack))
            {
                if (index < 30)
                {
                    if (!this.func_75135_a(stack, 30, 39, false))
                    {
                        return ItemStack.field_190927_a;
                    }
                }
                else if (!this.func_75135_a(stack, 3, 30, false))
                {
                    return ItemStack.field_190927_a;
                }
            }
        }

        // An emptied slot is cleared; otherwise its change is announced, which for input slots
        // recomputes the result.
        if (stack.func_190926_b())
        {
            slot.func_75215_d(ItemStack.field_190927_a);
        }
        else
        {
            slot.func_75218_e();
        }

        if (stack.func_190916_E() == original.func_190916_E())
        {
            return ItemStack.field_190927_a;
        }

        if (index != 2)
        {
            slot.func_190901_a(player, stack);
        }
        return original;
    }

    private boolean canFitOutput(ItemStack stack)
    {
        // Adds up free space from slot 3 onward: an empty slot offers min(max stack, slot limit),
        // and a slot with the same item and tags offers its unused space. E.g. 10 items against a
        // slot holding 60 of 64 and then an empty slot: 10 − 4 = 6, then 6 − 64 ≤ 0, so true.
        int remaining = stack.func_190916_E();
        for (int index = 3; index < this.field_75151_b.size(); ++index)
        {
            Slot slot = this.field_75151_b.get(index);
            ItemStack existing = slot.func_75211_c();
            int limit = Math.min(stack.func_77976_d(), slot.func_75219_a());
            if (existing.func_190926_b())
            {
                remaining -= limit;
            }
            else if (ItemStack.func_179545_c(existing, stack) && ItemStack.func_77970_a(existing, stack))
            {
                remaining -= Math.max(0, limit - existing.func_190916_E());
            }
            if (remaining <= 0)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void func_75134_a(EntityPlayer player)
    {
        super.func_75134_a(player);
        if (!player.field_70170_p.field_72995_K)
        {
            // Only on the server, the copy's inputs are handed back to the player and the result
            // is dropped; the placed block's inventory is left alone.
            this.func_193327_a(player, player.field_70170_p, this.grindstone);
            this.output.func_174888_l();
        }
    }

    private class InputSlot extends Slot
    {
        private final TileEntityGrindstone grindstone;

        private InputSlot(TileEntityGrindstone tileEntity, int index, int x, int y)
        {
            super(tileEntity, index, x, y);
            this.grindstone = tileEntity;
        }

        public boolean func_75214_a(ItemStack stack)
        {
            return this.grindstone.func_94041_b(this.getSlotIndex(), stack);
        }

        public void func_75218_e()
        {
            super.func_75218_e();
            ContainerGrindstone.this.refreshResult();
        }
    }

    private class ResultSlot extends Slot
    {
        private ResultSlot()
        {
            super(ContainerGrindstone.this.output, 0, 129, 34);
        }

        public ItemStack func_75209_a(int amount)
        {
            // Ignores the requested amount and always removes the whole result.
            return super.func_75209_a(this.func_75211_c().func_190916_E());
        }

        public boolean func_75214_a(ItemStack stack)
        {
            return false;
        }

        public boolean func_82869_a(EntityPlayer player)
        {
            // On the server, the shown result must still match a fresh computation, count and tags
            // included, before it can be taken; the client always allows it.
            return player.field_70170_p.field_72995_K || (!this.func_75211_c().func_190926_b() && ItemStack.func_77989_b(this.func_75211_c(), ContainerGrindstone.this.grindstone.getResult()));
        }

        public ItemStack func_190901_a(EntityPlayer player, ItemStack stack)
        {
            // Inputs are consumed first, and then the result is recomputed from what remains.
            ContainerGrindstone.this.grindstone.takeResult(player);
            ContainerGrindstone.this.refreshResult();
            return super.func_190901_a(player, stack);
        }
    }
}
