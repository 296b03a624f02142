/*
 * Adds keyboard focus to a fixed set of screens, matched by class name. When such a screen
 * finishes initialising, a FocusState over its button list is stored in a weak map keyed by the
 * screen. Key events then move focus or activate the focused button. The post-draw event moves
 * focus to the hovered button and outlines a keyboard-focused button in white. Activation replays
 * a click: the Forge pre event, the button's sound call, func_146284_a through reflection, and
 * then the post event.
 */
package xy177.farmersfuturedelight.client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiOptionSlider;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.chat.NarratorChatListener;
import net.minecraft.util.text.ChatType;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.input.Keyboard;

/**
 * Adds keyboard focus navigation (Tab and arrow keys, activation with Enter or Space) to supported screens.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class FFDGuiNavigation {
    private static final Logger LOGGER = LogManager.getLogger("FFD GUI Navigation");
    /**
     * Matched against the exact runtime class name, so subclasses of these screens get no
     * navigation.
     */
    private static final Set<String> SUPPORTED_SCREENS = new HashSet<>(Arrays.asList(
        "net.minecraft.client.gui.GuiMainMenu",
        "net.minecraft.client.gui.GuiIngameMenu",
        "net.minecraft.client.gui.GuiCreateWorld",
        "net.minecraft.client.gui.GuiOptions",
        "net.minecraft.client.gui.GuiVideoSettings",
        "net.minecraft.client.gui.GuiScreenOptionsSounds",
        "net.minecraft.client.gui.GuiCustomizeSkin",
        "xy177.farmersfuturedelight.client.gui.FFDGuiFriendsSettings"));
    /**
     * Weak keys drop entries for screens that are no longer referenced. Re-initialising a screen
     * replaces its FocusState, which resets focus.
     */
    private static final Map<GuiScreen, FocusState> STATES = new WeakHashMap<>();
    /**
     * Looked up on first activation and cached after that.
     */
    private static Method actionPerformed;

    private FFDGuiNavigation() {
    }

    /**
     * Lowest priority, so this handler runs after others on the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void initialize(GuiScreenEvent.InitGuiEvent.Post event) {
        if (SUPPORTED_SCREENS.contains(event.getGui().getClass().getName())) {
            STATES.put(event.getGui(), new FocusState(event.getButtonList()));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void handleKeyboard(GuiScreenEvent.KeyboardInputEvent.Pre event) {
        FocusState state = STATES.get(event.getGui());
        // Only key presses count; key releases and screens without state pass through.
        if (state == null || !Keyboard.getEventKeyState()) {
            return;
        }
        int key = Keyboard.getEventKey();
        // Tab always moves focus. Up and down move it only once focus is already keyboard-driven;
        // before that, arrow events are left uncanceled.
        if (key == Keyboard.KEY_TAB || (state.keyboardFocus
            && (key == Keyboard.KEY_UP || key == Keyboard.KEY_DOWN))) {
            // Up and Shift+Tab step backwards (-1). Down and plain Tab step forwards (1).
            int direction = key == Keyboard.KEY_UP || (key == Keyboard.KEY_TAB
                && (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)
                || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT))) ? -1 : 1;
            state.move(direction);
            event.setCanceled(true);
        } else if (state.keyboardFocus && (key == Keyboard.KEY_RETURN
            || key == Keyboard.KEY_NUMPADENTER || key == Keyboard.KEY_SPACE)) {
            GuiButton button = state.focusedButton();
            // Sliders are not activated here. The event is canceled only when a button was
            // activated, so Enter or Space with no focused button passes through.
            if (button != null && !(button instanceof GuiOptionSlider)) {
                activate(event.getGui(), state.buttons, button);
                event.setCanceled(true);
            }
        }
    }

    private static void activate(GuiScreen screen, List<GuiButton> buttons, GuiButton button) {
        GuiScreenEvent.ActionPerformedEvent.Pre event =
            new GuiScreenEvent.ActionPerformedEvent.Pre(screen, button, buttons);
        // A canceled pre event stops the activation entirely.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        try {
            if (actionPerformed == null) {
                actionPerformed = ObfuscationReflectionHelper.findMethod(GuiScreen.class,
                    "func_146284_a", void.class, GuiButton.class);
            }
            // Takes the button back from the event rather than using the parameter.
            button = event.getButton();
            button.func_146113_a(Minecraft.func_71410_x().func_147118_V());
            actionPerformed.invoke(screen, button);
            // The post event fires only if the same screen is still open. A button that switched
            // screens gets none.
            if (Minecraft.func_71410_x().field_71462_r == screen) {
                MinecraftForge.EVENT_BUS.post(
                    new GuiScreenEvent.ActionPerformedEvent.Post(screen, button, buttons));
            }
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException exception) {
            LOGGER.warn("Could not activate focused GUI button", exception);
        }
    }

    @SubscribeEvent
    public static void drawFocus(GuiScreenEvent.DrawScreenEvent.Post event) {
        FocusState state = STATES.get(event.getGui());
        if (state == null) {
            return;
        }
        // Hover is rechecked only when the mouse has moved; the Integer.MIN_VALUE start values
        // force a check on the first draw. The first button that passes both flag checks and
        // contains the pointer takes focus. It is narrated if newly focused, and focus switches to
        // mouse mode, which hides the outline.
        if (event.getMouseX() != state.lastMouseX || event.getMouseY() != state.lastMouseY) {
            state.lastMouseX = event.getMouseX();
            state.lastMouseY = event.getMouseY();
            for (int index = 0; index < state.buttons.size(); index++) {
                GuiButton button = state.buttons.get(index);
                if (button.field_146125_m && button.field_146124_l && event.getMouseX() >= button.field_146128_h
                    && event.getMouseX() < button.field_146128_h + button.field_146120_f
                    && event.getMouseY() >= button.field_146129_i
                    && event.getMouseY() < button.field_146129_i + button.field_146121_g) {
                    if (state.index != index) {
                        state.index = index;
                        narrate(button);
                    }
                    state.keyboardFocus = false;
                    break;
                }
            }
        }
        GuiButton focused = state.focusedButton();
        // The outline is four one-pixel opaque white rectangles just outside the button. For
        // example, a button at (10,20) sized 200 by 20 gets a top edge from (9,19) to (211,20).
        if (focused != null && state.keyboardFocus) {
            int color = 0xFFFFFFFF;
            Gui.func_73734_a(focused.field_146128_h - 1, focused.field_146129_i - 1,
                focused.field_146128_h + focused.field_146120_f + 1, focused.field_146129_i, color);
            Gui.func_73734_a(focused.field_146128_h - 1, focused.field_146129_i + focused.field_146121_g,
                focused.field_146128_h + focused.field_146120_f + 1,
                focused.field_146129_i + focused.field_146121_g + 1, color);
            Gui.func_73734_a(focused.field_146128_h - 1, focused.field_146129_i, focused.field_146128_h,
                focused.field_146129_i + focused.field_146121_g, color);
            Gui.func_73734_a(focused.field_146128_h + focused.field_146120_f, focused.field_146129_i,
                focused.field_146128_h + focused.field_146120_f + 1,
                focused.field_146129_i + focused.field_146121_g, color);
        }
    }

    /**
     * Sends the button's label field_146126_j to the narrator as a system message.
     */
    private static void narrate(GuiButton button) {
        NarratorChatListener.field_193643_a.func_192576_a(ChatType.SYSTEM,
            new TextComponentString(button.field_146126_j));
    }

    /**
     * Focus for one screen: an index into the button list (-1 for none) and whether focus came
     * from the keyboard. Keyboard focus enables arrow keys, activation and the outline.
     */
    private static final class FocusState {
        private final List<GuiButton> buttons;
        private int index = -1;
        private int lastMouseX = Integer.MIN_VALUE;
        private int lastMouseY = Integer.MIN_VALUE;
        private boolean keyboardFocus;

        private FocusState(List<GuiButton> buttons) {
            this.buttons = buttons;
        }

        /**
         * An out-of-range index, or a button failing either flag check, yields null rather than an
         * exception.
         */
        private GuiButton focusedButton() {
            if (index < 0 || index >= buttons.size()) {
                return null;
            }
            GuiButton button = buttons.get(index);
            return button.field_146124_l && button.field_146125_m ? button : null;
        }

        private void move(int direction) {
            if (buttons.isEmpty()) {
                return;
            }
            // With no focus, forward starts from -1 so the first step lands on 0. Backward starts
            // from 0 so it wraps to the last button.
            if (index < 0) {
                index = direction > 0 ? -1 : 0;
            }
            // Tries each position at most once, wrapping with floorMod. With 3 buttons, index 2
            // plus 1 gives 0, and index 0 minus 1 gives 2. If no button qualifies, the index ends
            // where it started and keyboardFocus is unchanged.
            for (int attempt = 0; attempt < buttons.size(); attempt++) {
                index = Math.floorMod(index + direction, buttons.size());
                GuiButton focused = focusedButton();
                if (focused != null) {
                    keyboardFocus = true;
                    narrate(focused);
                    return;
                }
            }
        }
    }
}
