// Stand-in for Minecraft 1.12.2's net.minecraft.client.network.NetHandlerPlayClient: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.network;

public class NetHandlerPlayClient {
    public void func_147280_a(net.minecraft.network.play.server.SPacketRespawn p0) { }  // handleRespawn
    /**
     * Sends nothing, unlike Minecraft.
     */
    public void func_147297_a(net.minecraft.network.Packet p0) { }  // sendPacket
}
