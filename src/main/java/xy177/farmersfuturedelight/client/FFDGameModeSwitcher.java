/*
 * Handles F4 while the switcher is enabled. With a world and a player and no open screen, it
 * either opens GuiGameModeSwitcher preselected on a mode or prints an error line in chat. A client
 * tick handler keeps currentMode and previousMode, and resets them when the connection changes or
 * the player is missing. screenClosed sets a flag that consumeDebugRelease clears once F3 is
 * released. toggleShader skips func_175071_c while F3 is held.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.GameType;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.lwjgl.input.Keyboard;

import xy177.farmersfuturedelight.common.FFDConfig;

/**
 * Opens the game mode switcher from the F4 debug key and remembers the previously used game mode.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class FFDGameModeSwitcher {
    /**
     * The connection the stored modes belong to. A different instance discards previousMode.
     */
    private static NetHandlerPlayClient connection;
    private static GameType currentMode, previousMode;
    private static boolean closedDebugScreen;

    private FFDGameModeSwitcher() {
    }

    /**
     * Returns false only for keys other than F4, or when the switcher is disabled. Any other F4
     * press is reported as handled, even when nothing opens because a screen is showing or there
     * is no world or player.
     */
    public static boolean handleDebugKey(int key) {
        if (key != Keyboard.KEY_F4 || !FFDConfig.isGameModeSwitcherEnabled()) {
            return false;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71441_e == null || minecraft.field_71439_g == null || minecraft.field_71462_r != null) {
            return true;
        }
        if (canSwitch(minecraft)) {
            // Updates the mode history first, so a change since the last tick is reflected in the
            // selection.
            trackMode(minecraft);
            // Preselects the previous mode if one is known. Otherwise it picks creative, or
            // survival when already in creative.
            GameType selected = previousMode != null ? previousMode
                : currentMode == GameType.CREATIVE ? GameType.SURVIVAL : GameType.CREATIVE;
            minecraft.func_147108_a(new GuiGameModeSwitcher(selected));
        } else {
            // The chat line is a yellow bold "debug.prefix", a space, then the translated error.
            minecraft.field_71456_v.func_146158_b().func_146227_a(new TextComponentString("")
                .func_150257_a(new TextComponentTranslation("debug.prefix")
                    .func_150255_a(new Style().func_150238_a(TextFormatting.YELLOW).func_150227_a(true)))
                .func_150258_a(" ")
                .func_150257_a(new TextComponentTranslation(
                    "debug.farmers_future_delight.gamemodes.error")));
        }
        return true;
    }

    /**
     * Every condition must hold. The last one passes 2 and "gamemode" to the player's
     * func_70003_b.
     */
    static boolean canSwitch(Minecraft minecraft) {
        return FFDConfig.isGameModeSwitcherEnabled() && minecraft.field_71441_e != null
            && minecraft.field_71439_g != null && minecraft.field_71442_b != null
            && minecraft.func_147114_u() != null
            && minecraft.field_71439_g.func_70003_b(2, "gamemode");
    }

    /**
     * func_175071_c is skipped only when the switcher is enabled and F3 is held.
     */
    public static void toggleShader(EntityRenderer renderer) {
        if (!FFDConfig.isGameModeSwitcherEnabled() || !Keyboard.isKeyDown(Keyboard.KEY_F3)) {
            renderer.func_175071_c();
        }
    }

    static void screenClosed() {
        closedDebugScreen = true;
    }

    /**
     * Returns true once per screenClosed call, and only after F3 has been released. Until then it
     * returns false.
     */
    public static boolean consumeDebugRelease() {
        if (closedDebugScreen && !Keyboard.isKeyDown(Keyboard.KEY_F3)) {
            closedDebugScreen = false;
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void trackMode(TickEvent.ClientTickEvent event) {
        // Updates only in the START phase, once per client tick.
        if (event.phase == TickEvent.Phase.START) {
            trackMode(Minecraft.func_71410_x());
        }
    }

    private static void trackMode(Minecraft minecraft) {
        NetHandlerPlayClient active = minecraft.func_147114_u();
        GameType mode = minecraft.field_71442_b == null ? null
            : minecraft.field_71442_b.func_178889_l();
        // A changed connection or a missing player resets the history: currentMode takes the
        // current value and previousMode is cleared. Otherwise a change shifts the modes, e.g.
        // SURVIVAL then CREATIVE leaves previousMode SURVIVAL.
        if (connection != active || minecraft.field_71439_g == null) {
            connection = active;
            currentMode = mode;
            previousMode = null;
        } else if (currentMode != mode) {
            previousMode = currentMode;
            currentMode = mode;
        }
    }
}
