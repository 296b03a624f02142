/*
 * Builds a friends-list settings screen from the state in FFDFriendsClient.INSTANCE and
 * FFDFriendsPreferences. The four buttons with ids 0–3 hold toggles and a cycling choice, and
 * func_73876_c recomputes their labels and enabled flags. The other buttons manage the account,
 * disconnect and close. Clicks are dispatched on button id in func_146284_a, which changes the
 * client or the preferences and then refreshes the labels only while this screen is still shown.
 * Turning the list on always goes through a yes/no confirmation, which other screens can also
 * reach through the static confirmEnabled.
 */
package xy177.farmersfuturedelight.client.gui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiConfirmOpenLink;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.client.resources.I18n;

import xy177.farmersfuturedelight.client.friends.FFDFriendsClient;
import xy177.farmersfuturedelight.client.friends.FFDFriendsPreferences;
import xy177.farmersfuturedelight.client.friends.FFDFriendsService;
import xy177.farmersfuturedelight.client.friends.FFDFriendsWidgets;

public final class FFDGuiFriendsSettings extends GuiScreen {

    private final GuiScreen parent;
    private final FFDFriendsClient client = FFDFriendsClient.INSTANCE;
    /**
     * Target of the manage-account button; it is shown in the link confirmation before the system
     * browser opens it.
     */
    private static final String ACCOUNT_SETTINGS = "https://aka.ms/MinecraftJavaXboxPrivacyAndSafety";

    public FFDGuiFriendsSettings(GuiScreen parent) {
        this.parent = parent;
    }

    private static String text(String key, Object... args) {
        return FFDFriendsWidgets.text(key, args);
    }

    /**
     * Captures the account before the dialog opens. The callback first returns to parent and then
     * calls settings(true, true) only if the user accepted and the same non-null account is still
     * selected. If no account was selected when the dialog opened, accepting does nothing.
     */
    public static void confirmEnabled(GuiScreen parent) {
        Minecraft mc = Minecraft.func_71410_x();
        UUID selected = FFDFriendsClient.INSTANCE.account();
        mc.func_147108_a(new GuiYesNo((accepted, id) -> {
            mc.func_147108_a(parent);
            // Only apply if the account did not change while the dialog was open
            if (accepted && selected != null && selected.equals(FFDFriendsClient.INSTANCE.account())) {
                FFDFriendsClient.INSTANCE.settings(true, true);
            }
        }, text("options.friendsList.confirm.title"), text("options.friendsList.confirm.message",
            text("options.friendsList.confirm.message.link")), text("options.friendsList.confirm.turnOn"),
            I18n.func_135052_a("gui.cancel"), 0));
    }

    @Override
    public void func_73866_w_() {
        this.field_146289_q = FFDFriendsWidgets.font();
        this.field_146292_n.clear();
        // Top of the button grid: a sixth of the height, but never less than 36. For example, a
        // height of 240 gives 40. The draw method reuses this formula to place the error text.
        int y = Math.max(36, this.field_146295_m / 6);
        // Lays ids 0–3 out as a 2×2 grid. i % 2 picks the column (center−155 or center+5) and i /
        // 2 picks the row, 24 pixels apart. Labels start empty because the refresh below fills
        // them.
        for (int i = 0; i < 4; i++) {
            this.func_189646_b(new FFDFriendsWidgets.Button(i, this.field_146294_l / 2 - 155 + i % 2 * 160,
                y + i / 2 * 24, 150, ""));
        }
        this.func_189646_b(new FFDFriendsWidgets.Button(4, this.field_146294_l / 2 - 155, y + 56, 310,
            I18n.func_135052_a("ffd.friends.manage_account")));
        this.func_189646_b(new FFDFriendsWidgets.Button(5, this.field_146294_l / 2 - 155, y + 80, 310,
            I18n.func_135052_a("ffd.friends.disconnect")));
        this.func_189646_b(new FFDFriendsWidgets.Button(6, this.field_146294_l / 2 - 100, this.field_146295_m - 28,
            200, I18n.func_135052_a("gui.done")));
        // Fills the empty labels right away. The refresh indexes buttons 0–3 by list position,
        // which holds only because the list was just cleared and these four were added first.
        this.func_73876_c();
    }

    private String toggle(String key, boolean value) {
        return text(key) + ": " + I18n.func_135052_a(value ? "options.on" : "options.off");
    }

    @Override
    public void func_73876_c() {
        this.field_146292_n.get(0).field_146126_j =
            this.toggle("options.friendsList", client.data().enabled);
        this.field_146292_n.get(1).field_146126_j =
            this.toggle("options.allowFriendRequests", client.data().allowRequests);
        this.field_146292_n.get(2).field_146126_j =
            this.toggle("options.inGameNotification", FFDFriendsPreferences.notifications());
        // sharing() must return 0, 1 or 2; that index picks the name used in the translation key.
        String sharing = new String[] {"none", "limited", "all"}[FFDFriendsPreferences.sharing()];
        this.field_146292_n.get(3).field_146126_j =
            text("options.sharePresence") + ": " + text("options.sharePresence." + sharing);
        // All four buttons need client.canAct(). Ids 1–3 also need the friends list enabled, so
        // toggle 0 stays usable while the feature is off.
        for (int i = 0; i < 4; i++) {
            this.field_146292_n.get(i).field_146124_l =
                client.canAct() && (i == 0 || client.data().enabled);
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (!button.field_146124_l) {
            return;
        }
        switch (button.field_146127_k) {
            // Turning off applies at once with both flags false. Turning on opens the
            // confirmation, which replaces this screen, so the refresh at the end is skipped.
            case 0: if (client.data().enabled) client.settings(false, false); else confirmEnabled(this); break;
            // Keeps the current enabled flag and flips only allowRequests.
            case 1: client.settings(client.data().enabled, !client.data().allowRequests); break;
            case 2: FFDFriendsPreferences.notifications(!FFDFriendsPreferences.notifications()); break;
            // Cycles 0→1→2→0 and notifies the client so the new sharing level is applied.
            case 3: FFDFriendsPreferences.sharing((FFDFriendsPreferences.sharing() + 1) % 3); client.presenceChanged(); break;
            // The confirmation callback returns to this screen before browsing. Any exception from
            // the browser is swallowed, so a failed open reports nothing.
            case 4: field_146297_k.func_147108_a(new GuiConfirmOpenLink((accepted, id) -> {
                field_146297_k.func_147108_a(this);
                if (accepted) try {
                    Desktop.getDesktop().browse(URI.create(ACCOUNT_SETTINGS));
                } catch (Exception ignored) {
                }
            }, ACCOUNT_SETTINGS, 0, true)); break;
            // If the parent is the friends screen, this leaves it too by going to its previous()
            // screen, since the list is no longer connected.
            case 5: client.disconnect(); field_146297_k.func_147108_a(parent instanceof FFDGuiFriends
                    ? ((FFDGuiFriends) parent).previous() : parent); break;
            case 6: field_146297_k.func_147108_a(parent); break;
            default: break;
        }
        // Cases 0 (when enabling), 4, 5 and 6 switch screens, so the labels are refreshed only if
        // this screen is still current.
        if (field_146297_k.field_71462_r == this) {
            this.func_73876_c();
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Key code 1 (Escape) returns to the parent without changing anything.
        if (keyCode == 1) {
            field_146297_k.func_147108_a(parent);
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, text("gui.friends.open") + " - "
            + I18n.func_135052_a("options.title"), this.field_146294_l / 2, 16, 16777215);
        // A client error takes precedence over an action error. The enum name, lowercased in the
        // root locale, completes the translation key. The text wraps at 310 pixels and sits 108
        // below the grid top.
        FFDFriendsService.Error error = client.error() != null ? client.error() : client.actionError();
        if (error != null) {
            this.field_146289_q.func_78279_b(
                I18n.func_135052_a("ffd.friends.error." + error.name().toLowerCase(Locale.ROOT)),
                this.field_146294_l / 2 - 155, Math.max(36, this.field_146295_m / 6) + 108, 310, 16742263);
        }
        // Buttons are drawn after the error text and before the tooltips, so the tooltips stay on
        // top.
        super.func_73863_a(mouseX, mouseY, partialTicks);
        for (GuiButton button : this.field_146292_n) {
            if (button.field_146125_m && button.func_146115_a()) {
                String key;
                // Only ids 1–3 have tooltips. Id 3's tooltip key follows the current sharing
                // level, so it changes as the button cycles.
                if (button.field_146127_k == 1) {
                    key = "options.allowFriendRequests.tooltip";
                } else if (button.field_146127_k == 2) {
                    key = "options.inGameNotification.tooltip";
                } else if (button.field_146127_k == 3) {
                    key = "options.sharePresence."
                            + new String[] {"none", "limited", "all"}[FFDFriendsPreferences.sharing()] + ".tooltip";
                } else {
                    continue;
                }
                FFDFriendsWidgets.tooltip(this, text(key), mouseX, mouseY, button);
            }
        }
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean func_73868_f() {
        return false;
    }
}
