/*
 * Draws a modern-style backdrop, list panels and separator strips for supported vanilla screens
 * and three named mod screens, and nudges their buttons, lists and titles into place. Screen
 * drawing code calls the static entry points, while the instance registered by install handles
 * Forge GUI events. Those handlers reset the per-draw state before and after each screen draw, and
 * retouch layout after each init. The rendered flag limits the panorama and backdrop to one draw
 * between resets. The scissor flags pair the clip set up in listBackground with restoreScissor in
 * listOverlay or in the draw events.
 */
package xy177.farmersfuturedelight.client;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiCreateWorld;
import net.minecraft.client.gui.GuiDownloadTerrain;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiOptionsRowList;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSlot;
import net.minecraft.client.gui.GuiVideoSettings;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.advancements.GuiScreenAdvancements;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.config.GuiSlider;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import xy177.farmersfuturedelight.common.FFDConfig;

public final class FFDModernMenus {
    /**
     * One renderer is shared by every screen; release closes it.
     */
    private static final FFDLoadingPanoramaRenderer RENDERER = new FFDLoadingPanoramaRenderer();
    /**
     * Checked by simple class name, and only after the net.minecraft.client.gui package test in
     * supported, so it can only exclude screens from that package.
     */
    private static final Set<String> EXCLUDED = new HashSet<>(Arrays.asList(
        "GuiChat",
        "GuiSleepMP",
        "GuiScreenBook",
        "GuiEditSign",
        "GuiCommandBlock",
        "GuiCommandBlockMinecart",
        "GuiWinGame",
        "GuiDownloadTerrain",
        "GuiScreenWorking",
        "GuiMemoryError",
        "GuiGameOver",
        "GuiScreenDemo"
    ));
    /**
     * Looked up on GuiSlot when the class initialises; unlike optionalField, a failed lookup here
     * is not caught.
     */
    private static final Field LEFT = field("field_148152_e");
    private static final Field RIGHT = field("field_148151_d");
    private static final Field TOP = field("field_148153_b");
    private static final Field BOTTOM = field("field_148154_c");
    /**
     * Null when the field is not found, in which case videoOptions does nothing.
     */
    private static final Field VIDEO_OPTIONS = optionalField(GuiVideoSettings.class, "field_146501_h");
    private static final Field OPTION_ROWS = optionalField(GuiOptionsRowList.class, "field_148184_k");
    /**
     * Holds the scissor box saved by listBackground as x, y, width, height in entries 0 to 3.
     */
    private static final IntBuffer SCISSOR = BufferUtils.createIntBuffer(16);
    /**
     * True from the moment listBackground enables scissoring until restoreScissor undoes it;
     * previousScissor records whether the scissor test was already on before that.
     */
    private static boolean scissoring;
    private static boolean previousScissor;
    /**
     * Set once the backdrop has been drawn, and cleared by the draw events and release.
     */
    private static boolean rendered;
    private static boolean installed;

    private FFDModernMenus() {
    }

    public static void install() {
        if (installed) return;
        installed = true;
        // Repeated install calls return early, so the event handler and the FFDMenuPanoramas
        // reload listener are each registered once.
        MinecraftForge.EVENT_BUS.register(new FFDModernMenus());
        ((IReloadableResourceManager) Minecraft.func_71410_x().func_110442_L())
            .func_110542_a(new FFDMenuPanoramas());
    }

    public static void release() {
        RENDERER.close();
        FFDMenuTransitions.release();
        // Clearing rendered lets the next background call draw again with fresh resources.
        rendered = false;
    }

    public static boolean supported(GuiScreen screen) {
        // Null, container and advancement screens are rejected first. Any class under the vanilla
        // gui package, subpackages included, passes unless its simple name is in EXCLUDED, so
        // GuiOptions passes and GuiChat does not.
        if (screen == null || screen instanceof GuiContainer || screen instanceof GuiScreenAdvancements) return false;
        String name = screen.getClass().getName();
        return (name.startsWith("net.minecraft.client.gui.") && !EXCLUDED.contains(screen.getClass().getSimpleName()))
            || name.equals("xy177.farmersfuturedelight.client.gui.FFDGuiAccessibility")
            || name.equals("xy177.farmersfuturedelight.client.gui.FFDGuiGameRules")
            || name.equals("xy177.farmersfuturedelight.client.gui.FFDGuiFriendsSettings");
    }

    public static boolean background(GuiScreen screen) {
        // GuiDownloadTerrain is in EXCLUDED, so it is caught before the supported check and its
        // result comes from FFDMenuTransitions.
        if (FFDConfig.modernMenuVisuals && screen.getClass() == GuiDownloadTerrain.class) {
            return FFDMenuTransitions.vanillaTerrain(screen);
        }
        if (!FFDConfig.modernMenuVisuals || !supported(screen)) return false;
        // After the first call in a draw pass, later calls (such as the one from listBackground)
        // return true without drawing again.
        if (!rendered) {
            Minecraft mc = Minecraft.func_71410_x();
            // The panorama is used when mc.field_71441_e is null, the same test tile uses to pick
            // its inworld_ textures.
            if (mc.field_71441_e == null) RENDERER.render(mc, screen.field_146294_l, screen.field_146295_m, mc.func_147110_a(), false);
            else RENDERER.renderWorld(mc, screen.field_146294_l, screen.field_146295_m, mc.func_147110_a());
            // With a screen height of 240, the create-world backdrop is shifted down 24 and tiled
            // 216 high, so it still ends at the bottom edge.
            int top = FFDConfig.modernCreateWorldScreen && screen.getClass() == GuiCreateWorld.class ? 24 : 0;
            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(0.0F, top, 0.0F);
            tile("menu_background", 0, 0, screen.field_146294_l, screen.field_146295_m - top, 32, 32);
            GlStateManager.func_179121_F();
            rendered = true;
        }
        return true;
    }

    public static boolean titleBackground(GuiScreen screen) {
        // Returns false only when blur is on, modern visuals are off and no custom panorama
        // exists; in every other case the panorama is drawn, blurred or not.
        if (FFDConfig.mainMenuBackgroundBlur && !FFDConfig.modernMenuVisuals && !FFDMenuPanoramas.custom()) return false;
        Minecraft mc = Minecraft.func_71410_x();
        RENDERER.render(mc, screen.field_146294_l, screen.field_146295_m, mc.func_147110_a(), false, FFDConfig.mainMenuBackgroundBlur);
        return true;
    }

    public static void blurOverlay(GuiScreen screen) {
        Minecraft mc = Minecraft.func_71410_x();
        RENDERER.renderWorld(mc, screen.field_146294_l, screen.field_146295_m, mc.func_147110_a());
    }

    private static boolean modernList() {
        // Tests the screen that is currently open, not the screen that owns the list.
        return FFDConfig.modernMenuVisuals && supported(Minecraft.func_71410_x().field_71462_r);
    }

    /**
     * Draws the backdrop if it is still missing, then the panel over the list bounds, then clips
     * drawing to those bounds so entries stay inside the panel until listOverlay or the next draw
     * event restores the scissor.
     */
    public static boolean listBackground(GuiSlot list) {
        if (!modernList()) return false;
        background(Minecraft.func_71410_x().field_71462_r);
        int left = value(LEFT, list), right = value(RIGHT, list), top = value(TOP, list), bottom = value(BOTTOM, list);
        tile("menu_list_background", left, top, right, bottom, 32, 32);
        if (!scissoring) {
            // The prior enable state and box are saved so restoreScissor can put them back
            // exactly.
            previousScissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
            SCISSOR.clear();
            GL11.glGetInteger(GL11.GL_SCISSOR_BOX, SCISSOR);
            ScaledResolution size = new ScaledResolution(Minecraft.func_71410_x());
            // glScissor works in framebuffer pixels from the bottom-left corner, so GUI values are
            // scaled and y is flipped. At scale 2, top 33, bottom 207 and a field_71440_d of 480,
            // this gives y = 66 and h = 348.
            int scale = size.func_78325_e(), x = left * scale;
            int y = Minecraft.func_71410_x().field_71440_d - bottom * scale;
            int w = (right - left) * scale;
            int h = (bottom - top) * scale;
            // Clip against an already active scissor box
            if (previousScissor) {
                // Intersects with the saved box: a new span of 0 to 100 inside an existing 20 to
                // 80 becomes x = 20, w = 60, and boxes that do not overlap end up with zero size.
                int endX = Math.min(x + w, SCISSOR.get(0) + SCISSOR.get(2));
                int endY = Math.min(y + h, SCISSOR.get(1) + SCISSOR.get(3));
                x = Math.max(x, SCISSOR.get(0));
                y = Math.max(y, SCISSOR.get(1));
                w = Math.max(0, endX - x);
                h = Math.max(0, endY - y);
            }
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            // The extra max also guards the path with no previous scissor, where bottom above top
            // would give a negative height.
            GL11.glScissor(x, y, Math.max(0, w), Math.max(0, h));
            scissoring = true;
        }
        return true;
    }

    public static boolean listOverlay(GuiSlot list, int start, int end, int startAlpha, int endAlpha) {
        if (!modernList()) return false;
        // The clip is removed first so the separators, which sit on the list edges, are not cut
        // off.
        restoreScissor();
        int left = value(LEFT, list), right = value(RIGHT, list);
        // A start of 0 marks the header: with end 33, the strip covers rows 31 to 33; otherwise a
        // footer strip covers start to start + 2.
        int border = start == 0 ? end - 2 : start;
        tile(start == 0 ? "header_separator" : "footer_separator", left, border, right, border + 2, 32, 2);
        return true;
    }

    public static void listFade(Tessellator tessellator) {
        // In modern mode the tessellator draw that tile uses is replaced by two BufferBuilder
        // calls, so the queued fade is not drawn through it.
        if (modernList()) {
            tessellator.func_178180_c().func_178977_d();
            tessellator.func_178180_c().func_178965_a();
        } else tessellator.func_78381_a();
    }

    /**
     * Texture coordinates are positions divided by tile size, so the pattern repeats every
     * tileWidth by tileHeight GUI pixels anchored at 0,0; for example, left 10 with tileWidth 32
     * gives u = 0.3125. With a world present, names not starting with tab_ gain the inworld_
     * prefix.
     */
    public static void tile(String texture, int left, int top, int right, int bottom, int tileWidth, int tileHeight) {
        Minecraft mc = Minecraft.func_71410_x();
        String prefix = mc.field_71441_e != null && !texture.startsWith("tab_") ? "inworld_" : "";
        mc.func_110434_K().func_110577_a(new ResourceLocation("farmers_future_delight", "textures/gui/" + prefix + texture + ".png"));
        GlStateManager.func_179098_w();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        BufferBuilder b = Tessellator.func_178181_a().func_178180_c();
        b.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        // The corners run left-bottom, right-bottom, right-top, left-top.
        b.func_181662_b(left, bottom, 0).func_187315_a((double) left / tileWidth, (double) bottom / tileHeight).func_181675_d();
        b.func_181662_b(right, bottom, 0).func_187315_a((double) right / tileWidth, (double) bottom / tileHeight).func_181675_d();
        b.func_181662_b(right, top, 0).func_187315_a((double) right / tileWidth, (double) top / tileHeight).func_181675_d();
        b.func_181662_b(left, top, 0).func_187315_a((double) left / tileWidth, (double) top / tileHeight).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179084_k();
    }

    private static void restoreScissor() {
        // Does nothing unless listBackground set the clip, which makes it safe to call from both
        // draw events and listOverlay.
        if (!scissoring) return;
        GL11.glScissor(SCISSOR.get(0), SCISSOR.get(1), SCISSOR.get(2), SCISSOR.get(3));
        // The test is only disabled if it was off before listBackground turned it on.
        if (!previousScissor) GL11.glDisable(GL11.GL_SCISSOR_TEST);
        scissoring = false;
    }

    private static Field field(String name) {
        return ObfuscationReflectionHelper.findField(GuiSlot.class, name);
    }

    private static Field optionalField(Class<?> type, String name) {
        try {
            return ObfuscationReflectionHelper.findField(type, name);
        }
        catch (ReflectionHelper.UnableToFindFieldException ex) {
            return null;
        }
    }

    private static int value(Field field, GuiSlot list) {
        try {
            // An access failure is rethrown unchecked, which stops the draw instead of using wrong
            // bounds.
            return field.getInt(list);
        }
        catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static GuiSlider blurSlider(int id, int x, int y, int width) {
        // Runs from 0 to 10 as whole numbers, starts at the stored setting, and saves each change
        // through FFDClientOptions.
        return new GuiSlider(id, x, y, width, 20, I18n.func_135052_a("ffd.options.menu_blur") + ": ", "", 0.0D, 10.0D,
            FFDClientOptions.menuBackgroundBlur(), false, true,
            slider -> FFDClientOptions.setMenuBackgroundBlur(slider.getValueInt()));
    }

    public static void drawTitle(GuiScreen screen, FontRenderer font, String text, int x, int y, int color) {
        // On supported screens other than the main menu, a title at y 20 or above the top is moved
        // to y 12; everything else is drawn where asked.
        if (FFDConfig.modernMenuVisuals && supported(screen) && !(screen instanceof GuiMainMenu) && y <= 20) y = 12;
        screen.func_73732_a(font, text, x, y, color);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void layout(GuiScreenEvent.InitGuiEvent.Post event) {
        GuiScreen screen = event.getGui();
        // The main menu and create-world screens keep their own layout.
        if (!FFDConfig.modernMenuVisuals || !supported(screen) || screen instanceof GuiMainMenu || screen instanceof GuiCreateWorld) return;
        for (GuiButton button : event.getButtonList()) {
            // Only vanilla button classes sitting exactly 27 above the bottom are moved up one
            // pixel; mod buttons and other rows keep their places.
            if (button.getClass().getName().startsWith("net.minecraft.") && button.field_146129_i == screen.field_146295_m - 27) button.field_146129_i = screen.field_146295_m - 28;
        }
        // Shrink full-height lists by one pixel on each side to make room for the separators
        for (Class<?> type = screen.getClass(); type != GuiScreen.class && type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!GuiSlot.class.isAssignableFrom(field.getType())) continue;
                try {
                    field.setAccessible(true);
                    GuiSlot slot = (GuiSlot) field.get(screen);
                    // Only lists at exactly 32 and height minus 32 are changed, so a second pass
                    // finds 33 and shrinks nothing twice.
                    if (slot != null && value(TOP, slot) == 32 && value(BOTTOM, slot) == screen.field_146295_m - 32) {
                        TOP.setInt(slot, 33);
                        BOTTOM.setInt(slot, screen.field_146295_m - 33);
                    }
                }
                catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    /**
     * Highest priority clears any clip and backdrop flag left from an earlier draw before other
     * handlers run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void beforeDraw(GuiScreenEvent.DrawScreenEvent.Pre event) {
        restoreScissor();
        rendered = false;
    }

    /**
     * Lowest priority runs after other handlers, so a list clip is never left on for later
     * rendering.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void afterDraw(GuiScreenEvent.DrawScreenEvent.Post event) {
        restoreScissor();
        rendered = false;
    }

    @SubscribeEvent
    public void videoOptions(GuiScreenEvent.InitGuiEvent.Post event) {
        // Both reflected fields must exist, and the option list and its row collection must have
        // the expected types, before a row is added.
        if (!FFDConfig.modernMenuVisuals || !(event.getGui() instanceof GuiVideoSettings) || VIDEO_OPTIONS == null || OPTION_ROWS == null) return;
        GuiScreen screen = event.getGui();
        try {
            Object list = VIDEO_OPTIONS.get(screen);
            if (!(list instanceof GuiOptionsRowList)) return;
            Object options = OPTION_ROWS.get(list);
            if (!(options instanceof List)) return;
            @SuppressWarnings("unchecked")
            List<GuiOptionsRowList.Row> rows = (List<GuiOptionsRowList.Row>) options;
            // The slider is 310 wide and starts 155 left of centre, so it sits centred on the
            // screen.
            rows.add(new GuiOptionsRowList.Row(blurSlider(19731, screen.field_146294_l / 2 - 155, 0, 310), null));
        }
        catch (IllegalAccessException ex) {
            // Leave the video options unchanged if the list cannot be read
        }
    }
}
