// Stand-in for Minecraft 1.12.2's net.minecraft.server.integrated.IntegratedServer: only what the mod calls, doing the least that lets it run.
package net.minecraft.server.integrated;

import java.io.File;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(File dataDirectory) {
        super(dataDirectory);
    }

    /**
     * Always false here; the game's turns true once the world is opened to LAN.
     */
    public boolean func_71344_c() { return false; }  // getPublic
}
