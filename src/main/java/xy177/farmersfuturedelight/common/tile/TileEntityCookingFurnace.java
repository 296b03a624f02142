/*
 * Runs a three-slot cooking block entity: slot 0 is the input, slot 1 the fuel and slot 2 the
 * output, and the smoking flag picks which recipe list is searched. Fuel burns for half the
 * vanilla furnace time. On each server tick it counts down the burn time and looks up the recipe
 * through a cache. It lights new fuel only when the result would fit the output slot. When a cook
 * finishes, it moves the result to the output and records the recipe id with its experience. The
 * recorded recipes are later granted to a player's recipe book and paid out as experience orbs,
 * and they are saved in NBT together with the slots, timers and name.
 */
package xy177.farmersfuturedelight.common.tile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.tileentity.TileEntityLockable;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.block.BlockCookingFurnace;
import xy177.farmersfuturedelight.common.inventory.ContainerCookingFurnace;
import xy177.farmersfuturedelight.common.registry.FFDCookingRecipeBook;

public class TileEntityCookingFurnace extends TileEntityLockable implements ISidedInventory, ITickable {
    // slots: 0 = input, 1 = fuel, 2 = output
    private static final int[] TOP_SLOTS = {0};
    /**
     * The bottom face also lists the fuel slot so that leftover items can be pulled from it there;
     * the extraction check near the end limits what may leave it.
     */
    private static final int[] BOTTOM_SLOTS = {2, 1};
    private static final int[] SIDE_SLOTS = {1};
    private NonNullList<ItemStack> items = NonNullList.func_191197_a(3, ItemStack.field_190927_a);
    /**
     * Maps each recipe id to its craft count and per-craft experience, in first-crafted order; it
     * grows as cooks finish and is emptied only by releaseExperience or an NBT reload.
     */
    private final Map<ResourceLocation, ExperienceEntry> recipesUsed = new LinkedHashMap<>();
    private final IItemHandler topHandler = new SidedInvWrapper(this, EnumFacing.UP);
    private final IItemHandler bottomHandler = new SidedInvWrapper(this, EnumFacing.DOWN);
    /**
     * One NORTH wrapper serves every horizontal face, since any face other than UP or DOWN gets
     * the same slot array.
     */
    private final IItemHandler sideHandler = new SidedInvWrapper(this, EnumFacing.NORTH);
    private boolean smoking;
    private String customName;
    private int burnTime;
    private int fuelTime;
    private int cookTime;
    /**
     * 100 is also the fallback used when the input slot is set to an item with no recipe.
     */
    private int totalCookTime = 100;
    /**
     * Cache for getRecipe: the recipe list instance last searched, a copy of the input it was
     * searched with, and the result, which may be null.
     */
    private List<WorkstationRecipes.Recipe> cachedRecipes;
    private ItemStack cachedInput = ItemStack.field_190927_a;
    private WorkstationRecipes.Recipe cachedRecipe;
    /**
     * Id of the recipe whose progress cookTime currently holds; a different id, or a move to or
     * from null, restarts progress at zero.
     */
    private ResourceLocation activeRecipe;

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        // A block entity is only replaced when the block itself changes, so switching the LIT
        // property keeps this instance and its contents.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    public TileEntityCookingFurnace() {
    }

    public TileEntityCookingFurnace(boolean smoking) {
        this.smoking = smoking;
    }

    public WorkstationRecipes.Type getRecipeType() {
        return smoking ? WorkstationRecipes.Type.SMOKING : WorkstationRecipes.Type.BLASTING;
    }

    public boolean isSmoking() {
        return smoking;
    }

    @Nullable
    public WorkstationRecipes.Recipe getRecipe(ItemStack input) {
        List<WorkstationRecipes.Recipe> recipes = WorkstationRecipes.getRecipes(getRecipeType());
        if (recipes != cachedRecipes || !sameItem(cachedInput, input)) {
            cachedRecipes = recipes;
            cachedInput = input.func_77946_l();
            cachedRecipe = WorkstationRecipes.find(getRecipeType(), Collections.singletonList(input));
        }
        return cachedRecipe;
    }

    private static boolean sameItem(ItemStack first, ItemStack second) {
        // Two empty stacks count as the same; an empty and a non-empty stack never do.
        return first.func_190926_b() && second.func_190926_b() || !first.func_190926_b() && !second.func_190926_b() && ItemStack.func_179545_c(first, second) && ItemStack.func_77970_a(first, second);
    }

    public static int getFuelTime(ItemStack stack) {
        // The vanilla value is halved; for example, a fuel worth 1600 ticks in a furnace gives 800
        // here, and negative values become 0.
        return Math.max(0, TileEntityFurnace.func_145952_a(stack) / 2);
    }

    @Override
    public void func_73660_a() {
        // Runs on the server only; clients see the timers through the container fields.
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        boolean wasBurning = burnTime > 0;
        boolean dirty = false;
        // The decrement comes first, so fuel that runs out on this tick leaves burnTime at 0 and
        // can be replaced in the same tick below.
        if (wasBurning) burnTime--;
        ItemStack input = items.get(0);
        ItemStack fuel = items.get(1);
        // Work only happens while fuel is still burning, or when input and fuel are both present;
        // otherwise progress decays by 2 per tick.
        if (burnTime > 0 || !input.func_190926_b() && !fuel.func_190926_b()) {
            WorkstationRecipes.Recipe recipe = getRecipe(input);
            ResourceLocation nextRecipe = recipe == null ? null : recipe.getId();
            // This is a null-safe comparison of ids, so any change of recipe discards the partial
            // progress.
            if (activeRecipe == null ? nextRecipe != null : !activeRecipe.equals(nextRecipe)) {
                activeRecipe = nextRecipe;
                cookTime = 0;
            }
            ItemStack result = recipe == null ? ItemStack.field_190927_a : recipe.assemble(Collections.singletonList(input));
            if (canCook(result)) {
                // The recipe is non-null here, because a null recipe gives an empty result, which
                // canCook rejects; the duration is refreshed every tick in case the recipe
                // changed.
                totalCookTime = recipe.getProcessingTime();
                // New fuel is lit only when a cook can actually go ahead. fuelTime keeps the full
                // length of the current fuel for the progress display.
                if (burnTime == 0) {
                    burnTime = getFuelTime(fuel);
                    fuelTime = burnTime;
                    if (burnTime > 0) {
                        consumeFuel(fuel);
                        dirty = true;
                    }
                }
                if (burnTime > 0) {
                    cookTime++;
                    // With a 100-tick recipe, a cook finishes on the 100th burning tick; progress
                    // then resets and the whole result is added.
                    if (cookTime >= totalCookTime) {
                        cookTime = 0;
                        if (items.get(2).func_190926_b()) {
                            items.set(2, result.func_77946_l());
                        } else {
                            // canCook already ensured that the sum fits within the output limit.
                            items.get(2).func_190917_f(result.func_190916_E());
                        }
                        // Each finished cook takes exactly one input item.
                        input.func_190918_g(1);
                        ExperienceEntry used = recipesUsed.get(recipe.getId());
                        if (used == null) recipesUsed.put(recipe.getId(), new ExperienceEntry(1, recipe.getExperience()));
                        else if (used.count < Integer.MAX_VALUE) used.count++;
                        dirty = true;
                    }
                } else cookTime = 0;
            } else cookTime = 0;
        } else if (cookTime > 0)
            cookTime = Math.max(0, cookTime - 2);
        boolean burning = burnTime > 0;
        // The block state is touched only when burning starts or stops, and only if the block is
        // still a BlockCookingFurnace; flag 3 notifies neighbours and sends the change to clients.
        if (wasBurning != burning) {
            IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            if (state.func_177230_c() instanceof BlockCookingFurnace)
                field_145850_b.func_180501_a(field_174879_c, state.func_177226_a(BlockCookingFurnace.LIT, burning), 3);
            dirty = true;
        }
        if (dirty) func_70296_d();
    }

    /**
     * The result must fit within min(slot limit 64, its own max stack) on its own and when added
     * to an output of the same item; the long sum avoids int overflow. For example, with 60 in the
     * output, a result of 4 fits, but with 61 it does not.
     */
    private boolean canCook(ItemStack result) {
        if (result.func_190926_b()) return false;
        ItemStack output = items.get(2);
        int maximum = Math.min(func_70297_j_(), result.func_77976_d());
        return result.func_190916_E() <= maximum && (output.func_190926_b() || sameItem(output, result) && (long) output.func_190916_E() + result.func_190916_E() <= maximum);
    }

    private void consumeFuel(ItemStack fuel) {
        // One specific fuel item gets a fixed remainder item; the others use their container item,
        // which is computed from a copy before the stack shrinks.
        ItemStack remainder = fuel.func_77973_b() == Items.field_151129_at ? new ItemStack(Items.field_151133_ar) : fuel.func_77973_b().getContainerItem(fuel.func_77946_l());
        fuel.func_190918_g(1);
        // If the fuel stack is now empty, the remainder takes over the fuel slot; otherwise any
        // non-empty remainder is dropped into the world at the block position.
        if (fuel.func_190926_b()) items.set(1, remainder);
        else if (!remainder.func_190926_b())
            InventoryHelper.func_180173_a(field_145850_b, field_174879_c.func_177958_n(), field_174879_c.func_177956_o(), field_174879_c.func_177952_p(), remainder);
    }

    /**
     * Grants every recorded recipe id but does not clear them, so it can be called before
     * releaseExperience.
     */
    public void grantUsedRecipes(EntityPlayerMP player) {
        if (field_145850_b != null && !field_145850_b.field_72995_K)
            FFDCookingRecipeBook.grant(player, getRecipeType(), recipesUsed.keySet());
    }

    /**
     * For each recipe, count times experience is floored, and the fractional part becomes the
     * chance of one more point; for example, 3 crafts at 0.35 gives 1.05, which is 1 point plus a
     * 5% chance of a second. The points are split into vanilla-sized orbs, and then the record is
     * cleared so experience is paid only once.
     */
    public void releaseExperience(double x, double y, double z) {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        for (ExperienceEntry entry : recipesUsed.values()) {
            double value = (double) entry.count * entry.experience;
            int amount = (int) Math.min(Integer.MAX_VALUE, Math.floor(value));
            if (amount < Integer.MAX_VALUE && field_145850_b.field_73012_v.nextDouble() < value - Math.floor(value)) amount++;
            while (amount > 0) {
                int split = EntityXPOrb.func_70527_a(amount);
                amount -= split;
                field_145850_b.func_72838_d(new EntityXPOrb(field_145850_b, x, y, z, split));
            }
        }
        recipesUsed.clear();
        func_70296_d();
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        NBTTagCompound tag = super.func_189517_E_();
        tag.func_74757_a("Smoking", smoking);
        if (func_145818_k_()) tag.func_74778_a("CustomName", customName);
        return tag;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        items = NonNullList.func_191197_a(3, ItemStack.field_190927_a);
        ItemStackHelper.func_191283_b(tag, items);
        if (tag.func_150297_b("Smoking", 1)) smoking = tag.func_74767_n("Smoking");
        burnTime = Math.max(0, tag.func_74762_e("BurnTime"));
        fuelTime = Math.max(0, tag.func_74762_e("FuelTime"));
        cookTime = Math.max(0, tag.func_74762_e("CookTime"));
        totalCookTime = Math.max(1, tag.func_74762_e("CookTimeTotal"));
        customName = tag.func_150297_b("CustomName", 8) ? tag.func_74779_i("CustomName") : null;
        activeRecipe = tag.func_150297_b("ActiveRecipe", 8) ? new ResourceLocation(tag.func_74779_i("ActiveRecipe")) : null;
        cachedRecipes = null;
        recipesUsed.clear();
        NBTTagList used = tag.func_150295_c("RecipesUsed", 10);
        for (int index = 0; index < used.func_74745_c(); index++) {
            NBTTagCompound entry = used.func_150305_b(index);
            int count = entry.func_74762_e("Count");
            float experience = entry.func_74760_g("Experience");
            if (count > 0 && Float.isFinite(experience) && experience >= 0F)
                recipesUsed.put(new ResourceLocation(entry.func_74779_i("Id")), new ExperienceEntry(count, experience));
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        ItemStackHelper.func_191282_a(tag, items);
        tag.func_74757_a("Smoking", smoking);
        tag.func_74768_a("BurnTime", burnTime);
        tag.func_74768_a("FuelTime", fuelTime);
        tag.func_74768_a("CookTime", cookTime);
        tag.func_74768_a("CookTimeTotal", totalCookTime);
        if (func_145818_k_()) tag.func_74778_a("CustomName", customName);
        if (activeRecipe != null) tag.func_74778_a("ActiveRecipe", activeRecipe.toString());
        NBTTagList used = new NBTTagList();
        for (Map.Entry<ResourceLocation, ExperienceEntry> entry : recipesUsed.entrySet()) {
            NBTTagCompound value = new NBTTagCompound();
            value.func_74778_a("Id", entry.getKey().toString());
            value.func_74768_a("Count", entry.getValue().count);
            value.func_74776_a("Experience", entry.getValue().experience);
            used.func_74742_a(value);
        }
        tag.func_74782_a("RecipesUsed", used);
        return tag;
    }

    @Override
    public int func_70302_i_() {
        return 3;
    }

    @Override
    public boolean func_191420_l() {
        return items.stream().allMatch(ItemStack::func_190926_b);
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return items.get(index);
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        // The tile is marked dirty only when something was actually removed.
        ItemStack result = ItemStackHelper.func_188382_a(items, index, count);
        if (!result.func_190926_b()) func_70296_d();
        return result;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        ItemStack result = ItemStackHelper.func_188383_a(items, index);
        if (!result.func_190926_b()) func_70296_d();
        return result;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        // The match is taken before the slot is replaced. The stack is stored first and then its
        // count is clamped, so the clamp applies to the stored object. Putting a different item in
        // the input resets progress and sets the duration and active recipe from the new item, or
        // 100 and null when there is no recipe.
        boolean same = sameItem(items.get(index), stack);
        items.set(index, stack);
        if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_())
            stack.func_190920_e(func_70297_j_());
        if (index == 0 && !same) {
            cookTime = 0;
            WorkstationRecipes.Recipe recipe = getRecipe(stack);
            totalCookTime = recipe == null ? 100 : recipe.getProcessingTime();
            activeRecipe = recipe == null ? null : recipe.getId();
        }
        func_70296_d();
    }

    @Override
    public String func_70005_c_() {
        // Without a custom name, the translation key depends on the mode.
        return func_145818_k_() ? customName : "container.farmers_future_delight." + (smoking ? "smoker" : "blast_furnace");
    }

    @Override
    public boolean func_145818_k_() {
        return customName != null && !customName.isEmpty();
    }

    public void setCustomName(String name) {
        customName = name;
        func_70296_d();
    }

    @Override
    public String func_174875_k() {
        return "farmers_future_delight:cooking_furnace";
    }

    @Override
    public Container func_174876_a(InventoryPlayer inventory, EntityPlayer player) {
        return new ContainerCookingFurnace(inventory, this);
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // Usable only while this instance is still the block entity at its position and the player
        // is within 8 blocks, as a squared distance of 64.
        return field_145850_b != null && field_145850_b.func_175625_s(field_174879_c) == this && player.func_70092_e((double) field_174879_c.func_177958_n() + 0.5D, (double) field_174879_c.func_177956_o() + 0.5D, (double) field_174879_c.func_177952_p() + 0.5D) <= 64D;
    }

    @Override
    public void func_174889_b(EntityPlayer player) {
    }

    @Override
    public void func_174886_c(EntityPlayer player) {
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        // The output never accepts items. Fuel is accepted if it burns, or if it is one specific
        // item that the fuel slot does not already hold. The input accepts anything, since the
        // recipe is only checked while cooking.
        if (index == 2) return false;
        if (index == 1)
            return getFuelTime(stack) > 0 || stack.func_77973_b() == Items.field_151133_ar && items.get(1).func_77973_b() != Items.field_151133_ar;
        return index == 0;
    }

    @Override
    public int[] func_180463_a(EnumFacing face) {
        return face == EnumFacing.UP ? TOP_SLOTS : face == EnumFacing.DOWN ? BOTTOM_SLOTS : SIDE_SLOTS;
    }

    @Override
    public boolean func_180462_a(int index, ItemStack stack, @Nullable EnumFacing face) {
        return func_94041_b(index, stack);
    }

    @Override
    public boolean func_180461_b(int index, ItemStack stack, EnumFacing face) {
        // From below, the fuel slot releases only two specific items; every other face and slot is
        // unrestricted.
        return face != EnumFacing.DOWN || index != 1 || stack.func_77973_b() == Items.field_151133_ar || stack.func_77973_b() == Items.field_151131_as;
    }

    @Override
    public int func_174887_a_(int index) {
        // Indices 0 to 3 are the four timers synced to the container, matching the count of 4
        // below.
        switch (index) {
            case 0:
                return burnTime;
            case 1:
                return fuelTime;
            case 2:
                return cookTime;
            case 3:
                return totalCookTime;
            default:
                return 0;
        }
    }

    @Override
    public void func_174885_b(int index, int value) {
        // Unknown indices are ignored.
        switch (index) {
            case 0:
                burnTime = value;
                break;
            case 1:
                fuelTime = value;
                break;
            case 2:
                cookTime = value;
                break;
            case 3:
                totalCookTime = value;
                break;
        }
    }

    @Override
    public int func_174890_g() {
        return 4;
    }

    @Override
    public void func_174888_l() {
        items.clear();
        cookTime = 0;
        func_70296_d();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T> T getCapability(Capability<T> capability, @Nullable EnumFacing face) {
        // A null face falls through to the superclass, so only sided access gets an item handler.
        if (face != null && capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY)
            return (T) CapabilityItemHandler.ITEM_HANDLER_CAPABILITY.cast(face == EnumFacing.UP ? topHandler : face == EnumFacing.DOWN ? bottomHandler : sideHandler);
        return super.getCapability(capability, face);
    }

    /**
     * count grows with each craft; experience is fixed from the first craft of that recipe.
     */
    private static final class ExperienceEntry {
        private int count;
        private final float experience;

        private ExperienceEntry(int count, float experience) {
            this.count = count;
            this.experience = experience;
        }
    }
}
