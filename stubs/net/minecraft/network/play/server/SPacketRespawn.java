// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketRespawn: only what the mod calls, doing the least that lets it run.
package net.minecraft.network.play.server;

public class SPacketRespawn {
    /**
     * Always 0 here; Minecraft returns the packet's dimension.
     */
    public int func_149082_c() { return 0; }  // getDimensionID
}
