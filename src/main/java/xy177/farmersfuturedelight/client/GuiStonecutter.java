/*
 * Draws a stonecutter screen that lists the recipes matching the tile's input in a 4-wide, 3-row
 * grid, with a scroll bar when there are more than 12. A click on a recipe sends its absolute
 * index to the server as a container button click, and the tile's selected index is highlighted.
 * Scrolling state is shared: scrollOffset stays within 0 to 1, and startIndex is derived from it
 * as a multiple of 4 by updateStartIndex. Dragging and the mouse wheel set scrollOffset, and a
 * change in the matching recipe ids, found during the background draw, resets both values to 0.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Mouse;

import xy177.farmersfuturedelight.api.WorkstationRecipes;
import xy177.farmersfuturedelight.common.inventory.ContainerStonecutter;
import xy177.farmersfuturedelight.common.tile.TileEntityStonecutter;

public class GuiStonecutter extends GuiContainer {
    private final InventoryPlayer playerInventory;
    private final TileEntityStonecutter stonecutter;
    private final ResourceLocation background = new ResourceLocation("farmers_future_delight", "textures/gui/container/stonecutter.png");
    private static final ResourceLocation RECIPE = sprite("recipe");
    private static final ResourceLocation RECIPE_HIGHLIGHTED = sprite("recipe_highlighted");
    private static final ResourceLocation RECIPE_SELECTED = sprite("recipe_selected");
    private static final ResourceLocation SCROLLER = sprite("scroller");
    private static final ResourceLocation SCROLLER_DISABLED = sprite("scroller_disabled");
    /**
     * Index of the first visible recipe; it is 0 or set by updateStartIndex, so it is always a
     * multiple of 4.
     */
    private int startIndex;
    private float scrollOffset;
    /**
     * True from a press on an active scroll bar until any mouse release.
     */
    private boolean scrolling;
    private List<ResourceLocation> displayedRecipes = new ArrayList<>();

    public GuiStonecutter(InventoryPlayer inventory, TileEntityStonecutter stonecutter) {
        super(new ContainerStonecutter(inventory, stonecutter));
        this.playerInventory = inventory;
        // The tile is read back from the container rather than taken from the constructor
        // argument.
        this.stonecutter = ((ContainerStonecutter) this.field_147002_h).getWorkInventory();
        this.field_146999_f = 176;
        this.field_147000_g = 166;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // Over the grid, only a recipe result tooltip is shown, and empty cells show none;
        // elsewhere the normal slot tooltip applies.
        if (isRecipeArea(mouseX, mouseY)) {
            ItemStack stack = recipeAt(mouseX, mouseY);
            if (!stack.func_190926_b()) {
                func_146285_a(stack, mouseX, mouseY);
            }
        } else {
            func_191948_b(mouseX, mouseY);
        }
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b(this.stonecutter.func_145748_c_().func_150260_c(), 8, 6, 4210752);
        this.field_146289_q.func_78276_b(this.playerInventory.func_145748_c_().func_150260_c(), 8, this.field_147000_g - 94, 4210752);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        field_146297_k.func_110434_K().func_110577_a(background);
        func_146110_a(field_147003_i, field_147009_r, 0, 0, field_146999_f, field_147000_g, 256, 256);

        List<WorkstationRecipes.Recipe> recipes = stonecutter.getMatchingRecipes();
        List<ResourceLocation> recipeIds = new ArrayList<>();
        for (WorkstationRecipes.Recipe recipe : recipes) recipeIds.add(recipe.getId());
        // Reset scrolling whenever the set of matching recipes changes
        if (!displayedRecipes.equals(recipeIds)) {
            displayedRecipes = recipeIds;
            startIndex = 0;
            scrollOffset = 0.0F;
        }
        // Example: with 14 recipes and startIndex 4, indices 4 to 13 are drawn, which fills two
        // and a half rows.
        int visibleEnd = Math.min(recipes.size(), startIndex + 12);
        for (int index = startIndex; index < visibleEnd; index++) {
            int offset = index - startIndex;
            // Example: offset 5 lands in column 1, row 1, at x offset 68 and y offset 33.
            int x = field_147003_i + 52 + offset % 4 * 16;
            int y = field_147009_r + 15 + offset / 4 * 18;
            // The selected index is absolute, so it is compared with index and not with offset.
            boolean selected = index == stonecutter.getSelectedRecipeIndex();
            boolean hovered = mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;
            field_146297_k.func_110434_K().func_110577_a(selected ? RECIPE_SELECTED : hovered ? RECIPE_HIGHLIGHTED : RECIPE);
            func_146110_a(x, y, 0, 0, 16, 18, 16, 18);
            // Each result is rebuilt from the input in slot 0 on every frame.
            ItemStack result = recipes.get(index).assemble(Collections.singletonList(stonecutter.func_70301_a(0)));
            if (!result.func_190926_b()) {
                RenderHelper.func_74520_c();
                field_146296_j.func_180450_b(result, x, y + 1);
                RenderHelper.func_74518_a();
            }
        }
        field_146297_k.func_110434_K().func_110577_a(recipes.size() > 12 ? SCROLLER : SCROLLER_DISABLED);
        // The thumb travels 39 pixels; for example, scrollOffset 0.5 places it at y offset 15 +
        // 20, since 19.5 rounds to 20.
        int thumbY = field_147009_r + 15 + Math.round(scrollOffset * 39.0F);
        func_146110_a(field_147003_i + 119, thumbY, 0, 0, 12, 15, 12, 15);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton == 0 && isRecipeArea(mouseX, mouseY)) {
            int index = recipeIndexAt(mouseX, mouseY);
            // Clicks on empty cells beyond the recipe count fall through to the checks below.
            if (index >= 0 && index < stonecutter.getMatchingRecipes().size()) {
                // The selected recipe index is sent to the server as a container button click
                field_146297_k.field_71442_b.func_78756_a(field_147002_h.field_75152_c, index);
                field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1.0F));
                // Returning here keeps the click from reaching the container's slot handling.
                return;
            }
        }
        // Dragging starts only while there are more recipes than the 12 visible cells.
        if (mouseButton == 0 && isScrollBar(mouseX, mouseY) && stonecutter.getMatchingRecipes().size() > 12) {
            scrolling = true;
            return;
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        if (scrolling && stonecutter.getMatchingRecipes().size() > 12) {
            updateScroll(mouseY);
            return;
        }
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        scrolling = false;
        super.func_146286_b(mouseX, mouseY, state);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0 && stonecutter.getMatchingRecipes().size() > 12) {
            // Each wheel notch moves exactly one row whatever its size; with 20 recipes there are
            // 2 hidden rows, so one notch changes the offset by 0.5.
            scrollOffset = Math.max(0.0F, Math.min(1.0F, scrollOffset - Math.signum(wheel) / getOffscreenRows()));
            updateStartIndex();
        }
    }

    private boolean isRecipeArea(int mouseX, int mouseY) {
        // The grid's hit area is 64x54 pixels, starting one pixel above where the cells are drawn,
        // and recipeIndexAt uses the same top edge.
        return mouseX >= field_147003_i + 52 && mouseX < field_147003_i + 116 && mouseY >= field_147009_r + 14 && mouseY < field_147009_r + 68;
    }

    private boolean isScrollBar(int mouseX, int mouseY) {
        return mouseX >= field_147003_i + 119 && mouseX < field_147003_i + 131 && mouseY >= field_147009_r + 14 && mouseY < field_147009_r + 68;
    }

    private int recipeIndexAt(int mouseX, int mouseY) {
        // Example: a mouse at offset (70, 40) gives column 1 and row 1, which is startIndex + 5;
        // callers check isRecipeArea first, so negative offsets never reach the truncating
        // division.
        int column = (mouseX - field_147003_i - 52) / 16;
        int row = (mouseY - field_147009_r - 14) / 18;
        if (column < 0 || column >= 4 || row < 0 || row >= 3) return -1;
        return startIndex + row * 4 + column;
    }

    private static ResourceLocation sprite(String name) {
        return new ResourceLocation("farmers_future_delight", "textures/gui/sprites/container/stonecutter/" + name + ".png");
    }

    private ItemStack recipeAt(int mouseX, int mouseY) {
        int index = recipeIndexAt(mouseX, mouseY);
        List<WorkstationRecipes.Recipe> recipes = stonecutter.getMatchingRecipes();
        // Any out-of-range index yields the empty stack, which draws no tooltip.
        return index >= 0 && index < recipes.size() ? recipes.get(index).assemble(Collections.singletonList(stonecutter.func_70301_a(0))) : ItemStack.field_190927_a;
    }

    // Number of 4-wide rows beyond the 3 visible ones, at least 1
    private int getOffscreenRows() {
        // Example: 13 recipes make 4 rows, so 1 is hidden; 5 recipes would give -1, which is
        // raised to 1 so the wheel's divisor is never zero.
        return Math.max(1, (stonecutter.getMatchingRecipes().size() + 3) / 4 - 3);
    }

    private void updateScroll(int mouseY) {
        // Subtracting 21.5, the track top 15 plus half the 15-pixel thumb, centres the thumb on
        // the cursor, and the result is clamped to 0 to 1.
        scrollOffset = Math.max(0.0F, Math.min(1.0F, (mouseY - field_147009_r - 21.5F) / 39.0F));
        updateStartIndex();
    }

    private void updateStartIndex() {
        int offscreenRows = getOffscreenRows();
        // Example: with 2 hidden rows and offset 0.3, round(0.6) is 1, so startIndex becomes 4.
        startIndex = Math.round(scrollOffset * offscreenRows) * 4;
    }
}
