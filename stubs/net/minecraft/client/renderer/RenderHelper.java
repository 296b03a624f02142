// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.RenderHelper: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

/**
 * Changes no lighting here.
 */
public class RenderHelper {
    public static void func_74518_a() { }  // disableStandardItemLighting
    public static void func_74519_b() { }  // enableStandardItemLighting
    public static void func_74520_c() { }  // enableGUIStandardItemLighting
}
