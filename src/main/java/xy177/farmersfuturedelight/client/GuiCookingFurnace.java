/*
 * Draws a furnace-style container screen for a cooking furnace tile, using smoker or blast-furnace
 * textures chosen once from the tile's isSmoking flag. When FFDConfig.cookingRecipeBook is on, a
 * CookingRecipeBook panel shares control with the container: it is set up and asked for data when
 * the screen is set up, fed by receiveBook when data arrives, given the window id on every tick,
 * and offered each click and key before the container. Whenever the book handles input or receives
 * data, field_147003_i is recomputed from recipeBook.left so the container moves beside the panel.
 * While the book reports hidesContainer, only the background layer is drawn and slot clicks and
 * region checks are turned off.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.inventory.ContainerCookingFurnace;
import xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace;

public class GuiCookingFurnace extends GuiContainer {
    private final InventoryPlayer playerInventory;
    private final TileEntityCookingFurnace furnace;
    private final ResourceLocation background;
    private final ResourceLocation flame;
    private final ResourceLocation progress;
    /**
     * Null when the config flag was off at construction; each method that uses it checks for null
     * first.
     */
    private final CookingRecipeBook recipeBook;

    public GuiCookingFurnace(InventoryPlayer inventory, TileEntityCookingFurnace furnace) {
        super(new ContainerCookingFurnace(inventory, furnace));
        this.playerInventory = inventory;
        this.furnace = furnace;
        this.recipeBook = FFDConfig.cookingRecipeBook ? new CookingRecipeBook(furnace) : null;
        // The texture set is fixed for the screen's life, so a later change to isSmoking on the
        // tile keeps the textures picked here.
        String name = furnace.isSmoking() ? "smoker" : "blast_furnace";
        this.background = texture("container/" + name + ".png");
        this.flame = texture("sprites/container/" + name + "/lit_progress.png");
        this.progress = texture("sprites/container/" + name + "/burn_progress.png");
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        if (recipeBook == null) return;
        // Runs after the superclass setup so the screen size fields hold current values; the left
        // offset is read only after the book has been set up.
        recipeBook.init(field_146294_l, field_146295_m, field_147002_h.field_75152_c);
        field_147003_i = recipeBook.left(field_146294_l, field_146999_f);
        recipeBook.request();
    }

    /**
     * Takes book data as NBT. An Action of "unlock" goes to CookingRecipeToast whatever screen is
     * open; any other payload is applied only when a GuiCookingFurnace with a book is the current
     * screen, after the book is handed the container's current window id, and the left offset is
     * then recomputed to match the applied state.
     */
    public static void receiveBook(NBTTagCompound data) {
        if (!FFDConfig.cookingRecipeBook) return;
        if ("unlock".equals(data.func_74779_i("Action"))) {
            CookingRecipeToast.receive(data);
            return;
        }
        if (!(Minecraft.func_71410_x().field_71462_r instanceof GuiCookingFurnace)) return;
        GuiCookingFurnace screen = (GuiCookingFurnace) Minecraft.func_71410_x().field_71462_r;
        if (screen.recipeBook == null) return;
        screen.recipeBook.setWindow(screen.field_147002_h.field_75152_c);
        screen.recipeBook.apply(data);
        screen.field_147003_i = screen.recipeBook.left(screen.field_146294_l, screen.field_146999_f);
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (recipeBook == null) return;
        // The window id is handed over again on every tick, not only at setup.
        recipeBook.setWindow(field_147002_h.field_75152_c);
        recipeBook.tick();
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("farmers_future_delight", "textures/gui/" + path);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        if (recipeBook == null) {
            super.func_73863_a(mouseX, mouseY, partialTicks);
            func_191948_b(mouseX, mouseY);
            return;
        }
        // With the container hidden, only the background texture, flame and progress layer is
        // drawn, with no slots, items or ghost recipe. Otherwise the full container is drawn and
        // the ghost is laid over it at the container's origin.
        if (!recipeBook.hidesContainer()) {
            super.func_73863_a(mouseX, mouseY, partialTicks);
            recipeBook.renderGhost(field_147003_i, field_147009_r);
        } else {
            func_146976_a(partialTicks, mouseX, mouseY);
        }
        // The panel origin is x = field_147003_i + 20, y = field_146295_m / 2 - 49; with a height
        // of 240 that gives y = 71. The click handler passes the same origin, so the two must
        // change together.
        recipeBook.render(mouseX, mouseY, field_147003_i + 20, field_146295_m / 2 - 49, partialTicks);
        // An empty stack means no recipe is hovered; otherwise the item's tooltip lines are shown,
        // with the "more recipes" line appended when the hovered entry has alternatives.
        ItemStack tooltip = recipeBook.tooltip(mouseX, mouseY, field_147003_i, field_147009_r);
        if (!tooltip.func_190926_b()) {
            List<String> lines = func_191927_a(tooltip);
            if (recipeBook.hasMoreRecipes(mouseX, mouseY)) {
                lines.add(I18n.func_135052_a("gui.recipebook.moreRecipes", new Object[0]));
            }
            func_146283_a(lines, mouseX, mouseY);
        } else if (!recipeBook.hidesContainer() && !recipeBook.contains(mouseX, mouseY)) {
            func_191948_b(mouseX, mouseY);
        }
        // Drawn last, so the filter tooltip sits above everything else.
        String filter = recipeBook.filterTooltip(mouseX, mouseY);
        if (!filter.isEmpty()) {
            func_146279_a(filter, mouseX, mouseY);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
        // The book gets the click first; if it consumes it, the layout is refreshed and the click
        // never reaches the slots.
        if (recipeBook != null && recipeBook.click(mouseX, mouseY, button, field_147003_i + 20, field_146295_m / 2 - 49)) {
            field_147003_i = recipeBook.left(field_146294_l, field_146999_f);
            return;
        }
        // A hidden container skips the superclass, so slots under the panel cannot be clicked.
        if (recipeBook == null || !recipeBook.hidesContainer()) {
            super.func_73864_a(mouseX, mouseY, button);
        }
    }

    @Override
    protected void func_73869_a(char character, int key) throws IOException {
        // Unlike clicks, a key the book does not consume still reaches the superclass even while
        // the container is hidden.
        if (recipeBook != null && recipeBook.key(character, key)) {
            field_147003_i = recipeBook.left(field_146294_l, field_146999_f);
            return;
        }
        super.func_73869_a(character, key);
    }

    @Override
    protected void func_184098_a(Slot slot, int slotId, int button, ClickType type) {
        super.func_184098_a(slot, slotId, button, type);
        // The superclass handles the click first; only slots whose field_75222_d is below 3 clear
        // the ghost recipe, and other slots leave it in place.
        if (recipeBook != null && slot != null && slot.field_75222_d < 3) {
            recipeBook.clearGhost();
        }
    }

    @Override
    protected boolean func_193983_c(int mouseX, int mouseY, int left, int top) {
        // Whenever the mouse is over the book this returns false without asking the superclass.
        return (recipeBook == null || !recipeBook.contains(mouseX, mouseY))
            && super.func_193983_c(mouseX, mouseY, left, top);
    }

    @Override
    protected boolean func_146978_c(int left, int top, int width, int height, int mouseX, int mouseY) {
        // Returns false for every region while the container is hidden, so no hit test on
        // container areas succeeds.
        return (recipeBook == null || !recipeBook.hidesContainer())
            && super.func_146978_c(left, top, width, height, mouseX, mouseY);
    }

    protected void func_146979_b(int mouseX, int mouseY) {
        String title = furnace.func_145748_c_().func_150260_c();
        // The title is centred: with field_146999_f 176 and a text width of 40, x = (176 - 40) / 2
        // = 68. The inventory label sits 94 pixels above the bottom edge.
        field_146289_q.func_78276_b(title, (field_146999_f - field_146289_q.func_78256_a(title)) / 2, 6, 0x404040);
        field_146289_q.func_78276_b(playerInventory.func_145748_c_().func_150260_c(), 8, field_147000_g - 94, 0x404040);
    }

    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179131_c(1, 1, 1, 1);
        field_146297_k.func_110434_K().func_110577_a(background);
        func_146110_a(field_147003_i, field_147009_r, 0, 0, field_146999_f, field_147000_g, 256, 256);
        // Data field 1 is the full fuel value and field 0 is what remains; the fuel > 0 test
        // guards the division. With 100 of 200 left, height = min(14, ceil(6.5) + 1) = 8, drawn
        // from y + 42 with texture v = 6, so the flame shrinks downward toward y + 50.
        int fuel = furnace.func_174887_a_(1);
        if (fuel > 0 && furnace.func_174887_a_(0) > 0) {
            int height = Math.min(14, (int) Math.ceil(13.0 * furnace.func_174887_a_(0) / fuel) + 1);
            field_146297_k.func_110434_K().func_110577_a(flame);
            func_146110_a(field_147003_i + 56, field_147009_r + 50 - height, 0, 14 - height, 14, height, 14, 14);
        }
        int total = furnace.func_174887_a_(3);
        // Cook progress is field 2 out of field 3; with 50 of 200, width = ceil(24 × 0.25) = 6. A
        // total of 0 gives width 0, and nothing is drawn.
        int width = total > 0 ? Math.min(24, (int) Math.ceil(24.0 * furnace.func_174887_a_(2) / total)) : 0;
        if (width > 0) {
            field_146297_k.func_110434_K().func_110577_a(progress);
            func_146110_a(field_147003_i + 79, field_147009_r + 34, 0, 0, width, 16, 24, 16);
        }
    }
}
