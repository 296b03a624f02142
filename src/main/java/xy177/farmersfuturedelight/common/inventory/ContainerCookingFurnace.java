/*
 * Container for the cooking furnace with slot 0 for input, 1 for fuel, 2 for output, then player
 * slots 3-38. Four furnace fields are mirrored in fields and sent to listeners only when they
 * change; func_75137_b writes received values back into the furnace. Shift-clicks route stacks by
 * recipe first and fuel time second. The output slot counts removed items so that pickup can pass
 * that amount on and fire the server-side rewards.
 */
package xy177.farmersfuturedelight.common.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.Slot;
import net.minecraft.inventory.SlotFurnaceFuel;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.FMLCommonHandler;

import xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace;

public class ContainerCookingFurnace extends Container {
    private final TileEntityCookingFurnace furnace;
    /**
     * Last values sent, indexed like furnace.func_174887_a_; they start at 0, so a field that is
     * still 0 is not sent by the change loop.
     */
    private final int[] fields = new int[4];

    public ContainerCookingFurnace(InventoryPlayer playerInventory, TileEntityCookingFurnace furnace) {
        this.furnace = furnace;
        func_75146_a(new Slot(furnace, 0, 56, 17));
        func_75146_a(new SlotFurnaceFuel(furnace, 1, 56, 53));
        func_75146_a(new OutputSlot(playerInventory.field_70458_d, furnace));

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                func_75146_a(new Slot(playerInventory, column + row * 9 + 9,
                        8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; ++column) {
            func_75146_a(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
    }

    public TileEntityCookingFurnace getFurnace() { return furnace; }

    @Override
    public void func_75132_a(IContainerListener listener) {
        super.func_75132_a(listener);
        // A new listener gets every field at once through func_175173_a, outside the change
        // tracking.
        listener.func_175173_a(this, furnace);
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        for (int i = 0; i < fields.length; ++i) {
            int value = furnace.func_174887_a_(i);
            if (fields[i] != value) {
                for (IContainerListener listener : field_75149_d) listener.func_71112_a(this, i, value);
                fields[i] = value;
            }
        }
    }

    @Override
    public void func_75137_b(int id, int data) {
        furnace.func_174885_b(id, data);
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return furnace.func_70300_a(player);
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        if (index < 0 || index >= field_75151_b.size()) return ItemStack.field_190927_a;
        Slot slot = field_75151_b.get(index);
        if (!slot.func_75216_d()) return ItemStack.field_190927_a;

        ItemStack stack = slot.func_75211_c();
        ItemStack original = stack.func_77946_l();
        if (index == 2) {
            if (!func_75135_a(stack, 3, 39, true)) return ItemStack.field_190927_a;
            // func_75220_a gets the copy taken before the merge, so the slot can see how much the
            // merge moved.
            slot.func_75220_a(stack, original);
        } else if (index < 3) {
            if (!func_75135_a(stack, 3, 39, false)) return ItemStack.field_190927_a;
        } else if (furnace.getRecipe(stack) != null) {
            if (!func_75135_a(stack, 0, 1, false)) return ItemStack.field_190927_a;
        } else if (TileEntityCookingFurnace.getFuelTime(stack) > 0) {
            if (!func_75135_a(stack, 1, 2, false)) return ItemStack.field_190927_a;
        } else if (index < 30) {
            if (!func_75135_a(stack, 30, 39, false)) return ItemStack.field_190927_a;
        } else if (!func_75135_a(stack, 3, 30, false)) return ItemStack.field_190927_a;

        if (stack.func_190926_b()) slot.func_75215_d(ItemStack.field_190927_a); else slot.func_75218_e();
        if (stack.func_190916_E() == original.func_190916_E()) return ItemStack.field_190927_a;
        slot.func_190901_a(player, stack);
        return original;
    }

    private static class OutputSlot extends Slot {
        private final EntityPlayer player;
        private final TileEntityCookingFurnace furnace;
        /**
         * Items taken since the last func_190901_a call; reset there.
         */
        private int removed;

        private OutputSlot(EntityPlayer player, TileEntityCookingFurnace furnace) {
            super(furnace, 2, 116, 35);
            this.player = player;
            this.furnace = furnace;
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            return false;
        }

        @Override
        public ItemStack func_75209_a(int amount) {
            // Counts at most what the slot holds, even if a larger amount is asked.
            removed += Math.min(amount, func_75211_c().func_190916_E());
            return super.func_75209_a(amount);
        }

        @Override
        protected void func_75210_a(ItemStack stack, int amount) {
            removed += amount;
        }

        @Override
        public ItemStack func_190901_a(EntityPlayer player, ItemStack stack) {
            // The counted amount goes to func_77980_a. On the server, the player then gets the
            // used recipes, experience is released at the player's position raised by 0.5, and the
            // smelted event fires.
            stack.func_77980_a(player.field_70170_p, player, removed);
            if (!player.field_70170_p.field_72995_K) {
                if (player instanceof EntityPlayerMP) {
                    furnace.grantUsedRecipes((EntityPlayerMP) player);
                }
                furnace.releaseExperience(player.field_70165_t, player.field_70163_u + 0.5D, player.field_70161_v + 0.5D);
                FMLCommonHandler.instance()
                        .firePlayerSmeltedEvent(this.player, stack);
            }
            // Reset so the next pickup starts counting from zero.
            removed = 0;
            return super.func_190901_a(player, stack);
        }
    }
}
