/*
 * Holds one input slot for a stonecutting workstation and tracks which recipe, among those
 * matching that input, is selected. The matching list is rebuilt from WorkstationRecipes on every
 * query instead of being cached. So selectedRecipeIndex only makes sense against the current
 * input, and each reader bounds-checks it and falls back to -1. Slot writes go through the
 * inventory overrides, which reset the selection when the item changes and call the overridden
 * func_70296_d. The selection is not written to NBT and is reset to -1 on load.
 */
package xy177.farmersfuturedelight.common.tile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.WorkstationRecipes;

public class TileEntityStonecutter extends TileEntity implements IInventory {
    /**
     * A single slot at index 0; every slot method below answers other indices with field_190927_a
     * or does nothing.
     */
    private NonNullList<ItemStack> items = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    /**
     * -1 means nothing is selected. Any other value indexes the list from getMatchingRecipes() and
     * can go stale when the input changes, which is why the getters check it again.
     */
    private int selectedRecipeIndex = -1;

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState,
                                 IBlockState newState) {
        // The tile entity is replaced only when func_177230_c differs between the old and new
        // state, so other state changes keep the stored stack and selection.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    /**
     * Tries every STONECUTTING recipe against a one-element list holding the input and keeps
     * registry order; that order defines the indices used for selection. An input for which
     * func_190926_b holds yields an immutable empty list.
     */
    public List<WorkstationRecipes.Recipe> getMatchingRecipes() {
        ItemStack input = items.get(0);
        if (input.func_190926_b()) {
            return Collections.emptyList();
        }
        List<ItemStack> toMatch = Collections.singletonList(input);
        List<WorkstationRecipes.Recipe> matches = new ArrayList<>();
        for (WorkstationRecipes.Recipe recipe : WorkstationRecipes.getRecipes(
                WorkstationRecipes.Type.STONECUTTING)) {
            if (recipe.matches(toMatch)) {
                matches.add(recipe);
            }
        }
        return matches;
    }

    public int getSelectedRecipeIndex() {
        List<WorkstationRecipes.Recipe> recipes = getMatchingRecipes();
        // Checks the stored index against the current match count without clearing the field: a
        // stored 3 with only 2 matches returns -1.
        return selectedRecipeIndex >= 0 && selectedRecipeIndex < recipes.size()
                ? selectedRecipeIndex
                : -1;
    }

    /**
     * Builds the output from the selected recipe and the current input, or returns field_190927_a
     * when the selection is invalid. The match list is rebuilt twice per call, once here and once
     * inside getSelectedRecipeIndex.
     */
    public ItemStack getSelectedResult() {
        List<WorkstationRecipes.Recipe> recipes = getMatchingRecipes();
        int index = getSelectedRecipeIndex();
        return index >= 0
                ? recipes.get(index)
                .assemble(Collections.singletonList(items.get(0)))
                : ItemStack.field_190927_a;
    }

    public void selectRecipe(int index) {
        List<WorkstationRecipes.Recipe> recipes = getMatchingRecipes();
        // Ignores out-of-range indices and re-selecting the current one, so func_70296_d runs only
        // on a real change.
        if (index >= 0 && index < recipes.size() && selectedRecipeIndex != index) {
            selectedRecipeIndex = index;
            func_70296_d();
        }
    }

    public boolean canSelectRecipe(int index) {
        return index >= 0 && index < getMatchingRecipes().size();
    }

    public void consumeInput() {
        // Does nothing unless a result can currently be produced, so a stale selection never uses
        // up input.
        if (getSelectedResult().func_190926_b() ||
                items.get(0).func_190926_b()) {
            return;
        }
        items.get(0).func_190918_g(1);
        // After func_190918_g(1), a stack that func_190926_b reports as empty is swapped for the
        // shared field_190927_a instance.
        if (items.get(0).func_190926_b()) {
            items.set(0, ItemStack.field_190927_a);
        }
        List<WorkstationRecipes.Recipe> recipes = getMatchingRecipes();
        // The remaining input may match fewer recipes, or none once used up. The selection is
        // cleared only when it no longer fits, so repeated crafting keeps the same choice.
        if (recipes.isEmpty() || selectedRecipeIndex >= recipes.size()) {
            selectedRecipeIndex = -1;
        }
        func_70296_d();
    }

    @Override
    public int func_70302_i_() {
        return 1;
    }

    @Override
    public String func_70005_c_() {
        return "container.farmers_future_delight.stonecutter";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public ITextComponent func_145748_c_() {
        return new TextComponentTranslation(func_70005_c_());
    }

    public String getGuiID() {
        return "farmers_future_delight:stonecutter";
    }

    @Override
    public boolean func_191420_l() {
        return items.get(0).func_190926_b();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index == 0 ? items.get(0) : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        if (index == 0) {
            ItemStack result = ItemStackHelper.func_188382_a(items, 0, count);
            if (!result.func_190926_b()) {
                func_70296_d();
            }
            return result;
        }
        return ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        if (index != 0) {
            return ItemStack.field_190927_a;
        }
        ItemStack result = ItemStackHelper.func_188383_a(items, 0);
        if (!result.func_190926_b()) {
            func_70296_d();
        }
        return result;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (index != 0) {
            return;
        }
        // Old and new stacks are compared with func_179545_c and func_77970_a before the slot is
        // overwritten; the selection is reset only when one of those checks fails.
        boolean sameItem = ItemStack.func_179545_c(items.get(0), stack) &&
                ItemStack.func_77970_a(items.get(0), stack);
        items.set(0, stack.func_190926_b() ? ItemStack.field_190927_a : stack);
        // The slot now holds the caller's own stack object, so clamping it to func_70297_j_() (64)
        // also changes the stored stack.
        if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_()) {
            stack.func_190920_e(func_70297_j_());
        }
        if (!sameItem) {
            selectedRecipeIndex = -1;
        }
        func_70296_d();
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_70296_d() {
        super.func_70296_d();
        // On top of the base call, and only when field_72995_K is false and the world's tile
        // lookup at field_174879_c still returns this instance, this calls func_184138_a with the
        // current state as both old and new and flag 3.
        if (field_145850_b != null && !field_145850_b.field_72995_K &&
                field_145850_b.func_175625_s(field_174879_c) == this) {
            field_145850_b.func_184138_a(field_174879_c, field_145850_b.func_180495_p(field_174879_c),
                    field_145850_b.func_180495_p(field_174879_c), 3);
        }
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // Requires that this instance is still the tile found at field_174879_c and that
        // func_70092_e to the block centre is at most 64.0.
        return field_145850_b != null &&
                field_145850_b.func_175625_s(field_174879_c) == this &&
                player.func_70092_e(field_174879_c.func_177958_n() + 0.5D,
                        field_174879_c.func_177956_o() + 0.5D,
                        field_174879_c.func_177952_p() + 0.5D) <= 64.0D;
    }

    @Override
    public void func_174889_b(EntityPlayer player) {}

    @Override
    public void func_174886_c(EntityPlayer player) {}

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        return index == 0;
    }

    @Override
    public int func_174887_a_(int id) {
        // Field 0 exposes selectedRecipeIndex unchanged, including -1; other ids read as 0.
        return id == 0 ? selectedRecipeIndex : 0;
    }

    @Override
    public void func_174885_b(int id, int value) {
        // Accepts -1 or an index valid for the current input and silently drops anything else.
        // Unlike selectRecipe, it does not call func_70296_d.
        if (id == 0 && (value == -1 || canSelectRecipe(value))) {
            selectedRecipeIndex = value;
        }
    }

    @Override
    public int func_174890_g() {
        return 1;
    }

    @Override
    public void func_174888_l() {
        items.set(0, ItemStack.field_190927_a);
        selectedRecipeIndex = -1;
        func_70296_d();
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // The list is rebuilt before reading, so a tag with no entry for slot 0 leaves the slot
        // empty instead of holding the previous stack.
        items = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
        ItemStackHelper.func_191283_b(tag, items);
        selectedRecipeIndex = -1;
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        // Writes only the item list; selectedRecipeIndex is not stored.
        ItemStackHelper.func_191282_a(tag, items);
        return tag;
    }
}
