/*
 * A JEI recipe category that takes its whole layout from its name string. The constructor sizes a
 * blank background by name and builds shared drawables from the vanilla furnace texture.
 * drawExtras paints the arrow and, for cooking categories, a flame and fuel slot. setRecipe gives
 * input slots IDs 0..n-1 and outputs the following IDs. It also writes the trade arrow and a
 * lazily built cooking progress bar into the recipe object. For armor-trim recipes focused on an
 * item stack, the base-item input and the outputs are narrowed to entries matching the focused
 * item.
 */
package xy177.farmersfuturedelight.compat.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.IGuiHelper;
import mezz.jei.api.gui.IDrawable;
import mezz.jei.api.gui.IDrawableAnimated;
import mezz.jei.api.gui.IDrawableStatic;
import mezz.jei.api.gui.IGuiItemStackGroup;
import mezz.jei.api.gui.IRecipeLayout;
import mezz.jei.api.ingredients.IIngredients;
import mezz.jei.api.ingredients.VanillaTypes;
import mezz.jei.api.recipe.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

public final class FFDJeiCategory implements IRecipeCategory<FFDJeiRecipe> {
    /**
     * The name is compared against fixed category names throughout. Names that match none fall
     * back to the default sizes and positions (an 82x54 background).
     */
    final String name;
    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawable slot;
    private final IDrawable arrow;
    private final IGuiHelper helper;
    private final IDrawableStatic progressTexture;
    private final IDrawableAnimated flame;

    FFDJeiCategory(IGuiHelper helper, String name, ItemStack machine) {
        this.name = name;
        this.helper = helper;
        // Width and height are chosen separately by name; for example "trades" gives 180x118 and
        // "composting" gives 120x18.
        int w = "trades".equals(name) ? 180 : "composting".equals(name) ? 120 : "smithing".equals(name) ? 108 :
                "loom".equals(name) || "professions".equals(name) ? 144 : 82;
        int h = "trades".equals(name) ? 118 : "professions".equals(name) ? 60 : "composting".equals(name) ? 18 :
                "smithing".equals(name) ? 28 : "stonecutting".equals(name) ? 34 : "campfire_cooking".equals(name) ? 44 :
                "loom".equals(name) ? 60 : 54;
        this.background = helper.createBlankDrawable(w, h);
        this.icon = helper.createDrawableIngredient(machine);
        this.slot = helper.getSlotDrawable();
        ResourceLocation furnaceTex = new ResourceLocation("minecraft", "textures/gui/container/furnace.png");
        this.arrow = helper.createDrawable(furnaceTex, 79, 34, 24, 17);
        this.progressTexture = helper.createDrawable(furnaceTex, 176, 14, 24, 17);
        // The flame is cut from the furnace texture and animated from the top over 300 ticks.
        this.flame = helper.createAnimatedDrawable(helper.createDrawable(furnaceTex, 176, 0, 14, 14), 300, IDrawableAnimated.StartDirection.TOP, true);
    }

    @Override public String getUid() { return "farmers_future_delight:" + name; }
    /**
     * The translation key is built from the name in lowercase.
     */
    @Override public String getTitle() { return I18n.func_135052_a("jei.farmers_future_delight." + name.toLowerCase(Locale.ROOT)); }
    @Override public String getModName() { return "Farmer's Future Delight"; }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon() { return icon; }

    private boolean isCooking() { return "smoking".equals(name) || "blasting".equals(name) || "campfire_cooking".equals(name); }

    @Override
    public void drawExtras(Minecraft minecraft) {
        // These three categories draw no arrow, flame or fuel slot.
        if ("trades".equals(name) || "composting".equals(name) || "professions".equals(name)) return;
        int x = "smithing".equals(name) ? 60 : "loom".equals(name) ? 53 : 26;
        int y = "smithing".equals(name) ? 6 : "campfire_cooking".equals(name) ? 7 : "stonecutting".equals(name) ? 9 : "loom".equals(name) ? 23 : 17;
        arrow.draw(minecraft, x, y);
        if (isCooking()) {
            flame.draw(minecraft, 1, "campfire_cooking".equals(name) ? 28 : 20);
            // Campfire cooking draws a flame but no fuel slot; smoking and blasting draw the slot
            // at y 36.
            if (!"campfire_cooking".equals(name)) slot.draw(minecraft, 0, 36);
        }
    }

    @Override
    public void setRecipe(IRecipeLayout layout, FFDJeiRecipe recipe, IIngredients ingredients) {
        if ("trades".equals(name)) recipe.tradeArrow = arrow;
        // The progress bar is built once per recipe object and then reused. Math.max keeps the
        // animation length at least 1 when processingTime is 0 or negative.
        if (isCooking() && recipe.cookingProgress == null) {
            recipe.cookingProgress = helper.createAnimatedDrawable(progressTexture, Math.max(1, recipe.processingTime), IDrawableAnimated.StartDirection.LEFT, false);
        }
        IGuiItemStackGroup stacks = layout.getItemStacks();
        List<ItemStack> focusedBases = new ArrayList<>();
        List<ItemStack> focusedOutputs = new ArrayList<>();
        // Entries of input list 1 and output list 0 are paired by index. Those whose item matches
        // the focused stack are collected together, so each kept base keeps its matching result.
        if (recipe.armorTrim && layout.getFocus() != null && layout.getFocus().getValue() instanceof ItemStack) {
            ItemStack focused = (ItemStack) layout.getFocus().getValue();
            for (int i = 0; i < recipe.inputs.get(1).size(); i++) {
                ItemStack base = recipe.inputs.get(1).get(i);
                if (base.func_77973_b() == focused.func_77973_b()) {
                    focusedBases.add(base);
                    focusedOutputs.add(recipe.outputs.get(0).get(i));
                }
            }
        }
        int inputs = recipe.inputs.size();
        for (int i = 0; i < inputs; i++) {
            // Trade inputs before headerStart fill a two-column grid with rows 23 apart; later
            // inputs form a header row at y 0, 20 apart. For example, with headerStart 4, input 3
            // sits at (29, 45) and input 5 at (24, 0).
            int x = "trades".equals(name) ? recipe.headerStart >= 0 && i >= recipe.headerStart ? 4 + (i - recipe.headerStart) * 20 : (i % 2 == 0 ? 4 : 29) : "smithing".equals(name) ? i * 18 : "loom".equals(name) ? 15 : 0;
            int y = "trades".equals(name) ? recipe.headerStart >= 0 && i >= recipe.headerStart ? 0 : 22 + i / 2 * 23 : "smithing".equals(name) ? 5 : "loom".equals(name) ? 20 : "campfire_cooking".equals(name) || "stonecutting".equals(name) ? 8 : 0;
            stacks.init(i, true, x, y);
            stacks.setBackground(i, slot);
            // Slot 1 shows only the focused bases when any were found; otherwise every slot uses
            // JEI's input list at the same index.
            stacks.set(i, i == 1 && !focusedBases.isEmpty() ? focusedBases : ingredients.getInputs(VanillaTypes.ITEM).get(i));
        }
        for (int i = 0; i < recipe.outputs.size(); i++) {
            // Loom recipes show no output slots at all.
            if ("loom".equals(name)) continue;
            int x = "trades".equals(name) ? 95 : "professions".equals(name) ? 102 : "smithing".equals(name) ? 90 : 60;
            int y = "trades".equals(name) ? 22 + i * 23 : "professions".equals(name) ? 29 : "smithing".equals(name) ? 5 :
                    "campfire_cooking".equals(name) || "stonecutting".equals(name) ? 8 : 18;
            // Output IDs start right after the inputs so they never overlap input IDs.
            stacks.init(inputs + i, false, x, y);
            stacks.setBackground(inputs + i, slot);
            // When focused outputs exist, the same filtered list is shown in every output slot.
            stacks.set(inputs + i, !focusedOutputs.isEmpty() ? focusedOutputs : ingredients.getOutputs(VanillaTypes.ITEM).get(i));
        }
    }
}
