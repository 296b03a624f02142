// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.SkinManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.resources;

/**
 * Never calls the callback, unlike Minecraft.
 */
public class SkinManager {
    public void func_152790_a(com.mojang.authlib.GameProfile p0, net.minecraft.client.resources.SkinManager.SkinAvailableCallback p1, boolean p2) { }  // loadProfileTextures

    public interface SkinAvailableCallback {
        void func_180521_a(com.mojang.authlib.minecraft.MinecraftProfileTexture.Type typeIn, net.minecraft.util.ResourceLocation location, com.mojang.authlib.minecraft.MinecraftProfileTexture profileTexture);  // skinAvailable
    }
}
