// Stand-in for authlib's com.mojang.authlib.minecraft.MinecraftProfileTexture: only what the mod calls, doing the least that lets it run.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    public enum Type {
        SKIN, CAPE, ELYTRA
    }
}
