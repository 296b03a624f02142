/*
 * Runs stonecutting on a private TileEntityStonecutter copy that is given the real block's world
 * and position. Slot 0 is the copy's slot 0, slot 1 holds the result inventory, slots 2–28 are the
 * player's main inventory and 29–37 the hotbar. The client picks a recipe id through the button
 * handler; the copy stores the choice, and its index is synced to clients as window property 0. On
 * the server, refreshResult copies the copy's selected result into the result inventory after
 * input changes, selection, each sync and each take. Taking the result consumes input from the
 * copy, fires the crafting event and a throttled sound.
 */
package xy177.farmersfuturedelight.common.inventory;

import java.util.Collections;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundCategory;
import net.minecraftforge.fml.common.FMLCommonHandler;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.tile.TileEntityStonecutter;

public class ContainerStonecutter extends ContainerWorkstation {
    private final TileEntityStonecutter stonecutter;
    /**
     * After construction, the real block is consulted only to decide whether the player can still
     * use the screen.
     */
    private final TileEntityStonecutter source;
    private final InventoryBasic output = new InventoryBasic("stonecutter_result", false, 1);
    /**
     * Last index sent to listeners; it starts at -1, so any other index is broadcast on the first
     * sync.
     */
    private int selectedRecipeIndex = -1;
    /**
     * World time of the last take sound; Long.MIN_VALUE lets the first take always play.
     */
    private long lastSoundTick = Long.MIN_VALUE;

    public ContainerStonecutter(InventoryPlayer playerInventory, TileEntityStonecutter stonecutter) {
        super(2);
        this.source = stonecutter;
        // Work on a private copy placed at the same world position as the real block
        this.stonecutter = new TileEntityStonecutter();
        this.stonecutter.func_145834_a(stonecutter.func_145831_w());
        this.stonecutter.func_174878_a(stonecutter.func_174877_v());
        this.func_75146_a(new Slot(this.stonecutter, 0, 20, 33) {
            @Override
            public void func_75218_e() {
                super.func_75218_e();
                ContainerStonecutter.this.refreshResult();
            }
        });
        this.func_75146_a(new OutputSlot(playerInventory.field_70458_d));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public void func_75132_a(IContainerListener listener) {
        super.func_75132_a(listener);
        // New listeners get the selected index at once, since the sync method only sends changes.
        listener.func_71112_a(this, 0, this.stonecutter.getSelectedRecipeIndex());
    }

    @Override
    public void func_75142_b() {
        this.refreshResult();
        super.func_75142_b();
        int current = this.stonecutter.getSelectedRecipeIndex();
        if (this.selectedRecipeIndex != current) {
            for (IContainerListener listener : this.field_75149_d) {
                listener.func_71112_a(this, 0, current);
            }
            this.selectedRecipeIndex = current;
        }
    }

    @Override
    public void func_75137_b(int id, int data) {
        // Every property id and value goes to the work copy's func_174885_b; id 0 carries the
        // selected index.
        this.stonecutter.func_174885_b(id, data);
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return this.source.func_70300_a(player);
    }

    public TileEntityStonecutter getWorkInventory() {
        return this.stonecutter;
    }

    private void refreshResult() {
        if (!this.stonecutter.func_145831_w().field_72995_K) {
            this.output.func_70299_a(0, this.stonecutter.getSelectedResult());
        }
    }

    @Override
    public boolean func_94530_a(ItemStack stack, Slot slot) {
        return slot.field_75224_c != this.output && super.func_94530_a(stack, slot);
    }

    @Override
    public boolean func_75140_a(EntityPlayer player, int id) {
        // The id comes from the client, so a recipe is selected only if the player can still use
        // the block and the copy accepts that id.
        if (this.func_75145_c(player) && this.stonecutter.canSelectRecipe(id)) {
            this.stonecutter.selectRecipe(id);
            this.refreshResult();
            return true;
        }
        return false;
    }

    @Override
    public boolean func_94531_b(Slot slot) {
        // Slot 1, the result, is never a drag target.
        return slot.field_75222_d != 1 && super.func_94531_b(slot);
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        if (index < 0 || index >= this.field_75151_b.size()) {
            return ItemStack.field_190927_a;
        }
        Slot slot = this.field_75151_b.get(index);
        if (!slot.func_75216_d()) {
            return ItemStack.field_190927_a;
        }
        ItemStack stack = slot.func_75211_c();
        ItemStack previous = stack.func_77946_l();
        // Result slot: the whole stack must fit first. It then moves into slots 2–37 from the end,
        // and the slot's count handler records how many items moved.
        if (index == 1) {
            if (!this.canFitOutput(stack)) {
                return ItemStack.field_190927_a;
            }
            if (!this.func_75135_a(stack, 2, 38, true)) {
                return ItemStack.field_190927_a;
            }
            slot.func_75220_a(stack, previous);
        } else if (index == 0) {
            if (!this.func_75135_a(stack, 2, 38, false)) {
                return ItemStack.field_190927_a;
            }
        } else if (WorkstationRecipes.find(WorkstationRecipes.Type.STONECUTTING, Collections.singletonList(stack)) != null) {
            if (!this.func_75135_a(stack, 0, 1, false)) {
                return ItemStack.field_190927_a;
            }
        } else if (index < 29) {
            if (!this.func_75135_a(stack, 29, 38, false)) {
                return ItemStack.field_190927_a;
            }
        } else if (!this.func_75135_a(stack, 2, 29, false)) {
            return ItemStack.field_190927_a;
        }
        if (stack.func_190926_b()) {
            slot.func_75215_d(ItemStack.field_190927_a);
        } else {
            slot.func_75218_e();
        }
        if (stack.func_190916_E() == previous.func_190916_E()) {
            return ItemStack.field_190927_a;
        }
        // For the result slot this consumes input and refreshes the result.
        slot.func_190901_a(player, stack);
        return previous;
    }

    // Checks whether the whole output stack fits into the player inventory slots
    private boolean canFitOutput(ItemStack output) {
        // Needed because the take handler consumes input and then overwrites the result slot, so
        // any part left behind would be lost. Empty slots count their full capacity and matching
        // stacks their free space. Example: 4 items, a slot holding 62 of them with limit 64
        // leaves 2, and the next empty slot covers the rest.
        int remaining = output.func_190916_E();
        for (int i = 2; i < 38; i++) {
            ItemStack existing = this.field_75151_b.get(i).func_75211_c();
            if (existing.func_190926_b()) {
                remaining -= Math.min(output.func_77976_d(), this.field_75151_b.get(i).func_75219_a());
            } else if (ItemStack.func_179545_c(existing, output) && ItemStack.func_77970_a(existing, output)) {
                remaining -= Math.max(0, Math.min(existing.func_77976_d(), this.field_75151_b.get(i).func_75219_a()) - existing.func_190916_E());
            }
            if (remaining <= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (!player.field_70170_p.field_72995_K) {
            this.func_193327_a(player, player.field_70170_p, this.stonecutter);
            this.output.func_174888_l();
        }
    }

    private class OutputSlot extends Slot {
        private final EntityPlayer player;
        /**
         * Items taken since the last take. Passed as the crafted count, then reset.
         */
        private int removed;

        private OutputSlot(EntityPlayer player) {
            super(ContainerStonecutter.this.output, 0, 143, 33);
            this.player = player;
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            return false;
        }

        @Override
        public ItemStack func_75209_a(int amount) {
            // A removal always takes the whole stack, whatever amount is asked for, so the result
            // is never split.
            this.removed += this.func_75211_c().func_190916_E();
            return super.func_75209_a(this.func_75211_c().func_190916_E());
        }

        @Override
        public boolean func_82869_a(EntityPlayer player) {
            // Always allowed on the client. On the server it is allowed only while the slot equals
            // the copy's current selected result and is not empty, which rejects a stale result.
            return player.field_70170_p.field_72995_K || ItemStack.func_77989_b(this.func_75211_c(), ContainerStonecutter.this.stonecutter.getSelectedResult()) && !this.func_75211_c().func_190926_b();
        }

        @Override
        protected void func_75210_a(ItemStack stack, int amount) {
            // Receives the moved count during a quick move from the result slot.
            this.removed += amount;
        }

        @Override
        public ItemStack func_190901_a(EntityPlayer player, ItemStack stack) {
            // Read before the input is consumed, so it describes what was just crafted.
            ItemStack crafted = ContainerStonecutter.this.stonecutter.getSelectedResult();
            crafted.func_77980_a(player.field_70170_p, player, this.removed);
            if (!player.field_70170_p.field_72995_K) {
                ContainerStonecutter.this.stonecutter.consumeInput();
                FMLCommonHandler.instance()
                        .firePlayerCraftingEvent(this.player, crafted, ContainerStonecutter.this.stonecutter);
                // Play the sound at most once per tick
                long tick = player.field_70170_p.func_82737_E();
                if (tick != ContainerStonecutter.this.lastSoundTick) {
                    ContainerStonecutter.this.lastSoundTick = tick;
                    player.field_70170_p.func_184133_a(null, ContainerStonecutter.this.stonecutter.func_174877_v(),
                            FFDSounds.STONECUTTER_TAKE_RESULT, SoundCategory.BLOCKS, 1.0F, 1.0F);
                }
            }
            this.removed = 0;
            // After consumption, the result slot shows what the remaining input yields.
            ContainerStonecutter.this.refreshResult();
            return super.func_190901_a(player, stack);
        }
    }
}
