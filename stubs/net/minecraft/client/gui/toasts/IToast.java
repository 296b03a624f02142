// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.toasts.IToast: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui.toasts;

public interface IToast {
    Object field_193655_b = new Object();  // NO_TOKEN
    net.minecraft.client.gui.toasts.IToast.Visibility func_193653_a(net.minecraft.client.gui.toasts.GuiToast p0, long p1);  // draw

    enum Visibility {
        SHOW, HIDE
    }
}
