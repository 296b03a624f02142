/*
 * Keeps client options in a config file that loads the first time an option is used, and works out
 * sneak and sprint key states for toggle mode. Setters change the value in memory and the config
 * entry; only save() and setMenuBackgroundBlur write the file, and only when it changed.
 * effectiveKeyState flips a toggled state each time the key goes from released to pressed. It
 * reports false while input is unavailable, then restores the toggles once input returns. Key and
 * mouse events call it to catch presses, and a tick handler clears all toggle state when the
 * player changes or fails its check.
 */
package xy177.farmersfuturedelight.client;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class FFDClientOptions {
    private static Configuration configuration;
    private static float textBackgroundOpacity = 0.5F;
    private static boolean backgroundForChatOnly = true;
    private static boolean toggleSneak;
    private static boolean toggleSprint;
    private static int menuBackgroundBlur = 5;
    /**
     * Last seen physical key states, used to tell a new press from a key still held.
     */
    private static boolean sneakHeld;
    private static boolean sprintHeld;
    private static boolean sneaking;
    private static boolean sprinting;
    /**
     * Starting suspended makes the first call with input available resync the held flags from the
     * keys.
     */
    private static boolean inputSuspended = true;
    private static boolean restoreSneakAfterSuspension;
    private static boolean restoreSprintAfterSuspension;
    private static EntityPlayer lastPlayer;

    private FFDClientOptions() {
    }

    private static void load() {
        // The file loads only once; later calls reuse it.
        if (configuration != null) {
            return;
        }

        configuration = new Configuration(new File(Minecraft.func_71410_x().field_71412_D,
            "config/farmers_future_delight/client-options.cfg"));
        configuration.load();
        // Values loaded from file are kept to their ranges: opacity 0 to 1, blur 0 to 10.
        textBackgroundOpacity = configuration.getFloat("textBackgroundOpacity", "accessibility", 0.5F, 0F, 1F, "");
        backgroundForChatOnly = configuration.getBoolean("backgroundForChatOnly", "accessibility", true, "");
        toggleSneak = configuration.getBoolean("toggleSneak", "controls", false, "");
        toggleSprint = configuration.getBoolean("toggleSprint", "controls", false, "");
        menuBackgroundBlur = configuration.getInt("menuBackgroundBlur", "menus", 5, 0, 10, "");
        // The file is written only when loading added missing entries.
        if (configuration.hasChanged()) {
            configuration.save();
        }
    }

    public static float textBackgroundOpacity() {
        load();
        return textBackgroundOpacity;
    }

    public static boolean backgroundForChatOnly() {
        load();
        return backgroundForChatOnly;
    }

    public static boolean toggleSneak() {
        load();
        return toggleSneak;
    }

    public static boolean toggleSprint() {
        load();
        return toggleSprint;
    }

    public static void setTextBackgroundOpacity(float opacity) {
        load();
        textBackgroundOpacity = MathHelper.func_76131_a(opacity, 0F, 1F);
        // The entry changes in memory only; save() writes it to the file.
        configuration.get("accessibility", "textBackgroundOpacity", 0.5D).set(textBackgroundOpacity);
    }

    public static void setBackgroundForChatOnly(boolean chatOnly) {
        load();
        backgroundForChatOnly = chatOnly;
        configuration.get("accessibility", "backgroundForChatOnly", true).set(chatOnly);
    }

    public static void setToggleSneak(boolean enabled) {
        load();
        toggleSneak = enabled;
        // Changing the mode clears the toggled state and reads the held flag from the key, so a
        // key already down does not count as a new press.
        sneaking = false;
        restoreSneakAfterSuspension = false;
        sneakHeld = Minecraft.func_71410_x().field_71474_y.field_74311_E.func_151470_d();
        configuration.get("controls", "toggleSneak", false).set(enabled);
    }

    public static void setToggleSprint(boolean enabled) {
        load();
        toggleSprint = enabled;
        sprinting = false;
        restoreSprintAfterSuspension = false;
        sprintHeld = Minecraft.func_71410_x().field_71474_y.field_151444_V.func_151470_d();
        configuration.get("controls", "toggleSprint", false).set(enabled);
    }

    public static void save() {
        load();
        if (configuration.hasChanged()) {
            configuration.save();
        }
    }

    public static int menuBackgroundBlur() {
        load();
        return menuBackgroundBlur;
    }

    public static void setMenuBackgroundBlur(int radius) {
        load();
        menuBackgroundBlur = MathHelper.func_76125_a(radius, 0, 10);
        configuration.get("menus", "menuBackgroundBlur", 5).set(menuBackgroundBlur);
        // Unlike the other setters, this one writes the file straight away.
        save();
    }

    public static int chatBackgroundColor(int unfadedTextAlpha) {
        // The result is black with a scaled alpha: alpha 200 at opacity 0.5 gives 100 in the top
        // byte.
        return (int) (MathHelper.func_76125_a(unfadedTextAlpha, 0, 255) * textBackgroundOpacity()) << 24;
    }

    public static int textBackgroundColor(int originalColor) {
        // Unless chat-only is set, every text background becomes black with alpha 255 × opacity,
        // such as 127 at 0.5.
        return backgroundForChatOnly() ? originalColor : (int) (255F * textBackgroundOpacity()) << 24;
    }

    public static boolean effectiveKeyState(KeyBinding binding) {
        Minecraft minecraft = Minecraft.func_71410_x();
        boolean held = binding.func_151470_d();
        // Only the sneak and sprint bindings get toggle handling; any other key returns its raw
        // state.
        if (binding != minecraft.field_71474_y.field_74311_E && binding != minecraft.field_71474_y.field_151444_V) {
            return held;
        }
        load();
        if (minecraft.field_71439_g == null || minecraft.field_71462_r != null || !minecraft.field_71415_G) {
            // Remember toggled states while input is unavailable so they can be restored later
            if (!inputSuspended) {
                // A toggle is remembered for restoring only when the binding's code is not
                // negative.
                restoreSneakAfterSuspension = sneaking && minecraft.field_71474_y.field_74311_E.func_151463_i() >= 0;
                restoreSprintAfterSuspension = sprinting && minecraft.field_71474_y.field_151444_V.func_151463_i() >= 0;
                sneaking = false;
                sprinting = false;
            }
            inputSuspended = true;
            return false;
        }
        // On resume the remembered toggles return and the held flags resync, so keys held through
        // the pause are not counted as new presses.
        if (inputSuspended) {
            sneaking = restoreSneakAfterSuspension;
            sprinting = restoreSprintAfterSuspension;
            restoreSneakAfterSuspension = false;
            restoreSprintAfterSuspension = false;
            sneakHeld = minecraft.field_71474_y.field_74311_E.func_151470_d();
            sprintHeld = minecraft.field_71474_y.field_151444_V.func_151470_d();
            inputSuspended = false;
        }

        if (binding == minecraft.field_71474_y.field_74311_E) {
            // The state flips only on the release-to-press edge, so holding the key does not flip
            // it every call.
            if (held && !sneakHeld && toggleSneak) {
                sneaking = !sneaking;
            }
            sneakHeld = held;
            return toggleSneak ? sneaking : held;
        }

        // Reaching here means the binding is the sprint key.
        if (held && !sprintHeld && toggleSprint) {
            sprinting = !sprinting;
        }
        sprintHeld = held;
        return toggleSprint ? sprinting : held;
    }

    @SubscribeEvent
    public static void updateKeyboard(InputEvent.KeyInputEvent event) {
        updateKeys();
    }

    @SubscribeEvent
    public static void updateMouse(InputEvent.MouseInputEvent event) {
        updateKeys();
    }

    private static void updateKeys() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71474_y == null) return;
        // Both keys are checked on every input event, so press edges are caught even when nothing
        // else asks for them.
        effectiveKeyState(minecraft.field_71474_y.field_74311_E);
        effectiveKeyState(minecraft.field_71474_y.field_151444_V);
    }

    @SubscribeEvent
    public static void resetOnWorldChange(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft minecraft = Minecraft.func_71410_x();
        // Runs when the player reference changes, including to or from null, or the current player
        // fails its check.
        if (lastPlayer != minecraft.field_71439_g || minecraft.field_71439_g != null && !minecraft.field_71439_g.func_70089_S()) {
            sneaking = false;
            sprinting = false;
            sneakHeld = false;
            sprintHeld = false;
            // Marking input suspended makes the next call with input available resync the held
            // flags from the keys.
            inputSuspended = true;
            restoreSneakAfterSuspension = false;
            restoreSprintAfterSuspension = false;
            lastPlayer = minecraft.field_71439_g;
        }
    }
}
