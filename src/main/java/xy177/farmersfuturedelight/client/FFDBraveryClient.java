/*
 * Client-side options and rendering tweaks share one lazily loaded config file that loadOptions
 * reads into static flags. Forge event handlers and public static hooks read those flags. The
 * flags control splash text, a thicker block outline, tooltip colours and idle frame-rate limits,
 * and the screen reached from the video settings edits them. Other parts keep their own static
 * state: a redrawn air-bubble bar, a charge counter that throttles fast creative-mode drops, a
 * remembered recipe replayed by key press, a shield pose and glint, double-sided cube quads, and a
 * restore of a world's level.dat from its backup. Input handlers stamp lastInput, and
 * limitFramerate measures idle time from that stamp.
 */
package xy177.farmersfuturedelight.client;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiListWorldSelectionEntry;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.GuiVideoSettings;
import net.minecraft.client.gui.GuiWorldSelection;
import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.client.gui.recipebook.GuiRecipeBook;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.model.ModelShield;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.storage.WorldSummary;
import net.minecraftforge.client.GuiIngameForge;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

import xy177.farmersfuturedelight.common.registry.FFDSounds;

@Mod.EventBusSubscriber(value = Side.CLIENT, modid = "farmers_future_delight")
public final class FFDBraveryClient {
    /**
     * Prefix shared by every translation key used here, including the labels on the options
     * screen.
     */
    private static final String TEXT = "ffd.options.bravery.";
    /**
     * Button id for the added video-settings button; openOptions and videoOptions must agree on
     * it.
     */
    private static final int OPTIONS_BUTTON = 61102;
    /**
     * One minute in nanoseconds, so it can be compared directly with System.nanoTime differences.
     */
    private static final long MINUTE = 60_000_000_000L;
    private static final ResourceLocation GLINT =
            new ResourceLocation("textures/misc/enchanted_item_glint.png");
    private static final ResourceLocation AIR = new ResourceLocation("farmers_future_delight",
            "textures/gui/hud/air.png");
    private static final ResourceLocation AIR_EMPTY =
            new ResourceLocation("farmers_future_delight",
                    "textures/gui/hud/air_empty.png");
    private static final ResourceLocation AIR_BURSTING =
            new ResourceLocation("farmers_future_delight",
                    "textures/gui/hud/air_bursting.png");

    /**
     * Starts at class load, so idle time is counted from then until the first input event arrives.
     */
    private static long lastInput = System.nanoTime();

    /**
     * Stays null until loadOptions first runs; the option flags below only hold real values after
     * that.
     */
    private static Configuration options;
    private static boolean showSplash;
    private static boolean outline;
    private static boolean highContrast;
    private static boolean idleLimit;
    private static boolean showBraveryOptions;

    /**
     * The drop-throttle state belongs to one player; a different player or a smaller tick count
     * resets it.
     */
    private static EntityPlayer dropPlayer;
    private static int dropTime, dropCharge;
    /**
     * The recipe book is stored next to the recipe so repeatRecipe only replays into the book that
     * produced it.
     */
    private static GuiRecipeBook recipeBook;
    private static IRecipe lastRecipe;

    /**
     * Reseeded from the HUD tick on shake frames, so every redraw within one tick gives the same
     * bubble offsets.
     */
    private static final Random AIR_JITTER = new Random();
    private static EntityPlayer airPlayer;
    /**
     * Index (1 to 10) of the bubble whose pop sound last played; 0 means none, so the next
     * bursting bubble plays.
     */
    private static int lastPoppedBubble;

    private FFDBraveryClient() {
    }

    /**
     * Idempotent: the first call creates and loads the file, and later calls return at once, which
     * is why every public reader calls it first.
     */
    private static void loadOptions() {
        if (options != null) {
            return;
        }
        options = new Configuration(new File(Minecraft.func_71410_x().field_71412_D,
                "config/ffd-client.cfg"));
        options.load();
        showSplash = options.get("accessibility", "showSplash", true).getBoolean();
        outline = options.get("accessibility", "visibleBlockOutline", false).getBoolean();
        highContrast = options.get("accessibility", "highContrastTooltips", false).getBoolean();
        idleLimit = options.get("video", "limitWhileIdle", true).getBoolean();
        showBraveryOptions = options.get("video", "showBraveryOptions", false,
                "在图形设置中显示勇气之袋选项 / Show Bravery Options in Video Settings")
                .getBoolean();
        // Saves only when get() had to add missing defaults, for example on first launch, so an
        // unchanged file is not rewritten.
        if (options.hasChanged()) {
            options.save();
        }
    }

    /**
     * Returns the given text when splash is enabled, otherwise blank text.
     */
    public static String splash(String text) {
        loadOptions();
        return showSplash ? text : "";
    }

    public static boolean highContrast() {
        loadOptions();
        return highContrast;
    }

    /**
     * The caller passes its configured limit, and this can only lower it. Example at 120:
     * minimized gives 10, five idle minutes give 30, twelve give 10. Before the display exists the
     * value passes through unchanged.
     */
    public static int limitFramerate(int configured) {
        if (!Display.isCreated()) {
            return configured;
        }
        loadOptions();
        // The minimized cap applies even when limitWhileIdle is off; idleLimit only governs the
        // time-based steps.
        if (!Display.isVisible()) {
            return Math.min(configured, 10);
        }
        if (!idleLimit) {
            return configured;
        }
        // Ten minutes is checked first so the stricter cap of 10 wins over the one-minute cap of
        // 30.
        long elapsed = System.nanoTime() - lastInput;
        if (elapsed >= 10 * MINUTE) {
            return Math.min(configured, 10);
        }
        if (elapsed >= MINUTE) {
            return Math.min(configured, 30);
        }
        return configured;
    }

    /**
     * These four handlers cover world and GUI keyboard and mouse input, and each resets the idle
     * timer.
     */
    @SubscribeEvent
    public static void keyboard(InputEvent.KeyInputEvent event) {
        lastInput = System.nanoTime();
    }

    @SubscribeEvent
    public static void mouse(MouseEvent event) {
        lastInput = System.nanoTime();
    }

    @SubscribeEvent
    public static void guiKeyboard(GuiScreenEvent.KeyboardInputEvent.Pre event) {
        lastInput = System.nanoTime();
    }

    @SubscribeEvent
    public static void guiMouse(GuiScreenEvent.MouseInputEvent.Pre event) {
        lastInput = System.nanoTime();
    }

    /**
     * Runs after a video settings screen builds its buttons; it does nothing unless
     * showBraveryOptions is enabled.
     */
    @SubscribeEvent
    public static void videoOptions(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!(event.getGui() instanceof GuiVideoSettings)) {
            return;
        }
        loadOptions();
        if (!showBraveryOptions) {
            return;
        }
        // Example for a 400-wide screen: middle 200, the id-200 button moves to x 202 with width
        // 96, and the new button sits at 102..198, leaving a 4-pixel gap.
        int middle = event.getGui().field_146294_l / 2;
        for (GuiButton button : event.getButtonList()) {
            if (button.field_146127_k != 200) {
                continue;
            }
            button.field_146128_h = middle + 2;
            button.func_175211_a(96);
            event.getButtonList().add(new GuiButton(
                    OPTIONS_BUTTON, middle - 98, button.field_146129_i, 96, button.field_146121_g,
                    I18n.func_135052_a(TEXT + "button")));
            // Stops after the first match; adding to the list inside the for-each would otherwise
            // break the iteration.
            break;
        }
    }

    @SubscribeEvent
    public static void openOptions(GuiScreenEvent.ActionPerformedEvent.Pre event) {
        if (!(event.getGui() instanceof GuiVideoSettings)
                || event.getButton().field_146127_k != OPTIONS_BUTTON) {
            return;
        }
        // Cancelling stops the video screen from handling this unknown button id itself.
        event.setCanceled(true);
        Minecraft.func_71410_x().func_147108_a(new DisplayOptions(event.getGui()));
    }

    @SubscribeEvent
    public static void tooltip(RenderTooltipEvent.Color event) {
        if (!highContrast()) {
            return;
        }
        // Colours are opaque ARGB (alpha 0xFF); the border fades between the two values.
        event.setBackground(0xFF101314);
        event.setBorderStart(0xFFDBEDE4);
        event.setBorderEnd(0xFF9CB5A9);
    }

    /**
     * LOWEST priority lets other handlers run first; this one cancels the event once it draws its
     * own outline.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void blockOutline(DrawBlockHighlightEvent event) {
        loadOptions();
        RayTraceResult target = event.getTarget();
        if (!outline || target == null || target.field_72313_a != RayTraceResult.Type.BLOCK) {
            return;
        }

        EntityPlayer player = event.getPlayer();
        BlockPos pos = target.func_178782_a();
        IBlockState state = player.field_70170_p.func_180495_p(pos);
        // Skips air blocks and positions outside the world border, where nothing should be
        // outlined.
        if (state.func_185904_a() == Material.field_151579_a
                || !player.field_70170_p.func_175723_af().func_177746_a(pos)) {
            return;
        }

        float time = event.getPartialTicks();
        // The box grows by 0.002 so the lines sit just outside the faces, then shifts by the
        // partial-tick player position into camera-relative coordinates.
        AxisAlignedBB box = state.func_185918_c(player.field_70170_p, pos)
                .func_186662_g(0.002)
                .func_72317_d(
                        -interpolate(player.field_70142_S, player.field_70165_t, time),
                        -interpolate(player.field_70137_T, player.field_70163_u, time),
                        -interpolate(player.field_70136_U, player.field_70161_v, time));
        // Texturing and depth writes are off while drawing and turned back on afterwards, so later
        // rendering sees the usual state.
        GlStateManager.func_179090_x();
        GlStateManager.func_179132_a(false);
        // A dark 5-pixel outline is drawn first and a light 2-pixel line over it, so the edge
        // shows on both bright and dark blocks.
        GlStateManager.func_187441_d(5.0F);
        RenderGlobal.func_189697_a(box, 0.03F, 0.03F, 0.03F, 1.0F);
        GlStateManager.func_187441_d(2.0F);
        RenderGlobal.func_189697_a(box, 0.96F, 0.94F, 0.77F, 1.0F);
        GlStateManager.func_187441_d(1.0F);
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179098_w();
        // Cancelling stops the thin vanilla outline from also being drawn.
        event.setCanceled(true);
    }

    /**
     * Linear blend: fraction 0 gives from, 1 gives to, 0.5 the midpoint.
     */
    private static double interpolate(double from, double to, float fraction) {
        return from + (to - from) * fraction;
    }

    /**
     * Replaces the air HUD element with custom sprites, one bubble per 30 of the 0..300 air value.
     */
    @SubscribeEvent
    public static void breath(RenderGameOverlayEvent.Pre event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.AIR) {
            return;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        Entity view = minecraft.func_175606_aa();
        if (!(view instanceof EntityPlayer)) {
            return;
        }

        EntityPlayer player = (EntityPlayer) view;
        boolean underwater = player.func_70055_a(Material.field_151586_h);
        // The pop memory resets on leaving water or changing view player, so the next dive pops
        // bubbles again.
        if (airPlayer != player || !underwater) {
            airPlayer = player;
            lastPoppedBubble = 0;
        }

        int air = MathHelper.func_76125_a(player.func_70086_ai(), 0, 300);
        // Out of water with full air the event is left alone and nothing custom is drawn.
        if (!underwater && air == 300) {
            return;
        }

        event.setCanceled(true);
        // Example, underwater at air 121: intact = ceil(119/30) = 4, full = ceil(121/30) = 5,
        // emptyStart = ceil(122/30) = 5, emptyCount 5. Bubbles 1-4 are intact, 5 is bursting, 6-10
        // are empty.
        int intact = MathHelper.func_76123_f((air - 2) / 30.0F);
        int full = MathHelper.func_76123_f(air / 30.0F);
        // The one-point delay keeps a bubble from turning empty on the same value where it bursts;
        // at air 0 the delay is 0.
        int emptyDelay = (underwater && air > 0) ? 1 : 0;
        int emptyStart = MathHelper.func_76123_f((air + emptyDelay) / 30.0F);
        int emptyCount = 10 - emptyStart;
        int hudTick = minecraft.field_71456_v.func_73834_c();
        // emptyCount is 10 only when emptyStart is 0, which needs air 0, so the empty bubbles
        // shake only once air is gone, on even ticks.
        boolean shake = emptyCount == 10 && hudTick % 2 == 0;

        if (shake) {
            AIR_JITTER.setSeed(hudTick * 312871);
        }

        // Bubble 1 is drawn at the right edge and each next bubble 8 pixels to the left; top comes
        // from Forge's running right-side height.
        int right = event.getResolution().func_78326_a() / 2 + 82;
        int top = event.getResolution().func_78328_b() - GuiIngameForge.right_height;
        GlStateManager.func_179147_l();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        ResourceLocation bound = null;

        for (int bubble = 1; bubble <= 10; bubble++) {
            int y = top;
            ResourceLocation sprite;
            if (bubble <= intact) {
                sprite = AIR;
            } else if (underwater && intact != full && bubble == full) {
                sprite = AIR_BURSTING;
                if (lastPoppedBubble != bubble) {
                    // The sound grows louder and higher as bubbles empty: with 5 empty, volume 0.8
                    // and pitch 1.1.
                    float volume = 0.5F + 0.1F * Math.max(0, emptyCount - 2);
                    float pitch = 1.0F + 0.1F * Math.max(0, emptyCount - 4);
                    player.func_184185_a(FFDSounds.AIR_BUBBLE_POP, volume, pitch);
                    lastPoppedBubble = bubble;
                }
            } else if (bubble <= emptyStart) {
                // Bubbles between full and emptyStart are not drawn at all.
                continue;
            } else {
                sprite = AIR_EMPTY;
                if (shake) {
                    y += AIR_JITTER.nextInt(2);
                }
            }

            // The texture is rebound only when the sprite changes, since consecutive bubbles
            // usually share one.
            if (sprite != bound) {
                minecraft.func_110434_K().func_110577_a(sprite);
                bound = sprite;
            }
            Gui.func_146110_a(right - (bubble - 1) * 8, y,
                    0.0F, 0.0F, 9, 9, 9.0F, 9.0F);
        }

        // The standard GUI icon texture is bound again and blending turned off before other HUD
        // elements draw.
        minecraft.func_110434_K().func_110577_a(Gui.field_110324_m);
        GlStateManager.func_179084_k();
        // Raises Forge's right-side height by one row so later right-column elements stack above
        // the bar.
        GuiIngameForge.right_height += 10;
    }

    /**
     * Only affects creative mode. Returns true once the charge has reached 200; each allowed drop
     * adds 20 and the charge falls by 1 per tick.
     */
    public static boolean throttleCreativeDrop(Slot slot, int slotId, int button, ClickType type) {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        if (player == null || !player.field_71075_bZ.field_75098_d) {
            return false;
        }

        boolean throwSlot = type == ClickType.THROW && slot != null && slot.func_75216_d()
                && slot.func_82869_a(player);
        // slotId -999 with no slot is a click outside the window, which drops the stack held on
        // the cursor.
        boolean throwCursor = slot == null && slotId == -999
                && (type == ClickType.PICKUP || type == ClickType.THROW)
                && (button == 0 || button == 1)
                && !player.field_71071_by.func_70445_o().func_190926_b();
        if (!throwSlot && !throwCursor) {
            return false;
        }

        int tick = player.field_70173_aa;
        // A new player, or a tick count lower than the stored one (such as after a reset), clears
        // the charge and does not apply decay.
        if (dropPlayer != player || tick < dropTime) {
            dropCharge = 0;
            dropPlayer = player;
            dropTime = tick;
        } else {
            dropCharge = Math.max(0, dropCharge - (tick - dropTime));
            dropPlayer = player;
            dropTime = tick;
        }

        // From zero charge within one tick, 10 drops pass (0, 20 ... 180) and the 11th is refused;
        // after 20 idle ticks one more is allowed.
        if (dropCharge >= 200) {
            return true;
        }
        dropCharge += 20;
        return false;
    }

    /**
     * A null recipe leaves the previous choice in place.
     */
    public static void rememberRecipe(GuiRecipeBook book, IRecipe recipe) {
        if (recipe == null) {
            return;
        }
        recipeBook = book;
        lastRecipe = recipe;
    }

    /**
     * Returns true when Space, Enter or numpad Enter replays the remembered recipe into the same
     * open book. Typing in the search field, a hidden book, a different book and spectator mode
     * all return false.
     */
    public static boolean repeatRecipe(GuiRecipeBook book, GuiTextField search, int key) {
        Minecraft mc = Minecraft.func_71410_x();
        if (key != Keyboard.KEY_SPACE && key != Keyboard.KEY_RETURN
                && key != Keyboard.KEY_NUMPADENTER) {
            return false;
        }
        if ((search != null && search.func_146206_l()) || !book.func_191878_b() || book != recipeBook) {
            return false;
        }
        if (lastRecipe == null || mc.field_71439_g == null || mc.field_71439_g.func_175149_v()) {
            return false;
        }
        // Sends the place request for the open container's window id, with the shift state passed
        // along.
        mc.field_71442_b.func_194338_a(mc.field_71439_g.field_71070_bA.field_75152_c, lastRecipe,
                GuiScreen.func_146272_n(), mc.field_71439_g);
        return true;
    }

    /**
     * Only changes the pose while a player is actively using a shield.
     */
    public static void poseShield(ModelBiped model, Entity entity) {
        if (!(entity instanceof EntityPlayer)) {
            return;
        }

        EntityPlayer player = (EntityPlayer) entity;
        ItemStack active = player.func_184607_cu();
        if (!player.func_184587_cr() || active.func_190926_b()
                || !active.func_77973_b().isShield(active, player)) {
            return;
        }

        // Picks the model's right arm when the primary side and the active hand agree. Example: a
        // left-handed player blocking with the off hand gives false == false, so the right arm.
        boolean right = player.func_184591_cq() == EnumHandSide.RIGHT
                == (player.func_184600_cs() == EnumHand.MAIN_HAND);
        ModelRenderer arm = right ? model.field_178723_h : model.field_178724_i;
        // The arm pitch starts at -0.94 and follows the head pitch clamped to -1.4..0.44; the yaw
        // is offset 0.52 toward the body plus the head yaw clamped to ±0.62.
        arm.field_78795_f = -0.94F + MathHelper.func_76131_a(model.field_78116_c.field_78795_f, -1.4F, 0.44F);
        arm.field_78796_g = (right ? -0.52F : 0.52F)
                + MathHelper.func_76131_a(model.field_78116_c.field_78796_g, -0.62F, 0.62F);
    }

    /**
     * The shield is drawn normally first, and a second glint pass is added only when the stack has
     * the enchantment effect.
     */
    public static void renderShield(ModelShield model, ItemStack stack) {
        model.func_187062_a();
        if (!stack.func_77962_s()) {
            return;
        }

        Minecraft client = Minecraft.func_71410_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179132_a(false);
        // Depth test EQUAL (514) with depth writes off lets the glint land only on pixels the
        // first pass drew, without changing depth.
        GlStateManager.func_179143_c(514);
        GlStateManager.func_179140_f();
        GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_COLOR, GlStateManager.DestFactor.ONE);
        client.func_110434_K().func_110577_a(GLINT);
        GlStateManager.func_179131_c(0.27F, 0.15F, 0.38F, 1.0F);

        // The texture matrix (5890) is scaled, scrolled and rotated so the glint moves; the scroll
        // goes from 0 to 1 every 4500 ms.
        GlStateManager.func_179128_n(5890);
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(0.55F, 0.55F, 1.0F);
        GlStateManager.func_179109_b(0.0F, (Minecraft.func_71386_F() % 4500L) / 4500.0F, 0.0F);
        GlStateManager.func_179114_b(22.0F, 0.0F, 0.0F, 1.0F);

        // The matrix mode must return to modelview (5888) before drawing, or the model would be
        // transformed by the texture matrix.
        GlStateManager.func_179128_n(5888);
        model.func_187062_a();

        // The texture matrix is popped, then blend, lighting, colour and depth state (LEQUAL, 515)
        // are put back for later rendering.
        GlStateManager.func_179128_n(5890);
        GlStateManager.func_179121_F();
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179143_c(515);
        GlStateManager.func_179132_a(true);
    }

    /**
     * Wraps both the block and item model variants. Missing entries and the model manager's
     * fallback model are left unwrapped.
     */
    @SubscribeEvent
    public static void bakeSpawner(ModelBakeEvent event) {
        for (String variant : new String[] { "normal", "inventory" }) {
            ModelResourceLocation location = new ModelResourceLocation(
                    Blocks.field_150474_ac.getRegistryName(), variant);
            IBakedModel model = event.getModelRegistry().func_82594_a(location);
            if (model != null && model != event.getModelManager().func_174951_a()) {
                event.getModelRegistry().func_82595_a(location, new SpawnerCage(model));
            }
        }
    }

    /**
     * Returns true and shows a confirmation screen only when level.dat is unreadable and
     * level.dat_old is readable; otherwise returns false and does nothing.
     */
    public static boolean openRecovery(GuiListWorldSelectionEntry entry,
                                       WorldSummary summary,
                                       GuiWorldSelection parent) {
        Minecraft mc = Minecraft.func_71410_x();
        Path main = mc.func_71359_d()
                .func_186352_b(summary.func_75786_a(), "level.dat").toPath();
        Path backup = main.resolveSibling("level.dat_old");
        if (validSave(main) || !validSave(backup)) {
            return false;
        }

        // On cancel the parent list comes back. On confirm the restore runs, then the entry's
        // func_186774_a is called; an I/O failure is logged and a notice leads back to the parent.
        mc.func_147108_a(new GuiYesNo((confirm, id) -> {
            if (!confirm) {
                mc.func_147108_a(parent);
                return;
            }

            try {
                restoreSave(main, backup);
                entry.func_186774_a();
            } catch (IOException ex) {
                LogManager.getLogger("FFD").error("Could not restore {}", main, ex);
                mc.func_147108_a(new GuiYesNo((closed, ignored) -> mc.func_147108_a(parent),
                        I18n.func_135052_a(TEXT + "recovery_failed"),
                        summary.func_75788_b(),
                        I18n.func_135052_a("gui.done"),
                        I18n.func_135052_a("gui.back"), 0));
            }
        }, I18n.func_135052_a(TEXT + "recovery_title"),
                I18n.func_135052_a(TEXT + "recovery_message", summary.func_75788_b()),
                I18n.func_135052_a(TEXT + "recover"),
                I18n.func_135052_a("gui.cancel"), 0));
        return true;
    }

    /**
     * A file is valid when it is a regular file that reads as compressed NBT with a compound (type
     * 10) "Data" tag; any read error counts as invalid.
     */
    private static boolean validSave(Path file) {
        if (!Files.isRegularFile(file)) {
            return false;
        }
        try (InputStream in = Files.newInputStream(file)) {
            return CompressedStreamTools.func_74796_a(in).func_150297_b("Data", 10);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Both files are checked again because time has passed since the dialog opened; an already
     * readable level.dat is left alone.
     */
    private static void restoreSave(Path main, Path backup) throws IOException {
        if (validSave(main)) {
            return;
        }
        if (!validSave(backup)) {
            throw new IOException("Unreadable world backup " + backup);
        }

        // The staged copy sits in the same directory so the final move can be atomic and happen
        // within one file system.
        Path staged = Files.createTempFile(main.getParent(), "level-recovery-", ".dat");
        try {
            Files.copy(backup, staged, StandardCopyOption.REPLACE_EXISTING);
            if (!validSave(staged)) {
                throw new IOException("Unreadable staged world data " + staged);
            }
            if (Files.exists(main)) {
                // The unreadable level.dat is kept under a level-damaged- temp name before being
                // replaced.
                Path damaged = Files.createTempFile(main.getParent(), "level-damaged-", ".dat");
                Files.copy(main, damaged, StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(staged, main, StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a successful move the staged path no longer exists, so this only removes
            // leftovers from a failed step.
            Files.deleteIfExists(staged);
        }
    }

    /**
     * Returns each original quad plus a reversed copy, so faces also show from behind.
     */
    private static final class SpawnerCage extends BakedModelWrapper<IBakedModel> {
        SpawnerCage(IBakedModel original) {
            super(original);
        }

        @Override
        public List<BakedQuad> func_188616_a(IBlockState state, EnumFacing side, long seed) {
            List<BakedQuad> faces = originalModel.func_188616_a(state, side, seed);
            if (faces.isEmpty()) {
                return faces;
            }

            // The list is sized to twice the original count, since each face gets one reversed
            // twin.
            List<BakedQuad> result = new ArrayList<>(faces.size() * 2);
            result.addAll(faces);
            for (BakedQuad face : faces) {
                int[] source = face.func_178209_a();
                int[] reversed = new int[source.length];
                // Each quad holds 4 vertices of equal length; with 28 ints the stride is 7, and
                // vertex 0 is copied to slot 3, 1 to 2, and so on.
                int stride = source.length / 4;
                for (int vertex = 0; vertex < 4; vertex++) {
                    System.arraycopy(source, vertex * stride, reversed,
                            (3 - vertex) * stride, stride);
                }
                // The reversed winding faces the other way, so the face direction is set to its
                // opposite.
                result.add(new BakedQuad(reversed, face.func_178211_c(),
                        face.func_178210_d().func_176734_d(), face.func_187508_a(),
                        face.shouldApplyDiffuseLighting(), face.getFormat()));
            }
            return result;
        }
    }

    private static final class DisplayOptions extends GuiScreen {
        private final GuiScreen parent;

        DisplayOptions(GuiScreen parent) {
            this.parent = parent;
        }

        /**
         * Rebuilt after every toggle so the labels show the current values: four toggles 22 pixels
         * apart, and a done button (id 200) near the bottom.
         */
        @Override
        public void func_73866_w_() {
            loadOptions();
            field_146292_n.clear();
            String[] labels = {
                    label("splash", showSplash),
                    label("outline", outline),
                    label("contrast", highContrast),
                    I18n.func_135052_a(TEXT + "fps", idleLimit
                            ? I18n.func_135052_a(TEXT + "afk") : I18n.func_135052_a(TEXT + "minimized"))
            };
            for (int index = 0; index < labels.length; index++) {
                field_146292_n.add(new GuiButton(index, field_146294_l / 2 - 103,
                        30 + index * 22, 206, 20, labels[index]));
            }
            field_146292_n.add(new GuiButton(200, field_146294_l / 2 - 103, field_146295_m - 27,
                    206, 20, I18n.func_135052_a("gui.done")));
        }

        private String label(String key, boolean on) {
            return I18n.func_135052_a(TEXT + key,
                    I18n.func_135052_a(on ? "options.on" : "options.off"));
        }

        /**
         * Ids 0-3 flip the static flag and its config value together, then save and rebuild; any
         * other id, including done, returns to the parent.
         */
        @Override
        protected void func_146284_a(GuiButton button) {
            switch (button.field_146127_k) {
                case 0:
                    options.get("accessibility", "showSplash", true)
                            .set(showSplash = !showSplash);
                    break;
                case 1:
                    options.get("accessibility", "visibleBlockOutline", false)
                            .set(outline = !outline);
                    break;
                case 2:
                    options.get("accessibility", "highContrastTooltips", false)
                            .set(highContrast = !highContrast);
                    break;
                case 3:
                    options.get("video", "limitWhileIdle", true)
                            .set(idleLimit = !idleLimit);
                    break;
                default:
                    field_146297_k.func_147108_a(parent);
                    return;
            }
            options.save();
            func_73866_w_();
        }

        /**
         * Escape returns to the parent screen rather than leaving the menus.
         */
        @Override
        protected void func_73869_a(char character, int key) throws IOException {
            if (key == Keyboard.KEY_ESCAPE) {
                field_146297_k.func_147108_a(parent);
                return;
            }
            super.func_73869_a(character, key);
        }

        /**
         * Background first, then the centred title, then the buttons drawn by the superclass.
         */
        @Override
        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            func_146276_q_();
            func_73732_a(field_146289_q, I18n.func_135052_a(TEXT + "button"),
                    field_146294_l / 2, 10, 0xFFFFFF);
            super.func_73863_a(mouseX, mouseY, partialTicks);
        }
    }
}
