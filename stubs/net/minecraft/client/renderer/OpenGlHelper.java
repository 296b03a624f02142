// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.OpenGlHelper: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

public class OpenGlHelper {
    public static float lastBrightnessX;
    public static float lastBrightnessY;
    public static int field_77476_b;  // lightmapTexUnit
    public static int field_77478_a;  // defaultTexUnit
    public static boolean func_148822_b() { return false; }  // isFramebufferEnabled
    public static boolean func_153193_b() { return false; }  // areShadersSupported
    /**
     * Never updates lastBrightnessX or Y, unlike Forge.
     */
    public static void func_77475_a(int p0, float p1, float p2) { }  // setLightmapTextureCoords
}
