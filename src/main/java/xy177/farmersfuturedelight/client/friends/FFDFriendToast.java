/*
 * Draws a notification toast with a background sprite, a friends icon, a fixed heading and a
 * second line of text built from the stored key formatted with the friend's name, which wraps
 * within a 126-pixel width.
 */
package xy177.farmersfuturedelight.client.friends;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.toasts.GuiToast;
import net.minecraft.client.gui.toasts.IToast;

public final class FFDFriendToast implements IToast {
    private final String key;
    private final String name;

    public FFDFriendToast(String key, String name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public Visibility func_193653_a(GuiToast manager, long elapsed) {
        FFDFriendsWidgets.sprite("toast_background", 0, 0, 160, 32, 160, 32);
        FFDFriendsWidgets.sprite("friends", 7, 8, 16, 16, 16, 16);
        Minecraft mc = manager.func_192989_b();
        mc.field_71466_p.func_78276_b(FFDFriendsWidgets.text("gui.friends.open"), 28, 5, 0xffffff);
        String message = FFDFriendsWidgets.text(key, name);
        mc.field_71466_p.func_78279_b(message, 28, 15, 126, 0xcccccc);
        // The toast reports SHOW while elapsed is below 5000 and HIDE from 5000 on, so it stays up
        // about five seconds if elapsed is in milliseconds.
        return elapsed < 5000 ? Visibility.SHOW : Visibility.HIDE;
    }
}
