// Stand-in for authlib's com.mojang.authlib.GameProfile: only what the mod calls, doing the least that lets it run.
package com.mojang.authlib;

public class GameProfile {
}
