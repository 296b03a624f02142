/*
 * Runs smithing crafting over three input slots and one result slot, both backed by inventories
 * owned by this container, followed by the player's 27 main and 9 hotbar slots. Slots are numbered
 * 0–2 for inputs, 3 for the result, 4–30 for the main inventory and 31–39 for the hotbar. On the
 * server, refreshResult looks up a smithing recipe whenever an input changes or changes are
 * synced, and writes the assembled stack into the result inventory. Taking the result shrinks each
 * filled input by one, fires the crafting event, the advancement and a sound, and then recomputes
 * the result. The error flag for "three inputs, no match" reaches clients as window property 0.
 */
package xy177.farmersfuturedelight.common.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class ContainerSmithingTable extends ContainerWorkstation {
    private final InventoryPlayer playerInventory;
    private final World world;
    private final BlockPos pos;
    private final InventoryBasic inputs = new InventoryBasic("smithing", false, 3);
    private final InventoryBasic output = new InventoryBasic("smithing_result", false, 1);
    /**
     * Id of the recipe behind the current result, null whenever the result is empty; it is read
     * when the result is taken, to name the crafted recipe in the advancement.
     */
    private ResourceLocation outputRecipe;
    /**
     * Computed by refreshResult on the server and set from property 0 on the client;
     * lastRecipeError holds the last value broadcast, so each change is sent once.
     */
    private boolean recipeError;
    private boolean lastRecipeError;

    public ContainerSmithingTable(InventoryPlayer playerInventory, World world, BlockPos pos) {
        super(4);
        this.playerInventory = playerInventory;
        this.world = world;
        this.pos = pos.func_185334_h();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Each input accepts only stacks that some smithing recipe allows at that same
            // position, and it recomputes the result whenever its contents change.
            this.func_75146_a(new Slot(this.inputs, i, 8 + i * 18, 48) {
                @Override
                public boolean func_75214_a(ItemStack stack) {
                    return isValidInput(index, stack);
                }

                @Override
                public void func_75218_e() {
                    super.func_75218_e();
                    refreshResult();
                }
            });
        }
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
        // A new listener gets the current flag at once, because the check in the sync method below
        // only sends differences.
        listener.func_71112_a(this, 0, this.recipeError ? 1 : 0);
    }

    @Override
    public void func_75142_b() {
        // Recomputing first means the base sync sends a result slot that already matches the
        // current inputs.
        this.refreshResult();
        super.func_75142_b();
        if (this.lastRecipeError != this.recipeError) {
            for (IContainerListener listener : this.field_75149_d) {
                listener.func_71112_a(this, 0, this.recipeError ? 1 : 0);
            }
            this.lastRecipeError = this.recipeError;
        }
    }

    @Override
    public void func_75137_b(int id, int data) {
        if (id == 0) {
            this.recipeError = data != 0;
        }
    }

    public boolean hasRecipeError() {
        return this.recipeError;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // The screen stays usable only while the stored position still holds the smithing table
        // and the player is within squared distance 64 (8 blocks) of its centre.
        return this.world.func_180495_p(this.pos).func_177230_c() == FFDBlocks.SMITHING_TABLE
                && player.func_70092_e(this.pos.func_177958_n() + 0.5D, this.pos.func_177956_o() + 0.5D, this.pos.func_177952_p() + 0.5D) <= 64.0D;
    }

    @Override
    public boolean func_94530_a(ItemStack stack, Slot slot) {
        return slot.field_75224_c != this.output && super.func_94530_a(stack, slot);
    }

    @Override
    public boolean func_94531_b(Slot slot) {
        // Slot 3, the result, is never a drag target.
        return slot.field_75222_d != 3 && super.func_94531_b(slot);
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
        // Result slot: its stack moves into slots 4–39 starting from the end, so the hotbar fills
        // first. The copy taken before the move is what the take handler receives, and it consumes
        // the inputs.
        if (index == 3) {
            if (!this.func_75135_a(stack, 4, 40, true)) {
                return ItemStack.field_190927_a;
            }
            slot.func_75220_a(stack, previous);
            slot.func_190901_a(player, previous);
        } else if (index < 3) {
            if (!this.func_75135_a(stack, 4, 40, true)) {
                return ItemStack.field_190927_a;
            }
        } else if (this.mergeInputStack(stack)) {
            slot.func_75218_e();
        } else if (index < 31) {
            if (!this.func_75135_a(stack, 31, 40, false)) {
                return ItemStack.field_190927_a;
            }
        } else if (!this.func_75135_a(stack, 4, 31, false)) {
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
        // The result slot already ran its take handler above, so it is not run a second time.
        if (index != 3) {
            slot.func_190901_a(player, stack);
        }
        return previous;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        // Only the inputs are handed back. The result is a preview built from those inputs, so it
        // is simply cleared.
        if (!player.field_70170_p.field_72995_K) {
            this.func_193327_a(player, player.field_70170_p, this.inputs);
            this.output.func_174888_l();
        }
    }

    /**
     * Tries inputs 0, 1 and 2 in order, and a partial move counts as success. Example: a stack
     * allowed only at position 1 is rejected at 0 by isValidInput and merged at 1.
     */
    private boolean mergeInputStack(ItemStack stack) {
        for (int i = 0; i < this.inputs.func_70302_i_(); i++) {
            if (this.isValidInput(i, stack) && this.func_75135_a(stack, i, i + 1, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty stack is never valid. The smithing recipes are expected to have ingredients at
     * positions 0–2, since index is always an input slot number.
     */
    private boolean isValidInput(int index, ItemStack stack) {
        if (stack.func_190926_b()) {
            return false;
        }
        for (WorkstationRecipes.Recipe recipe : WorkstationRecipes.getRecipes(WorkstationRecipes.Type.SMITHING)) {
            if (recipe.getIngredients().get(index).apply(stack)) {
                return true;
            }
        }
        return false;
    }

    private void refreshResult() {
        if (this.world.field_72995_K) {
            return;
        }
        // Empty inputs are included so that list positions line up with recipe ingredient
        // positions.
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < this.inputs.func_70302_i_(); i++) {
            stacks.add(this.inputs.func_70301_a(i));
        }
        WorkstationRecipes.Recipe recipe = WorkstationRecipes.find(WorkstationRecipes.Type.SMITHING, stacks);
        ItemStack result = recipe == null ? ItemStack.field_190927_a : recipe.assemble(stacks);
        // getId is reached only for a non-empty result, which implies a recipe was found, because
        // a null recipe yields an empty result.
        this.outputRecipe = result.func_190926_b() ? null : recipe.getId();
        this.output.func_70299_a(0, result);
        // All three inputs filled but no recipe matches
        this.recipeError = !this.inputs.func_70301_a(0).func_190926_b()
                && !this.inputs.func_70301_a(1).func_190926_b()
                && !this.inputs.func_70301_a(2).func_190926_b()
                && result.func_190926_b();
    }

    private final class OutputSlot extends Slot {
        private final EntityPlayer player;

        private OutputSlot(EntityPlayer player) {
            super(output, 0, 98, 48);
            this.player = player;
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            return false;
        }

        @Override
        public boolean func_82869_a(EntityPlayer player) {
            return !func_75211_c().func_190926_b() && ContainerSmithingTable.this.func_75145_c(player);
        }

        @Override
        public ItemStack func_190901_a(EntityPlayer player, ItemStack stack) {
            ItemStack crafted = stack.func_77946_l();
            if (!player.field_70170_p.field_72995_K) {
                // The id is captured before the inputs shrink, because refreshResult at the end
                // replaces it based on the reduced inputs.
                ResourceLocation recipeId = ContainerSmithingTable.this.outputRecipe;
                // Each filled input loses exactly one item per take, whatever the result count.
                for (int i = 0; i < ContainerSmithingTable.this.inputs.func_70302_i_(); i++) {
                    if (!ContainerSmithingTable.this.inputs.func_70301_a(i).func_190926_b()) {
                        ContainerSmithingTable.this.inputs.func_70298_a(i, 1);
                    }
                }
                crafted.func_77980_a(player.field_70170_p, player, 1);
                FMLCommonHandler.instance()
                        .firePlayerCraftingEvent(this.player, crafted, ContainerSmithingTable.this.inputs);
                if (recipeId != null && player instanceof EntityPlayerMP) {
                    FFDAdvancements.SMITHING_RECIPE_CRAFTED.trigger((EntityPlayerMP) player, recipeId.toString());
                }
                ContainerSmithingTable.this.world.func_184133_a(null, ContainerSmithingTable.this.pos,
                        FFDSounds.SMITHING_TABLE_USE, SoundCategory.BLOCKS, 1.0F,
                        0.9F + ContainerSmithingTable.this.world.field_73012_v.nextFloat() * 0.1F);
            }
            // Runs on both sides but does work only on the server, where it refills the result
            // from what remains in the inputs.
            ContainerSmithingTable.this.refreshResult();
            return super.func_190901_a(player, stack);
        }
    }
}
