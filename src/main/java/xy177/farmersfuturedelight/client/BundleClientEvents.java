/*
 * Renders and controls the mod's bundle items on the client. Open-bundle back and front sprites
 * are added to the atlas at texture stitch, then baked into flat item models; the GUI renderer
 * layers the selected stack between the two. While the bundle is in use, a custom first-person
 * pose replaces the default hand render. The tooltip listener reserves blank marker lines, and the
 * post-text listener finds them and paints the contents grid, fill bar and selected name there.
 * The mouse wheel changes the selected stack, which is synced to the server or, in creative,
 * through a slot packet; the hovered GUI and slot fields let the selection reset once the pointer
 * leaves that slot or another screen opens.
 */
package xy177.farmersfuturedelight.client;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.RenderSpecificHandEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.ItemLayerModel;
import net.minecraftforge.common.model.TRSRTransformation;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.client.config.GuiUtils;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.lwjgl.input.Mouse;

import xy177.farmersfuturedelight.common.item.ItemBundle;
import xy177.farmersfuturedelight.common.network.FFDNetwork;

/**
 * Registered on the client event bus only, so none of these handlers run on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class BundleClientEvents {
    private static final int COLUMNS = 4;
    /**
     * A cell is an 18px slot plus 3px padding on each side, 24px; with 4 columns the grid and
     * progress bar are 96px wide.
     */
    private static final int CELL = 18 + 2 * 3;
    private static final int WIDTH = CELL * COLUMNS;
    private static final int PROGRESS_HEIGHT = 12 + 1;
    private static final String BUNDLE_TEXT = "item.farmers_future_delight.bundle.";
    private static final String SPRITES = "textures/gui/sprites/container/bundle/";

    private static final ResourceLocation PROGRESS_BORDER = res("bundle_progressbar_border");
    private static final ResourceLocation PROGRESS_FILL = res("bundle_progressbar_fill");
    private static final ResourceLocation PROGRESS_FULL = res("bundle_progressbar_full");
    private static final ResourceLocation SLOT = res("slot_background");
    private static final ResourceLocation HIGHLIGHT_BACK = res("slot_highlight_back");
    private static final ResourceLocation HIGHLIGHT_FRONT = res("slot_highlight_front");

    /**
     * Marker line of spaces that reserveGrid inserts and drawGrid searches for, after stripping
     * formatting, to find where the grid starts.
     */
    private static final String GRID_SPACE = "                        ";
    /**
     * One row for the undyed bundle (meta 0) plus one per dye color, each holding a back (index 0)
     * and front (index 1) model; entries stay null until bakeOpenModels runs.
     */
    private static final IBakedModel[][] OPEN_MODELS = new IBakedModel[EnumDyeColor.values().length + 1][2];

    /**
     * GUI and slot hovered on the last drawn frame; when they change, clearSelection resets the
     * selection left on the old slot.
     */
    private static GuiContainer hoveredGui;
    private static Slot hoveredSlot;

    private BundleClientEvents() {
    }

    /**
     * Meta 0 is the plain bundle; any other meta n uses the dye with metadata n - 1, so meta 1
     * gives "white_bundle", and silver is spelled "light_gray".
     */
    public static String modelName(int meta) {
        if (meta == 0) {
            return "bundle";
        }
        EnumDyeColor color = EnumDyeColor.func_176764_b(meta - 1);
        return (color == EnumDyeColor.SILVER ? "light_gray" : color.func_176610_l()) + "_bundle";
    }

    /**
     * Layer 0 is the back sprite drawn behind the selected item, any other layer the front sprite
     * drawn over it.
     */
    private static ResourceLocation openTexture(int meta, int layer) {
        return new ResourceLocation("farmers_future_delight",
                "items/" + modelName(meta) + (layer == 0 ? "_open_back" : "_open_front"));
    }

    /**
     * Textures must be registered in the Pre stitch so they exist in the block atlas when
     * bakeOpenModels looks them up by name.
     */
    @SubscribeEvent
    public static void stitchOpenModels(TextureStitchEvent.Pre event) {
        for (int meta = 0; meta < OPEN_MODELS.length; meta++) {
            for (int layer = 0; layer < 2; layer++) {
                event.getMap().func_174942_a(openTexture(meta, layer));
            }
        }
    }

    /**
     * Bakes each open sprite as a single-layer item model with no transform, resolving sprites
     * from the block atlas by their location string.
     */
    @SubscribeEvent
    public static void bakeOpenModels(ModelBakeEvent event) {
        TextureMap map = Minecraft.func_71410_x().func_147117_R();
        for (int meta = 0; meta < OPEN_MODELS.length; meta++) {
            for (int layer = 0; layer < 2; layer++) {
                ItemLayerModel model = new ItemLayerModel(ImmutableList.of(openTexture(meta, layer)));
                OPEN_MODELS[meta][layer] = model.bake(TRSRTransformation.identity(), DefaultVertexFormats.field_176599_b,
                    texture -> map.func_110572_b(texture.toString()));
            }
        }
    }

    /**
     * Called to draw a bundle in a GUI; with no selected stack, or a meta beyond the baked rows,
     * it draws the normal model unchanged.
     */
    public static void renderBundleGuiModel(RenderItem renderer, ItemStack bundle, IBakedModel model) {
        ItemStack selected = ItemBundle.selectedStack(bundle);
        if (selected.func_190926_b() || bundle.func_77960_j() >= OPEN_MODELS.length) {
            renderer.func_180454_a(bundle, model);
            return;
        }
        IBakedModel[] layers = OPEN_MODELS[bundle.func_77960_j()];

        GlStateManager.func_179094_E();
        // The back layer is pushed one unit away in z so the selected item and front layer draw
        // over it.
        GlStateManager.func_179109_b(0.0F, 0.0F, -1.0F);
        renderer.func_180454_a(bundle, layers[0]);
        GlStateManager.func_179121_F();

        // Resolves the selected item's model with overrides, passing no world or entity.
        IBakedModel selectedModel = renderer.func_184393_a(selected, null, null);
        GlStateManager.func_179094_E();
        // 3D models such as blocks are lit; flat item models are drawn without lighting.
        if (selectedModel.func_177556_c()) {
            GlStateManager.func_179145_e();
        }
        selectedModel = ForgeHooksClient.handleCameraTransforms(selectedModel, ItemCameraTransforms.TransformType.GUI, false);
        renderer.func_180454_a(selected, selectedModel);
        GlStateManager.func_179121_F();

        // Rendering the selected item may change lighting, bound texture and color, so all three
        // are reset before the front layer.
        GlStateManager.func_179140_f();
        Minecraft.func_71410_x().func_110434_K().func_110577_a(TextureMap.field_110575_b);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179094_E();
        // The front layer sits one unit toward the viewer, covering the lower part of the selected
        // item.
        GlStateManager.func_179109_b(0.0F, 0.0F, 1.0F);
        renderer.func_180454_a(bundle, layers[1]);
        GlStateManager.func_179121_F();
    }

    @SubscribeEvent
    public static void renderUsingBundle(RenderSpecificHandEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        // Only replaces rendering for the hand the player is actively using a bundle in; other
        // hands and items fall through to vanilla.
        if (player == null || !ItemBundle.isBundle(event.getItemStack()) || !player.func_184587_cr() || player.func_184600_cs() != event.getHand()) {
            return;
        }

        // The off hand is drawn on the side opposite the player's primary hand.
        EnumHandSide side = event.getHand() == EnumHand.MAIN_HAND
            ? player.func_184591_cq()
            : player.func_184591_cq().func_188468_a();
        boolean right = side == EnumHandSide.RIGHT;
        int handSide = right ? 1 : -1;
        float swing = event.getSwingProgress();
        // The swing is eased through its square root; swing 0.25 gives sqrt 0.5 times pi, so curve
        // peaks at 1.
        float sine = MathHelper.func_76129_c(swing) * 3.1415927F;
        float curve = MathHelper.func_76126_a(sine);

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(handSide * 0.56F, -0.52F - 0.6F * event.getEquipProgress(), -0.72F);
        GlStateManager.func_179109_b(-0.4F * handSide * curve, 0.2F * MathHelper.func_76126_a(sine * 2.0F), -0.2F * MathHelper.func_76126_a(swing * 3.1415927F));
        GlStateManager.func_179114_b(handSide * (45.0F - 20.0F * MathHelper.func_76126_a(swing * swing * 3.1415927F)), 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b(handSide * curve * -20.0F, 0.0F, 0.0F, 1.0F);
        GlStateManager.func_179114_b(curve * -80.0F, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(handSide * -45.0F, 0.0F, 1.0F, 0.0F);

        mc.func_175597_ag().func_187462_a(player, event.getItemStack(),
            right ? ItemCameraTransforms.TransformType.FIRST_PERSON_RIGHT_HAND : ItemCameraTransforms.TransformType.FIRST_PERSON_LEFT_HAND, !right);
        GlStateManager.func_179121_F();
        // Cancelling keeps vanilla from drawing the item a second time.
        event.setCanceled(true);
    }

    /**
     * Lowest priority so the blank lines go in after other listeners have changed the tooltip.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void reserveGrid(ItemTooltipEvent event) {
        if (!ItemBundle.isBundle(event.getItemStack())) {
            return;
        }
        int size = ItemBundle.contents(event.getItemStack()).size();
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        List<String> lines = event.getToolTip();
        // Inserts just below the name line, or at the top if the tooltip has no lines.
        int index = Math.min(1, lines.size());
        lines.addAll(index, Collections.nCopies(tooltipLines(size, font), GRID_SPACE));
    }

    @SubscribeEvent
    public static void drawGrid(RenderTooltipEvent.PostText event) {
        ItemStack bundle = event.getStack();
        if (!ItemBundle.isBundle(bundle)) {
            return;
        }
        List<String> tooltip = event.getLines();
        int start = 0;
        // Scans for the first marker line; if another listener removed them, nothing is drawn.
        while (start < tooltip.size() && !GRID_SPACE.equals(TextFormatting.func_110646_a(tooltip.get(start)))) {
            ++start;
        }
        if (start == tooltip.size()) {
            return;
        }

        List<ItemStack> stacks = ItemBundle.contents(bundle);
        Minecraft mc = Minecraft.func_71410_x();
        FontRenderer font = event.getFontRenderer();
        int shown = ItemBundle.previewSize(stacks.size());
        int rows = gridRows(stacks.size());
        int selected = ItemBundle.selected(bundle, stacks.size());
        // Beyond 12 stacks, the bottom-right cell holds a "+N" count instead of an item.
        boolean overflow = stacks.size() > 12;

        // The grid is centred in the tooltip; tooltip lines are taken as 10px apart, with 2px down
        // into the first reserved line.
        int left = event.getX() + (event.getWidth() - WIDTH) / 2;
        int top = event.getY() + start * 10 + 2;

        RenderItem renderer = mc.func_175599_af();
        float oldZ = renderer.field_77023_b;
        // Raises the item z level so icons render above the tooltip background; it is restored
        // once the bar is drawn.
        renderer.field_77023_b = 400.0F;
        for (int i = 0; i < shown; ++i) {
            // Cells fill from the bottom-right, leftward then upward, with stacks placed in
            // reverse; for 3 stacks, i = 0 puts stack 2 in the rightmost cell and stack 0 two
            // cells to its left.
            int slot = i + (overflow ? 1 : 0);
            int x = left + WIDTH - (slot % COLUMNS + 1) * CELL;
            int y = top + (rows - 1 - slot / COLUMNS) * CELL;
            int stackIndex = shown - 1 - i;
            ItemStack stack = stacks.get(stackIndex);

            drawSprite(stackIndex == selected ? HIGHLIGHT_BACK : SLOT, x, y, CELL, CELL, CELL, 0);
            GlStateManager.func_179126_j();
            RenderHelper.func_74520_c();
            renderer.func_180450_b(stack, x + 4, y + 4);
            renderer.func_180453_a(font, stack, x + 4, y + 4, null);
            if (stackIndex == selected) {
                drawSprite(HIGHLIGHT_FRONT, x, y, CELL, CELL, CELL, 0);
            }
        }
        RenderHelper.func_74518_a();
        GlStateManager.func_179097_i();

        if (overflow) {
            // Adds up the item counts of every stack past the previewed ones for the overflow
            // label.
            int hidden = 0;
            for (int i = shown; i < stacks.size(); ++i) {
                hidden += stacks.get(i).func_190916_E();
            }
            drawCentered(font, "+" + hidden, left + WIDTH - CELL / 2, top + (rows - 1) * CELL + CELL / 2 - 2);
        }

        // An empty bundle has zero grid rows, so its wrapped gray description takes the grid's
        // place.
        int text = rows * CELL;
        if (stacks.isEmpty()) {
            for (String line : emptyDescription(font)) {
                font.func_78276_b(line, left, top + text, 0xAAAAAA);
                text += font.field_78288_b;
            }
        }
        int bar = top + text + 4;
        // Fill width is in pixels; 94 (WIDTH - 2) means full, choosing the full sprite and the
        // "full" label.
        int filled = ItemBundle.progressWidth(stacks);
        if (filled > 0) {
            // The fill sprite is a 6px texture with 2px borders, sliced so it spans any width.
            drawSprite(filled == WIDTH - 2 ? PROGRESS_FULL : PROGRESS_FILL, left + 1, bar, filled, PROGRESS_HEIGHT, 6, 2);
        }
        drawSprite(PROGRESS_BORDER, left, bar, WIDTH, PROGRESS_HEIGHT, 12, 2);
        if (stacks.isEmpty() || filled == WIDTH - 2) {
            drawCentered(font, I18n.func_135052_a(BUNDLE_TEXT + (stacks.isEmpty() ? "empty" : "full"), new Object[0]), left + WIDTH / 2, bar + 3);
        }
        renderer.field_77023_b = oldZ;
        GlStateManager.func_179126_j();

        // The selected stack's name, in its rarity color, is drawn as its own hover box above the
        // tooltip, or 22px below it when the tooltip is within 22px of the top.
        if (selected >= 0) {
            ItemStack selectedStack = stacks.get(selected);
            String name = selectedStack.func_77953_t().field_77937_e + selectedStack.func_82833_r() + TextFormatting.RESET;
            ScaledResolution resolution = new ScaledResolution(mc);
            int y = event.getY() >= 22 ? event.getY() - 6 : event.getY() + event.getHeight() + 22;
            GuiUtils.drawHoveringText(ItemStack.field_190927_a, Collections.singletonList(name),
                left + (WIDTH - font.func_78256_a(name)) / 2 - 12, y, resolution.func_78326_a(), resolution.func_78328_b(), -1, font);
        }
    }

    /**
     * Rounds up to whole rows of 4 with at most 12 cells, so 5 stacks give 2 rows and 20 give 3.
     */
    private static int gridRows(int size) {
        return (Math.min(size, 12) + COLUMNS - 1) / COLUMNS;
    }

    /**
     * Wraps the empty-bundle text to the grid width.
     */
    private static List<String> emptyDescription(FontRenderer font) {
        return font.func_78271_c(I18n.func_135052_a(BUNDLE_TEXT + "empty.description", new Object[0]), WIDTH);
    }

    /**
     * Lines to reserve: grid or text height, plus bar and 8px spacing, rounded up to 10px lines; 5
     * stacks give (48 + 13 + 8 + 9) / 10 = 7.
     */
    private static int tooltipLines(int size, FontRenderer font) {
        int content = size == 0 ? emptyDescription(font).size() * font.field_78288_b : gridRows(size) * CELL;
        return (content + PROGRESS_HEIGHT + 8 + 9) / 10;
    }

    private static ResourceLocation res(String name) {
        return new ResourceLocation("farmers_future_delight", SPRITES + name + ".png");
    }

    /**
     * Draws shadowed white text centred on x.
     */
    private static void drawCentered(FontRenderer font, String text, int x, int y) {
        font.func_175063_a(text, x - font.func_78256_a(text) / 2.0F, y, 0xFFFFFF);
    }

    /**
     * Draws a square texture of size pixels into a rectangle; with no border the texture is drawn
     * once, otherwise nine-slice, with corners copied and the edge and middle pieces repeated in
     * middle-sized tiles rather than stretched.
     */
    private static void drawSprite(ResourceLocation texture, int x, int y, int width, int height, int size, int border) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        GlStateManager.func_179140_f();
        GlStateManager.func_179097_i();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179147_l();
        // Standard alpha blending for color (source alpha, one minus source alpha), with alpha
        // written as the source's own.
        GlStateManager.func_179120_a(770, 771, 1, 0);
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        // Quads with position and texture coordinates.
        buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);

        if (border == 0) {
            spriteQuad(buffer, x, y, width, height, 0, 0, size);
        } else {
            // Edges shrink to half the target when it is smaller than two borders, so corners
            // never overlap.
            int edgeX = Math.min(border, width / 2);
            int edgeY = Math.min(border, height / 2);
            int middle = size - border * 2;
            // For the fill at width 50 and height 13: columns 2, 46, 2 and rows 2, 9, 2; the 46px
            // middle takes 23 tiles of 2px, the last 2px row tile clipped to 1px.
            int[] xs = {edgeX, width - edgeX * 2, edgeX};
            int[] ys = {edgeY, height - edgeY * 2, edgeY};
            int[] us = {0, border, size - edgeX};
            int[] vs = {0, border, size - edgeY};
            int drawY = y;
            for (int ry = 0; ry < ys.length; ++ry) {
                int drawX = x;
                int tileH = ry == 1 ? middle : edgeY;
                for (int rx = 0; rx < xs.length; ++rx) {
                    int tileW = rx == 1 ? middle : edgeX;
                    for (int oy = 0; oy < ys[ry]; oy += tileH) {
                        for (int ox = 0; ox < xs[rx]; ox += tileW) {
                            // The last tile in a run is clipped so it stops at the piece's edge,
                            // sampling only that part of the texture.
                            spriteQuad(buffer, drawX + ox, drawY + oy, Math.min(tileW, xs[rx] - ox), Math.min(tileH, ys[ry] - oy),
                                us[rx], vs[ry], size);
                        }
                    }
                    drawX += xs[rx];
                }
                drawY += ys[ry];
            }
        }

        tessellator.func_78381_a();
        GlStateManager.func_179084_k();
    }

    /**
     * Texture coordinates are pixel offsets divided by the texture size; all vertices sit at z 400
     * so sprites draw over the tooltip.
     */
    private static void spriteQuad(BufferBuilder buffer, int x, int y, int width, int height, int u, int v, int size) {
        double u0 = (double) u / size;
        double v0 = (double) v / size;
        double u1 = (double) (u + width) / size;
        double v1 = (double) (v + height) / size;
        buffer.func_181662_b(x, y + height, 400.0D).func_187315_a(u0, v1).func_181675_d();
        buffer.func_181662_b(x + width, y + height, 400.0D).func_187315_a(u1, v1).func_181675_d();
        buffer.func_181662_b(x + width, y, 400.0D).func_187315_a(u1, v0).func_181675_d();
        buffer.func_181662_b(x, y, 400.0D).func_187315_a(u0, v0).func_181675_d();
    }

    /**
     * Runs after each container screen draw to track the hovered slot and, with a stack on the
     * cursor, to draw the hovered bundle's tooltip, so its grid still shows.
     */
    @SubscribeEvent
    public static void updateHoveredSlot(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (!(event.getGui() instanceof GuiContainer)) {
            return;
        }
        GuiContainer gui = (GuiContainer) event.getGui();
        Slot slot = gui.getSlotUnderMouse();
        // A different GUI or slot resets the selection on the slot left behind before storing the
        // new pair.
        if (hoveredGui != gui || hoveredSlot != slot) {
            clearSelection();
            hoveredGui = gui;
            hoveredSlot = slot;
        }

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        if (player != null && !player.field_71071_by.func_70445_o().func_190926_b()
            && slot != null && ItemBundle.isBundle(slot.func_75211_c())) {
            ItemStack bundle = slot.func_75211_c();
            GuiUtils.drawHoveringText(bundle, gui.func_191927_a(bundle), event.getMouseX(), event.getMouseY(), gui.field_146294_l, gui.field_146295_m, -1, mc.field_71466_p);
        }
    }

    /**
     * Opening any other screen, or closing with a null screen, clears the selection; reopening the
     * tracked GUI keeps it.
     */
    @SubscribeEvent
    public static void closeContainer(GuiOpenEvent event) {
        if (hoveredGui != event.getGui()) {
            clearSelection();
        }
    }

    /**
     * Sends a reset (-1) for the tracked slot, if any, before forgetting both fields.
     */
    private static void clearSelection() {
        if (hoveredSlot != null) {
            select(hoveredGui, hoveredSlot, -1);
        }
        hoveredGui = null;
        hoveredSlot = null;
    }

    /**
     * Wheel over a bundle in a container moves the selection; the event is cancelled only when
     * selection is allowed, so otherwise the GUI handles the wheel as usual.
     */
    @SubscribeEvent
    public static void scroll(GuiScreenEvent.MouseInputEvent.Pre event) {
        if (!(event.getGui() instanceof GuiContainer)) {
            return;
        }
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) {
            return;
        }
        GuiContainer gui = (GuiContainer) event.getGui();
        Slot slot = gui.getSlotUnderMouse();
        if (slot == null || !ItemBundle.isBundle(slot.func_75211_c())) {
            return;
        }

        ItemStack bundle = slot.func_75211_c();
        int size = ItemBundle.contents(bundle).size();
        int shown = ItemBundle.previewSize(size);
        if (shown == 0) {
            return;
        }
        int current = ItemBundle.selected(bundle, size);
        // Wheel up steps back, wheel down forward, wrapping over the shown stacks; with 3 shown,
        // -1 going up clamps to -1 and wraps to 2, and 2 going down wraps to 0.
        int selected = Math.floorMod(Math.max(-1, current - Integer.signum(wheel)), shown);
        if (canSelect(gui, slot)) {
            select(gui, slot, selected);
            event.setCanceled(true);
        }
    }

    /**
     * Requires a non-spectator player who may take from and place into the slot; in creative the
     * slot must be the player's inventory, elsewhere the screen's container must be the player's
     * open one.
     */
    private static boolean canSelect(GuiContainer gui, Slot slot) {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        return player != null && !player.func_175149_v() && slot.func_82869_a(player)
            && slot.func_75214_a(slot.func_75211_c())
            && (gui instanceof GuiContainerCreative ? slot.field_75224_c == player.field_71071_by : gui.field_147002_h == player.field_71070_bA);
    }

    /**
     * The local stack is updated first; when ItemBundle.select reports false, nothing is sent.
     */
    private static void select(GuiContainer gui, Slot slot, int index) {
        if (!canSelect(gui, slot) || !ItemBundle.select(slot.func_75211_c(), index)) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        Container container = gui.field_147002_h;
        if (gui instanceof GuiContainerCreative) {
            // Creative slots are matched to the player's inventory container by inventory and
            // index, and the stack is sent with that container's slot number.
            for (Slot target : player.field_71069_bz.field_75151_b) {
                if (target.field_75224_c == slot.field_75224_c && target.getSlotIndex() == slot.getSlotIndex()) {
                    mc.field_71442_b.func_78761_a(slot.func_75211_c(), target.field_75222_d);
                    break;
                }
            }
        } else {
            // Outside creative, the server gets the window id, slot number and new index.
            FFDNetwork.sendBundleScroll(container.field_75152_c, slot.field_75222_d, index);
        }
    }
}
