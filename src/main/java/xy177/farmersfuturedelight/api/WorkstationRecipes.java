/*
 * Keeps a registry of workstation recipes for each type, keyed by ResourceLocation. Each recipe
 * pairs ingredients, matched by position, with an Assembler that builds the output. Every method
 * that changes recipes is synchronized: it edits the LinkedHashMap for its type in RECIPES and
 * then rebuilds the unmodifiable list in SNAPSHOTS, so a list a reader already holds is not
 * changed by later edits. find scans that list backwards and returns the first Recipe that
 * matches; the caller then calls Recipe.assemble with the same inputs. copySmithingData is a
 * separate helper that moves a stack's serialized data onto a result.
 */
package xy177.farmersfuturedelight.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

public final class WorkstationRecipes {

    /**
     * Each constant fixes how many ingredients a recipe of that type must have, and register
     * rejects any other count; for example, a SMITHING recipe needs exactly 3.
     */
    public enum Type {
        SMOKING(1), BLASTING(1), CAMPFIRE_COOKING(1), STONECUTTING(1),
        SMITHING(3), GRINDING_SINGLE(1), GRINDING(2);

        private final int inputs;

        Type(int inputs)
        {
            this.inputs = inputs;
        }

        public int getInputCount()
        {
            return inputs;
        }
    }

    /**
     * Builds the output from the inputs. Recipe.assemble only calls it with inputs that already
     * matched, passes them as an unmodifiable list, and treats a null return as no result.
     */
    public interface Assembler
    {
        ItemStack assemble(List<ItemStack> inputs);
    }

    public static final class Recipe
    {
        private final Type type;
        private final ResourceLocation id;
        private final List<Ingredient> ingredients;
        private final Assembler assembler;
        private final int processingTime;
        private final float experience;
        private final String group;

        private Recipe(Type type, ResourceLocation id, List<Ingredient> ingredients, Assembler assembler,
                       int processingTime, float experience, String group)
        {
            this.type = type;
            this.id = id;
            // The ingredients are copied into a new unmodifiable list, so changes to the caller's
            // list after registration cannot alter the recipe.
            this.ingredients = Collections.unmodifiableList(new ArrayList<Ingredient>(ingredients));
            this.assembler = assembler;
            this.processingTime = processingTime;
            this.experience = experience;
            this.group = group;
        }

        public Type getType()
        {
            return type;
        }

        public ResourceLocation getId()
        {
            return id;
        }

        public String getGroup()
        {
            return group;
        }

        public List<Ingredient> getIngredients()
        {
            return ingredients;
        }

        public int getProcessingTime()
        {
            return processingTime;
        }

        public float getExperience()
        {
            return experience;
        }

        /**
         * Matching is by position: ingredient i must accept input i and the sizes must be equal,
         * so a null list, or one with an extra or missing stack, fails.
         */
        public boolean matches(List<ItemStack> inputs)
        {
            if(inputs == null || inputs.size() != ingredients.size())
                return false;
            for(int i = 0; i < ingredients.size(); i++)
                if(!ingredients.get(i).apply(inputs.get(i)))
                    return false;
            return true;
        }

        public ItemStack assemble(List<ItemStack> inputs)
        {
            // Returns ItemStack.field_190927_a rather than null when the inputs do not fit, so
            // callers need no null check.
            if(!matches(inputs))
                return ItemStack.field_190927_a;

            // The assembler receives the stacks produced by func_77946_l for each input, in the
            // list named copies, not the caller's own stack objects.
            List<ItemStack> copies = new ArrayList<ItemStack>();
            for(ItemStack input : inputs)
                copies.add(input.func_77946_l());
            ItemStack result = assembler.assemble(Collections.unmodifiableList(copies));
            return result == null ? ItemStack.field_190927_a : result.func_77946_l();
        }
    }

    /**
     * Holds each type's recipes in registration order; find depends on this order to prefer later
     * entries.
     */
    private static final Map<Type, LinkedHashMap<ResourceLocation, Recipe>> RECIPES
            = new EnumMap<Type, LinkedHashMap<ResourceLocation, Recipe>>(Type.class);
    /**
     * Holds an immutable list of each type's recipes, rebuilt after every change so that
     * getRecipes and find can hand it out without copying.
     */
    private static final Map<Type, List<Recipe>> SNAPSHOTS
            = new EnumMap<Type, List<Recipe>>(Type.class);

    /**
     * Gives every type an empty map and an empty list up front, so RECIPES.get and SNAPSHOTS.get
     * never return null for a valid Type.
     */
    static
    {
        for(Type type : Type.values())
        {
            RECIPES.put(type, new LinkedHashMap<ResourceLocation, Recipe>());
            SNAPSHOTS.put(type, Collections.<Recipe>emptyList());
        }
    }

    private WorkstationRecipes()
    {
    }

    public static synchronized void register(Type type, ResourceLocation id, List<Ingredient> ingredients,
                                             ItemStack output, int processingTime, float experience)
    {
        // The output is checked here, before delegating, so an empty output is refused even though
        // the Assembler overload has no such check.
        if(output == null || output.func_190926_b())
            throw new IllegalArgumentException("Workstation output must not be empty");
        // The output goes through func_77946_l once when it is captured, and each assembly returns
        // another func_77946_l of the stored stack, so neither the caller's stack nor any result
        // shares the stored instance.
        final ItemStack stored = output.func_77946_l();
        register(type, id, ingredients, new Assembler()
        {
            @Override
            public ItemStack assemble(List<ItemStack> inputs)
            {
                return stored.func_77946_l();
            }
        }, processingTime, experience);
    }

    public static synchronized void register(Type type, ResourceLocation id, List<Ingredient> ingredients,
                                             Assembler assembler, int processingTime, float experience)
    {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(assembler, "assembler");
        // Rejects a null list, a null element, or a count different from the type's input count.
        if(ingredients == null || ingredients.size() != type.inputs || ingredients.stream().anyMatch(Objects::isNull))
            throw new IllegalArgumentException("Wrong workstation ingredient count for " + type);
        // Processing time must be at least 1, and experience must be finite and not negative, so
        // NaN and infinities are refused.
        if(processingTime <= 0 || !Float.isFinite(experience) || experience < 0)
            throw new IllegalArgumentException("Invalid workstation time or experience");

        LinkedHashMap<ResourceLocation, Recipe> recipes = RECIPES.get(type);
        // Removing before putting moves a re-registered id to the end of the order, so under
        // find's backward scan the latest registration wins over older recipes that accept the
        // same inputs.
        recipes.remove(id);
        // New recipes always start with an empty group; setGroup is the only way to change it.
        recipes.put(id, new Recipe(type, id, ingredients, assembler, processingTime, experience, ""));
        SNAPSHOTS.put(type, Collections.unmodifiableList(new ArrayList<Recipe>(recipes.values())));
    }

    public static synchronized void setGroup(Type type, ResourceLocation id, String group)
    {
        Objects.requireNonNull(group, "group");
        if(group.length() > 256)
            throw new IllegalArgumentException("Workstation recipe group is too long");
        Recipe current = get(type, id);
        if(current == null)
            throw new IllegalArgumentException("Unknown workstation recipe " + id);
        // Recipe has no setters, so the group is changed by replacing the whole recipe. Calling
        // put on an existing key keeps the recipe's place in the LinkedHashMap order.
        RECIPES.get(type).put(id, new Recipe(type, id, current.ingredients, current.assembler,
                current.processingTime, current.experience, group));
        SNAPSHOTS.put(type, Collections.unmodifiableList(new ArrayList<Recipe>(RECIPES.get(type).values())));
    }

    public static synchronized boolean remove(Type type, ResourceLocation id)
    {
        LinkedHashMap<ResourceLocation, Recipe> recipes = RECIPES.get(Objects.requireNonNull(type, "type"));
        boolean removed = recipes.remove(id) != null;
        // The list is rebuilt only when a recipe was actually removed; an unknown id returns false
        // and leaves the list as it was.
        if(removed)
            SNAPSHOTS.put(type, Collections.unmodifiableList(new ArrayList<Recipe>(recipes.values())));
        return removed;
    }

    public static synchronized void clear(Type type)
    {
        RECIPES.get(Objects.requireNonNull(type, "type")).clear();
        SNAPSHOTS.put(type, Collections.<Recipe>emptyList());
    }

    /**
     * Returns the current list for the type; registering or removing recipes afterwards does not
     * change a list already returned.
     */
    public static synchronized List<Recipe> getRecipes(Type type)
    {
        return SNAPSHOTS.get(Objects.requireNonNull(type, "type"));
    }

    /**
     * Returns ItemStack.field_190927_a if either stack is null or reports func_190926_b. Otherwise
     * every top-level key of the input's serialized form except id and Count is duplicated onto
     * the result's, so the result keeps its own item and count. When both stacks report
     * func_77942_o, the input's tag compound is duplicated, combined with the result's through
     * func_179237_a and written under the key "tag". The stack returned is newly built from that
     * compound.
     */
    public static ItemStack copySmithingData(ItemStack input, ItemStack result)
    {
        if(input == null || input.func_190926_b() || result == null || result.func_190926_b())
            return ItemStack.field_190927_a;
        NBTTagCompound inputTag = input.serializeNBT();
        NBTTagCompound resultTag = result.serializeNBT();
        for(String key : inputTag.func_150296_c())
            if(!"id".equals(key) && !"Count".equals(key))
                resultTag.func_74782_a(key, inputTag.func_74781_a(key).func_74737_b());
        if(result.func_77942_o() && input.func_77942_o())
        {
            NBTTagCompound tag = input.func_77978_p().func_74737_b();
            tag.func_179237_a(result.func_77978_p());
            resultTag.func_74782_a("tag", tag);
        }
        return new ItemStack(resultTag);
    }

    @Nullable
    public static synchronized Recipe get(Type type, ResourceLocation id)
    {
        return RECIPES.get(type).get(id);
    }

    @Nullable
    public static Recipe find(Type type, List<ItemStack> inputs)
    {
        // This method is not synchronized itself. It scans the immutable list obtained under the
        // lock, so registrations made during the scan do not affect it.
        List<Recipe> list = getRecipes(type);
        // Scans from newest to oldest, so when two recipes accept the same inputs, the one
        // registered or re-registered last is returned; returns null if none match.
        for(int i = list.size() - 1; i >= 0; i--)
        {
            Recipe recipe = list.get(i);
            if(recipe.matches(inputs))
                return recipe;
        }
        return null;
    }
}
