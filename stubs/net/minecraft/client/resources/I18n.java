// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.I18n: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.resources;

public class I18n {
    // No language is loaded: a key stands for itself, as vanilla shows a key it has no translation for.
    public static String func_135052_a(String p0, Object... p1) { return p0; }  // format
    /**
     * Always false, as no language is loaded.
     */
    public static boolean func_188566_a(String p0) { return false; }  // hasKey
}
