/*
 * Replaces the layout and drawing of the stock create-world screen with a three-tab arrangement,
 * but only when FFDConfig.modernCreateWorldScreen is on and the screen's class is exactly
 * GuiCreateWorld. After init, the event handlers add tab, difficulty and rules buttons. They move
 * and show or hide the stock buttons per tab through layout, and they take over clicks on the
 * added buttons. Per-screen State (tab, difficulty, rules, button list) lives in a weak map keyed
 * by the screen. launch parks that State in a thread-local while the world is started, so prepare
 * can write the chosen rules and difficulty into the new WorldInfo. recreate seeds a State from an
 * existing world.
 */
package xy177.farmersfuturedelight.client;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiCreateWorld;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.GameRules;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.client.gui.FFDGuiGameRules;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDPortingGameRules;
import xy177.farmersfuturedelight.core.FFDGameplayHooks;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class FFDWorldCreation {
    /**
     * Tab ids run from FIRST_TAB to FIRST_TAB + 2 (19810 to 19812), so DIFFICULTY at 19813 also
     * serves as the exclusive upper bound of the tab range in layout, action and draw. Keep these
     * constants contiguous.
     */
    private static final int FIRST_TAB = 19810;
    private static final int DIFFICULTY = 19813;
    private static final int RULES = 19814;
    /**
     * Weak keys let a discarded screen and its State be collected. Entries are created only by
     * initialize and recreate.
     */
    private static final Map<GuiCreateWorld, State> STATES = new WeakHashMap<GuiCreateWorld, State>();
    // Holds the create-screen state while the integrated server is being launched.
    private static final ThreadLocal<State> CREATING = new ThreadLocal<State>();
    /**
     * Reflective handle on a private boolean method of GuiCreateWorld. layout passes false on tab
     * 0 and true on tabs 1 and 2.
     */
    private static final Method TOGGLE_MORE_OPTIONS = ObfuscationReflectionHelper.findMethod(GuiCreateWorld.class,
            "func_146316_a", void.class, boolean.class);

    private FFDWorldCreation() {
    }

    /**
     * tab is 0 to 2. buttons is the screen's own live list, captured at each init, which layout
     * and draw walk.
     */
    private static final class State {
        int tab;
        EnumDifficulty difficulty = EnumDifficulty.NORMAL;
        /**
         * Each State gets its own GameRules, because defaults builds a new instance on every call.
         */
        final GameRules rules = defaults();
        List<GuiButton> buttons;
    }

    /**
     * Starts from stock GameRules and adds the mod's extra rules through three ensure calls.
     * recreate may later overwrite the values.
     */
    public static GameRules defaults() {
        GameRules rules = new GameRules();
        FFDGameplayHooks.ensureSleepingPercentageRule(rules);
        FFDGameplayHooks.ensurePortingGameRules(rules);
        FFDPortingGameRules.ensure(rules);
        return rules;
    }

    private static boolean enabled(GuiScreen screen) {
        // The exact class comparison leaves subclasses of GuiCreateWorld with their stock
        // behaviour.
        return FFDConfig.modernCreateWorldScreen && screen.getClass() == GuiCreateWorld.class;
    }

    /**
     * LOW priority makes this run after normal-priority init listeners, so layout sees any buttons
     * they added.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void initialize(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!enabled(event.getGui())) {
            return;
        }
        GuiCreateWorld screen = (GuiCreateWorld) event.getGui();
        // computeIfAbsent keeps tab, difficulty and rules across repeated inits of the same
        // screen. Only the button list reference and the added buttons are renewed each time.
        State state = STATES.computeIfAbsent(screen, key -> new State());
        state.buttons = event.getButtonList();
        // Three tab buttons with ids FIRST_TAB + 0..2, labelled from the keys ffd.create.tab.0 to
        // ffd.create.tab.2.
        for (int tab = 0; tab < 3; tab++) {
            state.buttons.add(new TabButton(FIRST_TAB + tab, I18n.func_135052_a("ffd.create.tab." + tab)));
        }
        // Placed at 0,0 with an empty label. layout gives the real position, and the text for the
        // difficulty button.
        state.buttons.add(new GuiButton(DIFFICULTY, 0, 0, 210, 20, ""));
        state.buttons.add(new GuiButton(RULES, 0, 0, 210, 20, I18n.func_135052_a("ffd.create.rules")));
        layout(screen, state);
    }

    /**
     * Unchecked cast to whatever type the caller assigns to. A mismatch surfaces as a
     * ClassCastException at the call site.
     */
    private static <T> T get(GuiCreateWorld screen, String name) {
        return (T) ObfuscationReflectionHelper.getPrivateValue(GuiCreateWorld.class, screen, name);
    }

    private static void layout(GuiCreateWorld screen, State state) {
        try {
            // Reflection failures are rethrown unchecked, so a broken lookup stops the screen
            // instead of leaving it half laid out.
            TOGGLE_MORE_OPTIONS.invoke(screen, state.tab != 0);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
        GuiTextField name = get(screen, "field_146333_g");
        GuiTextField seed = get(screen, "field_146335_h");
        int center = screen.field_146294_l / 2;
        // Height of each tab's content block: 117 on tab 0, 113 on tab 1, 76 on tab 2.
        int contentHeight = state.tab == 0 ? 117 : state.tab == 1 ? 113 : 76;
        // Content top is 24 below the header plus a sixth of the free space above the 33-pixel
        // footer. For example, height 240 on tab 0 gives (240-33-24-117)/6 = 11, so first = 35.
        int first = 24 + (int) ((screen.field_146295_m - 33 - 24 - contentHeight) / 6.0F);
        // Tab strip width is at most 400 less 28. At width 427 this is 372; at width 320 it is
        // 292.
        int tabsWidth = Math.min(400, screen.field_146294_l) - 28;
        // One third of the strip, rounded to an even number: 372/3 = 124 stays 124, and 292/3 = 97
        // becomes 98.
        int tabWidth = ((tabsWidth / 3) + 1) / 2 * 2;
        // Left edge centres the strip, rounded up to even: (427-372)/2 = 27 becomes 28, and
        // (320-292)/2 = 14 stays 14.
        int tabsLeft = (((screen.field_146294_l - tabsWidth) / 2) + 1) / 2 * 2;
        // The name field sits in a 208-wide centred column, and its flag is true only on tab 0.
        // The seed field below is 308 wide and flagged only on tab 1.
        name.field_146209_f = center - 104;
        name.field_146210_g = first + 13;
        name.field_146218_h = 208;
        name.func_146189_e(state.tab == 0);
        seed.field_146209_f = center - 154;
        seed.field_146210_g = first + 41;
        seed.field_146218_h = 308;
        seed.func_146189_e(state.tab == 1);
        // Read fresh on every layout, so toggling either on the stock screen is reflected after
        // afterAction re-runs layout.
        boolean hardcore = get(screen, "field_146337_w");
        WorldType type = WorldType.field_77139_a[(Integer) get(screen, "field_146331_K")];
        for (GuiButton button : state.buttons) {
            // Tab buttons are placed side by side from tabsLeft, marked selected for the current
            // tab, and always enabled.
            if (button.field_146127_k >= FIRST_TAB && button.field_146127_k < DIFFICULTY) {
                button.field_146128_h = tabsLeft + (button.field_146127_k - FIRST_TAB) * tabWidth;
                button.field_146120_f = tabWidth;
                ((TabButton) button).selected = button.field_146127_k - FIRST_TAB == state.tab;
                button.field_146124_l = true;
                continue;
            }
            // Buttons with ids above 8 that are not this class's own are left exactly as placed.
            if (button.field_146127_k > 8 && button.field_146127_k != DIFFICULTY && button.field_146127_k != RULES) {
                continue;
            }
            // Ids 0 and 1 go to the footer row 27 from the bottom, as two buttons spaced 158 apart
            // within a centred 308-wide span.
            if (button.field_146127_k == 0 || button.field_146127_k == 1) {
                button.field_146128_h = (screen.field_146294_l - 308) / 2 + (button.field_146127_k == 0 ? 0 : 158);
                button.field_146129_i = screen.field_146295_m - 27;
                continue;
            }
            // Hidden by default. Only the buttons listed for the current tab are shown again
            // below.
            button.field_146125_m = false;
            // Tab 0 stacks ids 2, DIFFICULTY and 6 at first+41, first+69 and first+97, all 210
            // wide.
            if (state.tab == 0 && (button.field_146127_k == 2 || button.field_146127_k == 6
                    || button.field_146127_k == DIFFICULTY)) {
                button.field_146125_m = true;
                button.field_146128_h = center - 105;
                button.field_146120_f = 210;
                button.field_146129_i = first + (button.field_146127_k == 2 ? 41
                        : button.field_146127_k == DIFFICULTY ? 69 : 97);
                if (button.field_146127_k == DIFFICULTY) {
                    // In hardcore the button is disabled and shows HARD whatever difficulty the
                    // State holds. prepare stores HARD in that case too.
                    button.field_146124_l = !hardcore;
                    button.field_146126_j = I18n.func_135052_a("options.difficulty") + ": " + I18n.func_135052_a((hardcore
                            ? EnumDifficulty.HARD : state.difficulty).func_151526_b());
                }
                if (button.field_146127_k == 6) {
                    // Disabled in hardcore or for WorldType.field_180272_g. The label reads off in
                    // hardcore even when the screen's own flag is set.
                    button.field_146124_l = !hardcore && type != WorldType.field_180272_g;
                    button.field_146126_j = I18n.func_135052_a("ffd.create.allow_commands") + ": " + I18n.func_135052_a(
                            (Boolean) get(screen, "field_146340_t") && !hardcore ? "options.on" : "options.off");
                }
            } else if (state.tab == 1 && (button.field_146127_k == 4 || button.field_146127_k == 5
                    || button.field_146127_k == 7 || button.field_146127_k == 8)) {
                // Tab 1 places 5 at centre-155 and 8 at centre+5, both 150 wide on the first row.
                // 4 and 7 are 44-wide toggles at centre+111, on rows first+69 and first+93.
                button.field_146125_m = true;
                // Id 4 is hidden entirely for WorldType.field_180271_f.
                if (button.field_146127_k == 4 && type == WorldType.field_180271_f) {
                    button.field_146125_m = false;
                }
                button.field_146128_h = center + (button.field_146127_k == 8 ? 5
                        : button.field_146127_k == 4 || button.field_146127_k == 7 ? 111 : -155);
                button.field_146120_f = button.field_146127_k == 4 || button.field_146127_k == 7 ? 44 : 150;
                button.field_146129_i = first + (button.field_146127_k == 4 ? 69 : button.field_146127_k == 7 ? 93 : 0);
                if (button.field_146127_k == 8) {
                    button.field_146124_l = type.isCustomizable() && type != WorldType.field_180272_g;
                }
                if (button.field_146127_k == 4) {
                    button.field_146124_l = type != WorldType.field_180272_g;
                }
                if (button.field_146127_k == 7) {
                    button.field_146124_l = !hardcore && type != WorldType.field_180272_g;
                }
            } else if (state.tab == 2 && button.field_146127_k == RULES) {
                button.field_146125_m = true;
                button.field_146128_h = center - 105;
                button.field_146120_f = 210;
                button.field_146129_i = first;
            }
        }
    }

    /**
     * HIGH priority, so clicks on the added buttons are cancelled before the screen's own handler
     * sees them. Clicks on disabled buttons are ignored.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void action(GuiScreenEvent.ActionPerformedEvent.Pre event) {
        if (!enabled(event.getGui()) || !event.getButton().field_146124_l) {
            return;
        }
        GuiCreateWorld screen = (GuiCreateWorld) event.getGui();
        // No State means initialize never ran for this screen, so the click falls through to the
        // stock handling.
        State state = STATES.get(screen);
        if (state == null) {
            return;
        }
        int id = event.getButton().field_146127_k;
        if (id >= FIRST_TAB && id < DIFFICULTY) {
            event.setCanceled(true);
            // Clicking the tab already open is swallowed with no relayout.
            if (state.tab == id - FIRST_TAB) {
                return;
            }
            // Each text field gets true only on its own tab before layout moves the fields.
            state.tab = id - FIRST_TAB;
            ((GuiTextField) get(screen, "field_146333_g")).func_146195_b(state.tab == 0);
            ((GuiTextField) get(screen, "field_146335_h")).func_146195_b(state.tab == 1);
            layout(screen, state);
            return;
        }
        if (id == DIFFICULTY) {
            event.setCanceled(true);
            // Moves to the enum value for the current id plus one, then relayouts to refresh the
            // label.
            state.difficulty = EnumDifficulty.func_151523_a(state.difficulty.func_151525_a() + 1);
            layout(screen, state);
            return;
        }
        if (id == RULES) {
            event.setCanceled(true);
            // The rules screen receives both this create screen and this State's rules object.
            Minecraft.func_71410_x().func_147108_a(new FFDGuiGameRules(screen, state.rules));
        }
    }

    /**
     * After the stock handler processes its own buttons, layout is applied again so positions,
     * visibility and labels follow this tab scheme.
     */
    @SubscribeEvent
    public static void afterAction(GuiScreenEvent.ActionPerformedEvent.Post event) {
        if (enabled(event.getGui()) && STATES.containsKey(event.getGui())) {
            layout((GuiCreateWorld) event.getGui(), STATES.get(event.getGui()));
        }
    }

    /**
     * Returns true when it has drawn the whole screen itself. It returns false when disabled or
     * with no State, leaving the caller to draw the stock screen.
     */
    public static boolean draw(GuiCreateWorld screen, int mouseX, int mouseY, float partialTicks) {
        if (!enabled(screen)) {
            return false;
        }
        State state = STATES.get(screen);
        if (state == null) {
            return false;
        }
        screen.func_146276_q_();
        // A header band 24 high across the full width, and a 2-high separator just above the
        // footer.
        tile("tab_header_background", 0, 0, screen.field_146294_l, 24, 16, 16);
        tile("footer_separator", 0, screen.field_146295_m - 35, screen.field_146294_l, 2, 32, 2);
        GuiButton firstTab = null;
        GuiButton lastTab = null;
        // First and last TabButton in list order mark the span under the tab strip.
        for (GuiButton button : state.buttons) {
            if (button instanceof TabButton) {
                if (firstTab == null) {
                    firstTab = button;
                }
                lastTab = button;
            }
        }
        // The header line is drawn only left of the first tab and right of the last, so the
        // selected tab appears open to the content below.
        if (firstTab != null) {
            tile("header_separator", 0, 22, firstTab.field_146128_h, 2, 32, 2);
            tile("header_separator", lastTab.field_146128_h + lastTab.field_146120_f, 22,
                    screen.field_146294_l - lastTab.field_146128_h - lastTab.field_146120_f, 2, 32, 2);
        }
        // On tab 2 this resolves to the seed field, but nothing is drawn for it.
        GuiTextField input = get(screen, state.tab == 0 ? "field_146333_g" : "field_146335_h");
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        if (state.tab != 2) {
            font.func_175063_a(I18n.func_135052_a(state.tab == 0 ? "selectWorld.enterName" : "selectWorld.enterSeed"),
                    input.field_146209_f, input.field_146210_g - 13, 0xFFFFFF);
            drawInput(input);
        }
        for (GuiButton button : state.buttons) {
            // TabButtons, and ids above 8 not owned here, draw themselves. Plain buttons with ids
            // up to 8, plus DIFFICULTY and RULES, get the custom widget drawing.
            if (button.getClass() != GuiButton.class || (button.field_146127_k > 8
                    && button.field_146127_k != DIFFICULTY && button.field_146127_k != RULES)) {
                button.func_191745_a(Minecraft.func_71410_x(), mouseX, mouseY, partialTicks);
                continue;
            }
            if (button.field_146125_m) {
                String text = button.field_146126_j;
                // On tab 1, toggles 4 and 7 get a caption at the left column, greyed when
                // disabled. Their text is rebuilt from the screen's flags, and bonus chest reads
                // off in hardcore.
                if (state.tab == 1 && (button.field_146127_k == 4 || button.field_146127_k == 7)) {
                    font.func_175063_a(I18n.func_135052_a(button.field_146127_k == 4 ? "ffd.create.structures"
                                    : "ffd.create.bonus_chest"),
                            screen.field_146294_l / 2 - 155, button.field_146129_i + 6,
                            button.field_146124_l ? 0xFFFFFF : 0xA0A0A0);
                    boolean on = button.field_146127_k == 4 ? (Boolean) get(screen, "field_146341_s")
                            : (Boolean) get(screen, "field_146338_v") && !(Boolean) get(screen, "field_146337_w");
                    text = I18n.func_135052_a(on ? "options.on" : "options.off");
                }
                drawButton(button, text, mouseX, mouseY);
            }
        }
        return true;
    }

    private static void drawInput(GuiTextField input) {
        // Nothing is drawn when func_146176_q() is false.
        if (!input.func_146176_q()) {
            return;
        }
        // A highlighted frame when func_146206_l() is true, otherwise the plain one, sliced from a
        // 200x20 source with 1-pixel edges.
        widget(input.func_146206_l() ? "text_field_highlighted" : "text_field", input.field_146209_f,
                input.field_146210_g, input.field_146218_h, input.field_146219_i, 200, 20, 1, 1, 1, 1);
        int x = input.field_146209_f;
        int y = input.field_146210_g;
        int width = input.field_146218_h;
        boolean background = input.func_146181_i();
        // Draw the text inset inside the custom frame, then restore the field's bounds.
        try {
            // The field's own background is turned off and the text is drawn inset by 4 on each
            // side and centred vertically; a 20-high field gives y+6. The finally block restores
            // bounds and background so layout values survive even if drawing throws.
            input.func_146185_a(false);
            input.field_146209_f += 4;
            input.field_146210_g += (input.field_146219_i - 8) / 2;
            input.field_146218_h -= 8;
            input.func_146194_f();
        } finally {
            input.field_146209_f = x;
            input.field_146210_g = y;
            input.field_146218_h = width;
            input.func_146185_a(background);
        }
    }

    private static void tile(String texture, int x, int y, int width, int height, int tileWidth, int tileHeight) {
        // The push, translate and pop keep the offset local, because FFDModernMenus.tile is always
        // called at origin 0,0.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0.0F);
        FFDModernMenus.tile(texture, 0, 0, width, height, tileWidth, tileHeight);
        GlStateManager.func_179121_F();
    }

    private static void drawButton(GuiButton button, String text, int mouseX, int mouseY) {
        // Hover is computed here from the mouse position and bounds rather than read from the
        // button.
        boolean hover = mouseX >= button.field_146128_h && mouseX < button.field_146128_h + button.field_146120_f
                && mouseY >= button.field_146129_i && mouseY < button.field_146129_i + button.field_146121_g;
        String texture = !button.field_146124_l ? "button_disabled" : hover ? "button_highlighted" : "button";
        // Enabled buttons use 3-pixel slice borders. Disabled ones use 1.
        int border = button.field_146124_l ? 3 : 1;
        widget(texture, button.field_146128_h, button.field_146129_i, button.field_146120_f, button.field_146121_g,
                200, 20, border, border, border, border);
        button.func_73732_a(Minecraft.func_71410_x().field_71466_p, text,
                button.field_146128_h + button.field_146120_f / 2,
                button.field_146129_i + (button.field_146121_g - 8) / 2, button.field_146124_l ? 0xFFFFFF : 0xA0A0A0);
    }

    // Nine-slice draw: corners stay fixed, edges and centre are tiled.
    private static void widget(String texture, int x, int y, int width, int height, int sourceWidth,
            int sourceHeight, int left, int top, int right, int bottom) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(new ResourceLocation("farmers_future_delight",
                "textures/gui/create_world/" + texture + ".png"));
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        // Destination and source are each split into three spans by the insets. For width 210,
        // border 3 and source 200: xs = x, x+3, x+207, x+210 and us = 0, 3, 197, 200. The 204-wide
        // centre is filled from a 194-wide strip in two draws, 194 and 10.
        int[] xs = new int[] {x, x + left, x + width - right, x + width};
        int[] ys = new int[] {y, y + top, y + height - bottom, y + height};
        int[] us = new int[] {0, left, sourceWidth - right, sourceWidth};
        int[] vs = new int[] {0, top, sourceHeight - bottom, sourceHeight};
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                int tileWidth = us[column + 1] - us[column];
                int tileHeight = vs[row + 1] - vs[row];
                // A zero inset, such as bottom 0 for tabs, makes an empty slice that is skipped; a
                // zero step would otherwise never end the loops below.
                if (tileWidth <= 0 || tileHeight <= 0) {
                    continue;
                }
                for (int dy = ys[row]; dy < ys[row + 1]; dy += tileHeight) {
                    for (int dx = xs[column]; dx < xs[column + 1]; dx += tileWidth) {
                        // The last tile in a span is cut to what remains, so nothing spills past
                        // the widget edge.
                        int w = Math.min(tileWidth, xs[column + 1] - dx);
                        int h = Math.min(tileHeight, ys[row + 1] - dy);
                        Gui.func_152125_a(dx, dy, us[column], vs[row], w, h,
                                w, h, sourceWidth, sourceHeight);
                    }
                }
            }
        }
        GlStateManager.func_179084_k();
    }

    public static void launch(Minecraft minecraft, String folder, String name, WorldSettings settings,
            GuiCreateWorld screen) {
        State state = STATES.get(screen);
        // The State is published only when the feature applies, so prepare leaves other world
        // launches untouched.
        if (state != null && enabled(screen)) {
            CREATING.set(state);
        }
        try {
            minecraft.func_71371_a(folder, name, settings);
        } finally {
            // Cleared in finally so a failed launch leaves no State for later launches on this
            // thread.
            CREATING.remove();
        }
    }

    /**
     * Returns the same info, altered only while a launch on this thread has a State set.
     */
    public static WorldInfo prepare(WorldInfo info) {
        State state = CREATING.get();
        if (state != null) {
            // The State's rules are written into the world's rules through the same pair of calls
            // recreate uses in reverse.
            info.func_82574_x().func_82768_a(state.rules.func_82770_a());
            // HARD is stored when info.func_76093_s() is true, otherwise the difficulty chosen on
            // the screen.
            info.func_176144_a(info.func_76093_s() ? EnumDifficulty.HARD : state.difficulty);
        }
        return info;
    }

    /**
     * Copies an existing world's rules and difficulty into the screen's State, creating it if
     * needed so the later initialize reuses it. A null difficulty keeps the current value, NORMAL
     * on a fresh State.
     */
    public static void recreate(GuiCreateWorld screen, WorldInfo original) {
        if (!enabled(screen)) {
            return;
        }
        State state = STATES.computeIfAbsent(screen, key -> new State());
        state.rules.func_82768_a(original.func_82574_x().func_82770_a());
        if (original.func_176130_y() != null) {
            state.difficulty = original.func_176130_y();
        }
    }

    private static final class TabButton extends GuiButton {
        boolean selected;

        TabButton(int id, String text) {
            // Starts 124x24. layout then sets the width to the computed tab width.
            super(id, 0, 0, 124, 24, text);
        }

        @Override
        public void func_191745_a(Minecraft minecraft, int mouseX, int mouseY, float partialTicks) {
            if (!field_146125_m) {
                return;
            }
            // Hover is recomputed on every draw from the current bounds.
            field_146123_n = mouseX >= field_146128_h && mouseX < field_146128_h + field_146120_f
                    && mouseY >= field_146129_i && mouseY < field_146129_i + field_146121_g;
            // The source is 130x24 with a zero bottom inset, so the tab has no lower edge.
            widget(selected ? field_146123_n ? "tab_selected_highlighted" : "tab_selected"
                    : field_146123_n ? "tab_highlighted" : "tab", field_146128_h, field_146129_i, field_146120_f,
                    field_146121_g, 130, 24, 2, 2, 2, 0);
            if (selected) {
                // The selected tab is filled with the menu background inside its 2-pixel frame.
                // Its label is underlined, with the line capped at the tab width less 4.
                tile("menu_background", field_146128_h + 2, field_146129_i + 2, field_146120_f - 4,
                        field_146121_g - 2, 32, 32);
                int lineWidth = Math.min(minecraft.field_71466_p.func_78256_a(field_146126_j), field_146120_f - 4);
                int lineX = field_146128_h + (field_146120_f - lineWidth) / 2;
                func_73734_a(lineX, field_146129_i + field_146121_g - 2, lineX + lineWidth,
                        field_146129_i + field_146121_g - 1, -1);
            }
            // Unselected labels sit 3 lower: with height 24 the text is at y+9, against y+7 when
            // selected.
            func_73732_a(minecraft.field_71466_p, field_146126_j, field_146128_h + field_146120_f / 2,
                    field_146129_i + (selected ? 0 : 3) + (field_146121_g - (selected ? 0 : 3) - 9) / 2, 0xFFFFFF);
        }

        @Override
        public void func_146113_a(SoundHandler soundHandler) {
        }
    }
}
