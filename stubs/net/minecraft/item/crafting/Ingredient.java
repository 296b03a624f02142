// Stand-in for Minecraft 1.12.2's net.minecraft.item.crafting.Ingredient: only what the mod calls, doing the least that lets it run.
package net.minecraft.item.crafting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient field_193370_a = new Ingredient() {
        @Override
        public boolean apply(@Nullable ItemStack stack) {
            return stack == null || stack.func_190926_b();
        }
    };
    private final ItemStack[] field_193371_b;

    protected Ingredient(ItemStack... stacks) {
        this.field_193371_b = stacks;
    }

    /** Forge's form for subclasses that match by their own apply. */
    protected Ingredient(int size) {
        this(new ItemStack[size]);
    }

    public ItemStack[] func_193365_a() {
        return field_193371_b;
    }

    /** Same item, and the same metadata unless the ingredient's is the wildcard 32767. */
    public boolean apply(@Nullable ItemStack stack) {
        if (stack == null) return false;
        for (ItemStack match : field_193371_b) {
            if (match.func_77973_b() == stack.func_77973_b()
                    && (match.func_77960_j() == 32767 || match.func_77960_j() == stack.func_77960_j())) return true;
        }
        return false;
    }

    @Override
    public boolean test(ItemStack stack) {
        return apply(stack);
    }

    public boolean isSimple() {
        // Always true here; Forge answers false for subclasses of Ingredient.
        return true;
    }

    public static Ingredient func_193367_a(Item item) {
        return func_193369_a(new ItemStack(item, 1, 32767));
    }

    public static Ingredient func_193369_a(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            if (!stack.func_190926_b()) return new Ingredient(stacks);
        }
        return field_193370_a;
    }
}
