/*
 * Wraps another crafting recipe and lets it match or craft only when two gates pass, while every
 * other recipe query goes straight to the wrapped recipe. The first gate turns a
 * RecipesBanners.RecipeAddPattern delegate off once FFDItems.LOOM is registered. The second
 * rejects any grid holding an Items.field_151100_aR stack of four chosen colours, unless
 * FFDConfig.legacyDyeCompatibility is set.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.RecipesBanners;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

import xy177.farmersfuturedelight.common.FFDConfig;

public final class FFDRecipeLegacyDyeGate extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    /**
     * Wrapped recipe; each method without gates forwards to it unchanged.
     */
    private final IRecipe delegate;

    public FFDRecipeLegacyDyeGate(IRecipe delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean func_77569_a(InventoryCrafting inventory, World world) {
        // Short-circuit order means the delegate is asked to match only after both gates pass.
        return isEnabled() && allowsLegacyDyes(inventory) && delegate.func_77569_a(inventory, world);
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inventory) {
        // The gates run again here, so a grid that fails them yields ItemStack.field_190927_a even
        // if the caller never checked for a match first.
        return isEnabled() && allowsLegacyDyes(inventory) ? delegate.func_77572_b(inventory)
                : ItemStack.field_190927_a;
    }

    @Override
    public boolean func_194133_a(int width, int height) {
        return delegate.func_194133_a(width, height);
    }

    @Override
    public ItemStack func_77571_b() {
        return delegate.func_77571_b();
    }

    @Override
    public NonNullList<ItemStack> func_179532_b(InventoryCrafting inventory) {
        return delegate.func_179532_b(inventory);
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return delegate.func_192400_c();
    }

    @Override
    public boolean func_192399_d() {
        return delegate.func_192399_d();
    }

    @Override
    public String func_193358_e() {
        return delegate.func_193358_e();
    }

    private static boolean allowsLegacyDyes(InventoryCrafting inventory) {
        // Every slot is scanned, empty ones included, and one disallowed stack anywhere rejects
        // the whole grid.
        for (int slot = 0; slot < inventory.func_70302_i_(); slot++) {
            if (!allowsDye(inventory.func_70301_a(slot))) {
                return false;
            }
        }
        return true;
    }

    static boolean allowsDye(ItemStack stack) {
        // Example: with the config flag off, an Items.field_151100_aR stack whose metadata equals
        // BLUE's value returns false, while any other item or colour returns true.
        return FFDConfig.legacyDyeCompatibility || stack.func_77973_b() != Items.field_151100_aR
                || !isSeparatedColor(stack.func_77960_j());
    }

    private boolean isEnabled() {
        // Only RecipeAddPattern delegates can be switched off here; any other delegate passes this
        // gate whatever the loom state.
        return !(delegate instanceof RecipesBanners.RecipeAddPattern)
                || !FFDItems.isItemRegistered(FFDItems.LOOM);
    }

    private static boolean isSeparatedColor(int metadata) {
        return metadata == EnumDyeColor.WHITE.func_176767_b()
                || metadata == EnumDyeColor.BLACK.func_176767_b()
                || metadata == EnumDyeColor.BLUE.func_176767_b()
                || metadata == EnumDyeColor.BROWN.func_176767_b();
    }
}
