// Stand-in for authlib's com.mojang.authlib.minecraft.MinecraftSessionService: only what the mod calls, doing the least that lets it run.
package com.mojang.authlib.minecraft;

public interface MinecraftSessionService {
    com.mojang.authlib.GameProfile fillProfileProperties(com.mojang.authlib.GameProfile profile, boolean requireSecure);
}
