// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.toasts.GuiToast: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.gui.toasts;

public class GuiToast {
    /**
     * Drops the toast here; Minecraft queues it for display.
     */
    public void func_192988_a(net.minecraft.client.gui.toasts.IToast p0) { }  // add
    public net.minecraft.client.Minecraft func_192989_b() { return null; }  // getMinecraft
    public net.minecraft.client.gui.toasts.IToast func_192990_a(Class p0, Object p1) { return null; }  // getToast
}
