// Stand-in for CraftTweaker's crafttweaker.mc1120.item.MCItemStack: a script item stack over the game's ItemStack; it matches a stack of the same
// item and metadata (any metadata for the wildcard) with at least its count.
package crafttweaker.mc1120.item;

import java.util.Collections;
import java.util.List;

import crafttweaker.api.item.IItemStack;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

public class MCItemStack implements IItemStack {
    private final ItemStack stack;
    private final boolean wildcardSize;

    public MCItemStack(ItemStack stack) {
        this(stack, false);
    }

    public MCItemStack(ItemStack stack, boolean wildcardSize) {
        this.stack = stack;
        this.wildcardSize = wildcardSize;
    }

    @Override
    public List<IItemStack> getItems() {
        return Collections.singletonList(this);
    }

    @Override
    public boolean matches(IItemStack item) {
        ItemStack other = (ItemStack) item.getInternal();
        return !other.func_190926_b() && other.func_77973_b() == stack.func_77973_b()
            && (stack.func_77960_j() == OreDictionary.WILDCARD_VALUE || other.func_77960_j() == stack.func_77960_j())
            && (wildcardSize || other.func_190916_E() >= stack.func_190916_E());
    }

    @Override
    public IItemStack withDamage(int damage) {
        ItemStack copy = stack.func_77946_l();
        copy.func_77964_b(damage);
        return new MCItemStack(copy, wildcardSize);
    }

    @Override
    public Object getInternal() {
        return stack;
    }
}
