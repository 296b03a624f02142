// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.InventoryMerchant: only what the mod calls, doing the least that lets it run.
package net.minecraft.inventory;

import net.minecraft.entity.IMerchant;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;

/** The two payment slots and the result slot of a trade; the result follows the selected offer the payment pays for. */
public class InventoryMerchant extends InventoryBasic {
    private final IMerchant field_70476_a;
    private final EntityPlayer field_70475_c;
    private MerchantRecipe field_70474_d;
    private int field_70473_e;

    public InventoryMerchant(EntityPlayer player, IMerchant merchant) {
        super("mob.villager", false, 3);
        this.field_70475_c = player;
        this.field_70476_a = merchant;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        super.func_70299_a(index, stack);
        if (index == 0 || index == 1) func_70470_g();
    }

    public void func_70470_g() {  // resetRecipeAndSlots
        field_70474_d = null;
        ItemStack first = func_70301_a(0);
        ItemStack second = func_70301_a(1);
        if (first.func_190926_b()) {
            first = second;
            second = ItemStack.field_190927_a;
        }
        ItemStack result = ItemStack.field_190927_a;
        MerchantRecipeList recipes = first.func_190926_b() ? null : field_70476_a.func_70934_b(field_70475_c);
        // Only the selected offer is checked, with the payments in slot order. Minecraft also
        // tries the two payments swapped, and with an index out of range it searches every offer.
        if (recipes != null && field_70473_e >= 0 && field_70473_e < recipes.size()) {
            MerchantRecipe recipe = recipes.get(field_70473_e);
            if (!recipe.func_82784_g() && pays(recipe.func_77394_a(), first) && pays(recipe.func_77396_b(), second)) {
                field_70474_d = recipe;
                result = recipe.func_77397_d().func_77946_l();
            }
        }
        super.func_70299_a(2, result);
        field_70476_a.func_110297_a_(result);
    }

    /**
     * Ignores the offer's tag, which Minecraft also requires the payment to match.
     */
    private static boolean pays(ItemStack cost, ItemStack payment) {
        return cost.func_190926_b() ? payment.func_190926_b()
                : ItemStack.func_179545_c(cost, payment) && payment.func_190916_E() >= cost.func_190916_E();
    }

    public MerchantRecipe func_70468_h() {  // getCurrentRecipe
        return field_70474_d;
    }

    public void func_70471_c(int index) {  // setCurrentRecipeIndex
        field_70473_e = index;
        func_70470_g();
    }
}
